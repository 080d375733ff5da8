/*
 * Computes an HMAC-SHA256 tag over the UTF-8 bytes of a string using a raw key supplied by the
 * caller, and turns each checked crypto or encoding failure it catches into an unchecked
 * RuntimeException.
 */
package in.fortytwo42.enterprise.extension.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacSha256 {

    private HmacSha256() {
    }

    private static final String ALGORITHM = "HmacSHA256";

    public static byte[] calculateHmacSHA256(final String data, final byte[] secretKey) {
        try {
            final Mac mac = Mac.getInstance(ALGORITHM);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, ALGORITHM);
            // A new Mac is obtained and initialised on every call, so calls share no state.
            mac.init(secretKeySpec);
            return mac.doFinal(data.getBytes("UTF-8"));
        } catch (InvalidKeyException | NoSuchAlgorithmException | IllegalStateException | UnsupportedEncodingException e) {
            throw new RuntimeException();
        }
    }

}
