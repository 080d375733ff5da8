/*
 * Computes SHA-256 digests and renders them as 64-digit lower-case hex. Objects are first turned
 * into JSON with Gson: getHexHash disables HTML escaping, while stringifyObject uses a default
 * Gson. hashData converts the checked NoSuchAlgorithmException into a RuntimeException, while the
 * other digest methods declare it.
 */
package in.fortytwo42.enterprise.extension.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SHA256Impl {

    private static final String ALGO = "SHA-256";

    private SHA256Impl() {
    }

    /**
     * Null input throws IllegalArgumentException. The JSON is encoded as UTF-8 with HTML escaping
     * off, so characters such as < and = stay literal in the hashed text.
     */
    public static String getHexHash(Object object) throws JsonParseException, UnsupportedEncodingException {
        if (object == null) {
            throw new IllegalArgumentException("The object passed is null");
        }
        Gson gsonHtml = new GsonBuilder().disableHtmlEscaping().create();
        String response = gsonHtml.toJson(object);
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        // BigInteger(1, ...) treats the digest as a positive number, so a leading byte such as
        // 0x80 does not produce a minus sign; its leading zeros are padded back to 64 hex digits.
        return String.format("%064x", new BigInteger(1, hashData(bytes)));
    }

    /**
     * Null gives an empty string; a String is hashed as it is, and any other object is hashed as
     * its default Gson JSON.
     */
    private static String getSHA256EncodedHeader(Object objectStr) throws JsonParseException, NoSuchAlgorithmException {
        String result = "";
        if (objectStr != null) {
            String str;
            if (objectStr instanceof String) {
                str = (String) objectStr;
            } else {
                str = stringifyObject(objectStr);
            }
            MessageDigest messageDigest = MessageDigest.getInstance(SHA256Impl.ALGO);
            byte[] hash = messageDigest.digest(str.getBytes());
            result = toHex(hash);
        }
        return result;
    }

    public static String getSHA256EncodedImage(byte[] bytes) throws NoSuchAlgorithmException {

        MessageDigest messageDigest = MessageDigest.getInstance(SHA256Impl.ALGO);
        byte[] hash = messageDigest.digest(bytes);
        return toHex(hash);
    }

    /**
     * Hashes the concatenation of a fixed prefix, the header and the app id; a null argument
     * enters the text as "null".
     */
    public static String getSHA265HashValue(String parmHeader, String parmAppId) throws JsonParseException, NoSuchAlgorithmException {
        String key = "awdvhuklijngrdxa" + parmHeader + parmAppId;
        return getSHA256EncodedHeader(key);

    }

    /**
     * Returns the raw 32-byte digest. A fresh MessageDigest per call keeps calls independent,
     * since MessageDigest is not thread-safe.
     */
    public static byte[] hashData(byte[] data) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(ALGO);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        return messageDigest.digest(data);
    }

    public static String stringifyObject(Object object) throws JsonParseException {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * Leading zero bytes of the digest are dropped by BigInteger and padded back to the 64 hex
     * digits of a SHA-256 digest.
     */
    private static String toHex(byte[] hash) {
        return String.format("%064x", new BigInteger(1, hash));
    }
}
