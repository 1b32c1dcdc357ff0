// Stand-in for the platform's org.cyberix.service.base.BusinessService: persistence of entities with a code.
package org.cyberix.service.base;

import java.util.List;

import org.cyberix.model.BusinessEntity;

/**
 * Persistence operations on entities identified by a code.
 *
 * @param <E> entity class
 */
public abstract class BusinessService<E extends BusinessEntity> extends PersistenceService<E> {

    /**
     * @param code business code, may be null
     * @return the most recent entity with that code, or null
     */
    public E findByCode(String code) {
        if (code == null) {
            return null;
        }
        List<E> found = getEntityManager()
                .createQuery("select e from " + getEntityClass().getSimpleName() + " e where e.code = :code order by e.id desc", getEntityClass())
                .setParameter("code", code).setMaxResults(1).getResultList();
        return found.isEmpty() ? null : found.get(0);
    }
}
