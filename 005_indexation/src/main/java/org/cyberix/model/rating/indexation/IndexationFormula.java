package org.cyberix.model.rating.indexation;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.cyberix.model.BusinessEntity;
import org.cyberix.model.catalog.RoundingModeEnum;

/**
 * Indexation formula: invariant plus the sum of each index's weighted delta between a reference and a target date.
 */
@Entity
@Table(name = "indexation_formula")
@NamedQuery(name = "IndexationFormula.findByIndexationId", query = "select distinct f from IndexationFormula f join f.components c where c.indexation.id = :indexationId")
@NamedQuery(name = "IndexationFormula.findCodesByIndexationId", query = "select distinct f.code from IndexationFormula f join f.components c where c.indexation.id = :indexationId")
public class IndexationFormula extends BusinessEntity {

    @Enumerated(EnumType.STRING)
    private IndexationFormulaStatusEnum status = IndexationFormulaStatusEnum.DRAFT;

    private BigDecimal invariant;

    @Enumerated(EnumType.STRING)
    private RoundingModeEnum roundingMode;

    private Integer roundingPrecision;

    @OneToMany(mappedBy = "formula", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    private Set<IndexationFormulaComponent> components = new HashSet<>();

    /** @return the status */
    public IndexationFormulaStatusEnum getStatus() {
        return status;
    }

    /** @param status the status */
    public void setStatus(IndexationFormulaStatusEnum status) {
        this.status = status;
    }

    /** @return the invariant */
    public BigDecimal getInvariant() {
        return invariant;
    }

    /** @param invariant the invariant */
    public void setInvariant(BigDecimal invariant) {
        this.invariant = invariant;
    }

    /** @return the rounding mode */
    public RoundingModeEnum getRoundingMode() {
        return roundingMode;
    }

    /** @param roundingMode the rounding mode */
    public void setRoundingMode(RoundingModeEnum roundingMode) {
        this.roundingMode = roundingMode;
    }

    /** @return the rounding precision */
    public Integer getRoundingPrecision() {
        return roundingPrecision;
    }

    /** @param roundingPrecision the rounding precision */
    public void setRoundingPrecision(Integer roundingPrecision) {
        this.roundingPrecision = roundingPrecision;
    }

    /** @return the components */
    public Set<IndexationFormulaComponent> getComponents() {
        return components;
    }
}
