/*
 * Holds an encryption key and a sign transaction id as two independent string fields, each read
 * and written only through its getter and setter; both start null.
 */
package in.fortytwo42.enterprise.extension.tos;

public class EncryptionTransaction {
    private String encryptionKey;
    private String signTransactionId;
    public String getEncryptionKey() {
        return encryptionKey;
    }
    public String getSignTransactionId() {
        return signTransactionId;
    }
    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
    public void setSignTransactionId(String signTransactionId) {
        this.signTransactionId = signTransactionId;
    }
}
