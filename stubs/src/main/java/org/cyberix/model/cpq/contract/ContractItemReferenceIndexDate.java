// Stand-in for the platform's org.cyberix.model.cpq.contract.ContractItemReferenceIndexDate.
package org.cyberix.model.cpq.contract;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;

import org.cyberix.model.BaseEntity;
import org.cyberix.model.rating.indexation.Indexation;

/**
 * ContractItemReferenceIndexDate entity (table cpq_contract_item_ref_index_date).
 */
@Entity
@Table(name = "cpq_contract_item_ref_index_date")
public class ContractItemReferenceIndexDate extends BaseEntity {

    @ManyToOne
    private ContractItem contractItem;

    @ManyToOne
    private Indexation indexation;

    private Date referenceDate;

    /** @return the indexation */
    public Indexation getIndexation() {
        return indexation;
    }

    /** @return the reference date */
    public Date getReferenceDate() {
        return referenceDate;
    }
}
