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
import java.util.regex.Pattern;

import org.cyberix.api.dto.custom.CustomTableDataDto;
import org.cyberix.api.dto.custom.CustomTableRecordDto;
import org.cyberix.api.exception.BusinessApiException;

/**
 * Custom table API.
 */
@Stateless
public class CustomTableApi {

    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    @Inject
    private EntityManager entityManager;

    /**
     * Inserts each record as a row of the named table; a column takes the record value of the same
     * name, null values are left to the column default.
     *
     * @param data the table and its records
     */
    public void create(CustomTableDataDto data) {
        String table = identifier(data.getCustomTableCode());
        for (CustomTableRecordDto record : data.getValues()) {
            List<String> columns = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (Map.Entry<String, Object> entry : record.getValues().entrySet()) {
                if (entry.getValue() != null) {
                    columns.add(identifier(entry.getKey()));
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

    /**
     * @param name a table or column name
     * @return the name, lower case, when it is a plain SQL identifier
     */
    public String identifier(String name) {
        if (name == null || !IDENTIFIER.matcher(name).matches()) {
            throw new BusinessApiException("Invalid custom table or column name " + name);
        }
        return name.toLowerCase();
    }
}
