// Stand-in for the platform's org.cyberix.model.cpq.commercial.OfferLineTypeEnum.
package org.cyberix.model.cpq.commercial;

/**
 * Kinds of order offer line.
 */
public enum OfferLineTypeEnum {
    CREATE, AMEND, TERMINATE
}
