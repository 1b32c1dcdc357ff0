// Stand-in for the platform's org.cyberix.model.billing.ServiceInstance.
package org.cyberix.model.billing;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * ServiceInstance entity (table billing_service_instance).
 */
@Entity
@Table(name = "billing_service_instance")
public class ServiceInstance extends BusinessEntity {

    @ManyToOne
    private Subscription subscription;

    /** @return the subscription */
    public Subscription getSubscription() {
        return subscription;
    }

    /** @param subscription the subscription */
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}
