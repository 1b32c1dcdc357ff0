// Stand-in for the platform's org.cyberix.model.billing.UserAccount.
package org.cyberix.model.billing;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * UserAccount entity (table billing_user_account).
 */
@Entity
@Table(name = "billing_user_account")
public class UserAccount extends BusinessEntity {

    @ManyToOne
    private BillingAccount billingAccount;

    /** @return the billing account */
    public BillingAccount getBillingAccount() {
        return billingAccount;
    }

    /** @param billingAccount the billing account */
    public void setBillingAccount(BillingAccount billingAccount) {
        this.billingAccount = billingAccount;
    }
}
