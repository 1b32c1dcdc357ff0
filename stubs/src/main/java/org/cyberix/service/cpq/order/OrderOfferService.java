// Stand-in for the platform's org.cyberix.service.cpq.order.OrderOfferService.
package org.cyberix.service.cpq.order;

import jakarta.ejb.Stateless;

import org.cyberix.model.cpq.commercial.OrderOffer;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link OrderOffer}; a new offer without code gets {@code OO_<id>}.
 */
@Stateless
public class OrderOfferService extends BusinessService<OrderOffer> {

    @Override
    public void create(OrderOffer orderOffer) {
        super.create(orderOffer);
        if (orderOffer.getCode() == null) {
            orderOffer.setCode("OO_" + orderOffer.getId());
        }
    }
}
