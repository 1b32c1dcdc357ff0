package org.cyberix.apiv0.rest.impl;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Inject;

import org.cyberix.api.SimulatedBillingApi;
import org.cyberix.api.dto.simulation.SimulatedBillingActionStatus;
import org.cyberix.api.dto.simulation.SimulatedBillingDto;
import org.cyberix.apiv0.base.rest.BaseRs;
import org.cyberix.apiv0.rest.SimulatedBillingRs;

/**
 * Implements the REST API for getting simulated billing.
 */
@RequestScoped
public class SimulatedBillingRsImpl extends BaseRs implements SimulatedBillingRs {

    /**
     * This is the only dependency; calls are forwarded to it as they come.
     */
    @Inject
    private SimulatedBillingApi simulatedBillingApi;

    /**
     * Fetches a simulation of the consumption billed during the selected period.
     *
     * @param simulatedBillingDto the DTO containing the parameters for fetching simulated billing
     * @return the result of the fetch operation
     */
    @Override
    public SimulatedBillingActionStatus getSimulatedBilling(SimulatedBillingDto simulatedBillingDto) {
        // The DTO, including its subscription and periods, is passed on without checks, and errors
        // propagate.
        return simulatedBillingApi.getSimulatedBilling(simulatedBillingDto);
    }
}
