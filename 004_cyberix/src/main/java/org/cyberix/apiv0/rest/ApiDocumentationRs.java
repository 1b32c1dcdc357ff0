package org.cyberix.apiv0.rest;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.apiv0.base.rest.IBaseRs;

/**
 * ApiDocumentationRs is an interface that defines the REST API endpoint for
 * retrieving the list of available API endpoints in the OpenCell application.
 * 
 * This interface provides a method to list all available API endpoints with their
 * descriptions and methods.
 */
@Path("/api")
@Produces(MediaType.APPLICATION_JSON)
public interface ApiDocumentationRs extends IBaseRs {

    /**
     * Retrieves a list of all available API endpoints.
     * 
     * @return Response containing the list of API endpoints
     */
    @GET
    @Path("/")
    @Operation(summary = "Get all available API endpoints", 
               description = "Returns a list of all available API endpoints with their details",
               tags = "API Documentation")
    @ApiResponse(responseCode = "200", 
                 description = "List of API endpoints",
                 content = @Content(schema = @Schema(implementation = ApiEndpointList.class)))
    Response getApiEndpoints();
    
    /**
     * Represents a list of API endpoints with their details.
     */
    @Schema(description = "List of API endpoints with their details")
    class ApiEndpointList {
        
        /**
         * The list is filled once per instance in the constructor, and a new instance is built for
         * every request, so the entries are never shared between calls or requests.
         */
        @Schema(description = "List of API endpoints")
        private final List<Map<String, Object>> endpoints = new ArrayList<>();
        
        /**
         * This list is written by hand and is not read from the JAX-RS annotations. Adding,
         * renaming or removing an endpoint elsewhere needs a matching change here, or the listing
         * drifts.
         */
        public ApiEndpointList() {
            // Add CheckAccess endpoint
            addEndpoint("api/rest/oc/souscription/access/check", "POST", 
                    "Verify if POD exists", "AccessVerificationRs");
            
            // Add CheckCustomer endpoint
            addEndpoint("api/rest/oc/souscription/customer/check", "POST", 
                    "Verify if customer exists by email", "CustomerVerificationRs");
            
            // Add VersionInfo endpoints
            addEndpoint("api/rest/public/ve/version", "GET", 
                    "Get version information about OpenCell vertical energy", "VersionInfoRs");
            // This entry reuses the description of the version endpoint, so the two entries differ
            // only in path.
            addEndpoint("api/rest/public/ve/json", "GET", 
                    "Get version information about OpenCell vertical energy", "VersionInfoRs");
            
            // Add HomeInfo endpoints
            addEndpoint("api/rest/ve/homeInfo", "POST", 
                    "Create home information entry", "HomeInfoRs");
            // The {id} placeholder is kept literally as text; nothing here substitutes or
            // validates it.
            addEndpoint("api/rest/ve/homeInfo/{id}", "PUT", 
                    "Update home information by ID", "HomeInfoRs");
            
            // Add PointOfDelivery endpoints
            addEndpoint("api/rest/ve/pod", "POST", 
                    "Create a new point of delivery", "PointOfDeliveryRs");
            // The {id} placeholder is kept literally here too.
            addEndpoint("api/rest/ve/pod/{id}", "PUT", 
                    "Update point of delivery by ID", "PointOfDeliveryRs");
            
            // Add BilledConsumption endpoint
            addEndpoint("api/rest/oc/invoice/getBilledConsumption", "POST", 
                    "Get billed consumption by subscription", "BilledConsumptionRs");
            
            // Add SimulatedBilling endpoint
            addEndpoint("api/rest/oc/billing/simulation/getSimulatedBilling", "POST", 
                    "Get simulated billing by subscription and periods", "SimulatedBillingRs");
            
            // Add ModifySubscription endpoint
            addEndpoint("api/rest/ve/order/modifyOrder", "POST", 
                    "Modify subscription order", "ModifySubscriptionRs");
        }
        
        /**
         * Each entry is a fresh HashMap with the same four keys, so the JSON key order is not
         * guaranteed.
         */
        private void addEndpoint(String path, String method, String description, String service) {
            // Null arguments are stored as null values and are not rejected.
            Map<String, Object> endpoint = new HashMap<>();
            endpoint.put("path", path);
            endpoint.put("method", method);
            endpoint.put("description", description);
            endpoint.put("service", service);
            // Entries keep insertion order, so the listing follows the order of the constructor
            // calls. Duplicates are kept.
            endpoints.add(endpoint);
        }
        
        /**
         * This returns the live mutable list, so a caller can change this instance's entries.
         */
        public List<Map<String, Object>> getEndpoints() {
            return endpoints;
        }
    }
}
