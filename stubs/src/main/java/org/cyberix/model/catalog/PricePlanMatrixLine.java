// Stand-in for the platform's org.cyberix.model.catalog.PricePlanMatrixLine.
package org.cyberix.model.catalog;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import org.cyberix.model.BaseEntity;
import org.cyberix.model.rating.indexation.IndexationFormula;

/**
 * PricePlanMatrixLine entity (table cpq_price_plan_matrix_line).
 */
@Entity
@Table(name = "cpq_price_plan_matrix_line")
public class PricePlanMatrixLine extends BaseEntity {

    @ManyToOne
    private PricePlanMatrixVersion pricePlanMatrixVersion;

    @ManyToOne
    private IndexationFormula indexationFormula;

    /** @return the price plan matrix version */
    public PricePlanMatrixVersion getPricePlanMatrixVersion() {
        return pricePlanMatrixVersion;
    }

    /** @param pricePlanMatrixVersion the price plan matrix version */
    public void setPricePlanMatrixVersion(PricePlanMatrixVersion pricePlanMatrixVersion) {
        this.pricePlanMatrixVersion = pricePlanMatrixVersion;
    }

    /** @return the indexation formula */
    public IndexationFormula getIndexationFormula() {
        return indexationFormula;
    }

    /** @param indexationFormula the indexation formula */
    public void setIndexationFormula(IndexationFormula indexationFormula) {
        this.indexationFormula = indexationFormula;
    }
}
