// Stand-in for the platform's org.cyberix.admin.exception.RatingException.
package org.cyberix.admin.exception;

/**
 * A RatingException is a business exception.
 */
public class RatingException extends BusinessException {

    private static final long serialVersionUID = 1L;

    /** @param message the message */
    public RatingException(String message) {
        super(message);
    }
}
