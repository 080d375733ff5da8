/*
 * Produces random strings by drawing each character from a fixed 62-symbol alphabet of upper-case
 * letters, lower-case letters and digits, using one shared SecureRandom.
 */
package in.fortytwo42.enterprise.extension.utils;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

/**
 * Generate a random string.
 */
public class RandomString {

    public static final String digits = "0123456789";
    public static final String upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Locale.ROOT makes the lower-case alphabet the same under any default locale.
     */
    public static final String lower = upper.toLowerCase(Locale.ROOT);
    public static final String alphanum =  StringUtil.build(upper, lower, digits);

    private static Random random = new SecureRandom ();
    private static char[] symbols = alphanum.toCharArray ();


    private RandomString() {
    }


    /**
     * A negative length throws NegativeArraySizeException, and zero returns an empty string.
     */
    public static String nextString(int length) {
        // Each call has its own array, so concurrent callers do not share it.
        char[] buf = new char[length];

        for (int i = 0; i < buf.length; i++)
            buf[i] = symbols[random.nextInt(symbols.length)];

        return new String(buf);
    }

}
