// Stand-in for the platform's org.cyberix.api.dto.cpq.OrderProductDto.
package org.cyberix.api.dto.cpq;

import java.math.BigDecimal;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;

import org.cyberix.model.cpq.commercial.ProductActionTypeEnum;

/**
 * Product line of an order offer.
 */
public class OrderProductDto {

    private String productCode;

    private BigDecimal quantity;

    private Date deliveryDate;

    private Date terminationDate;

    private String terminationReasonCode;

    private ProductActionTypeEnum actionType;

    private List<OrderAttributeDto> orderAttributes = new ArrayList<>();

    /** @return the product code */
    public String getProductCode() {
        return productCode;
    }

    /** @param productCode the product code */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /** @return the quantity */
    public BigDecimal getQuantity() {
        return quantity;
    }

    /** @param quantity the quantity */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    /** @return the delivery date */
    public Date getDeliveryDate() {
        return deliveryDate;
    }

    /** @param deliveryDate the delivery date */
    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    /** @return the termination date */
    public Date getTerminationDate() {
        return terminationDate;
    }

    /** @param terminationDate the termination date */
    public void setTerminationDate(Date terminationDate) {
        this.terminationDate = terminationDate;
    }

    /** @return the termination reason code */
    public String getTerminationReasonCode() {
        return terminationReasonCode;
    }

    /** @param terminationReasonCode the termination reason code */
    public void setTerminationReasonCode(String terminationReasonCode) {
        this.terminationReasonCode = terminationReasonCode;
    }

    /** @return the action type */
    public ProductActionTypeEnum getActionType() {
        return actionType;
    }

    /** @param actionType the action type */
    public void setActionType(ProductActionTypeEnum actionType) {
        this.actionType = actionType;
    }

    /** @return the order attributes */
    public List<OrderAttributeDto> getOrderAttributes() {
        return orderAttributes;
    }

    /** @param orderAttributes the order attributes */
    public void setOrderAttributes(List<OrderAttributeDto> orderAttributes) {
        this.orderAttributes = orderAttributes;
    }
}
