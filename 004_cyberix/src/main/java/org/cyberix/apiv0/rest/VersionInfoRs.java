package org.cyberix.apiv0.rest;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import jakarta.annotation.security.PermitAll;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

import org.cyberix.apiv0.base.rest.IBaseRs;

/**
 * API for retrieving version information about OpenCell vertical energy.
 *
 */
@Path("/public/ve")
@Consumes({ "application/json","application/xml" })
@Produces({ "application/json","application/xml" })
@PermitAll
public interface VersionInfoRs extends IBaseRs {

	/**
	 * Retrieves version information about OpenCell vertical energy.
	 *
	 * @return A Response containing the version information.
	 */
	@Operation(summary = "Get version information about OpenCell vertical energy",
	            tags = { "OpenCell", "Vertical energy", "Utilities edition" },
	            description = "return the OpenCell Utilities edition version information",
	            responses = {
	                @ApiResponse(responseCode = "200",
	                             description = "resource successfully updated but not content exposed except the hypermedia")
	                        })

	@GET
	@Path("/version")
	@PermitAll
	Response getVersion();

	/**
	 * Retrieves version information about OpenCell vertical energy in JSON format.
	 *
	 * @return A Response containing the version information in JSON format.
	 */
	@GET
	@Path("/json")
	@PermitAll
	Response getJson();


}
