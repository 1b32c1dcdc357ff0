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
 * REST API verifying that a customer exists, found by email.
 */
@Path("/oc/souscription/customer")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface CustomerVerificationRs extends IBaseRs {

    /**
     * @param email the customer contact email
     * @return SUCCESS when a customer has that email, else FAIL
     */
    @POST
    @Path("/check")
    ActionStatus checkCustomer(@QueryParam("email") String email);

    /** @return the index of this API */
    ActionStatus index();
}
