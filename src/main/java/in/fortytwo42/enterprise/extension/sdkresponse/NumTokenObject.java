/*
 * Pairs a token string with a timeout as a ResponseModel result.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

public class NumTokenObject implements ResponseModel {

	/**
	 * Package-private, like timeout, so classes in this package can read or write these fields
	 * directly, without the accessors.
	 */
	String numToken;
	long timeout;

	public String getNumToken() {
		return numToken;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setNumToken(String numToken) {
		this.numToken = numToken;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

}
