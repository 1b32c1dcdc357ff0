// Stand-in for the platform's org.cyberix.model.cpq.Attribute.
package org.cyberix.model.cpq;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * Attribute entity (table cpq_attribute).
 */
@Entity
@Table(name = "cpq_attribute")
public class Attribute extends BusinessEntity {
}
