package org.cyberix.apiv0.rest.impl;

import jakarta.enterprise.context.RequestScoped;
import jakarta.ws.rs.core.Response;

import org.cyberix.apiv0.base.rest.BaseRs;
import org.cyberix.apiv0.rest.ApiDocumentationRs;

/**
 * Implementation of ApiDocumentationRs interface that provides information about available API endpoints.
 */
@RequestScoped
public class ApiDocumentationRsImpl extends BaseRs implements ApiDocumentationRs {

    /**
     * Retrieves a list of all available API endpoints.
     * 
     * @return Response containing the list of API endpoints
     */
    @Override
    public Response getApiEndpoints() {
        // The list is built anew for every call, so the constructor runs on each request.
        return Response.ok(new ApiEndpointList()).build();
    }
}
