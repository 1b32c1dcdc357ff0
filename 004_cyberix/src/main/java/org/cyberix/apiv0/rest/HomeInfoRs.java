package org.cyberix.apiv0.rest;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import org.cyberix.HomeInfosDto;
import org.cyberix.api.dto.ActionStatus;
import org.cyberix.apiv0.base.rest.IBaseRs;

/**
 * REST API creating and updating home infos.
 */
@Path("/ve/homeInfo")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface HomeInfoRs extends IBaseRs {

    /**
     * @param homeInfoCreateDto the home info to create
     * @return the status of the creation
     */
    @POST
    ActionStatus createHomeInfo(HomeInfosDto homeInfoCreateDto);

    /**
     * @param homeInfoDto the fields to change
     * @param id the home info id
     * @return the status of the update
     */
    @PUT
    @Path("/{id}")
    ActionStatus updateHomeInfo(HomeInfosDto homeInfoDto, @PathParam("id") Long id);
}
