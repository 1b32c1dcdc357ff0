// Stand-in for the platform's org.cyberix.api.exception.MissingParameterException.
package org.cyberix.api.exception;

import java.util.List;

/**
 * Mandatory parameters are missing.
 */
public class MissingParameterException extends BusinessApiException {

    private static final long serialVersionUID = 1L;

    /** @param parameter the missing parameter */
    public MissingParameterException(String parameter) {
        super("The following parameters are required or contain invalid values: " + parameter + ".");
    }

    /** @param parameters the missing parameters */
    public MissingParameterException(List<String> parameters) {
        this(String.join(", ", parameters));
    }
}
