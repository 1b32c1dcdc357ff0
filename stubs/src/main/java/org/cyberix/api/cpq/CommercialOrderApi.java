// Stand-in for the platform's org.cyberix.api.cpq.CommercialOrderApi: creation and validation of commercial orders.
package org.cyberix.api.cpq;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;

import org.cyberix.api.base.BaseApi;
import org.cyberix.api.dto.cpq.order.CommercialOrderDto;
import org.cyberix.api.exception.EntityDoesNotExistsException;
import org.cyberix.model.billing.BillingAccount;
import org.cyberix.model.billing.UserAccount;
import org.cyberix.model.cpq.commercial.CommercialOrder;
import org.cyberix.model.cpq.commercial.CommercialOrderEnum;
import org.cyberix.model.crm.Seller;
import org.cyberix.service.billing.impl.BillingAccountService;
import org.cyberix.service.billing.impl.UserAccountService;
import org.cyberix.service.cpq.order.CommercialOrderService;
import org.cyberix.service.cpq.order.OrderTypeService;

/**
 * Commercial order API.
 */
@Stateless
public class CommercialOrderApi extends BaseApi {

    @Inject
    private CommercialOrderService commercialOrderService;

    @Inject
    private UserAccountService userAccountService;

    @Inject
    private BillingAccountService billingAccountService;

    @Inject
    private OrderTypeService orderTypeService;

    /**
     * Creates a DRAFT order with a generated code {@code CO_<id>}.
     *
     * @param dto the order; its accounts must exist
     * @return the dto with the id of the new order
     */
    public CommercialOrderDto create(CommercialOrderDto dto) {
        UserAccount userAccount = userAccountService.findByCode(dto.getUserAccountCode());
        if (userAccount == null) {
            throw new EntityDoesNotExistsException("UserAccount with code " + dto.getUserAccountCode() + " does not exists.");
        }
        BillingAccount billingAccount = billingAccountService.findByCode(dto.getBillingAccountCode());
        if (billingAccount == null) {
            throw new EntityDoesNotExistsException("BillingAccount with code " + dto.getBillingAccountCode() + " does not exists.");
        }
        CommercialOrder order = new CommercialOrder();
        order.setUserAccount(userAccount);
        order.setBillingAccount(billingAccount);
        List<Seller> sellers = commercialOrderService.getEntityManager().createQuery("select s from Seller s where s.code = :code", Seller.class)
                .setParameter("code", dto.getSellerCode()).getResultList();
        order.setSeller(sellers.isEmpty() ? null : sellers.get(0));
        order.setOrderType(orderTypeService.findByCode(dto.getOrderTypeCode()));
        order.setOrderDate(dto.getOrderDate());
        order.setSalesPersonName(dto.getSalesPersonName());
        order.setLabel(dto.getLabel());
        order.setStatus(CommercialOrderEnum.DRAFT.name());
        populateCustomFields(dto.getCustomFields(), order, true);
        commercialOrderService.create(order);
        order.setCode("CO_" + order.getId());
        dto.setId(order.getId());
        return dto;
    }

    /**
     * @param orderId id of the order to validate
     */
    public void validateOrder(Long orderId) {
        CommercialOrder order = commercialOrderService.findById(orderId);
        if (order == null) {
            throw new EntityDoesNotExistsException(CommercialOrder.class, orderId);
        }
        order.setStatus(CommercialOrderEnum.VALIDATED.name());
        commercialOrderService.update(order);
    }
}
