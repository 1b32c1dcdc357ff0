// Stand-in for the platform's org.cyberix.api.base.BaseApi: base of the API services.
package org.cyberix.api.base;

import jakarta.inject.Inject;

import java.security.Principal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.cyberix.api.dto.CustomFieldDto;
import org.cyberix.api.dto.CustomFieldsDto;
import org.cyberix.model.BusinessCFEntity;

/**
 * Base of the API services: the signed-in user and the copy of custom fields from DTOs.
 */
public abstract class BaseApi {

    /** The signed-in user. */
    @Inject
    protected Principal currentUser;

    /**
     * Copies each custom field of the DTO onto the entity, the typed value that is set (for a
     * multi-value field, the map of its entry values).
     *
     * @param customFieldsDto the custom fields, may be null
     * @param entity the entity to fill
     * @param isNewEntity true when the entity is being created
     */
    protected void populateCustomFields(CustomFieldsDto customFieldsDto, BusinessCFEntity entity, boolean isNewEntity) {
        if (customFieldsDto == null || customFieldsDto.getCustomField() == null) {
            return;
        }
        for (CustomFieldDto cf : customFieldsDto.getCustomField()) {
            Object value = Stream.of(cf.getStringValue(), cf.getDateValue(), cf.getLongValue(), cf.getDoubleValue(), cf.getBooleanValue(),
                    cf.getListValue()).filter(v -> v != null).findFirst().orElse(null);
            if (value == null && cf.getMapValue() != null) {
                Map<String, Object> map = new LinkedHashMap<>();
                cf.getMapValue().forEach((key, entry) -> map.put(key, entry == null ? null : entry.getValue()));
                value = map;
            }
            if (value != null) {
                entity.setCfValue(cf.getCode(), value);
            } else if (!isNewEntity) {
                entity.removeCfValue(cf.getCode());
            }
        }
    }
}
