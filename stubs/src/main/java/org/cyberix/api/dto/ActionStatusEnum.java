// Stand-in for the platform's org.cyberix.api.dto.ActionStatusEnum.
package org.cyberix.api.dto;

/**
 * Outcome of an API call.
 */
public enum ActionStatusEnum {
    SUCCESS, FAIL
}
