package org.cyberix.model;

/**
 * Status of the link between a point of delivery and a billing account.
 */
public enum PodHistoryStatusEnum {
    /**
     * Persisted by name in PodHistory.status, so constants must keep their names.
     */
    ENABLED, DISABLED
}
