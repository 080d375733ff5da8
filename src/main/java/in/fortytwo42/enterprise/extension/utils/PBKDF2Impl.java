/*
 * Derives a key from a password and salt with PBKDF2 over HMAC-SHA1 and returns its raw encoded
 * bytes.
 */
package in.fortytwo42.enterprise.extension.utils;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class PBKDF2Impl {

    private PBKDF2Impl() {
    }

    private static final String ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int ITERATION = 1;
    private static final int KEY_LENGTH = 128;

    public static byte[] hashpassword(final String password, final String salt) {
        // KEY_LENGTH is in bits, so the result is 16 bytes; salt.getBytes() uses the platform
        // default charset, so a non-ASCII salt can give different bytes on different platforms.
        final PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), ITERATION, KEY_LENGTH);
        SecretKeyFactory instance;
        try {
            instance = SecretKeyFactory.getInstance(ALGORITHM);
            return instance.generateSecret(pbeKeySpec).getEncoded();
        } catch (final NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new RuntimeException(e);
        }
    }
}
