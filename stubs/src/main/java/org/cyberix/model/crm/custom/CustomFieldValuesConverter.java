// Stand-in for the platform's custom field storage: maps CustomFieldValues to the JSON text of cf_values.
package org.cyberix.model.crm.custom;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

/**
 * Converts custom field values to and from their JSON column.
 */
@Converter
public class CustomFieldValuesConverter implements AttributeConverter<CustomFieldValues, String> {

    @Override
    public String convertToDatabaseColumn(CustomFieldValues values) {
        return values == null ? null : values.toJson();
    }

    @Override
    public CustomFieldValues convertToEntityAttribute(String json) {
        return CustomFieldValues.fromJson(json);
    }
}
