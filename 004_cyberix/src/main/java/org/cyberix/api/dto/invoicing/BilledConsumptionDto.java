package org.cyberix.api.dto.invoicing;

/**
 * Request of the billed consumption of a subscription between two yyyy-MM-dd dates.
 */
public class BilledConsumptionDto {

    private String subscriptionCode;

    /**
     * Both dates are yyyy-MM-dd text and are not parsed here. With that fixed-width pattern,
     * string order matches date order.
     */
    private String startDate;

    private String endDate;

    /** @return the subscription code */
    public String getSubscriptionCode() {
        return subscriptionCode;
    }

    /** @param subscriptionCode the subscription code */
    public void setSubscriptionCode(String subscriptionCode) {
        this.subscriptionCode = subscriptionCode;
    }

    /** @return the start date */
    public String getStartDate() {
        return startDate;
    }

    /** @param startDate the start date */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /** @return the end date */
    public String getEndDate() {
        return endDate;
    }

    /** @param endDate the end date */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
