// Stand-in for the platform's org.cyberix.api.dto.cpq.order.OrderOfferDto.
package org.cyberix.api.dto.cpq.order;

import java.util.Date;
import java.util.List;

import org.cyberix.api.dto.CustomFieldsDto;
import org.cyberix.api.dto.cpq.OrderProductDto;
import org.cyberix.model.cpq.commercial.OfferLineTypeEnum;

/**
 * Offer line of a commercial order.
 */
public class OrderOfferDto {

    private String subscriptionCode;

    private String offerTemplateCode;

    private String userAccountCode;

    private OfferLineTypeEnum orderLineType;

    private Date deliveryDate;

    private List<OrderProductDto> orderProducts;

    private CustomFieldsDto customFields;

    /** @return the subscription code */
    public String getSubscriptionCode() {
        return subscriptionCode;
    }

    /** @param subscriptionCode the subscription code */
    public void setSubscriptionCode(String subscriptionCode) {
        this.subscriptionCode = subscriptionCode;
    }

    /** @return the offer template code */
    public String getOfferTemplateCode() {
        return offerTemplateCode;
    }

    /** @param offerTemplateCode the offer template code */
    public void setOfferTemplateCode(String offerTemplateCode) {
        this.offerTemplateCode = offerTemplateCode;
    }

    /** @return the user account code */
    public String getUserAccountCode() {
        return userAccountCode;
    }

    /** @param userAccountCode the user account code */
    public void setUserAccountCode(String userAccountCode) {
        this.userAccountCode = userAccountCode;
    }

    /** @return the order line type */
    public OfferLineTypeEnum getOrderLineType() {
        return orderLineType;
    }

    /** @param orderLineType the order line type */
    public void setOrderLineType(OfferLineTypeEnum orderLineType) {
        this.orderLineType = orderLineType;
    }

    /** @return the delivery date */
    public Date getDeliveryDate() {
        return deliveryDate;
    }

    /** @param deliveryDate the delivery date */
    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    /** @return the order products */
    public List<OrderProductDto> getOrderProducts() {
        return orderProducts;
    }

    /** @param orderProducts the order products */
    public void setOrderProducts(List<OrderProductDto> orderProducts) {
        this.orderProducts = orderProducts;
    }

    /** @return the custom fields */
    public CustomFieldsDto getCustomFields() {
        return customFields;
    }

    /** @param customFields the custom fields */
    public void setCustomFields(CustomFieldsDto customFields) {
        this.customFields = customFields;
    }
}
