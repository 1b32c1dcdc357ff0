// Stand-in for the platform's org.cyberix.model.cpq.commercial.OrderProduct.
package org.cyberix.model.cpq.commercial;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyberix.model.BaseEntity;
import org.cyberix.model.billing.ServiceInstance;
import org.cyberix.model.billing.SubscriptionTerminationReason;
import org.cyberix.model.cpq.ProductVersion;

/**
 * OrderProduct entity (table cpq_order_product).
 */
@Entity
@Table(name = "cpq_order_product")
public class OrderProduct extends BaseEntity {

    @ManyToOne
    private CommercialOrder order;

    @ManyToOne
    private OrderOffer orderOffer;

    @ManyToOne
    private ProductVersion productVersion;

    private BigDecimal quantity;

    private Date deliveryDate;

    private Date terminationDate;

    @Enumerated(EnumType.STRING)
    private ProductActionTypeEnum productActionType;

    @ManyToOne
    private ServiceInstance serviceInstance;

    @ManyToOne
    private SubscriptionTerminationReason terminationReason;

    @OneToMany(mappedBy = "orderProduct")
    private List<OrderAttribute> orderAttributes = new ArrayList<>();

    /** @return the order */
    public CommercialOrder getOrder() {
        return order;
    }

    /** @param order the order */
    public void setOrder(CommercialOrder order) {
        this.order = order;
    }

    /** @param orderOffer the order offer */
    public void setOrderOffer(OrderOffer orderOffer) {
        this.orderOffer = orderOffer;
    }

    /** @return the product version */
    public ProductVersion getProductVersion() {
        return productVersion;
    }

    /** @param productVersion the product version */
    public void setProductVersion(ProductVersion productVersion) {
        this.productVersion = productVersion;
    }

    /** @return the quantity */
    public BigDecimal getQuantity() {
        return quantity;
    }

    /** @param quantity the quantity */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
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

    /** @param productActionType the product action type */
    public void setProductActionType(ProductActionTypeEnum productActionType) {
        this.productActionType = productActionType;
    }

    /** @param serviceInstance the service instance */
    public void setServiceInstance(ServiceInstance serviceInstance) {
        this.serviceInstance = serviceInstance;
    }

    /** @return the termination reason */
    public SubscriptionTerminationReason getTerminationReason() {
        return terminationReason;
    }

    /** @param terminationReason the termination reason */
    public void setTerminationReason(SubscriptionTerminationReason terminationReason) {
        this.terminationReason = terminationReason;
    }

    /** @return the order attributes */
    public List<OrderAttribute> getOrderAttributes() {
        return orderAttributes;
    }

    /** @param orderAttributes the order attributes */
    public void setOrderAttributes(List<OrderAttribute> orderAttributes) {
        this.orderAttributes = orderAttributes;
    }
}
