// Stand-in for the platform's org.cyberix.apiv0.base.rest.BaseRs: base of the REST resources.
package org.cyberix.apiv0.base.rest;

import jakarta.ejb.EJBException;

import org.cyberix.admin.exception.BusinessException;
import org.cyberix.admin.exception.ElementAlreadyExistsException;
import org.cyberix.api.CyberixApiErrorCodeEnum;
import org.cyberix.api.dto.ActionStatus;
import org.cyberix.api.dto.ActionStatusEnum;
import org.cyberix.api.exception.EntityDoesNotExistsException;
import org.cyberix.api.exception.MissingParameterException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the REST resources: logging and the turning of exceptions into a FAIL status.
 */
public abstract class BaseRs {

    /** Logger of the concrete resource. */
    protected Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Sets the status to FAIL with the exception's message and error code.
     *
     * @param e the exception
     * @param status the status to fill
     */
    protected void processException(Exception e, ActionStatus status) {
        Throwable cause = e instanceof EJBException && e.getCause() != null ? e.getCause() : e;
        log.error("API call failed: {}", cause.getMessage());
        status.setStatus(ActionStatusEnum.FAIL);
        status.setMessage(cause.getMessage());
        status.setErrorCode(errorCode(cause));
    }

    /**
     * @param e an exception
     * @return the API error code matching it
     */
    public static CyberixApiErrorCodeEnum errorCode(Throwable e) {
        if (e instanceof EntityDoesNotExistsException) {
            return CyberixApiErrorCodeEnum.ENTITY_DOES_NOT_EXISTS_EXCEPTION;
        } else if (e instanceof ElementAlreadyExistsException) {
            return CyberixApiErrorCodeEnum.ENTITY_ALREADY_EXISTS_EXCEPTION;
        } else if (e instanceof MissingParameterException) {
            return CyberixApiErrorCodeEnum.MISSING_PARAMETER;
        }
        return e instanceof BusinessException ? CyberixApiErrorCodeEnum.BUSINESS_API_EXCEPTION : CyberixApiErrorCodeEnum.GENERIC_API_EXCEPTION;
    }
}
