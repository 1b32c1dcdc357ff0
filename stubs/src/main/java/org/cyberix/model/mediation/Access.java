// Stand-in for the platform's org.cyberix.model.mediation.Access.
package org.cyberix.model.mediation;

import jakarta.persistence.Entity;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;

import org.cyberix.model.BusinessCFEntity;
import org.cyberix.model.billing.Subscription;

/**
 * Access entity (table medina_access).
 */
@Entity
@Table(name = "medina_access")
public class Access extends BusinessCFEntity {

    private String accesUserId;

    @ManyToOne
    private Subscription subscription;

    private Date startDate;

    private Date endDate;
}
