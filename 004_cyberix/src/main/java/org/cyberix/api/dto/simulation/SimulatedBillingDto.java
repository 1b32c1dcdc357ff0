package org.cyberix.api.dto.simulation;

import java.util.List;

/**
 * Request of the simulated billing of a subscription over periods, optionally for one charge.
 */
public class SimulatedBillingDto {

    private String subscriptionCode;

    /**
     * When this is null, the simulation is not limited to one charge.
     */
    private String chargeCode;

    /**
     * Each period gets its own entries in the answer, matched by periodId.
     */
    private List<PeriodDto> periods;

    /** @return the subscription code */
    public String getSubscriptionCode() {
        return subscriptionCode;
    }

    /** @param subscriptionCode the subscription code */
    public void setSubscriptionCode(String subscriptionCode) {
        this.subscriptionCode = subscriptionCode;
    }

    /** @return the charge code */
    public String getChargeCode() {
        return chargeCode;
    }

    /** @param chargeCode the charge code */
    public void setChargeCode(String chargeCode) {
        this.chargeCode = chargeCode;
    }

    /** @return the periods */
    public List<PeriodDto> getPeriods() {
        return periods;
    }

    /** @param periods the periods */
    public void setPeriods(List<PeriodDto> periods) {
        this.periods = periods;
    }
}
