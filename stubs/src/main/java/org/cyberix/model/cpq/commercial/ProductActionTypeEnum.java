// Stand-in for the platform's org.cyberix.model.cpq.commercial.ProductActionTypeEnum.
package org.cyberix.model.cpq.commercial;

/**
 * Actions of an order product.
 */
public enum ProductActionTypeEnum {
    CREATE, MODIFY, SUSPEND, TERMINATE
}
