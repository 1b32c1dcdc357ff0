package org.cyberix.apiv0.rest.impl;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Inject;

import org.cyberix.api.BilledConsumptionApi;
import org.cyberix.api.dto.invoicing.BilledConsumptionActionStatus;
import org.cyberix.api.dto.invoicing.BilledConsumptionDto;
import org.cyberix.apiv0.base.rest.BaseRs;
import org.cyberix.apiv0.rest.BilledConsumptionRs;

/**
 * Implements the REST API for retrieving billed consumptions.
 */
@RequestScoped
public class BilledConsumptionRsImpl extends BaseRs implements BilledConsumptionRs {

    /**
     * Every call is forwarded to this API unchanged.
     */
    @Inject
    private BilledConsumptionApi billedConsumptionApi;

    /**
     * Fetches all the invoice details by subscription and period.
     *
     * @param billedConsumptionDto the DTO containing the parameters for fetching billed consumptions
     * @return the result of the fetch operation
     */
    @Override
    public BilledConsumptionActionStatus getBilledConsumption(BilledConsumptionDto billedConsumptionDto) {
        // The DTO is passed through as is, with no null check or exception handling here. Errors
        // propagate to the caller.
        return billedConsumptionApi.findInvoicesBySubscriptionAndPeriod(billedConsumptionDto);
    }
}
