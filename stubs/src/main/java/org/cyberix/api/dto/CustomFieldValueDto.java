// Stand-in for the platform's org.cyberix.api.dto.CustomFieldValueDto.
package org.cyberix.api.dto;

/**
 * One entry value of a multi-value custom field.
 */
public class CustomFieldValueDto {

    private Object value;

    /** @return the value */
    public Object getValue() {
        return value;
    }

    /** @param value the value */
    public void setValue(Object value) {
        this.value = value;
    }
}
