// Stand-in for the platform's org.cyberix.model.crm.Seller.
package org.cyberix.model.crm;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * Seller entity (table crm_seller).
 */
@Entity
@Table(name = "crm_seller")
public class Seller extends BusinessEntity {
}
