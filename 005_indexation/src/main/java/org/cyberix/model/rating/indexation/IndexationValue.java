package org.cyberix.model.rating.indexation;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.util.Date;

import org.cyberix.model.BaseEntity;

/**
 * Value of an index from a date on.
 */
@Entity
@Table(name = "indexation_value")
public class IndexationValue extends BaseEntity {

    @ManyToOne
    private Indexation indexation;

    private Date valueDate;

    private BigDecimal value;

    @Enumerated(EnumType.STRING)
    private IndexationValueStatusEnum status;

    /** @return the indexation */
    public Indexation getIndexation() {
        return indexation;
    }

    /** @param indexation the indexation */
    public void setIndexation(Indexation indexation) {
        this.indexation = indexation;
    }

    /** @param valueDate the value date */
    public void setValueDate(Date valueDate) {
        this.valueDate = valueDate;
    }

    /** @return the value */
    public BigDecimal getValue() {
        return value;
    }

    /** @param value the value */
    public void setValue(BigDecimal value) {
        this.value = value;
    }

    /** @return the status */
    public IndexationValueStatusEnum getStatus() {
        return status;
    }

    /** @param status the status */
    public void setStatus(IndexationValueStatusEnum status) {
        this.status = status;
    }
}
