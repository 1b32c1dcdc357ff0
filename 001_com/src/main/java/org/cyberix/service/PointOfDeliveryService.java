/*
 * Looks up PointOfDelivery records by pod code through named JPA queries, either by grid alone or
 * by a date with or without a grid, and picks the newest record when a code matches several. It
 * also checks through a native SQL join whether a pod has an ACTIVE subscription, and finds the
 * newest OrderOffer whose JSON custom field values hold a given POD identifier. The grid and date
 * finders return null when nothing is found. The pod-event finders log the failure and then
 * rethrow it.
 */
package org.cyberix.service;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.admin.exception.BusinessException;
import org.cyberix.model.BaseEntity;
import org.cyberix.model.PointOfDelivery;
import org.cyberix.model.PointOfDeliveryGridEnum;
import org.cyberix.model.cpq.commercial.OrderOffer;
import org.cyberix.model.shared.DateUtils;
import org.cyberix.service.base.BusinessService;
import org.cyberix.service.billing.impl.SubscriptionService;
import org.cyberix.service.cpq.order.OrderOfferService;
import org.cyberix.service.custom.CustomTableService;

/**
 * PointOfDelivery service.
 *
 */
@Stateless
public class PointOfDeliveryService extends BusinessService<PointOfDelivery> {

    /** PointOfDelivery code query parameter. */
    public static final String POD_CODE = "podCode";

    /**
     * Most recently created {@link PointOfDelivery} (creation date, then id), null-safe on the auditable part.
     */
    private static final Comparator<PointOfDelivery> BY_CREATION_THEN_ID =
            Comparator.<PointOfDelivery, Date>comparing(
                    pod -> pod.getAuditable() != null ? pod.getAuditable().getCreated() : null,
                    Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(BaseEntity::getId);

    /**
     * Supplies the entity manager for the native subscription query in
     * isExistantSubscriptionActive.
     */
    @Inject
    private SubscriptionService subscriptionService;

    @Inject
    private CustomTableService customTableService;

    @Inject
    private OrderOfferService orderOfferService;

    /**
     * Returns the one POD matching both code and grid, or null when the code is blank, the grid is
     * null or no row matches; only NoResultException is caught, so a code and grid pair matching
     * several rows propagates the JPA non-unique result exception.
     */
    public PointOfDelivery findByPrmIdAndGrid(String podCode, PointOfDeliveryGridEnum grid) {

        PointOfDelivery res = null;

        try {

            // With a single argument isNoneBlank acts like isNotBlank: null, "" and "   " all skip
            // the query and leave res null.
            if(StringUtils.isNoneBlank(podCode) && grid != null) {

                EntityManager entityManager = getEntityManager();
                TypedQuery<PointOfDelivery> typedQuery = entityManager.createNamedQuery("PointOfDelivery.findByPodCodeAndGrid", PointOfDelivery.class);

                typedQuery.setParameter(POD_CODE, podCode);
                typedQuery.setParameter("grid", grid);

                res = typedQuery.getSingleResult();
            }

        } catch (NoResultException e) {
            log.debug("no Point Of Delivery found with pod number {} and grid {}", podCode, grid); 
        }

        return res;
    }

    /**
     * Ignores any grid by passing includeGrid false, so the date-only named query runs and no grid
     * parameter is bound.
     */
    public PointOfDelivery findByPrmIdAndDate(String podCode, Date date) {

        return findByPrmIdAndGridAndDate(podCode, null, date, false);
    }

    /**
     * Passes includeGrid true, so a null grid makes the shared lookup return null.
     */
    public PointOfDelivery findByPrmIdAndGridAndDate(String podCode, PointOfDeliveryGridEnum grid, Date date) {

        return findByPrmIdAndGridAndDate(podCode, grid, date, true);
    }

    /**
     * Shared lookup behind both public date finders; includeGrid picks the named query and whether
     * a grid is required.
     */
    private PointOfDelivery findByPrmIdAndGridAndDate(String podCode, PointOfDeliveryGridEnum grid, Date date, boolean includeGrid) {

        PointOfDelivery res = null;
        String namedQuery = includeGrid ? "PointOfDelivery.findByPodCodeAndGridAndDate" : "PointOfDelivery.findByPodCodeAndDate";

        try {

            if(StringUtils.isNoneBlank(podCode)) {

                EntityManager entityManager = getEntityManager();
                TypedQuery<PointOfDelivery> typedQuery = entityManager.createNamedQuery(namedQuery, PointOfDelivery.class);

                typedQuery.setParameter(POD_CODE, podCode);
                if(includeGrid) {
                    // The null-grid return happens after the query is built but before it runs, so
                    // no database call is made.
                    if(grid == null) {
                        return null;
                    }
                    typedQuery.setParameter("grid", grid);
                }
                // The date is bound as a "yyyy-MM-dd" string, so the time of day is dropped: any
                // time on the same calendar day yields the same parameter.
                typedQuery.setParameter("date", DateUtils.formatDateWithPattern(date, "yyyy-MM-dd"));
                // Limiting to one row keeps getSingleResult from failing when several PODs match;
                // which row is returned depends on the named query's ordering.
                typedQuery.setMaxResults(1);

                res = typedQuery.getSingleResult();
            }

        } catch (NoResultException e) {
            log.debug("no Point Of Delivery found with pod number {} and grid {} and date {}", podCode, grid, date); 
        }

        return res;
    }

    /**
     * True when at least one ACTIVE subscription is linked through medina_access to an access user
     * id equal to pod; only whether the list is empty matters, not the codes it holds.
     */
    public boolean isExistantSubscriptionActive(String pod) {

        boolean isExist = false;

        String rquery = "SELECT sub.code FROM "
                + " billing_subscription sub, medina_access mac"
                + " WHERE "
                + " mac.subscription_id = sub.id"
                + " and sub.status ='ACTIVE'"
                + " and acces_user_id = :pod";

        Query query = subscriptionService.getEntityManager().createNativeQuery(rquery);
        query.setParameter("pod", pod);
        List<String> list = query.getResultList();
        if (list != null && !list.isEmpty()) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * Finds the most recently created OrderOffer with a given POD external identifier.
     *
     * @param extId POD external identifier
     * @param eventDate event date, only used for logging
     * @return The most recently created OrderOffer with the given external ID.
     * @throws BusinessException if no OrderOffer for this POD number
     */
    public OrderOffer findOrderOfferByPodEvent(String extId, Date eventDate) {
        // Any exception, including the BusinessException for an empty result, is logged with the
        // id and event date and then rethrown unchanged.
        try {
            // Native query extracting the OrderOffer using field `POD` from its `CF_VALUES`
            String rQuery = "select oo.* from cpq_order_offer oo left join cpq_commercial_order ord on ord.id = oo.order_id where jsonb_extract_path_text(oo.cf_values, 've_orderoffer_POD', '0', 'string') = :extId order by oo.created desc";
            List<OrderOffer> list = getEntityManager().createNativeQuery(rQuery, OrderOffer.class)
                                            .setParameter("extId", extId)
                                            .getResultList();

            if (list == null || list.isEmpty()) {
                throw new BusinessException(String.format("No order offer found for pod with external id %s ", extId));
            }

            if (list.size() > 1) {
                log.warn("More than one order offer found for pod with external id {}", extId);
            }

            // The newest offer is picked again in memory by its auditable created date, even
            // though the SQL already sorts newest first; an offer with a null auditable part or
            // creation date would raise NullPointerException here.
            return list.stream()
                    .max(Comparator.comparing(o -> o.getAuditable()
                            .getCreated()))
                    .orElseThrow();
        } catch (Exception e) {
            log.error("Error while retrieving order offer with external id {} and event date {}", extId, eventDate);
            throw e;
        }
    }

    /**
     * Unlike the grid finders, this ignores grid and date and throws NoResultException instead of
     * returning null when the code matches nothing.
     */
    public PointOfDelivery findPointOfDeliveryByPodEvent(String podCode) {

        try {

            EntityManager entityManager = getEntityManager();
            TypedQuery<PointOfDelivery> typedQuery = entityManager.createNamedQuery("PointOfDelivery.findByPodCode", PointOfDelivery.class);

            typedQuery.setParameter(POD_CODE, podCode);

            List<PointOfDelivery> list = typedQuery.getResultList();

            if(list.isEmpty()){
                throw new NoResultException("No Point Of Delivery found with pod code " + podCode);
            }
            if(list.size() > 1){
                log.warn("More than one Point Of Delivery found with pod number {}, the most recently created one is used", podCode);
            }

            // BY_CREATION_THEN_ID puts records without a creation date first, so dated ones win,
            // and breaks equal dates by the larger id: two PODs created at the same instant with
            // ids 7 and 9 give 9.
            return list.stream().max(BY_CREATION_THEN_ID).orElseThrow(() -> new NoResultException("No Point Of Delivery found with pod code " + podCode));

        } catch (NoResultException e) {
            log.error("no Point Of Delivery found with pod number {}", podCode);
            throw e;
        } catch (Exception e) {
            log.error("Error find Point Of Delivery by pod number {} ", podCode);
            throw e;
        }
    }
}
