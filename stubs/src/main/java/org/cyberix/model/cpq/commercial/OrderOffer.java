// Stand-in for the platform's org.cyberix.model.cpq.commercial.OrderOffer.
package org.cyberix.model.cpq.commercial;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyberix.model.BusinessCFEntity;
import org.cyberix.model.billing.Subscription;
import org.cyberix.model.billing.SubscriptionTerminationReason;
import org.cyberix.model.billing.UserAccount;
import org.cyberix.model.catalog.OfferTemplate;

/**
 * OrderOffer entity (table cpq_order_offer).
 */
@Entity
@Table(name = "cpq_order_offer")
public class OrderOffer extends BusinessCFEntity {

    @ManyToOne
    private CommercialOrder order;

    @ManyToOne
    private OfferTemplate offerTemplate;

    @ManyToOne
    private UserAccount userAccount;

    @ManyToOne
    private Subscription subscription;

    @Enumerated(EnumType.STRING)
    private OfferLineTypeEnum orderLineType;

    private Date deliveryDate;

    private Date terminationDate;

    @ManyToOne
    private SubscriptionTerminationReason terminationReason;

    @OneToMany(mappedBy = "orderOffer")
    private List<OrderProduct> products = new ArrayList<>();

    /** @return the order */
    public CommercialOrder getOrder() {
        return order;
    }

    /** @param order the order */
    public void setOrder(CommercialOrder order) {
        this.order = order;
    }

    /** @return the offer template */
    public OfferTemplate getOfferTemplate() {
        return offerTemplate;
    }

    /** @param offerTemplate the offer template */
    public void setOfferTemplate(OfferTemplate offerTemplate) {
        this.offerTemplate = offerTemplate;
    }

    /** @return the user account */
    public UserAccount getUserAccount() {
        return userAccount;
    }

    /** @param userAccount the user account */
    public void setUserAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    /** @return the subscription */
    public Subscription getSubscription() {
        return subscription;
    }

    /** @param subscription the subscription */
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    /** @return the order line type */
    public OfferLineTypeEnum getOrderLineType() {
        return orderLineType;
    }

    /** @param orderLineType the order line type */
    public void setOrderLineType(OfferLineTypeEnum orderLineType) {
        this.orderLineType = orderLineType;
    }

    /** @return the delivery date */
    public Date getDeliveryDate() {
        return deliveryDate;
    }

    /** @param deliveryDate the delivery date */
    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    /** @return the termination date */
    public Date getTerminationDate() {
        return terminationDate;
    }

    /** @param terminationDate the termination date */
    public void setTerminationDate(Date terminationDate) {
        this.terminationDate = terminationDate;
    }

    /** @return the termination reason */
    public SubscriptionTerminationReason getTerminationReason() {
        return terminationReason;
    }

    /** @param terminationReason the termination reason */
    public void setTerminationReason(SubscriptionTerminationReason terminationReason) {
        this.terminationReason = terminationReason;
    }

    /** @return the products */
    public List<OrderProduct> getProducts() {
        return products;
    }

    /** @param products the products */
    public void setProducts(List<OrderProduct> products) {
        this.products = products;
    }
}
