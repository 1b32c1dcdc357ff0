// Stand-in for the platform's org.cyberix.model.cpq.Product.
package org.cyberix.model.cpq;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * Product entity (table cpq_product).
 */
@Entity
@Table(name = "cpq_product")
public class Product extends BusinessEntity {
}
