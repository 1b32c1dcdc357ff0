// Stand-in for the platform's org.cyberix.commons.utils.EjbUtils: looks up a service of the application by name.
package org.cyberix.commons.utils;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EJB lookup helper.
 */
public final class EjbUtils {

    private static final Logger log = LoggerFactory.getLogger(EjbUtils.class);

    private EjbUtils() {
    }

    /**
     * @param serviceName simple name of the service bean
     * @return the service from the application's JNDI namespace, or null when it is absent (for
     *         example outside the server)
     */
    public static Object getServiceInterface(String serviceName) {
        try {
            return new InitialContext().lookup("java:app/ve/" + serviceName);
        } catch (NamingException | RuntimeException e) {
            log.debug("Service {} not found: {}", serviceName, e.getMessage());
            return null;
        }
    }
}
