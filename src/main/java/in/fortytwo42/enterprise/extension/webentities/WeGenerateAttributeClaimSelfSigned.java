/*
 * Plain holder for a key string and a transaction ID, with no checks or behaviour beyond its
 * accessors.
 */
package in.fortytwo42.enterprise.extension.webentities;

public class WeGenerateAttributeClaimSelfSigned {

	private String key;

	private String transactionID;

	public String getKey() {
		return key;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

}
