// Stand-in for the platform's org.cyberix.model.BaseEntity: the generated id of every entity.
package org.cyberix.model;

import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

/**
 * Base of all entities: a database generated identifier.
 */
@MappedSuperclass
public abstract class BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /** @return the identifier */
    public Long getId() {
        return id;
    }

    /** @param id the identifier */
    public void setId(Long id) {
        this.id = id;
    }
}
