// Stand-in for the platform's org.cyberix.model.mediation.Access.
package org.cyberix.model.mediation;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;

import org.cyberix.model.BusinessCFEntity;
import org.cyberix.model.billing.Subscription;

/**
 * Access entity (table medina_access).
 */
@Entity
@Table(name = "medina_access")
public class Access extends BusinessCFEntity {

    private String accesUserId;

    @ManyToOne
    private Subscription subscription;

    private Date startDate;

    private Date endDate;

    /** @return the subscription */
    public Subscription getSubscription() {
        return subscription;
    }

    /** @param subscription the subscription */
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    /** @return the start date */
    public Date getStartDate() {
        return startDate;
    }

    /** @param startDate the start date */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /** @return the end date */
    public Date getEndDate() {
        return endDate;
    }

    /** @param endDate the end date */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
