package org.cyberix.se;

import jakarta.enterprise.inject.Produces;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;

import java.util.Map;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Java SE stand-in for the server in the service tests: Weld creates the given service classes with
 * their injections, on the persistence unit "ve" run resource-local against the ve database, inside
 * one transaction that {@link #close()} rolls back.
 */
public final class SeContext implements AutoCloseable {

    private static EntityManager current;

    private final EntityManagerFactory factory;

    private final WeldContainer container;

    private final EntityManager entityManager;

    /**
     * @param beanClasses the service classes and everything they inject
     */
    public SeContext(Class<?>... beanClasses) {
        PGSimpleDataSource dataSource = new PGSimpleDataSource();
        // With stringtype=unspecified, the PostgreSQL driver sends string parameters untyped, so
        // the server casts them to the column type, such as jsonb.
        dataSource.setUrl("jdbc:postgresql://localhost:5432/ve?stringtype=unspecified");
        dataSource.setUser("ve");
        dataSource.setPassword("ve");
        // RESOURCE_LOCAL replaces the server's JTA so the test can begin and roll back the
        // transaction itself.
        factory = Persistence.createEntityManagerFactory("ve",
                Map.of("jakarta.persistence.transactionType", "RESOURCE_LOCAL", "jakarta.persistence.jtaDataSource", dataSource));
        entityManager = factory.createEntityManager();
        // This is static because Producer is created by Weld and cannot reach this instance.
        // Opening a second context replaces the manager that services of both contexts inject.
        current = entityManager;
        // With discovery off, only the listed classes and Producer become beans, so every
        // dependency a listed service injects must be passed in too.
        container = new Weld().disableDiscovery().addBeanClasses(beanClasses).addBeanClass(Producer.class).initialize();
        // The transaction starts after Weld is up. Everything the services write stays uncommitted
        // until close.
        entityManager.getTransaction().begin();
    }

    /**
     * @param type a service class given to the constructor
     * @param <T> its type
     * @return the service with its injections
     */
    public <T> T bean(Class<T> type) {
        return container.select(type).get();
    }

    /** @return the entity manager of the services */
    public EntityManager entityManager() {
        return entityManager;
    }

    @Override
    public void close() {
        // Rolls back only if the transaction is still active, so a test that ended it itself does
        // not fail here. Resources close in reverse order of creation.
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }
        container.shutdown();
        entityManager.close();
        factory.close();
    }

    /** Produces the entity manager that the services inject. */
    public static class Producer {

        /** @return the current entity manager */
        @Produces
        public EntityManager entityManager() {
            return current;
        }
    }
}
