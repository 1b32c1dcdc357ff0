// Stand-in for the platform's org.cyberix.api.dto.BaseEntityDto.
package org.cyberix.api.dto;

/**
 * Reference to an entity by id.
 */
public class BaseEntityDto {

    private Long id;

    /** @return the id */
    public Long getId() {
        return id;
    }

    /** @param id the id */
    public void setId(Long id) {
        this.id = id;
    }
}
