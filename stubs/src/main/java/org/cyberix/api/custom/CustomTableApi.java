// Stand-in for the platform's org.cyberix.api.custom.CustomTableApi: writes rows into custom tables.
package org.cyberix.api.custom;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;
import jakarta.persistence.Query;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.cyberix.api.dto.custom.CustomTableDataDto;
import org.cyberix.api.dto.custom.CustomTableRecordDto;
import org.cyberix.service.custom.CustomTableService;

/**
 * Custom table API.
 */
@Stateless
public class CustomTableApi {

    @Inject
    private EntityManager entityManager;

    @Inject
    private CustomTableService customTableService;

    /**
     * Inserts each record as a row of the named table; a column takes the record value of the same
     * name, null values are left to the column default.
     *
     * @param data the table and its records
     */
    public void create(CustomTableDataDto data) {
        String table = customTableService.identifier(data.getCustomTableCode());
        for (CustomTableRecordDto record : data.getValues()) {
            List<String> columns = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (Map.Entry<String, Object> entry : record.getValues().entrySet()) {
                if (entry.getValue() != null) {
                    columns.add(customTableService.identifier(entry.getKey()));
                    values.add(entry.getValue() instanceof Date date ? new Timestamp(date.getTime()) : entry.getValue());
                }
            }
            StringBuilder sql = new StringBuilder("insert into ").append(table).append(" (").append(String.join(", ", columns)).append(") values (");
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?").append(i + 1);
            }
            Query query = entityManager.createNativeQuery(sql.append(")").toString());
            for (int i = 0; i < values.size(); i++) {
                query.setParameter(i + 1, values.get(i));
            }
            query.executeUpdate();
        }
    }
}
