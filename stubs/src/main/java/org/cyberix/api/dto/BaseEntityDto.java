// Stand-in for the platform's org.cyberix.api.dto.BaseEntityDto.
package org.cyberix.api.dto;

/**
 * Reference to an entity by id or code.
 */
public class BaseEntityDto {

    private Long id;

    private String code;

    /** @return the id */
    public Long getId() {
        return id;
    }

    /** @param id the id */
    public void setId(Long id) {
        this.id = id;
    }

    /** @return the code */
    public String getCode() {
        return code;
    }

    /** @param code the code */
    public void setCode(String code) {
        this.code = code;
    }
}
