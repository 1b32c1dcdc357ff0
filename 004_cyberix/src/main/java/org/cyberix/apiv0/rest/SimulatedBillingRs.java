package org.cyberix.apiv0.rest;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import org.cyberix.api.dto.simulation.SimulatedBillingActionStatus;
import org.cyberix.api.dto.simulation.SimulatedBillingDto;
import org.cyberix.apiv0.base.rest.IBaseRs;

/**
 * REST API giving the simulated billing of a subscription over periods.
 */
@Path("/oc/billing/simulation")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface SimulatedBillingRs extends IBaseRs {

    /**
     * @param simulatedBillingDto subscription code, periods and optional charge code
     * @return the simulated billing per period
     */
    @POST
    @Path("/getSimulatedBilling")
    SimulatedBillingActionStatus getSimulatedBilling(SimulatedBillingDto simulatedBillingDto);
}
