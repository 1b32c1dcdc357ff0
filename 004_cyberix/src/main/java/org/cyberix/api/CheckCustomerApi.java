/*
 * Tells callers who hold roleTunnelSouscription whether any customer has the given contact email;
 * a blank email returns false without a query.
 */
package org.cyberix.api;

import jakarta.annotation.security.DeclareRoles;
import jakarta.annotation.security.RolesAllowed;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.admin.util.pagination.PaginationConfiguration;
import org.cyberix.api.base.BaseApi;
import org.cyberix.commons.utils.StringUtils;
import org.cyberix.model.crm.Customer;
import org.cyberix.service.crm.impl.CustomerService;

@Stateless
@DeclareRoles("roleTunnelSouscription")
public class CheckCustomerApi extends BaseApi {

    @Inject
    private CustomerService customerService;

    @RolesAllowed("roleTunnelSouscription")
    public boolean checkCustomer(String email) {
        if(StringUtils.isBlank(email))
            return false;

        // The key is a property path into Customer that the service's paginated list applies as a
        // filter; every matching customer is loaded only to test that the list is not empty.
        Map<String, Object> filter = new HashMap<>();
        filter.put("contactInformation.email", email);
        List<Customer> customers = customerService.list(new PaginationConfiguration(filter));
        return customers != null && !customers.isEmpty();
    }
}
