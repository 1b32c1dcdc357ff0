package org.cyberix.apiv0.rest;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;

import org.cyberix.api.dto.ActionStatus;
import org.cyberix.apiv0.base.rest.IBaseRs;

/**
 * REST API verifying that a point of delivery has an access.
 */
@Path("/oc/souscription/access")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface AccessVerificationRs extends IBaseRs {

    /**
     * @param pod the point of delivery code
     * @return SUCCESS when an access exists for it, else FAIL
     */
    @POST
    @Path("/check")
    ActionStatus checkAccess(@QueryParam("pod") String pod);

    /** @return the index of this API */
    ActionStatus index();
}
