// Stand-in for the platform's org.cyberix.service.cpq.AttributeService.
package org.cyberix.service.cpq;

import jakarta.ejb.Stateless;

import org.cyberix.model.cpq.Attribute;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link Attribute}.
 */
@Stateless
public class AttributeService extends BusinessService<Attribute> {
}
