package org.cyberix.apiv0.rest;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import org.cyberix.PointOfDeliveryCrudDto;
import org.cyberix.api.dto.ActionStatus;
import org.cyberix.apiv0.base.rest.IBaseRs;

/**
 * REST API creating and updating points of delivery.
 */
@Path("/ve/pod")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface PointOfDeliveryRs extends IBaseRs {

    /**
     * @param pointOfDeliveryDto the point of delivery to create
     * @return the status with the id and code of the new point of delivery
     */
    @POST
    ActionStatus createPointOfDelivery(PointOfDeliveryCrudDto pointOfDeliveryDto);

    /**
     * @param pointOfDeliveryDto the fields to change
     * @param id the point of delivery id
     * @return the status of the update
     */
    @PUT
    @Path("/{id}")
    ActionStatus updatePointOfDelivery(PointOfDeliveryCrudDto pointOfDeliveryDto, @PathParam("id") Long id);
}
