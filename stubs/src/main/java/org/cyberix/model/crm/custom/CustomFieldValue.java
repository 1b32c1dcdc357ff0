// Stand-in for the platform's org.cyberix.model.crm.custom.CustomFieldValue: one (dated) custom field value.
package org.cyberix.model.crm.custom;

import java.util.Collection;
import java.util.Map;

import org.cyberix.model.DatePeriod;

/**
 * One value of a custom field, valid in a period (null: always) with a priority.
 */
public class CustomFieldValue {

    private DatePeriod period;

    private int priority;

    private Object value;

    /** @param value the value, valid always */
    public CustomFieldValue(Object value) {
        this.value = value;
    }

    /**
     * @param period validity, null for always
     * @param priority priority among overlapping values
     * @param value the value
     */
    public CustomFieldValue(DatePeriod period, int priority, Object value) {
        this.period = period;
        this.priority = priority;
        this.value = value;
    }

    /** @return the validity period, null for always */
    public DatePeriod getPeriod() {
        return period;
    }

    /** @return the priority */
    public int getPriority() {
        return priority;
    }

    /** @return the value */
    public Object getValue() {
        return value;
    }

    /** @return true when the value is null, a blank string or an empty collection or map */
    public boolean isValueEmpty() {
        return value == null || (value instanceof String s && s.isBlank()) || (value instanceof Collection<?> c && c.isEmpty())
                || (value instanceof Map<?, ?> m && m.isEmpty());
    }
}
