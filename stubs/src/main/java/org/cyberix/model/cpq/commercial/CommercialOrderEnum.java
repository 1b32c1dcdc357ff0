// Stand-in for the platform's org.cyberix.model.cpq.commercial.CommercialOrderEnum.
package org.cyberix.model.cpq.commercial;

/**
 * Statuses of a commercial order.
 */
public enum CommercialOrderEnum {
    DRAFT, FINALIZED, VALIDATED, CANCELED
}
