// Stand-in for the platform's org.cyberix.model.crm.CustomFieldTemplate.
package org.cyberix.model.crm;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;
import org.cyberix.model.crm.custom.CustomFieldTypeEnum;

/**
 * CustomFieldTemplate entity (table crm_custom_field_tmpl).
 */
@Entity
@Table(name = "crm_custom_field_tmpl")
public class CustomFieldTemplate extends BusinessEntity {

    private String appliesTo;

    @Enumerated(EnumType.STRING)
    private CustomFieldTypeEnum fieldType;

    /** @return the field type */
    public CustomFieldTypeEnum getFieldType() {
        return fieldType;
    }
}
