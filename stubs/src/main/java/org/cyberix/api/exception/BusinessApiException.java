// Stand-in for the platform's org.cyberix.api.exception.BusinessApiException.
package org.cyberix.api.exception;

import org.cyberix.admin.exception.BusinessException;

/**
 * Failure of an API call.
 */
public class BusinessApiException extends BusinessException {

    private static final long serialVersionUID = 1L;

    /** @param message the message */
    public BusinessApiException(String message) {
        super(message);
    }
}
