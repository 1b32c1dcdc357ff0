// Stand-in for the platform's org.cyberix.model.DatePeriod: a period between two dates.
package org.cyberix.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

/**
 * A period from one date to another; either end may be open (null). Periods sort by start, then
 * end, open starts first.
 */
@Embeddable
public class DatePeriod implements Comparable<DatePeriod> {

    private static final Comparator<DatePeriod> ORDER = Comparator
            .comparing(DatePeriod::getFrom, Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing(DatePeriod::getTo, Comparator.nullsLast(Comparator.naturalOrder()));

    @Column(name = "valid_from")
    private Date from;

    @Column(name = "valid_to")
    private Date to;

    /** Open period. */
    public DatePeriod() {
    }

    /**
     * @param from start, inclusive
     * @param to end, exclusive
     */
    public DatePeriod(Date from, Date to) {
        this.from = from;
        this.to = to;
    }

    /** @return the start */
    public Date getFrom() {
        return from;
    }

    /** @param from the start */
    public void setFrom(Date from) {
        this.from = from;
    }

    /** @return the end */
    public Date getTo() {
        return to;
    }

    /** @param to the end */
    public void setTo(Date to) {
        this.to = to;
    }

    /**
     * @param date a date
     * @return true when the date lies in this period
     */
    public boolean isCorrespondsToPeriod(Date date) {
        return (from == null || !date.before(from)) && (to == null || date.before(to));
    }

    @Override
    public int compareTo(DatePeriod other) {
        return ORDER.compare(this, other);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatePeriod other && Objects.equals(time(from), time(other.from)) && Objects.equals(time(to), time(other.to));
    }

    @Override
    public int hashCode() {
        return Objects.hash(time(from), time(to));
    }

    private static Long time(Date date) {
        return date == null ? null : date.getTime();
    }

    @Override
    public String toString() {
        return from + " - " + to;
    }
}
