// Stand-in for the platform's org.cyberix.service.medina.impl.AccessService.
package org.cyberix.service.medina.impl;

import jakarta.ejb.Stateless;

import org.cyberix.model.mediation.Access;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link Access}.
 */
@Stateless
public class AccessService extends BusinessService<Access> {
}
