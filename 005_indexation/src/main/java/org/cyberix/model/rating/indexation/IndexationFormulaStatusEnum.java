package org.cyberix.model.rating.indexation;

/**
 * Life cycle of an indexation formula.
 */
public enum IndexationFormulaStatusEnum {
    DRAFT, PUBLISHED, IN_USE, INVALID, CLOSED
}
