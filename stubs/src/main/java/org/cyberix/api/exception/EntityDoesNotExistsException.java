// Stand-in for the platform's org.cyberix.api.exception.EntityDoesNotExistsException.
package org.cyberix.api.exception;

/**
 * The entity that a call names does not exist.
 */
public class EntityDoesNotExistsException extends BusinessApiException {

    private static final long serialVersionUID = 1L;

    /** @param message the message */
    public EntityDoesNotExistsException(String message) {
        super(message);
    }

    /**
     * @param entityClass the entity class
     * @param id the unknown id
     */
    public EntityDoesNotExistsException(Class<?> entityClass, Long id) {
        super(entityClass.getSimpleName() + " with id=" + id + " does not exists.");
    }
}
