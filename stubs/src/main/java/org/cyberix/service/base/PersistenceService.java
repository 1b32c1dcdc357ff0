// Stand-in for the platform's org.cyberix.service.base.PersistenceService: CRUD on one entity class.
package org.cyberix.service.base;

import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyberix.admin.util.pagination.PaginationConfiguration;
import org.cyberix.model.BaseEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistence operations on entities of class E.
 *
 * @param <E> entity class
 */
public abstract class PersistenceService<E extends BaseEntity> {

    /** Logger of the concrete service. */
    protected Logger log = LoggerFactory.getLogger(getClass());

    @Inject
    private EntityManager entityManager;

    private Class<E> entityClass;

    /** @return the entity manager */
    public EntityManager getEntityManager() {
        return entityManager;
    }

    /** @return the entity class of this service */
    @SuppressWarnings("unchecked")
    public Class<E> getEntityClass() {
        if (entityClass == null) {
            Class<?> type = getClass();
            while (!(type.getGenericSuperclass() instanceof ParameterizedType parameterized
                    && parameterized.getRawType() instanceof Class<?> raw && PersistenceService.class.isAssignableFrom(raw))) {
                type = type.getSuperclass();
            }
            Type argument = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
            entityClass = (Class<E>) argument;
        }
        return entityClass;
    }

    /** @param entity a new entity to persist */
    public void create(E entity) {
        getEntityManager().persist(entity);
    }

    /**
     * @param entity the entity to save
     * @return the managed entity
     */
    public E update(E entity) {
        return getEntityManager().merge(entity);
    }

    /**
     * Saves without the platform's checks.
     *
     * @param entity the entity to save
     * @return the managed entity
     */
    public E updateNoCheck(E entity) {
        return update(entity);
    }

    /** @param entity the entity to delete */
    public void remove(E entity) {
        EntityManager em = getEntityManager();
        em.remove(em.contains(entity) ? entity : em.merge(entity));
    }

    /**
     * @param id identifier, may be null
     * @return the entity or null
     */
    public E findById(Long id) {
        return id == null ? null : getEntityManager().find(getEntityClass(), id);
    }

    /**
     * @param id identifier, may be null
     * @param refresh reload from the database
     * @return the entity or null
     */
    public E findById(Long id, boolean refresh) {
        E entity = findById(id);
        if (entity != null && refresh) {
            getEntityManager().refresh(entity);
        }
        return entity;
    }

    /**
     * @param entity a possibly detached entity
     * @return the entity as stored now, or null when it is gone
     */
    public E refreshOrRetrieve(E entity) {
        return entity == null ? null : findById(entity.getId());
    }

    /**
     * Lists the entities whose property paths (such as {@code contactInformation.email}) equal the
     * filter values.
     *
     * @param config the filters
     * @return matching entities
     */
    public List<E> list(PaginationConfiguration config) {
        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<E> query = cb.createQuery(getEntityClass());
        Root<E> root = query.from(getEntityClass());
        List<Predicate> predicates = new ArrayList<>();
        if (config != null && config.getFilters() != null) {
            for (Map.Entry<String, Object> filter : config.getFilters().entrySet()) {
                String[] parts = filter.getKey().split("\\.");
                Path<Object> path = root.get(parts[0]);
                for (int i = 1; i < parts.length; i++) {
                    path = path.get(parts[i]);
                }
                predicates.add(filter.getValue() == null ? cb.isNull(path) : cb.equal(path, filter.getValue()));
            }
        }
        return getEntityManager().createQuery(query.where(predicates.toArray(new Predicate[0]))).getResultList();
    }
}
