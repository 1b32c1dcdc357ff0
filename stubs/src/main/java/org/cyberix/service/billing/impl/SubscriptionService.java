// Stand-in for the platform's org.cyberix.service.billing.impl.SubscriptionService.
package org.cyberix.service.billing.impl;

import jakarta.ejb.Stateless;

import org.cyberix.model.billing.Subscription;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link Subscription}.
 */
@Stateless
public class SubscriptionService extends BusinessService<Subscription> {
}
