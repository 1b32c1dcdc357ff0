package org.cyberix.model.rating.indexation;

/**
 * Life cycle of an index.
 */
public enum IndexationStatusEnum {
    DRAFT, PUBLISHED, IN_USE, CLOSED
}
