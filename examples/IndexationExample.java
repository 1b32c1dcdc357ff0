/*
 * Runs the indexation formula service and the point-of-delivery lookups against a local PostgreSQL
 * database without an application server. main builds an entity manager, starts a Weld container
 * limited to the listed classes, and Producer hands that single entity manager to every injected
 * service. The static helpers and the services create all data inside one transaction that the
 * finally block rolls back, so nothing the run writes is committed.
 */
import jakarta.enterprise.inject.Produces;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import org.cyberix.model.DatePeriod;
import org.cyberix.model.PointOfDelivery;
import org.cyberix.model.PointOfDeliveryElec;
import org.cyberix.model.PointOfDeliveryGridEnum;
import org.cyberix.model.catalog.PricePlanMatrix;
import org.cyberix.model.catalog.PricePlanMatrixVersion;
import org.cyberix.model.catalog.RoundingModeEnum;
import org.cyberix.model.cpq.contract.Contract;
import org.cyberix.model.cpq.contract.ContractItem;
import org.cyberix.model.cpq.contract.ReferencePriceEnum;
import org.cyberix.model.rating.indexation.Indexation;
import org.cyberix.model.rating.indexation.IndexationFormula;
import org.cyberix.model.rating.indexation.IndexationFormulaComponent;
import org.cyberix.model.rating.indexation.IndexationStatusEnum;
import org.cyberix.model.rating.indexation.IndexationValue;
import org.cyberix.model.rating.indexation.IndexationValueStatusEnum;
import org.cyberix.model.shared.DateUtils;
import org.cyberix.service.PointOfDeliveryService;
import org.cyberix.service.billing.impl.SubscriptionService;
import org.cyberix.service.cpq.order.OrderOfferService;
import org.cyberix.service.custom.CustomTableService;
import org.cyberix.service.rating.indexation.IndexationFormulaService;
import org.cyberix.service.rating.indexation.IndexationService;
import org.cyberix.service.rating.indexation.IndexationValueService;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Does the platform's part for the indexation formula service and the POD lookups: Weld SE creates
 * the services, Hibernate runs the persistence unit "ve" resource-local on the ve database, and one
 * transaction (rolled back at the end) holds the calls.
 */
public class IndexationExample {

    /**
     * Assigned in main before Weld starts; the helpers and, through Producer, the services all use
     * this one instance and therefore the same transaction.
     */
    static EntityManager entityManager;

    /** Gives the services the example's entity manager. */
    public static class Producer {
        /**
         * A CDI producer method; Weld only sees it because Producer is in the addBeanClasses list,
         * and it returns whatever the static field holds at injection time.
         */
        @Produces
        public EntityManager entityManager() {
            return entityManager;
        }
    }

    static Date day(String text) {
        return DateUtils.parseDate(text);
    }

    /**
     * Persists the index first so its two values reference a managed entity; the values apply from
     * 2024-01-01 and 2024-06-01, and both index and values are PUBLISHED.
     */
    static Indexation index(String code, String january, String june) {
        Indexation indexation = new Indexation();
        indexation.setCode(code);
        indexation.setStatus(IndexationStatusEnum.PUBLISHED);
        entityManager.persist(indexation);
        for (String[] value : new String[][] { { "2024-01-01", january }, { "2024-06-01", june } }) {
            IndexationValue indexationValue = new IndexationValue();
            indexationValue.setIndexation(indexation);
            indexationValue.setValueDate(day(value[0]));
            indexationValue.setValue(new BigDecimal(value[1]));
            indexationValue.setStatus(IndexationValueStatusEnum.PUBLISHED);
            entityManager.persist(indexationValue);
        }
        System.out.println("Index " + code + " PUBLISHED: " + january + " from 2024-01-01, " + june + " from 2024-06-01");
        return indexation;
    }

    /**
     * Builds the formula 0.3 X + 0.5 Y without persisting it; with the indexes' data that is
     * 0.3·100 + 0.5·200 = 130 on the January values and 0.3·110 + 0.5·190 = 128 on the June
     * values, rounded HALF_UP to two decimals.
     */
    static IndexationFormula formula(String code, Indexation x, Indexation y) {
        IndexationFormula formula = new IndexationFormula();
        formula.setCode(code);
        formula.setRoundingMode(RoundingModeEnum.HALF_UP);
        formula.setRoundingPrecision(2);
        for (Object[] part : new Object[][] { { x, "0.3" }, { y, "0.5" } }) {
            IndexationFormulaComponent component = new IndexationFormulaComponent();
            component.setIndexation((Indexation) part[0]);
            component.setFactor(new BigDecimal((String) part[1]));
            formula.getComponents().add(component);
        }
        return formula;
    }

    /**
     * The contract and item are not persisted, but every call persists a new price plan with two
     * open-ended versions starting 2024-01-01 and 2024-06-01, so the strategy has two version
     * dates to choose a reference from.
     */
    static ContractItem contractItem(ReferencePriceEnum strategy, IndexationFormula formula) {
        Contract contract = new Contract();
        contract.setCode("EXAMPLE_CONTRACT");
        contract.setReferencePrice(strategy);
        PricePlanMatrix pricePlan = new PricePlanMatrix();
        pricePlan.setCode("EXAMPLE_PRICE_PLAN");
        entityManager.persist(pricePlan);
        for (String start : new String[] { "2024-01-01", "2024-06-01" }) {
            PricePlanMatrixVersion version = new PricePlanMatrixVersion();
            version.setPricePlanMatrix(pricePlan);
            version.setValidity(new DatePeriod(day(start), null));
            entityManager.persist(version);
        }
        ContractItem item = new ContractItem();
        item.setCode("EXAMPLE_ITEM");
        item.setContract(contract);
        item.setPricePlan(pricePlan);
        item.setFormula(formula);
        return item;
    }

    /**
     * The POD is valid for the whole of 2024, which the date lookups below fall inside or outside.
     */
    static PointOfDelivery pod(PointOfDeliveryService service, String code, PointOfDeliveryGridEnum grid) {
        PointOfDelivery pod = new PointOfDeliveryElec();
        pod.setCode(code);
        pod.setGrid(grid);
        pod.setValidityStartDate(day("2024-01-01"));
        pod.setValidityEndDate(day("2024-12-31"));
        service.create(pod);
        return pod;
    }

    public static void main(String[] args) {
        PGSimpleDataSource dataSource = new PGSimpleDataSource();
        // stringtype=unspecified makes the PostgreSQL driver send string parameters untyped, so
        // the server infers the column type.
        dataSource.setUrl("jdbc:postgresql://localhost:5432/ve?stringtype=unspecified");
        dataSource.setUser("ve");
        dataSource.setPassword("ve");
        // RESOURCE_LOCAL makes the transaction a local one begun on the entity manager; the data
        // source object is passed directly instead of being looked up by name.
        EntityManagerFactory factory = Persistence.createEntityManagerFactory("ve",
                Map.of("jakarta.persistence.transactionType", "RESOURCE_LOCAL", "jakarta.persistence.jtaDataSource", dataSource));
        entityManager = factory.createEntityManager();
        // With discovery disabled, only these classes become beans, so every service that is
        // injected has to be listed here.
        WeldContainer weld = new Weld().disableDiscovery().addBeanClasses(Producer.class, IndexationFormulaService.class, IndexationService.class,
                IndexationValueService.class, PointOfDeliveryService.class, SubscriptionService.class, CustomTableService.class,
                OrderOfferService.class).initialize();
        entityManager.getTransaction().begin();
        try {
            IndexationFormulaService formulas = weld.select(IndexationFormulaService.class).get();
            Indexation x = index("EXAMPLE_X", "100", "110");
            Indexation y = index("EXAMPLE_Y", "200", "190");

            IndexationFormula formula = formula("EXAMPLE_FORMULA", x, y);
            formulas.create(formula);
            // stripTrailingZeros with toPlainString prints the invariant without padding zeros or
            // exponent notation.
            System.out.println("Formula 0.3 X + 0.5 Y, HALF_UP 2: invariant " + formula.getInvariant().stripTrailingZeros().toPlainString()
                    + ", status " + formula.getStatus() + ", indexes " + x.getStatus() + " and " + y.getStatus());
            // publish returns the formula, so the reference is replaced and the later calls use
            // the returned instance.
            formula = formulas.publish(formula);
            System.out.println("Published: " + formula.getStatus());
            System.out.println("Value from 2024-01-15 to 2024-07-01: " + formulas.computeFormulaValue(formula, day("2024-01-15"), day("2024-07-01"), false).getValue());

            // A new formula is built from the same indexes and closed, then published; only a
            // RuntimeException is caught, and its message is printed as the refusal.
            IndexationFormula closed = formulas.close(formula("EXAMPLE_CLOSED", x, y), false);
            try {
                formulas.publish(closed);
            } catch (RuntimeException e) {
                System.out.println("Refused: " + e.getMessage());
            }

            // Each strategy gets its own contract item and a new price plan, with the same
            // published formula, evaluated on 2024-07-01.
            for (ReferencePriceEnum strategy : ReferencePriceEnum.values()) {
                ContractItem item = contractItem(strategy, formula);
                IndexationFormulaService.ComputeResult result = formulas.computeFormulaFromContractItem(item, day("2024-07-01"), false);
                System.out.println("Contract item " + strategy + ": reference " + DateUtils.formatAsDate(result.getReferenceDate()) + ", value on 2024-07-01 "
                        + result.getValue());
            }

            PointOfDeliveryService pods = weld.select(PointOfDeliveryService.class).get();
            pod(pods, "EXAMPLE_PRM", PointOfDeliveryGridEnum.GRD);
            System.out.println("findByPrmIdAndGrid(EXAMPLE_PRM, GRD): " + (pods.findByPrmIdAndGrid("EXAMPLE_PRM", PointOfDeliveryGridEnum.GRD) != null ? "found" : "none"));
            System.out.println("findByPrmIdAndDate(EXAMPLE_PRM, 2024-06-01): " + (pods.findByPrmIdAndDate("EXAMPLE_PRM", day("2024-06-01")) != null ? "found" : "none"));
            // 2025-06-01 lies after the POD's validity end of 2024-12-31.
            System.out.println("findByPrmIdAndDate(EXAMPLE_PRM, 2025-06-01): " + (pods.findByPrmIdAndDate("EXAMPLE_PRM", day("2025-06-01")) != null ? "found" : "none"));
            // GRT differs from the GRD grid the POD was created with, though the date is inside
            // its validity.
            System.out.println("findByPrmIdAndGridAndDate(EXAMPLE_PRM, GRT, 2024-06-01): "
                    + (pods.findByPrmIdAndGridAndDate("EXAMPLE_PRM", PointOfDeliveryGridEnum.GRT, day("2024-06-01")) != null ? "found" : "none"));
            System.out.println("isExistantSubscriptionActive(EXAMPLE_PRM) before the access: " + pods.isExistantSubscriptionActive("EXAMPLE_PRM"));
            // These native inserts run in the same uncommitted transaction; the second takes the
            // subscription id by code, so no id is written out here.
            entityManager.createNativeQuery("insert into billing_subscription(code, status) values ('EXAMPLE_SUB', 'ACTIVE')").executeUpdate();
            entityManager.createNativeQuery("insert into medina_access(acces_user_id, subscription_id) select 'EXAMPLE_PRM', id from billing_subscription"
                    + " where code = 'EXAMPLE_SUB'").executeUpdate();
            System.out.println("isExistantSubscriptionActive(EXAMPLE_PRM) with an ACTIVE subscription's access: " + pods.isExistantSubscriptionActive("EXAMPLE_PRM"));
        } finally {
            // The rollback runs even when a step fails, and before the entity manager is closed,
            // so it still has an open transaction to roll back; the factory closes last.
            entityManager.getTransaction().rollback();
            weld.shutdown();
            entityManager.close();
            factory.close();
        }
    }
}
