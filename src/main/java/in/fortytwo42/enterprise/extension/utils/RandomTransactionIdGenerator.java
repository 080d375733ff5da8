package in.fortytwo42.enterprise.extension.utils;

import java.util.UUID;

/**
 * Generate random transaction Ids for each transactions.
 */
public class RandomTransactionIdGenerator {

    private RandomTransactionIdGenerator() {
    }

    /**
     * Returns a random (version 4) UUID in the standard 36-character hyphenated form, for example
     * 8-4-4-4-12 hex digits.
     */
    public static String generateTransactionId() {
        return UUID.randomUUID().toString();
    }
}
