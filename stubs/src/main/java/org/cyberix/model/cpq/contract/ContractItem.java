// Stand-in for the platform's org.cyberix.model.cpq.contract.ContractItem.
package org.cyberix.model.cpq.contract;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.model.BusinessEntity;
import org.cyberix.model.catalog.PricePlanMatrix;
import org.cyberix.model.rating.indexation.IndexationFormula;

/**
 * ContractItem entity (table cpq_contract_item).
 */
@Entity
@Table(name = "cpq_contract_item")
public class ContractItem extends BusinessEntity {

    @ManyToOne
    private Contract contract;

    @ManyToOne
    private IndexationFormula formula;

    @ManyToOne
    private PricePlanMatrix pricePlan;

    @OneToMany(mappedBy = "contractItem")
    private List<ContractItemReferenceIndexDate> referenceIndexDates = new ArrayList<>();

    /** @return the contract */
    public Contract getContract() {
        return contract;
    }

    /** @param contract the contract */
    public void setContract(Contract contract) {
        this.contract = contract;
    }

    /** @return the formula */
    public IndexationFormula getFormula() {
        return formula;
    }

    /** @param formula the formula */
    public void setFormula(IndexationFormula formula) {
        this.formula = formula;
    }

    /** @return the price plan */
    public PricePlanMatrix getPricePlan() {
        return pricePlan;
    }

    /** @param pricePlan the price plan */
    public void setPricePlan(PricePlanMatrix pricePlan) {
        this.pricePlan = pricePlan;
    }

    /** @return the reference index dates */
    public List<ContractItemReferenceIndexDate> getReferenceIndexDates() {
        return referenceIndexDates;
    }
}
