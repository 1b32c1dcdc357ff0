// Stand-in for the platform's org.cyberix.model.billing.SubscriptionStatusEnum.
package org.cyberix.model.billing;

/**
 * Life cycle of a subscription.
 */
public enum SubscriptionStatusEnum {
    CREATED, ACTIVE, SUSPENDED, RESILIATED, CANCELED
}
