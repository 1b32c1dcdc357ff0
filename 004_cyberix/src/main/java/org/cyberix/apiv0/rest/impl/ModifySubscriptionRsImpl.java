package org.cyberix.apiv0.rest.impl;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.core.Response;

import org.cyberix.VeModifyOrderDto;
import org.cyberix.api.ModifySubscriptionApi;
import org.cyberix.apiv0.base.rest.BaseRs;
import org.cyberix.apiv0.rest.ModifySubscriptionRs;

/**
 * Implementation of the REST API modifying subscription orders.
 */
@RequestScoped
public class ModifySubscriptionRsImpl extends BaseRs implements ModifySubscriptionRs {

    @Inject
    private ModifySubscriptionApi modifySubscriptionApi;

    /**
     * Hands the request to the API and answers its result.
     *
     * @param order the order modification
     * @return the {@link org.cyberix.api.dto.ModifyOrderResponseDto} of the API
     */
    @Override
    public Response modifyOrder(VeModifyOrderDto order) {
        // The HTTP status is always 200 here. The outcome travels in the status and message of the
        // returned body.
        return Response.ok(modifySubscriptionApi.modifyOrder(order)).build();
    }
}
