// Stand-in for the platform's org.cyberix.api.dto.cpq.OrderAttributeDto.
package org.cyberix.api.dto.cpq;

/**
 * Attribute value of an order product.
 */
public class OrderAttributeDto {

    private String orderAttributeCode;

    private String stringValue;

    private Double doubleValue;

    private Boolean booleanValue;

    /** @return the order attribute code */
    public String getOrderAttributeCode() {
        return orderAttributeCode;
    }

    /** @param orderAttributeCode the order attribute code */
    public void setOrderAttributeCode(String orderAttributeCode) {
        this.orderAttributeCode = orderAttributeCode;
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
