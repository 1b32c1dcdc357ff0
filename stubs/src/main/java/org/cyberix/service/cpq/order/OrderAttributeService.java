// Stand-in for the platform's org.cyberix.service.cpq.order.OrderAttributeService.
package org.cyberix.service.cpq.order;

import jakarta.ejb.Stateless;

import org.cyberix.model.cpq.commercial.OrderAttribute;
import org.cyberix.service.base.PersistenceService;

/**
 * Persistence of {@link OrderAttribute}.
 */
@Stateless
public class OrderAttributeService extends PersistenceService<OrderAttribute> {
}
