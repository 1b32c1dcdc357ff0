// Stand-in for the platform's org.cyberix.admin.util.pagination.PaginationConfiguration: list filters.
package org.cyberix.admin.util.pagination;

import java.util.Map;

/**
 * Filters of a list query: property path to the value it must equal.
 */
public class PaginationConfiguration {

    private final Map<String, Object> filters;

    /** @param filters property path to expected value */
    public PaginationConfiguration(Map<String, Object> filters) {
        this.filters = filters;
    }

    /** @return the filters */
    public Map<String, Object> getFilters() {
        return filters;
    }
}
