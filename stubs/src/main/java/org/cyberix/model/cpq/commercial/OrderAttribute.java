// Stand-in for the platform's org.cyberix.model.cpq.commercial.OrderAttribute.
package org.cyberix.model.cpq.commercial;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import org.cyberix.model.BaseEntity;
import org.cyberix.model.cpq.Attribute;

/**
 * OrderAttribute entity (table cpq_order_attribute).
 */
@Entity
@Table(name = "cpq_order_attribute")
public class OrderAttribute extends BaseEntity {

    @ManyToOne
    private CommercialOrder commercialOrder;

    @ManyToOne
    private OrderProduct orderProduct;

    @ManyToOne
    private Attribute attribute;

    private String stringValue;

    private Double doubleValue;

    private Boolean booleanValue;

    /** @param commercialOrder the commercial order */
    public void setCommercialOrder(CommercialOrder commercialOrder) {
        this.commercialOrder = commercialOrder;
    }

    /** @param orderProduct the order product */
    public void setOrderProduct(OrderProduct orderProduct) {
        this.orderProduct = orderProduct;
    }

    /** @param attribute the attribute */
    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    /** @return the string value */
    public String getStringValue() {
        return stringValue;
    }

    /** @param stringValue the string value */
    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    /** @return the double value */
    public Double getDoubleValue() {
        return doubleValue;
    }

    /** @param doubleValue the double value */
    public void setDoubleValue(Double doubleValue) {
        this.doubleValue = doubleValue;
    }

    /** @return the boolean value */
    public Boolean getBooleanValue() {
        return booleanValue;
    }

    /** @param booleanValue the boolean value */
    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }
}
