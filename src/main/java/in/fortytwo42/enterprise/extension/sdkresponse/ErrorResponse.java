/*
 * Carries an error's numeric code and message; BaseResponse holds one in its error slot.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

public class ErrorResponse {
	/**
	 * Reads 0 until set, while message stays null until set.
	 */
	private long errorCode;
	private String message;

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
