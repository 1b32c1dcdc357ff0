// Stand-in for the platform's org.cyberix.service.billing.impl.BillingAccountService.
package org.cyberix.service.billing.impl;

import jakarta.ejb.Stateless;

import org.cyberix.model.billing.BillingAccount;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link BillingAccount}.
 */
@Stateless
public class BillingAccountService extends BusinessService<BillingAccount> {
}
