// Stand-in for the platform's org.cyberix.admin.exception.ValidationException.
package org.cyberix.admin.exception;

/**
 * A ValidationException is a business exception.
 */
public class ValidationException extends BusinessException {

    private static final long serialVersionUID = 1L;

    /** @param message the message */
    public ValidationException(String message) {
        super(message);
    }
}
