package org.cyberix.api.dto.simulation;

import java.util.List;

/**
 * Answer of a simulated billing request: status, message and one entry per period and creation date.
 */
public class SimulatedBillingActionStatus {

    private SimulatedBillingStatusEnum status;

    private String message;

    /**
     * This stays null until setData is called, because the constructor sets only the status and
     * message. One period can have several entries, one per creation date.
     */
    private List<SimulatedBillingResponseDto> data;

    /**
     * @param status the status
     * @param message the message
     */
    public SimulatedBillingActionStatus(SimulatedBillingStatusEnum status, String message) {
        this.status = status;
        this.message = message;
    }

    /** @return the status */
    public SimulatedBillingStatusEnum getStatus() {
        return status;
    }

    /** @return the message */
    public String getMessage() {
        return message;
    }

    /** @return the simulated billing per period */
    public List<SimulatedBillingResponseDto> getData() {
        return data;
    }

    /** @param data the simulated billing per period */
    public void setData(List<SimulatedBillingResponseDto> data) {
        this.data = data;
    }
}
