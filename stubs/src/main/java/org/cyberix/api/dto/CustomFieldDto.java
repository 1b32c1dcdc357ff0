// Stand-in for the platform's org.cyberix.api.dto.CustomFieldDto.
package org.cyberix.api.dto;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Value of one custom field; one of the typed values is set.
 */
public class CustomFieldDto {

    private String code;

    private String stringValue;

    private Date dateValue;

    private Long longValue;

    private Double doubleValue;

    private Boolean booleanValue;

    private List<Object> listValue;

    private Map<String, CustomFieldValueDto> mapValue;

    /** @return the code */
    public String getCode() {
        return code;
    }

    /** @param code the code */
    public void setCode(String code) {
        this.code = code;
    }

    /** @return the string value */
    public String getStringValue() {
        return stringValue;
    }

    /** @param stringValue the string value */
    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    /** @return the date value */
    public Date getDateValue() {
        return dateValue;
    }

    /** @param dateValue the date value */
    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }

    /** @return the long value */
    public Long getLongValue() {
        return longValue;
    }

    /** @param longValue the long value */
    public void setLongValue(Long longValue) {
        this.longValue = longValue;
    }

    /** @return the double value */
    public Double getDoubleValue() {
        return doubleValue;
    }

    /** @param doubleValue the double value */
    public void setDoubleValue(Double doubleValue) {
        this.doubleValue = doubleValue;
    }

    /** @return the boolean value */
    public Boolean getBooleanValue() {
        return booleanValue;
    }

    /** @param booleanValue the boolean value */
    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    /** @return the list value */
    public List<Object> getListValue() {
        return listValue;
    }

    /** @param listValue the list value */
    public void setListValue(List<Object> listValue) {
        this.listValue = listValue;
    }

    /** @return the map value */
    public Map<String, CustomFieldValueDto> getMapValue() {
        return mapValue;
    }

    /** @param mapValue the map value */
    public void setMapValue(Map<String, CustomFieldValueDto> mapValue) {
        this.mapValue = mapValue;
    }
}
