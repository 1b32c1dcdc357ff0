// Stand-in for the platform's org.cyberix.model.billing.CustomerAccount.
package org.cyberix.model.billing;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;
import org.cyberix.model.crm.Customer;

/**
 * CustomerAccount entity (table ar_customer_account).
 */
@Entity
@Table(name = "ar_customer_account")
public class CustomerAccount extends BusinessEntity {

    @ManyToOne
    private Customer customer;

    /** @return the customer */
    public Customer getCustomer() {
        return customer;
    }
}
