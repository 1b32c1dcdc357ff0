// Stand-in for the platform's org.cyberix.model.catalog.OfferTemplate.
package org.cyberix.model.catalog;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * OfferTemplate entity (table cat_offer_template).
 */
@Entity
@Table(name = "cat_offer_template")
public class OfferTemplate extends BusinessEntity {
}
