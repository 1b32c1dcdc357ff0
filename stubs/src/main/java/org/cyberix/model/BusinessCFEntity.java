// Stand-in for the platform's org.cyberix.model.BusinessCFEntity: a business entity with custom fields.
package org.cyberix.model;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.MappedSuperclass;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.cyberix.model.crm.custom.CustomFieldValue;
import org.cyberix.model.crm.custom.CustomFieldValues;
import org.cyberix.model.crm.custom.CustomFieldValuesConverter;

/**
 * Business entity whose custom field values are kept in the jsonb column cf_values.
 */
@MappedSuperclass
public abstract class BusinessCFEntity extends BusinessEntity {

    @Convert(converter = CustomFieldValuesConverter.class)
    @Column(name = "cf_values", columnDefinition = "jsonb")
    private CustomFieldValues cfValues;

    /** @return the custom field values, may be null */
    public CustomFieldValues getCfValues() {
        return cfValues;
    }

    /** @return the custom field values, created when missing */
    public CustomFieldValues getCfValuesNullSafe() {
        if (cfValues == null) {
            cfValues = new CustomFieldValues();
        }
        return cfValues;
    }

    /**
     * The value in force now: among the values whose period holds the current date (or that have
     * none), the one with the highest priority, then the latest start.
     *
     * @param code custom field code
     * @return the value or null
     */
    public Object getCfValue(String code) {
        List<CustomFieldValue> values = cfValues == null ? null : cfValues.getValuesByCode().get(code);
        if (values == null) {
            return null;
        }
        Date now = new Date();
        return values.stream().filter(v -> v.getPeriod() == null || v.getPeriod().isCorrespondsToPeriod(now))
                .max(Comparator.comparingInt(CustomFieldValue::getPriority)
                        .thenComparing(CustomFieldValue::getPeriod, Comparator.nullsFirst(Comparator.naturalOrder())))
                .map(CustomFieldValue::getValue).orElse(null);
    }

    /**
     * Replaces all values of a custom field by one value valid always.
     *
     * @param code custom field code
     * @param value the value
     */
    public void setCfValue(String code, Object value) {
        List<CustomFieldValue> values = new ArrayList<>();
        values.add(new CustomFieldValue(value));
        getCfValuesNullSafe().getValuesByCode().put(code, values);
    }

    /**
     * Sets the value of a custom field for a period, replacing the value of the same period.
     *
     * @param code custom field code
     * @param period validity period
     * @param priority priority
     * @param value the value
     */
    public void setCfValue(String code, DatePeriod period, int priority, Object value) {
        List<CustomFieldValue> values = getCfValuesNullSafe().getValuesByCode().computeIfAbsent(code, k -> new ArrayList<>());
        values.removeIf(v -> v.getPeriod() != null && v.getPeriod().equals(period));
        values.add(new CustomFieldValue(period, priority, value));
    }

    /** @param code custom field code whose values are removed */
    public void removeCfValue(String code) {
        if (cfValues != null) {
            cfValues.getValuesByCode().remove(code);
        }
    }
}
