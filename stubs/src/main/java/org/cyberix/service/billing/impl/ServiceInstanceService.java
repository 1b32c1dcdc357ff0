// Stand-in for the platform's org.cyberix.service.billing.impl.ServiceInstanceService.
package org.cyberix.service.billing.impl;

import jakarta.ejb.Stateless;

import java.util.List;

import org.cyberix.model.billing.ServiceInstance;
import org.cyberix.model.billing.Subscription;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link ServiceInstance}.
 */
@Stateless
public class ServiceInstanceService extends BusinessService<ServiceInstance> {

    /**
     * @param code service instance code
     * @param subscription the subscription holding it, may be null
     * @return the service instance or null
     */
    public ServiceInstance findByCodeAndCodeSubscriptionId(String code, Subscription subscription) {
        if (subscription == null) {
            return null;
        }
        List<ServiceInstance> found = getEntityManager()
                .createQuery("select s from ServiceInstance s where s.code = :code and s.subscription.id = :subscriptionId", ServiceInstance.class)
                .setParameter("code", code).setParameter("subscriptionId", subscription.getId()).getResultList();
        return found.isEmpty() ? null : found.get(0);
    }
}
