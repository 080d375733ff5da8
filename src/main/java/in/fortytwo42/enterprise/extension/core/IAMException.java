/*
 * Checked exception carrying a numeric error code and its own message. When the wrapped
 * throwable's direct cause is a CertificateException, the caller's code and message are replaced
 * by the SSL error code and its message from ErrorCodes.
 */
package in.fortytwo42.enterprise.extension.core;

import in.fortytwo42.enterprise.extension.utils.ErrorCodes;

import java.security.cert.CertificateException;

public class IAMException extends Exception{
    private static final long serialVersionUID = 1;
    private final long errorCode;
    private final String message;
    private Throwable throwable;
    /**
     * Use this constructor if IAMException is initiated because of exception
     */
    public IAMException(Throwable throwable, long errorCode, String message) {
        // Only the direct cause is inspected, not the throwable itself. In this branch the
        // throwable is not stored, so getThrowable returns null.
        if (throwable != null && throwable.getCause() instanceof CertificateException){
            this.errorCode = ErrorCodes.RESULT_INVALID_SSL;
            this.message = ErrorCodes.getErrorMessage(ErrorCodes.RESULT_INVALID_SSL);
        }else{
            this.throwable = throwable;
            this.errorCode = errorCode;
            this.message = message;
        }
    }

    public long getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the field because no message is passed to the Exception superclass.
     */
    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Use this constructor if IAMException is initiated  for case except exception
     */
    public IAMException(long errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
