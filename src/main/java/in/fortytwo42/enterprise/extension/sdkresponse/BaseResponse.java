/*
 * Wraps a result as an envelope holding a ResponseModel payload, an ErrorResponse and a numeric
 * response code, each set on its own.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

public class BaseResponse implements ResponseModel{
	/**
	 * Typed as ResponseModel, so any result class in this package, or another BaseResponse, can
	 * sit here.
	 */
	private ResponseModel data;
	private ErrorResponse error;
	/**
	 * A primitive long, so it reads 0 when never set.
	 */
	private long responseCode;

	public ResponseModel getData() {
		return data;
	}

	public ErrorResponse getError() {
		return error;
	}

	public long getResponseCode() {
		return responseCode;
	}

	public void setData(ResponseModel data) {
		this.data = data;
	}

	public void setError(ErrorResponse error) {
		this.error = error;
	}

	public void setResponseCode(long responseCode) {
		this.responseCode = responseCode;
	}
}
