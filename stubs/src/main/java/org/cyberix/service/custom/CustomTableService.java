// Stand-in for the platform's org.cyberix.service.custom.CustomTableService: queries on custom tables.
package org.cyberix.service.custom;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;

import java.util.regex.Pattern;

import org.cyberix.api.exception.BusinessApiException;

/**
 * Reads the platform's custom tables.
 */
@Stateless
public class CustomTableService {

    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    @Inject
    private EntityManager entityManager;

    /**
     * @param tableName custom table name
     * @param column column name
     * @param value value to look for
     * @return true when a row of the table has that value in that column
     */
    public boolean containsRecordOfTableByColumn(String tableName, String column, Object value) {
        Number count = (Number) entityManager
                .createNativeQuery("select count(*) from " + identifier(tableName) + " where " + identifier(column) + " = :value")
                .setParameter("value", value).getSingleResult();
        return count.longValue() > 0;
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
