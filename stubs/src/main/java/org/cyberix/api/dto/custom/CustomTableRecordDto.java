// Stand-in for the platform's org.cyberix.api.dto.custom.CustomTableRecordDto.
package org.cyberix.api.dto.custom;

import java.util.Map;

/**
 * One row of a custom table.
 */
public class CustomTableRecordDto {

    private String tableName;

    private Map<String, Object> values;

    /** @param tableName the table name */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /** @return the values */
    public Map<String, Object> getValues() {
        return values;
    }

    /** @param values the values */
    public void setValues(Map<String, Object> values) {
        this.values = values;
    }
}
