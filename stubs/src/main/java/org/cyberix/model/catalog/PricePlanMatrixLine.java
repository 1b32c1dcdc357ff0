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
}
