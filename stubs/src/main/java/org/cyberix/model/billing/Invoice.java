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

    private BigDecimal amountTax;

    private BigDecimal amountWithTax;

    /** @return the invoice number */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /** @param invoiceNumber the invoice number */
    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /** @return the invoice type */
    public InvoiceType getInvoiceType() {
        return invoiceType;
    }

    /** @param invoiceType the invoice type */
    public void setInvoiceType(InvoiceType invoiceType) {
        this.invoiceType = invoiceType;
    }

    /** @return the billing account */
    public BillingAccount getBillingAccount() {
        return billingAccount;
    }

    /** @param billingAccount the billing account */
    public void setBillingAccount(BillingAccount billingAccount) {
        this.billingAccount = billingAccount;
    }

    /** @return the invoice date */
    public Date getInvoiceDate() {
        return invoiceDate;
    }

    /** @param invoiceDate the invoice date */
    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    /** @return the amount without tax */
    public BigDecimal getAmountWithoutTax() {
        return amountWithoutTax;
    }

    /** @param amountWithoutTax the amount without tax */
    public void setAmountWithoutTax(BigDecimal amountWithoutTax) {
        this.amountWithoutTax = amountWithoutTax;
    }

    /** @return the amount tax */
    public BigDecimal getAmountTax() {
        return amountTax;
    }

    /** @param amountTax the amount tax */
    public void setAmountTax(BigDecimal amountTax) {
        this.amountTax = amountTax;
    }

    /** @return the amount with tax */
    public BigDecimal getAmountWithTax() {
        return amountWithTax;
    }

    /** @param amountWithTax the amount with tax */
    public void setAmountWithTax(BigDecimal amountWithTax) {
        this.amountWithTax = amountWithTax;
    }
}
