/*
 * Describes an error as a numeric code plus one message meant for people and one meant for
 * developers.
 */
package in.fortytwo42.enterprise.extension.tos;

public class ErrorTO {
	private String developerMessage;
	private int errorCode;
	private String humanizedMessage;

	/**
	 * Leaves errorCode at 0 and both messages null until the setters run.
	 */
	public ErrorTO() {
		super();
	}

	public String getDeveloperMessage() {
		return this.developerMessage;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public String getHumanizedMessage() {
		return this.humanizedMessage;
	}

	public void setDeveloperMessage(final String developerMessage) {
		this.developerMessage = developerMessage;
	}

	public void setErrorCode(final int errorCode) {
		this.errorCode = errorCode;
	}

	public void setHumanizedMessage(final String humanizedMessage) {
		this.humanizedMessage = humanizedMessage;
	}

	/**
	 * Arguments run code, humanized message, developer message, which differs from the field
	 * declaration order.
	 */
	public ErrorTO(int errorCode, String humanizedMessage, String developerMessage) {
		this.errorCode = errorCode;
		this.humanizedMessage = humanizedMessage;
		this.developerMessage = developerMessage;
	}
}
