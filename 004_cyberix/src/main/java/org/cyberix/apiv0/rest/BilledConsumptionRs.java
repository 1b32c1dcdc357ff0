package org.cyberix.apiv0.rest;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import org.cyberix.api.dto.invoicing.BilledConsumptionActionStatus;
import org.cyberix.api.dto.invoicing.BilledConsumptionDto;
import org.cyberix.apiv0.base.rest.IBaseRs;

/**
 * REST API giving the consumption billed to a subscription.
 */
@Path("/oc/invoice")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface BilledConsumptionRs extends IBaseRs {

    /**
     * @param billedConsumptionDto subscription code and period
     * @return the billed consumption per invoice
     */
    @POST
    @Path("/getBilledConsumption")
    BilledConsumptionActionStatus getBilledConsumption(BilledConsumptionDto billedConsumptionDto);
}
