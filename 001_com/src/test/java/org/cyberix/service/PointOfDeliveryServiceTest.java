/*
 * Tests the point of delivery lookups against a live ve database. Each test opens its own
 * SeContext with the point of delivery service and the services it injects, inserts electricity
 * PODs that share one code, queries them, then closes the context, which rolls back every insert.
 * The expected results make both date bounds inclusive days, and make a null code or grid return
 * null instead of failing.
 */
package org.cyberix.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.cyberix.model.PointOfDelivery;
import org.cyberix.model.PointOfDeliveryElec;
import org.cyberix.model.PointOfDeliveryGridEnum;
import org.cyberix.model.shared.DateUtils;
import org.cyberix.se.SeContext;
import org.cyberix.service.billing.impl.SubscriptionService;
import org.cyberix.service.cpq.order.OrderOfferService;
import org.cyberix.service.custom.CustomTableService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The point of delivery lookups that the platform's scripts call, on PODs inserted for each test.
 */
class PointOfDeliveryServiceTest {

    private SeContext context;

    private PointOfDeliveryService service;

    /**
     * nanoTime makes the code unique per test instance, so rows left by other runs never match; by
     * default JUnit builds a new instance for each test.
     */
    private final String code = "PRM" + System.nanoTime();

    @BeforeEach
    void start() {
        // SeContext turns bean discovery off, so every class the service needs injected must be
        // listed here.
        context = new SeContext(PointOfDeliveryService.class, SubscriptionService.class, CustomTableService.class, OrderOfferService.class);
        service = context.bean(PointOfDeliveryService.class);
    }

    @AfterEach
    void stop() {
        // Rolls back the open transaction, so nothing the test inserted stays in the database.
        context.close();
    }

    private PointOfDelivery insert(PointOfDeliveryGridEnum grid, String from, String to) {
        PointOfDelivery pod = new PointOfDeliveryElec();
        pod.setCode(code);
        pod.setGrid(grid);
        pod.setValidityStartDate(DateUtils.parseDate(from));
        // A null end leaves the validity open-ended.
        pod.setValidityEndDate(to == null ? null : DateUtils.parseDate(to));
        service.create(pod);
        return pod;
    }

    private static Date day(String text) {
        return DateUtils.parseDate(text);
    }

    @Test
    void lookupsByDateKeepTheValidityDaysInclusive() {
        PointOfDelivery old = insert(PointOfDeliveryGridEnum.GRD, "2023-01-01", "2023-12-31");
        PointOfDelivery current = insert(PointOfDeliveryGridEnum.GRD, "2024-01-01", null);
        // Six in the evening on the old POD's last day still finds it: the end day counts whole,
        // whatever the time.
        assertEquals(old.getId(), service.findByPrmIdAndDate(code, DateUtils.parseDate("2023-12-31 18:00:00")).getId());
        // On the current POD's start day that POD wins, so the start bound is inclusive too.
        assertEquals(current.getId(), service.findByPrmIdAndDate(code, day("2024-01-01")).getId());
        assertNull(service.findByPrmIdAndDate(code, day("2022-12-31")));
        // A null code yields null rather than an exception.
        assertNull(service.findByPrmIdAndDate(null, day("2024-01-01")));
    }

    @Test
    void lookupsByGridNeedTheGrid() {
        PointOfDelivery pod = insert(PointOfDeliveryGridEnum.GRT, "2024-01-01", "2024-12-31");
        assertEquals(pod.getId(), service.findByPrmIdAndGrid(code, PointOfDeliveryGridEnum.GRT).getId());
        assertNull(service.findByPrmIdAndGrid(code, PointOfDeliveryGridEnum.GRD));
        assertNull(service.findByPrmIdAndGrid(code, null));
        assertEquals(pod.getId(), service.findByPrmIdAndGridAndDate(code, PointOfDeliveryGridEnum.GRT, day("2024-06-01")).getId());
        assertNull(service.findByPrmIdAndGridAndDate(code, PointOfDeliveryGridEnum.GRD, day("2024-06-01")));
        assertNull(service.findByPrmIdAndGridAndDate(code, null, day("2024-06-01")));
    }

    @Test
    void activeSubscriptionIsFoundThroughTheAccess() {
        assertFalse(service.isExistantSubscriptionActive(code));
        context.entityManager().createNativeQuery("insert into billing_subscription(code, status) values (:code, 'ACTIVE')").setParameter("code", code)
                .executeUpdate();
        // The access row ties the code, as access user id, to the subscription just inserted; only
        // after this does the lookup report an active subscription.
        context.entityManager().createNativeQuery("insert into medina_access(acces_user_id, subscription_id) select :code, id from billing_subscription"
                + " where code = :code").setParameter("code", code).executeUpdate();
        assertTrue(service.isExistantSubscriptionActive(code));
    }
}
