/*
 * Checked exception for web-facing failures. It pairs an error code and message with an optional
 * HTTP status and cause, and toString prints all four.
 */
package in.fortytwo42.enterprise.extension.core;

public class IAMWebException extends Exception {

    private static final long serialVersionUID = 1;
    private long errorCode;
    private final String message;
    private Throwable throwable;
    private int httpStatus;

    /**
     * Use this constructor if IAMWebException is initiated because of exception
     */
    public IAMWebException(Throwable throwable, int httpStatus, long errorCode, String message) {
        this.throwable = throwable;
        this.errorCode = errorCode;
        this.message = message;
        this.httpStatus = httpStatus;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    /**
     * Overrides Throwable.getMessage with the field, since the superclass is never given a
     * message.
     */
    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        return "IAMWebException{" +
                "throwable=" + throwable +
                ", errorCode=" + errorCode +
                ", httpStatus=" + httpStatus +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Use this constructor if IAMWebException is initiated  for case except exception
     */

    public IAMWebException(int errorCode, String message) {
        // The int-code constructors never set httpStatus, so getHttpStatus returns 0 for
        // exceptions built this way. The int code widens into the long errorCode field.
        this.errorCode = errorCode;
        this.message = message;
    }

    public IAMWebException(int errorCode, String message, Throwable throwable) {
        // Same as the two-argument form but also keeps a cause; httpStatus still stays 0.
        this.errorCode = errorCode;
        this.message = message;
        this.throwable = throwable;
    }

}
