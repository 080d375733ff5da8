/*
 * Unchecked exception carrying a numeric error code, its own message and a wrapped Throwable. The
 * constructor calls super() with no arguments, so getCause() returns null unless initCause is
 * called, and the wrapped error is read through getThrowable.
 */
package in.fortytwo42.enterprise.extension.core;

public class IAMDataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final long errorCode;
    private final String message;
    private final Throwable throwable;

    public IAMDataException(final Throwable throwable, final long errorCode, final String message) {
        super();
        this.errorCode = errorCode;
        this.message = message;
        this.throwable = throwable;
    }

    public long getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
