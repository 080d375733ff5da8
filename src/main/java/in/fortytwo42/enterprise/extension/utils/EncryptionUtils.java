/*
 * Converts between Base64 text and bytes and encrypts or decrypts strings with AES, deriving the
 * key from a caller's key string in one of three ways: an MD5 hash, a SHA-256 hash, or the raw
 * string bytes. Each ciphertext can only be decrypted through a method that derives the key the
 * same way: encryptData pairs with decryptData (MD5), and encryptDataV2 and encryptPin use
 * SHA-256. decryptQRData reads a separate AES-GCM format in which the key and IV travel inside the
 * text itself. Identity attributes are copied into a WeEncryptedData, turned into JSON with Gson
 * and then encrypted with the MD5-derived key.
 */
package in.fortytwo42.enterprise.extension.utils;

import com.google.gson.Gson;

import in.fortytwo42.enterprise.extension.core.IAMException;
import in.fortytwo42.enterprise.extension.webentities.WeEncryptedData;
import in.fortytwo42.enterprise.extension.webentities.WeIdentityAttribute;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtils {
    //Algorithm
    private static final String ALGO = "AES";

    /**
     * Everything up to and including the first comma is dropped, so for "x,abc" only "abc" is
     * decoded; with no comma, indexOf gives -1 and the whole string is decoded. The MIME decoder
     * skips line breaks and other characters outside the Base64 alphabet.
     */
    public static byte[] convertBase64toByteArray(String base64Str){
        String base64 = base64Str.substring(base64Str.indexOf(",")+1);
        return Base64.getMimeDecoder().decode(base64);
    }

    /**
     * The MIME encoder breaks its output into lines of at most 76 characters separated by CRLF.
     */
    public static String convertImageToBase64(byte[] byteArray){
        return Base64.getMimeEncoder().encodeToString(byteArray);
    }

    /**
     * MD5 gives a 16-byte key, so this is AES-128 in the provider's default mode and padding for
     * "AES". Any cipher failure, such as a wrong key or bad padding, is rethrown wrapped in
     * UndeclaredThrowableException. The plaintext is rebuilt with the platform default charset.
     */
    public static String decryptData(String data, String key) throws Exception {
        Key aesKey = generateKey(key);
        byte[] decodedBytes = Base64.getMimeDecoder().decode(data);
        try {
            Cipher cipher = Cipher.getInstance(ALGO);
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes);
        } catch (Exception e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * The key's bytes are used directly, so the string must encode to 16, 24 or 32 bytes in the
     * default charset, or the cipher rejects the key and the error is wrapped like any other.
     */
    public static String decryptDataWithoutMD5(String data, String key) {
        Key aesKey = generateKeyWithoutMD5(key);
        byte[] decodedBytes = Base64.getMimeDecoder().decode(data);
        try {
            Cipher cipher = Cipher.getInstance(ALGO);
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes);
        } catch (Exception e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * The input must be "keyField,ciphertext", with the ciphertext in standard Base64 that ends in
     * the 128-bit GCM tag. The 16 IV characters decode to at most 12 bytes, and the first five
     * characters of the key field are skipped. A missing comma or a key field under 21 characters
     * throws an index exception, and a tag mismatch fails in doFinal.
     */
    public static String decryptQRData(String qrString) throws Exception {
        String[] strArray = qrString.split(",");
        String keyStr = strArray[0];
        String cipherTextStr = strArray[1];
        byte[] cipherText = Base64.getDecoder().decode(cipherTextStr);
        // key part: characters from index 21 on; IV: characters 5 to 20
        String keyValue = keyStr.substring(21);
        String ivString = keyStr.substring(5, 21);
        byte[] keyBytes = Base64.getDecoder().decode(keyValue);
        byte[] ivBytes = Base64.getDecoder().decode(ivString);

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, 0, keyBytes.length, ALGO);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, ivBytes);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keySpec.getEncoded(), "AES"), gcmParameterSpec);
        byte[] plainText = cipher.doFinal(cipherText);
        return new String(plainText);
    }

    /**
     * The output is Base64 with no line breaks, which the MIME decoder in decryptData also
     * accepts.
     */
    public static String encryptData(String data, String key) {
        Key aesKey = generateKey(key);
        try {
            Cipher cipher = Cipher.getInstance(ALGO);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            byte[] encryptionBytes = cipher.doFinal(data.getBytes());
            return Base64.getEncoder().encodeToString(encryptionBytes);

        } catch (Exception e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * SHA-256 gives a 32-byte key (AES-256), and unlike encryptData, errors propagate unwrapped.
     */
    public static String encryptDataV2(String plainTextData, String secretKey) throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
        Key aesKey = generateSHAKey(secretKey);
        Cipher cipher = Cipher.getInstance(ALGO);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey);
        byte[] encryptionBytes = cipher.doFinal(plainTextData.getBytes());
        return Base64.getEncoder().encodeToString(encryptionBytes);
    }

    public static String encryptPin(String pin, String sharedSecretKey) throws NoSuchAlgorithmException, BadPaddingException, NoSuchPaddingException, IllegalBlockSizeException, InvalidKeyException {
        // sharedSecretKey is the plaintext here. The key comes from the pin: its 64-character hex
        // SHA-256 string is hashed again with SHA-256 inside encryptDataV2.
        return encryptDataV2(sharedSecretKey, getSHA256EncodedHeader(pin));
    }

    /**
     * A null key string yields a null Key, which is then passed on to cipher.init.
     */
    private static Key generateKey(String key) {
        byte[] hashKey = getMD5(key);
        if (hashKey != null)
            return new SecretKeySpec(hashKey, ALGO);
        return null;
    }

    /**
     * The session ID is wrapped between fixed prefix and suffix strings.
     */
    public static String generateKeyForQR(String sessionID) {
        return "<QR_KEY_PREFIX>" + sessionID + "<QR_KEY_SUFFIX>";
    }

    private static Key generateKeyWithoutMD5(String key) {
        return new SecretKeySpec(key.getBytes(), ALGO);
    }

    private static Key generateSHAKey(String key) {
        byte[] hashKey = getSHA(key);
        if (hashKey != null)
            return new SecretKeySpec(hashKey, ALGO);
        return null;
    }

    public static String getEncryptedIdentityAttribute(String secretKey, WeIdentityAttribute weIdentityAttribute) throws IAMException {
        String jsonString = new Gson().toJson(getWeEncryptedDataFromWeIdentityAttribute(weIdentityAttribute));
        return EncryptionUtils.encryptData(jsonString, secretKey);
    }

    /**
     * Null input returns null instead of throwing, and an unavailable MD5 is rethrown unchecked.
     */
    private static byte[] getMD5(String input) {
        byte[] digest = null;
        if (input != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                digest = md.digest(input.getBytes());
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }
        return digest;
    }

    private static byte[] getSHA(String input) {
        byte[] digest = null;
        if (input != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                digest = md.digest(input.getBytes());
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }
        return digest;
    }

    /**
     * A null body and a digest failure both give "". A String is hashed as it is, and any other
     * object is hashed as its Gson JSON. For example, "abc" gives a 64-character lowercase hex
     * string.
     */
    public static String getSHA256EncodedHeader(Object body) {
        String plaintext = "";

        if (null != body) {
            if (body instanceof String) {
                plaintext = (String) body;
            } else {
                plaintext = stringifyObject(body);
            }

            try {
                MessageDigest m = MessageDigest.getInstance("SHA-256");
                m.reset();
                m.update(plaintext.getBytes());
                byte[] digest = m.digest();

                return toHex(digest);

            } catch (NoSuchAlgorithmException e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Copies the attribute's name, value, sign transaction ID and type into a new object.
     */
    public static WeEncryptedData getWeEncryptedDataFromWeIdentityAttribute(WeIdentityAttribute weIdentityAttribute){
        WeEncryptedData weEncryptedData = new WeEncryptedData();
        weEncryptedData.setAttributeName(weIdentityAttribute.getAttributeName());
        weEncryptedData.setAttributeValue(weIdentityAttribute.getAttributeValue());
        weEncryptedData.setSignTransactionId(weIdentityAttribute.getSignTransactionId());
        weEncryptedData.setEvidenceHash(weEncryptedData.getEvidenceHash());
        weEncryptedData.setAttributeType(weIdentityAttribute.getAttributeType());
        return weEncryptedData;
    }

    private static String stringifyObject(Object object) {
        Gson gson = new Gson();

        return gson.toJson(object);
    }

    /**
     * Signum 1 makes BigInteger read the bytes as a positive number, and %064x left-pads with
     * zeros. A 32-byte digest whose first byte is zero still prints 64 characters instead of 62.
     */
    private static String toHex(byte[] bytes) {
        return String.format("%064x", new BigInteger(1, bytes));
    }

}
