// Stand-in for the platform's org.cyberix.service.crm.impl.SubscriptionTerminationReasonService.
package org.cyberix.service.crm.impl;

import jakarta.ejb.Stateless;

import org.cyberix.model.billing.SubscriptionTerminationReason;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link SubscriptionTerminationReason}.
 */
@Stateless
public class SubscriptionTerminationReasonService extends BusinessService<SubscriptionTerminationReason> {

    /**
     * @param code termination reason code
     * @return the reason or null
     */
    public SubscriptionTerminationReason findByCodeReason(String code) {
        return findByCode(code);
    }
}
