package org.cyberix.apiv0.rest.impl;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Inject;

import org.cyberix.api.CheckAccessApi;
import org.cyberix.api.CyberixApiErrorCodeEnum;
import org.cyberix.api.dto.ActionStatus;
import org.cyberix.api.dto.ActionStatusEnum;
import org.cyberix.apiv0.base.rest.BaseRs;
import org.cyberix.apiv0.rest.AccessVerificationRs;

/**
 * Implementation of AccessVerificationRs interface that verifies if a POD exists.
 *
 */
@RequestScoped
public class AccessVerificationImplRs extends BaseRs implements AccessVerificationRs {

    /**
     * API responsible for checking access to PODs.
     */
    @Inject
    private CheckAccessApi checkAccessApi;

    /**
     * Checks if a POD with the given code exists.
     *
     * @param pod the code of the POD to check
     * @return ActionStatus indicating success if the POD exists or failure if it doesn't
     */
    @Override
    public ActionStatus checkAccess(String pod) {
        // The result starts as SUCCESS with an empty message, and only a missing POD or an
        // exception changes it.
        ActionStatus result = new ActionStatus(ActionStatusEnum.SUCCESS, "");

        try {
            // A null or unknown pod code is passed straight on; how it is handled is left to the
            // API.
            boolean exist = checkAccessApi.checkAccess(pod);
            if (!exist) {
                result.setStatus(ActionStatusEnum.FAIL);
                result.setErrorCode(CyberixApiErrorCodeEnum.ENTITY_DOES_NOT_EXISTS_EXCEPTION);
            }
        } catch (Exception e) {
            // Any exception, checked or unchecked, is folded into the result instead of being
            // thrown, so the caller always gets a status object.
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
