// Stand-in for the platform's org.cyberix.model.billing.Invoice.
package org.cyberix.model.billing;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.util.Date;

import org.cyberix.model.BaseEntity;

/**
 * Invoice entity (table billing_invoice).
 */
@Entity
@Table(name = "billing_invoice")
public class Invoice extends BaseEntity {

    private String invoiceNumber;

    @ManyToOne
    private InvoiceType invoiceType;

    @ManyToOne
    private BillingAccount billingAccount;

    private Date invoiceDate;

    private BigDecimal amountWithoutTax;

    private BigDecimal amountWithTax;

    /** @return the invoice number */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /** @return the invoice date */
    public Date getInvoiceDate() {
        return invoiceDate;
    }

    /** @return the amount without tax */
    public BigDecimal getAmountWithoutTax() {
        return amountWithoutTax;
    }

    /** @return the amount with tax */
    public BigDecimal getAmountWithTax() {
        return amountWithTax;
    }
}
