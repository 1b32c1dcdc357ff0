// Stand-in for the platform's org.cyberix.model.billing.Subscription.
package org.cyberix.model.billing;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;

import org.cyberix.model.BusinessCFEntity;
import org.cyberix.model.catalog.OfferTemplate;

/**
 * Subscription entity (table billing_subscription).
 */
@Entity
@Table(name = "billing_subscription")
public class Subscription extends BusinessCFEntity {

    @Enumerated(EnumType.STRING)
    private SubscriptionStatusEnum status;

    private Date subscriptionDate;

    private Date terminationDate;

    private Date endAgreementDate;

    @ManyToOne
    private UserAccount userAccount;

    @ManyToOne
    private OfferTemplate offer;

    /** @return the status */
    public SubscriptionStatusEnum getStatus() {
        return status;
    }

    /** @param status the status */
    public void setStatus(SubscriptionStatusEnum status) {
        this.status = status;
    }

    /** @return the subscription date */
    public Date getSubscriptionDate() {
        return subscriptionDate;
    }

    /** @return the termination date */
    public Date getTerminationDate() {
        return terminationDate;
    }

    /** @param terminationDate the termination date */
    public void setTerminationDate(Date terminationDate) {
        this.terminationDate = terminationDate;
    }

    /** @return the end agreement date */
    public Date getEndAgreementDate() {
        return endAgreementDate;
    }

    /** @return the user account */
    public UserAccount getUserAccount() {
        return userAccount;
    }

    /** @param userAccount the user account */
    public void setUserAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    /** @return the offer */
    public OfferTemplate getOffer() {
        return offer;
    }
}
