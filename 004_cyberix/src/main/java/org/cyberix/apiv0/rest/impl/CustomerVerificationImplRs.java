package org.cyberix.apiv0.rest.impl;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Inject;

import org.cyberix.api.CheckCustomerApi;
import org.cyberix.api.CyberixApiErrorCodeEnum;
import org.cyberix.api.dto.ActionStatus;
import org.cyberix.api.dto.ActionStatusEnum;
import org.cyberix.apiv0.base.rest.BaseRs;
import org.cyberix.apiv0.rest.CustomerVerificationRs;

/**
 * Verifies whether a customer exists, found by email. A missing customer gives a FAIL status
 * rather than an exception.
 */
@RequestScoped
public class CustomerVerificationImplRs extends BaseRs implements CustomerVerificationRs {

    /**
     * API responsible for checking whether customers exist.
     */
    @Inject
    private CheckCustomerApi checkCustomerApi;

    /**
     * Checks if a customer with the given email exists.
     *
     * @param email the email of the customer to check
     * @return ActionStatus indicating success if the customer exists or failure if it doesn't
     */
    @Override
    public ActionStatus checkCustomer(String email) {
        // The status defaults to SUCCESS and is only downgraded when the customer is missing or
        // the check throws.
        ActionStatus result = new ActionStatus(ActionStatusEnum.SUCCESS, "");

        try {
            // The email goes on unchanged; it is not trimmed or normalised.
            boolean exist = checkCustomerApi.checkCustomer(email);
            if (!exist) {
                result.setStatus(ActionStatusEnum.FAIL);
                result.setErrorCode(CyberixApiErrorCodeEnum.ENTITY_DOES_NOT_EXISTS_EXCEPTION);
            }
        } catch (Exception e) {
            // Exceptions become a status on the result, so this method never throws from the
            // check.
            processException(e, result);
        }
        return result;
    }
    /**
     * This endpoint always returns null.
     */
    @Override
    public ActionStatus index() {
        return null;
    }
}
