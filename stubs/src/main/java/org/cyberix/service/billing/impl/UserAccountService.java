// Stand-in for the platform's org.cyberix.service.billing.impl.UserAccountService.
package org.cyberix.service.billing.impl;

import jakarta.ejb.Stateless;

import org.cyberix.model.billing.UserAccount;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link UserAccount}.
 */
@Stateless
public class UserAccountService extends BusinessService<UserAccount> {
}
