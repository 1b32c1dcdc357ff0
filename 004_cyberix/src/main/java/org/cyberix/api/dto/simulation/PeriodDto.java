package org.cyberix.api.dto.simulation;

/**
 * A requested period, dates as yyyy-MM-dd.
 */
public class PeriodDto {

    /**
     * Each response entry repeats this id as periodId.
     */
    private Long periodId;

    /**
     * Kept as text, so nothing here checks the yyyy-MM-dd format.
     */
    private String from;

    private String to;

    /** @return the period id */
    public Long getPeriodId() {
        return periodId;
    }

    /** @param periodId the period id */
    public void setPeriodId(Long periodId) {
        this.periodId = periodId;
    }

    /** @return the from */
    public String getFrom() {
        return from;
    }

    /** @param from the from */
    public void setFrom(String from) {
        this.from = from;
    }

    /** @return the to */
    public String getTo() {
        return to;
    }

    /** @param to the to */
    public void setTo(String to) {
        this.to = to;
    }
}
