// Stand-in for the platform's org.cyberix.api.dto.cpq.order.CommercialOrderDto.
package org.cyberix.api.dto.cpq.order;

import java.util.Date;

import org.cyberix.api.dto.CustomFieldsDto;

/**
 * A commercial order.
 */
public class CommercialOrderDto {

    private Long id;

    private Date orderDate;

    private String userAccountCode;

    private String billingAccountCode;

    private String sellerCode;

    private String salesPersonName;

    private String orderTypeCode;

    private String label;

    private CustomFieldsDto customFields;

    /** @return the id */
    public Long getId() {
        return id;
    }

    /** @param id the id */
    public void setId(Long id) {
        this.id = id;
    }

    /** @return the order date */
    public Date getOrderDate() {
        return orderDate;
    }

    /** @param orderDate the order date */
    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    /** @return the user account code */
    public String getUserAccountCode() {
        return userAccountCode;
    }

    /** @param userAccountCode the user account code */
    public void setUserAccountCode(String userAccountCode) {
        this.userAccountCode = userAccountCode;
    }

    /** @return the billing account code */
    public String getBillingAccountCode() {
        return billingAccountCode;
    }

    /** @param billingAccountCode the billing account code */
    public void setBillingAccountCode(String billingAccountCode) {
        this.billingAccountCode = billingAccountCode;
    }

    /** @return the seller code */
    public String getSellerCode() {
        return sellerCode;
    }

    /** @param sellerCode the seller code */
    public void setSellerCode(String sellerCode) {
        this.sellerCode = sellerCode;
    }

    /** @return the sales person name */
    public String getSalesPersonName() {
        return salesPersonName;
    }

    /** @param salesPersonName the sales person name */
    public void setSalesPersonName(String salesPersonName) {
        this.salesPersonName = salesPersonName;
    }

    /** @return the order type code */
    public String getOrderTypeCode() {
        return orderTypeCode;
    }

    /** @param orderTypeCode the order type code */
    public void setOrderTypeCode(String orderTypeCode) {
        this.orderTypeCode = orderTypeCode;
    }

    /** @return the label */
    public String getLabel() {
        return label;
    }

    /** @param label the label */
    public void setLabel(String label) {
        this.label = label;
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
