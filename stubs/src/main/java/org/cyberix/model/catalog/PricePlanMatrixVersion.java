// Stand-in for the platform's org.cyberix.model.catalog.PricePlanMatrixVersion.
package org.cyberix.model.catalog;

import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

import org.cyberix.model.BaseEntity;
import org.cyberix.model.DatePeriod;

/**
 * PricePlanMatrixVersion entity (table cpq_price_plan_version).
 */
@Entity
@Table(name = "cpq_price_plan_version")
@NamedQuery(name = "PricePlanMatrixVersion.findVersionsByPricePlanOrderedByStartDate", query = "select v from PricePlanMatrixVersion v where v.pricePlanMatrix = :pricePlan order by v.validity.from")
public class PricePlanMatrixVersion extends BaseEntity {

    @ManyToOne
    private PricePlanMatrix pricePlanMatrix;

    @Embedded
    private DatePeriod validity = new DatePeriod();

    /** @param pricePlanMatrix the price plan matrix */
    public void setPricePlanMatrix(PricePlanMatrix pricePlanMatrix) {
        this.pricePlanMatrix = pricePlanMatrix;
    }

    /** @return the validity */
    public DatePeriod getValidity() {
        return validity;
    }

    /** @param validity the validity */
    public void setValidity(DatePeriod validity) {
        this.validity = validity;
    }
}
