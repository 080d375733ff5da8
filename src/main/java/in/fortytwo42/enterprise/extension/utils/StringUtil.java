package in.fortytwo42.enterprise.extension.utils;

import java.math.BigInteger;

public class StringUtil {

    /**
     * This is a utility class.
     */
    private StringUtil() {}

    /**
     * Concatenates the arguments in order; a null array or no arguments gives an empty string, and
     * a null element is appended as "null".
     */
    public static String build(String... strings) {

        StringBuilder stringBuilder = new StringBuilder();

        if (strings == null || strings.length == 0) {
            return  stringBuilder.toString();
        }
        for (String s : strings) {
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }



    public static String getHex(byte[] hash) {
        // BigInteger(1, ...) keeps the value positive; the output is padded to two hex digits a
        // byte, so leading zero bytes stay.
        return String.format("%0" + hash.length * 2 + "x", new BigInteger(1, hash));

    }
}
