// Stand-in for the platform's org.cyberix.model.cpq.commercial.CommercialOrder.
package org.cyberix.model.cpq.commercial;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyberix.model.BusinessCFEntity;
import org.cyberix.model.billing.BillingAccount;
import org.cyberix.model.billing.UserAccount;
import org.cyberix.model.crm.Seller;

/**
 * CommercialOrder entity (table cpq_commercial_order).
 */
@Entity
@Table(name = "cpq_commercial_order")
public class CommercialOrder extends BusinessCFEntity {

    private String status;

    private String label;

    private String orderNumber;

    private Date orderDate;

    private Date deliveryDate;

    private String salesPersonName;

    @ManyToOne
    private UserAccount userAccount;

    @ManyToOne
    private BillingAccount billingAccount;

    @ManyToOne
    private Seller seller;

    @ManyToOne
    private OrderType orderType;

    @OneToMany(mappedBy = "order")
    private List<OrderOffer> offers = new ArrayList<>();

    /** @return the status */
    public String getStatus() {
        return status;
    }

    /** @param status the status */
    public void setStatus(String status) {
        this.status = status;
    }

    /** @return the label */
    public String getLabel() {
        return label;
    }

    /** @param label the label */
    public void setLabel(String label) {
        this.label = label;
    }

    /** @param orderNumber the order number */
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /** @return the order date */
    public Date getOrderDate() {
        return orderDate;
    }

    /** @param orderDate the order date */
    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    /** @return the delivery date */
    public Date getDeliveryDate() {
        return deliveryDate;
    }

    /** @param deliveryDate the delivery date */
    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    /** @return the sales person name */
    public String getSalesPersonName() {
        return salesPersonName;
    }

    /** @param salesPersonName the sales person name */
    public void setSalesPersonName(String salesPersonName) {
        this.salesPersonName = salesPersonName;
    }

    /** @return the user account */
    public UserAccount getUserAccount() {
        return userAccount;
    }

    /** @param userAccount the user account */
    public void setUserAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    /** @return the billing account */
    public BillingAccount getBillingAccount() {
        return billingAccount;
    }

    /** @param billingAccount the billing account */
    public void setBillingAccount(BillingAccount billingAccount) {
        this.billingAccount = billingAccount;
    }

    /** @return the seller */
    public Seller getSeller() {
        return seller;
    }

    /** @param seller the seller */
    public void setSeller(Seller seller) {
        this.seller = seller;
    }

    /** @param orderType the order type */
    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    /** @return the offers */
    public List<OrderOffer> getOffers() {
        return offers;
    }

    /** @param offers the offers */
    public void setOffers(List<OrderOffer> offers) {
        this.offers = offers;
    }
}
