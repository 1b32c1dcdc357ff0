// Stand-in for the platform's org.cyberix.model.BusinessEntity: code, description and audit stamps.
package org.cyberix.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.PrePersist;

import java.security.Principal;
import java.util.Date;

/**
 * Entity identified by a business code.
 */
@MappedSuperclass
public abstract class BusinessEntity extends BaseEntity {

    @Column(name = "code")
    private String code;

    @Column(name = "description")
    private String description;

    @Embedded
    private Auditable auditable = new Auditable();

    /** @return the business code */
    public String getCode() {
        return code;
    }

    /** @param code the business code */
    public void setCode(String code) {
        this.code = code;
    }

    /** @param description the description */
    public void setDescription(String description) {
        this.description = description;
    }

    /** @return the audit stamps, never null once loaded or created */
    public Auditable getAuditable() {
        return auditable;
    }

    /**
     * Stamps an update by the given user.
     *
     * @param currentUser the signed-in user, may be null
     */
    public void updateAudit(Principal currentUser) {
        if (auditable == null) {
            auditable = new Auditable();
        }
        auditable.markUpdated(new Date(), currentUser != null ? currentUser.getName() : null);
    }

    @PrePersist
    void stampCreation() {
        if (auditable == null) {
            auditable = new Auditable();
        }
        if (auditable.getCreated() == null) {
            auditable.setCreated(new Date());
        }
    }
}
