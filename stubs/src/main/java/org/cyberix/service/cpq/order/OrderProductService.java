// Stand-in for the platform's org.cyberix.service.cpq.order.OrderProductService.
package org.cyberix.service.cpq.order;

import jakarta.ejb.Stateless;

import org.cyberix.model.cpq.commercial.OrderProduct;
import org.cyberix.service.base.PersistenceService;

/**
 * Persistence of {@link OrderProduct}.
 */
@Stateless
public class OrderProductService extends PersistenceService<OrderProduct> {
}
