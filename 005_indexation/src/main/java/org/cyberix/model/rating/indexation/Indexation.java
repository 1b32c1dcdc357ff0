package org.cyberix.model.rating.indexation;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * A price index whose values are published over time.
 */
@Entity
@Table(name = "indexation")
public class Indexation extends BusinessEntity {

    @Enumerated(EnumType.STRING)
    private IndexationStatusEnum status;

    private boolean disabled;

    /** @return the status */
    public IndexationStatusEnum getStatus() {
        return status;
    }

    /** @param status the status */
    public void setStatus(IndexationStatusEnum status) {
        this.status = status;
    }

    /** @return the disabled */
    public boolean isDisabled() {
        return disabled;
    }
}
