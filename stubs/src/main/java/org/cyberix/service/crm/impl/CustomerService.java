// Stand-in for the platform's org.cyberix.service.crm.impl.CustomerService.
package org.cyberix.service.crm.impl;

import jakarta.ejb.Stateless;

import org.cyberix.model.crm.Customer;
import org.cyberix.service.base.BusinessService;

/**
 * Persistence of {@link Customer}.
 */
@Stateless
public class CustomerService extends BusinessService<Customer> {
}
