// Stand-in for the platform's org.cyberix.model.cpq.OfferComponent.
package org.cyberix.model.cpq;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import org.cyberix.model.BaseEntity;
import org.cyberix.model.catalog.OfferTemplate;

/**
 * OfferComponent entity (table cpq_offer_component).
 */
@Entity
@Table(name = "cpq_offer_component")
public class OfferComponent extends BaseEntity {

    @ManyToOne
    private Product product;

    @ManyToOne
    private OfferTemplate offerTemplate;

    private Integer mandatory;
}
