package org.cyberix.api.dto.invoicing;

import java.util.List;

/**
 * Answer of a billed consumption request: status, message and one entry per invoice.
 */
public class BilledConsumptionActionStatus {

    private BilledConsumptionStatusEnum status;

    private String message;

    /**
     * Null until setData is called, and the list is kept as passed, one entry per invoice. status
     * and message have no setters and change only through the constructor.
     */
    private List<BilledConsumptionResponseDto> data;

    /**
     * @param status the status
     * @param message the message
     */
    public BilledConsumptionActionStatus(BilledConsumptionStatusEnum status, String message) {
        this.status = status;
        this.message = message;
    }

    /** @return the status */
    public BilledConsumptionStatusEnum getStatus() {
        return status;
    }

    /** @return the message */
    public String getMessage() {
        return message;
    }

    /** @return the billed consumption per invoice */
    public List<BilledConsumptionResponseDto> getData() {
        return data;
    }

    /** @param data the billed consumption per invoice */
    public void setData(List<BilledConsumptionResponseDto> data) {
        this.data = data;
    }
}
