// Stand-in for the platform's org.cyberix.model.billing.SubscriptionTerminationReason.
package org.cyberix.model.billing;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * SubscriptionTerminationReason entity (table billing_subscrip_termin_reason).
 */
@Entity
@Table(name = "billing_subscrip_termin_reason")
public class SubscriptionTerminationReason extends BusinessEntity {
}
