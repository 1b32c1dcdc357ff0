package org.cyberix.api.dto.simulation;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Simulated billing of one period for one simulation creation date.
 */
public class SimulatedBillingResponseDto {

    /**
     * Every field is final and set only by the constructor, and there are no setters.
     */
    private final Long periodId;

    private final Date startDate;

    private final Date endDate;

    /**
     * Quantity and amounts are prorated, so they can be fractional. BigDecimal keeps them exact.
     */
    private final BigDecimal quantity;

    private final BigDecimal amountWithTax;

    private final BigDecimal amountWithoutTax;

    /**
     * This is a plain String, so the type does not limit it to ALL_DATA, PARTIAL_DATA, ERR_DATE or
     * NO_DATA.
     */
    private final String status;

    private final Date creationDate;

    /**
     * @param periodId the requested period
     * @param startDate first day of the simulated operations
     * @param endDate last day of the simulated operations
     * @param quantity prorated quantity
     * @param amountWithTax prorated amount with tax
     * @param amountWithoutTax prorated amount without tax
     * @param status ALL_DATA, PARTIAL_DATA, ERR_DATE or NO_DATA
     * @param creationDate creation date of the simulation
     */
    public SimulatedBillingResponseDto(Long periodId, Date startDate, Date endDate, BigDecimal quantity, BigDecimal amountWithTax,
            BigDecimal amountWithoutTax, String status, Date creationDate) {
        this.periodId = periodId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.quantity = quantity;
        this.amountWithTax = amountWithTax;
        this.amountWithoutTax = amountWithoutTax;
        this.status = status;
        this.creationDate = creationDate;
    }

    /** @return the requested period */
    public Long getPeriodId() {
        return periodId;
    }

    /** @return first day of the simulated operations */
    public Date getStartDate() {
        return startDate;
    }

    /** @return last day of the simulated operations */
    public Date getEndDate() {
        return endDate;
    }

    /** @return the prorated quantity */
    public BigDecimal getQuantity() {
        return quantity;
    }

    /** @return the prorated amount with tax */
    public BigDecimal getAmountWithTax() {
        return amountWithTax;
    }

    /** @return the prorated amount without tax */
    public BigDecimal getAmountWithoutTax() {
        return amountWithoutTax;
    }

    /** @return ALL_DATA, PARTIAL_DATA, ERR_DATE or NO_DATA */
    public String getStatus() {
        return status;
    }

    /** @return the creation date of the simulation */
    public Date getCreationDate() {
        return creationDate;
    }
}
