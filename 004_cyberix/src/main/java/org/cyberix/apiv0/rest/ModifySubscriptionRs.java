package org.cyberix.apiv0.rest;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

import org.cyberix.VeModifyOrderDto;
import org.cyberix.apiv0.base.rest.IBaseRs;

/**
 * API for modifying subscription orders.
 *
 */
@Path("/ve/order")
@Consumes({ "application/json" })
@Produces({ "application/json" })
public interface ModifySubscriptionRs extends IBaseRs {

    /**
     * Modify an existing order based on the provided VeModifyOrderDto.
     *
     * @param order The VeModifyOrderDto containing the data for the order to be modified.
     * @return A Response indicating the result of the operation.
     */
    @POST
    @Path("/modifyOrder")
    Response modifyOrder(VeModifyOrderDto order);

}
