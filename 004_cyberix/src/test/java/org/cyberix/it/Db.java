package org.cyberix.it;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBC access to the ve database for the integration tests: inserts their data and reads what the
 * application wrote.
 */
public final class Db {

    private Db() {
    }

    /** @return a suffix that keeps the codes of one test run apart from those of earlier runs */
    public static String runId() {
        // This is System.nanoTime in base 36, upper-cased. Two calls differ only if they read
        // different nanoTime values.
        return Long.toString(System.nanoTime(), 36).toUpperCase();
    }

    /**
     * @param sql a statement with ? parameters
     * @param params the parameters
     * @return the first column of the first row (such as the id of {@code insert ... returning id}), or null
     */
    public static Object query(String sql, Object... params) {
        // A new connection is opened per call. stringtype=unspecified lets PostgreSQL type string
        // parameters, so text dates fit date columns.
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://localhost:5432/ve?stringtype=unspecified", "ve", "ve");
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            // execute returns false for statements that produce no result set, such as an update
            // without returning.
            if (!statement.execute()) {
                return null;
            }
            try (ResultSet rows = statement.getResultSet()) {
                return rows.next() ? rows.getObject(1) : null;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /**
     * @param sql an insert returning the id
     * @param params the parameters
     * @return the id
     */
    public static long id(String sql, Object... params) {
        // Throws NullPointerException when the statement yields no row.
        return ((Number) query(sql, params)).longValue();
    }
}
