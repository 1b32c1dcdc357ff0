// Stand-in for the platform's org.cyberix.service.cpq.order.OrderTypeService.
package org.cyberix.service.cpq.order;

import jakarta.ejb.Stateless;

import org.cyberix.model.cpq.commercial.OrderType;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link OrderType}.
 */
@Stateless
public class OrderTypeService extends BusinessService<OrderType> {
}
