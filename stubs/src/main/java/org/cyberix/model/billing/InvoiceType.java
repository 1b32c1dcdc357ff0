// Stand-in for the platform's org.cyberix.model.billing.InvoiceType.
package org.cyberix.model.billing;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import org.cyberix.model.BusinessEntity;

/**
 * InvoiceType entity (table billing_invoice_type).
 */
@Entity
@Table(name = "billing_invoice_type")
public class InvoiceType extends BusinessEntity {
}
