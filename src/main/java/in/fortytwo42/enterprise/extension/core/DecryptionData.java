/*
 * Mutable pair of a consumer id and a decryption key string, with no validation; both stay null
 * until set.
 */
package in.fortytwo42.enterprise.extension.core;

public class DecryptionData {
    private String consumerId;
    private String decryptionKey;

    public String getConsumerId() {
        return consumerId;
    }

    public String getDecryptionKey() {
        return decryptionKey;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public void setDecryptionKey(String decryptionKey) {
        this.decryptionKey = decryptionKey;
    }
}
