// Stand-in for the platform's org.cyberix.apiv0.base.rest.IBaseRs: marker of the REST interfaces.
package org.cyberix.apiv0.base.rest;

/**
 * Base of the REST resource interfaces.
 */
public interface IBaseRs {
}
