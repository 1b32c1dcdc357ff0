// Stand-in for the platform's org.cyberix.model.Auditable: creation and update stamps.
package org.cyberix.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.util.Date;

/**
 * Creation and last update dates and users of an entity.
 */
@Embeddable
public class Auditable {

    @Column(name = "created")
    private Date created;

    @Column(name = "updated")
    private Date updated;

    @Column(name = "updater")
    private String updater;

    /** @return the creation date */
    public Date getCreated() {
        return created;
    }

    /** @param created the creation date */
    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Stamps an update.
     *
     * @param updated the update date
     * @param updater the user name, may be null
     */
    public void markUpdated(Date updated, String updater) {
        this.updated = updated;
        this.updater = updater;
    }
}
