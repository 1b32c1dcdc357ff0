// Stand-in for the platform's org.cyberix.api.dto.ActionStatus: the status that API calls answer.
package org.cyberix.api.dto;

import org.cyberix.api.CyberixApiErrorCodeEnum;

/**
 * Outcome of an API call: status, error code, message and the entity concerned.
 */
public class ActionStatus {

    private ActionStatusEnum status = ActionStatusEnum.SUCCESS;

    private CyberixApiErrorCodeEnum errorCode;

    private String message = "";

    private Long entityId;

    private String entityCode;

    /** A SUCCESS status with an empty message. */
    public ActionStatus() {
    }

    /**
     * @param status the status
     * @param message the message
     */
    public ActionStatus(ActionStatusEnum status, String message) {
        this.status = status;
        this.message = message;
    }

    /** @return the status */
    public ActionStatusEnum getStatus() {
        return status;
    }

    /** @param status the status */
    public void setStatus(ActionStatusEnum status) {
        this.status = status;
    }

    /** @return the error code */
    public CyberixApiErrorCodeEnum getErrorCode() {
        return errorCode;
    }

    /** @param errorCode the error code */
    public void setErrorCode(CyberixApiErrorCodeEnum errorCode) {
        this.errorCode = errorCode;
    }

    /** @return the message */
    public String getMessage() {
        return message;
    }

    /** @param message the message */
    public void setMessage(String message) {
        this.message = message;
    }

    /** @return the id of the entity concerned */
    public Long getEntityId() {
        return entityId;
    }

    /** @param entityId the id of the entity concerned */
    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    /** @return the code of the entity concerned */
    public String getEntityCode() {
        return entityCode;
    }

    /** @param entityCode the code of the entity concerned */
    public void setEntityCode(String entityCode) {
        this.entityCode = entityCode;
    }
}
