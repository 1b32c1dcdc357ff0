package org.cyberix.model;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;

import org.cyberix.model.billing.BillingAccount;

/**
 * Link of a point of delivery to a billing account over a period.
 */
@Entity
@Table(name = "pod_history")
public class PodHistory extends BaseEntity {

    /**
     * Both links are many-to-one, so several history rows may name the same point of delivery or
     * the same billing account.
     */
    @ManyToOne
    private PointOfDelivery pointOfDelivery;

    @ManyToOne
    private BillingAccount billingAccount;

    /**
     * Only a start date is stored. The entity keeps no end of the period.
     */
    private Date validFrom;

    /**
     * Stored by constant name, so renaming a PodHistoryStatusEnum constant leaves existing rows
     * unreadable.
     */
    @Enumerated(EnumType.STRING)
    private PodHistoryStatusEnum status;

    /** @param pointOfDelivery the point of delivery */
    public void setPointOfDelivery(PointOfDelivery pointOfDelivery) {
        this.pointOfDelivery = pointOfDelivery;
    }

    /** @param billingAccount the billing account */
    public void setBillingAccount(BillingAccount billingAccount) {
        this.billingAccount = billingAccount;
    }

    /** @param validFrom the valid from */
    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    /** @param status the status */
    public void setStatus(PodHistoryStatusEnum status) {
        this.status = status;
    }
}
