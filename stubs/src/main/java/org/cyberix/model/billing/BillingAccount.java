// Stand-in for the platform's org.cyberix.model.billing.BillingAccount.
package org.cyberix.model.billing;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessCFEntity;

/**
 * BillingAccount entity (table billing_billing_account).
 */
@Entity
@Table(name = "billing_billing_account")
public class BillingAccount extends BusinessCFEntity {

    @ManyToOne
    private CustomerAccount customerAccount;

    /** @return the customer account */
    public CustomerAccount getCustomerAccount() {
        return customerAccount;
    }
}
