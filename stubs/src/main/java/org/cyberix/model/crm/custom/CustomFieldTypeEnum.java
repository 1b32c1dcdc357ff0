// Stand-in for the platform's org.cyberix.model.crm.custom.CustomFieldTypeEnum.
package org.cyberix.model.crm.custom;

/**
 * Value types of a custom field.
 */
public enum CustomFieldTypeEnum {
    STRING, DATE, LONG, DOUBLE, BOOLEAN, LIST, MULTI_VALUE
}
