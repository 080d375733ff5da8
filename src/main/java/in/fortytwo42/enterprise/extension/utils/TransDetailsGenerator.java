/*
 * Joins the current time in epoch milliseconds, the browser, the platform and the IP address with
 * "|" in that order; StringBuilder writes a null part as "null".
 */
package in.fortytwo42.enterprise.extension.utils;

/**
 * Generate transaction details string.
 */
public class TransDetailsGenerator {

    public static String getTransactionDetails(String browser, String platform, String ipAddress) {

        long currentTimeStamp = System.currentTimeMillis();

        StringBuilder sb = new StringBuilder();

        sb.append(currentTimeStamp);
        sb.append("|");
        sb.append(browser);
        sb.append("|");
        sb.append(platform);
        sb.append("|");
        sb.append(ipAddress);

        return sb.toString();
    }
}
