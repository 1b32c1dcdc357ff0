package org.cyberix.api.dto.invoicing;

/**
 * Outcome of a billed consumption request.
 */
public enum BilledConsumptionStatusEnum {
    /**
     * The integration tests compare the status with these exact names.
     */
    SUCCESS, ERR_DATE, ERR_DATA
}
