/*
 * Unchecked exception for business errors that carries a message and, optionally, the cause, so
 * the original stack trace is kept.
 */
package galnovex.exception;

/**
 * 业务运行时异常
 */
public class BusinessRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BusinessRuntimeException(String message) {
        super(message);
    }

    public BusinessRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
