package org.cyberix.api.dto.invoicing;

import java.math.BigDecimal;
import java.util.Date;

import org.cyberix.model.billing.Invoice;

/**
 * Billed consumption of one invoice: its number, date and amounts, the consumption period and
 * quantity, and whether it is paid.
 */
public class BilledConsumptionResponseDto {

    private final String subscriptionCode;

    private final String invoiceNumber;

    private final Date invoiceDate;

    private final BigDecimal amountWithoutTax;

    private final BigDecimal amountWithTax;

    private final Date startDate;

    private final Date endDate;

    /**
     * Compare quantities and amounts with compareTo, not equals. BigDecimal equals also checks
     * scale, so 1.0 and 1.00 are unequal.
     */
    private final BigDecimal quantity;

    /**
     * Free text: PAID or UNPAID is expected but not enforced.
     */
    private final String status;

    /**
     * @param subscriptionCode the subscription
     * @param invoice the invoice
     * @param startDate first day of the billed consumption
     * @param endDate last day of the billed consumption
     * @param quantity billed quantity
     * @param status PAID or UNPAID
     */
    public BilledConsumptionResponseDto(String subscriptionCode, Invoice invoice, Date startDate, Date endDate, BigDecimal quantity, String status) {
        this.subscriptionCode = subscriptionCode;
        // Number, date and amounts are read from the invoice once here. A null invoice throws
        // NullPointerException, and later changes to its number or amounts are not reflected.
        this.invoiceNumber = invoice.getInvoiceNumber();
        this.invoiceDate = invoice.getInvoiceDate();
        this.amountWithoutTax = invoice.getAmountWithoutTax();
        this.amountWithTax = invoice.getAmountWithTax();
        this.startDate = startDate;
        this.endDate = endDate;
        this.quantity = quantity;
        this.status = status;
    }

    /** @return the subscription code */
    public String getSubscriptionCode() {
        return subscriptionCode;
    }

    /** @return the invoice number */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /** @return the invoice date */
    public Date getInvoiceDate() {
        return invoiceDate;
    }

    /** @return the invoice amount without tax */
    public BigDecimal getAmountWithoutTax() {
        return amountWithoutTax;
    }

    /** @return the invoice amount with tax */
    public BigDecimal getAmountWithTax() {
        return amountWithTax;
    }

    /** @return first day of the billed consumption */
    public Date getStartDate() {
        return startDate;
    }

    /** @return last day of the billed consumption */
    public Date getEndDate() {
        return endDate;
    }

    /** @return the billed quantity */
    public BigDecimal getQuantity() {
        return quantity;
    }

    /** @return PAID or UNPAID */
    public String getStatus() {
        return status;
    }
}
