/*
 * Carries one call's reference id, a callback cap and, once filled in, its Response. The id is
 * fixed by the constructor, while the cap and the response are set afterwards through setters.
 */
package in.fortytwo42.enterprise.extension.jni.tos;

public class Request {
	/**
	 * Stays 0 until setMaxCallbackAllowed runs, because the constructor sets only the reference
	 * id.
	 */
	private int maxCallbackAllowed;
	private long referenceId;
	/**
	 * Null until setResponse runs, so toString then prints "response=null".
	 */
	private Response response;

	public Request(long referenceId) {
		super();
		this.referenceId = referenceId;
	}

	@Override
	public String toString() {
		return "Request [referenceId=" + referenceId + ", maxCallbackAllowed=" + maxCallbackAllowed + ", response="
				+ response + "]";
	}

	public int getMaxCallbackAllowed() {
		return maxCallbackAllowed;
	}

	public long getReferenceId() {
		return referenceId;
	}

	public Response getResponse() {
		return response;
	}

	public void setMaxCallbackAllowed(int maxCallbackAllowed) {
		this.maxCallbackAllowed = maxCallbackAllowed;
	}

	public void setResponse(Response response) {
		this.response = response;
	}

}
