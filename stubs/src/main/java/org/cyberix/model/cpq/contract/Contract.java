// Stand-in for the platform's org.cyberix.model.cpq.contract.Contract.
package org.cyberix.model.cpq.contract;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;

import java.util.Date;

import org.cyberix.model.BusinessEntity;

/**
 * Contract entity (table cpq_contract).
 */
@Entity
@Table(name = "cpq_contract")
public class Contract extends BusinessEntity {

    @Enumerated(EnumType.STRING)
    private ReferencePriceEnum referencePrice;

    private Date referenceIndexValueDate;

    /** @return the reference price */
    public ReferencePriceEnum getReferencePrice() {
        return referencePrice;
    }

    /** @param referencePrice the reference price */
    public void setReferencePrice(ReferencePriceEnum referencePrice) {
        this.referencePrice = referencePrice;
    }

    /** @return the reference index value date */
    public Date getReferenceIndexValueDate() {
        return referenceIndexValueDate;
    }

    /** @param referenceIndexValueDate the reference index value date */
    public void setReferenceIndexValueDate(Date referenceIndexValueDate) {
        this.referenceIndexValueDate = referenceIndexValueDate;
    }
}
