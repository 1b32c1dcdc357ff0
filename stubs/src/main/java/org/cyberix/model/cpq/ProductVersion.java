// Stand-in for the platform's org.cyberix.model.cpq.ProductVersion.
package org.cyberix.model.cpq;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import org.cyberix.model.BaseEntity;

/**
 * ProductVersion entity (table cpq_product_version).
 */
@Entity
@Table(name = "cpq_product_version")
public class ProductVersion extends BaseEntity {

    @ManyToOne
    private Product product;

    private Integer currentVersion;

    /** @return the product */
    public Product getProduct() {
        return product;
    }

    /** @return the current version */
    public Integer getCurrentVersion() {
        return currentVersion;
    }
}
