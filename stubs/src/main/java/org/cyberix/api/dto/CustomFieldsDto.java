// Stand-in for the platform's org.cyberix.api.dto.CustomFieldsDto.
package org.cyberix.api.dto;

import java.util.List;

/**
 * The custom fields of an entity.
 */
public class CustomFieldsDto {

    private List<CustomFieldDto> customField;

    /** @return the custom field */
    public List<CustomFieldDto> getCustomField() {
        return customField;
    }

    /** @param customField the custom field */
    public void setCustomField(List<CustomFieldDto> customField) {
        this.customField = customField;
    }
}
