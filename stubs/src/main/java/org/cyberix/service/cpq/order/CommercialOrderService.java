// Stand-in for the platform's org.cyberix.service.cpq.order.CommercialOrderService.
package org.cyberix.service.cpq.order;

import jakarta.ejb.Stateless;

import org.cyberix.model.cpq.commercial.CommercialOrder;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link CommercialOrder}.
 */
@Stateless
public class CommercialOrderService extends BusinessService<CommercialOrder> {
}
