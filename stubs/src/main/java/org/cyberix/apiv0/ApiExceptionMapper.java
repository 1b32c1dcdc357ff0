// Stand-in for the platform's REST error handling: answers a FAIL ActionStatus instead of a stack trace.
package org.cyberix.apiv0;

import jakarta.ejb.EJBException;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.Provider;

import org.cyberix.admin.exception.BusinessException;
import org.cyberix.api.dto.ActionStatus;
import org.cyberix.api.dto.ActionStatusEnum;
import org.cyberix.api.exception.EntityDoesNotExistsException;
import org.cyberix.apiv0.base.rest.BaseRs;

/**
 * Turns an exception that reaches the REST layer into a FAIL {@link ActionStatus} with its message:
 * 404 for an unknown entity, 400 for other business errors, 500 otherwise.
 */
@Provider
public class ApiExceptionMapper implements ExceptionMapper<Exception> {

    @Override
    public Response toResponse(Exception exception) {
        if (exception instanceof WebApplicationException web) {
            return web.getResponse();
        }
        Throwable cause = exception;
        while (cause instanceof EJBException && cause.getCause() != null) {
            cause = cause.getCause();
        }
        ActionStatus status = new ActionStatus(ActionStatusEnum.FAIL, cause.getMessage());
        status.setErrorCode(BaseRs.errorCode(cause));
        int code = cause instanceof EntityDoesNotExistsException ? 404 : cause instanceof BusinessException || cause instanceof IllegalArgumentException ? 400 : 500;
        return Response.status(code).entity(status).type(MediaType.APPLICATION_JSON_TYPE).build();
    }
}
