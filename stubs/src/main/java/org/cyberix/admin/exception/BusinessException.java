// Stand-in for the platform's org.cyberix.admin.exception.BusinessException.
package org.cyberix.admin.exception;

import jakarta.ejb.ApplicationException;

/**
 * Business rule failure; rolls the transaction back and reaches the caller unwrapped.
 */
@ApplicationException(rollback = true)
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** @param message the message */
    public BusinessException(String message) {
        super(message);
    }

    /**
     * @param message the message
     * @param cause the cause
     */
    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }
}
