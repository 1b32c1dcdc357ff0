package org.cyberix.model.rating.indexation;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;

import org.cyberix.model.BaseEntity;

/**
 * Weight (factor) of one index in a formula.
 */
@Entity
@Table(name = "indexation_formula_component")
public class IndexationFormulaComponent extends BaseEntity {

    @ManyToOne
    private IndexationFormula formula;

    @ManyToOne
    private Indexation indexation;

    private BigDecimal factor;

    /** @return the formula */
    public IndexationFormula getFormula() {
        return formula;
    }

    /** @param formula the formula */
    public void setFormula(IndexationFormula formula) {
        this.formula = formula;
    }

    /** @return the indexation */
    public Indexation getIndexation() {
        return indexation;
    }

    /** @param indexation the indexation */
    public void setIndexation(Indexation indexation) {
        this.indexation = indexation;
    }

    /** @return the factor */
    public BigDecimal getFactor() {
        return factor;
    }

    /** @param factor the factor */
    public void setFactor(BigDecimal factor) {
        this.factor = factor;
    }
}
