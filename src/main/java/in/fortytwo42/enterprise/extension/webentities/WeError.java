/*
 * Serializable error record whose message defaults to empty and code to -1, so an instance never
 * set still returns a non-null message and code -1.
 */
package in.fortytwo42.enterprise.extension.webentities;

import java.io.Serializable;

public class WeError implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message = "";

	private long errorCode = -1;

	public long getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
