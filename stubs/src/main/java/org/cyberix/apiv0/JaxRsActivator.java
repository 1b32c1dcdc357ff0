// Stand-in for the platform's REST activation: the JAX-RS application under /api/rest.
package org.cyberix.apiv0;

import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.core.Application;

/**
 * Activates JAX-RS for all resources of the deployment under {@code /api/rest}.
 */
@ApplicationPath("/api/rest")
public class JaxRsActivator extends Application {
}
