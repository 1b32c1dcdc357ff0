// Stand-in for the platform's org.cyberix.admin.exception.ElementAlreadyExistsException.
package org.cyberix.admin.exception;

/**
 * A ElementAlreadyExistsException is a business exception.
 */
public class ElementAlreadyExistsException extends BusinessException {

    private static final long serialVersionUID = 1L;

    /** @param message the message */
    public ElementAlreadyExistsException(String message) {
        super(message);
    }
}
