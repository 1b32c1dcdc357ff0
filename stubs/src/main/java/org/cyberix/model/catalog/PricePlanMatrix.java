// Stand-in for the platform's org.cyberix.model.catalog.PricePlanMatrix.
package org.cyberix.model.catalog;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * PricePlanMatrix entity (table cat_price_plan_matrix).
 */
@Entity
@Table(name = "cat_price_plan_matrix")
public class PricePlanMatrix extends BusinessEntity {
}
