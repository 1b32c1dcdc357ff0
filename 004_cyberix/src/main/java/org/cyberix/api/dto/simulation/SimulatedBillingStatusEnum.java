package org.cyberix.api.dto.simulation;

/**
 * Outcome of a simulated billing request.
 */
public enum SimulatedBillingStatusEnum {
    /**
     * This is the outcome of the whole request. Each entry carries its own per-period status.
     */
    SUCCESS, FAILED
}
