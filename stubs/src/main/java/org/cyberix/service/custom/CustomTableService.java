// Stand-in for the platform's org.cyberix.service.custom.CustomTableService: queries on custom tables.
package org.cyberix.service.custom;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;

import org.cyberix.api.custom.CustomTableApi;

/**
 * Reads the platform's custom tables.
 */
@Stateless
public class CustomTableService {

    @Inject
    private EntityManager entityManager;

    @Inject
    private CustomTableApi customTableApi;

    /**
     * @param tableName custom table name
     * @param column column name
     * @param value value to look for
     * @return true when a row of the table has that value in that column
     */
    public boolean containsRecordOfTableByColumn(String tableName, String column, Object value) {
        Number count = (Number) entityManager
                .createNativeQuery("select count(*) from " + customTableApi.identifier(tableName) + " where " + customTableApi.identifier(column) + " = :value")
                .setParameter("value", value).getSingleResult();
        return count.longValue() > 0;
    }
}
