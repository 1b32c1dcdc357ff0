// Stand-in for the platform's org.cyberix.api.dto.custom.CustomTableDataDto.
package org.cyberix.api.dto.custom;

import java.util.List;

/**
 * Rows to write into a custom table.
 */
public class CustomTableDataDto {

    private String customTableCode;

    private boolean overwrite;

    private List<CustomTableRecordDto> values;

    /** @return the custom table code */
    public String getCustomTableCode() {
        return customTableCode;
    }

    /** @param customTableCode the custom table code */
    public void setCustomTableCode(String customTableCode) {
        this.customTableCode = customTableCode;
    }

    /** @param overwrite the overwrite */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /** @return the values */
    public List<CustomTableRecordDto> getValues() {
        return values;
    }

    /** @param values the values */
    public void setValues(List<CustomTableRecordDto> values) {
        this.values = values;
    }
}
