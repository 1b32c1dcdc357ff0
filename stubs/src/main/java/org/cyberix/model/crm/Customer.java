// Stand-in for the platform's org.cyberix.model.crm.Customer.
package org.cyberix.model.crm;

import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * Customer entity (table crm_customer).
 */
@Entity
@Table(name = "crm_customer")
public class Customer extends BusinessEntity {

    @ManyToOne
    private Seller seller;

    @Embedded
    private ContactInformation contactInformation = new ContactInformation();

    /** @return the seller */
    public Seller getSeller() {
        return seller;
    }
}
