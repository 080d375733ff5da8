/*
 * Holds one result's status code, transaction id and string payload, filled in field by field
 * through setters and printed whole by toString.
 */
package in.fortytwo42.enterprise.extension.jni.tos;

public class Response {
	private String data;
	private int statusCode;
	/**
	 * An int, unlike Request's long referenceId, so it cannot hold values beyond the int range.
	 */
	private int transactionId;

	public String getData() {
		return data;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getTransactionId() {
		return transactionId;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setTransactionId(int transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public String toString() {
		// Includes data in full, so a large payload appears whole in any line built from this.
		return "Response [transactionId=" + transactionId + ", data=" + data + ", statusCode=" + statusCode + "]";
	}
}
