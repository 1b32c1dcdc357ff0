package org.cyberix.model.rating.indexation;

/**
 * Status of an index value.
 */
public enum IndexationValueStatusEnum {
    DRAFT, PUBLISHED
}
