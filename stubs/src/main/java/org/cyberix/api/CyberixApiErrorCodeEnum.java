// Stand-in for the platform's org.cyberix.api.CyberixApiErrorCodeEnum: error codes of API answers.
package org.cyberix.api;

/**
 * Error codes of a failed API call.
 */
public enum CyberixApiErrorCodeEnum {
    ENTITY_DOES_NOT_EXISTS_EXCEPTION, ENTITY_ALREADY_EXISTS_EXCEPTION, MISSING_PARAMETER, BUSINESS_API_EXCEPTION,
    GENERIC_API_EXCEPTION
}
