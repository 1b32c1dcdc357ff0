// Stand-in for the platform's entity manager provider: the container's entity manager of unit "ve" as a CDI bean.
package org.cyberix.service.base;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.inject.Produces;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

/**
 * Produces the transaction-scoped entity manager that the services use.
 */
@ApplicationScoped
public class EntityManagerProducer {

    @Produces
    @PersistenceContext(unitName = "ve")
    private EntityManager entityManager;
}
