// Stand-in for the platform's org.cyberix.model.cpq.commercial.OrderType.
package org.cyberix.model.cpq.commercial;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * OrderType entity (table cpq_order_type).
 */
@Entity
@Table(name = "cpq_order_type")
public class OrderType extends BusinessEntity {
}
