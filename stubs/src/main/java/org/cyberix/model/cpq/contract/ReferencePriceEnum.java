// Stand-in for the platform's org.cyberix.model.cpq.contract.ReferencePriceEnum.
package org.cyberix.model.cpq.contract;

/**
 * Which price version a contract's indexation refers to.
 */
public enum ReferencePriceEnum {
    INITIAL, LAST
}
