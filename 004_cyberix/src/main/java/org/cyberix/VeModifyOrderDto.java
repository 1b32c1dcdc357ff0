package org.cyberix;

import java.util.Date;
import java.util.List;

import org.cyberix.api.dto.CustomFieldsDto;

/**
 * Request to create or update a commercial order from order offer lines.
 */
public class VeModifyOrderDto {

    /**
     * The codes are plain strings. Nothing here checks that they are present or that they match
     * existing records.
     */
    private String commercialOrderCode;

    private String userAccountCode;

    private String billingAccountCode;

    private String sellerCode;

    private String salesPersonName;

    private String label;

    /**
     * java.util.Date is mutable and is stored without copying. A caller who changes the Date after
     * setDeliveryDate therefore also changes this order's delivery date.
     */
    private Date deliveryDate;

    private CustomFieldsDto customFields;

    /**
     * The list is kept as passed, and null and an empty list are both possible and distinct. Each
     * element carries its own point of delivery and home info.
     */
    private List<VeOrderOfferDto> veOrderOfferDtoList;

    /** @return the commercial order code */
    public String getCommercialOrderCode() {
        return commercialOrderCode;
    }

    /** @param commercialOrderCode the commercial order code */
    public void setCommercialOrderCode(String commercialOrderCode) {
        this.commercialOrderCode = commercialOrderCode;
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

    /** @return the label */
    public String getLabel() {
        return label;
    }

    /** @param label the label */
    public void setLabel(String label) {
        this.label = label;
    }

    /** @return the delivery date */
    public Date getDeliveryDate() {
        return deliveryDate;
    }

    /** @param deliveryDate the delivery date */
    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    /** @return the custom fields */
    public CustomFieldsDto getCustomFields() {
        return customFields;
    }

    /** @param customFields the custom fields */
    public void setCustomFields(CustomFieldsDto customFields) {
        this.customFields = customFields;
    }

    /** @return the ve order offer dto list */
    public List<VeOrderOfferDto> getVeOrderOfferDtoList() {
        return veOrderOfferDtoList;
    }

    /** @param veOrderOfferDtoList the ve order offer dto list */
    public void setVeOrderOfferDtoList(List<VeOrderOfferDto> veOrderOfferDtoList) {
        this.veOrderOfferDtoList = veOrderOfferDtoList;
    }
}
