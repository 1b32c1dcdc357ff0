/*
 * Computes simulated billing figures for one subscription over a list of caller-supplied periods,
 * using one native SQL query. getSimulatedBilling checks the request and looks up the subscription
 * through SubscriptionService. It then builds the SQL from five string parts, with one SELECT per
 * period joined by UNION ALL, binds the indexed parameters and maps each result row to a response
 * DTO. Each period is left-joined to the simulated operations that overlap it, and their
 * quantities and amounts are prorated by day count. Exceptions are caught and returned as a FAILED
 * status rather than thrown.
 */
package org.cyberix.api;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.query.NativeQuery;
import org.hibernate.type.StandardBasicTypes;
import org.cyberix.api.base.BaseApi;
import org.cyberix.api.dto.simulation.PeriodDto;
import org.cyberix.api.dto.simulation.SimulatedBillingActionStatus;
import org.cyberix.api.dto.simulation.SimulatedBillingDto;
import org.cyberix.api.dto.simulation.SimulatedBillingResponseDto;
import org.cyberix.api.dto.simulation.SimulatedBillingStatusEnum;
import org.cyberix.model.billing.Subscription;
import org.cyberix.service.billing.impl.SubscriptionService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Stateless
public class SimulatedBillingApi extends BaseApi {

    private static final Logger log = LoggerFactory.getLogger(SimulatedBillingApi.class);

    /**
     * Select list of the query. Each sum has four overlap cases, and each prorates an operation's
     * value by inclusive days inside the period over the operation's inclusive total days.
     * Example: an operation from Jan 1 to Jan 31 worth 310, with a period from Jan 16 to Feb 15,
     * matches the first case and gives 310 * (15+1) / (30+1) = 160. Values count only when the
     * charge's simulation flag is true; a missing charge row falls to ELSE 0. The trailing "FROM
     * (SELECT * FROM (" is closed by PART_2.
     */
    private static final String SIMULATED_BILLING_QUERY_PART_0 = 
        "SELECT " +
        "periods.period_id AS id_periode, " +
        "CAST(MIN(so.start_date) AS DATE) AS date_debut, " +
        "CAST(MAX(so.end_date) AS DATE) AS date_fin, " +
        "SUM(CASE " +
        "  WHEN sc.simulation_quantity = true AND CAST(so.start_date AS DATE) < CAST(periods.date_debut AS DATE) AND CAST(so.end_date AS DATE) <= CAST(periods.date_fin AS DATE) " +
        "    THEN so.quantity * (EXTRACT(DAY FROM (so.end_date - periods.date_debut)) + 1) / (EXTRACT(DAY FROM (so.end_date - so.start_date)) + 1) " +
        "  WHEN sc.simulation_quantity = true AND CAST(so.start_date AS DATE) >= CAST(periods.date_debut AS DATE) AND CAST(so.end_date AS DATE) <= CAST(periods.date_fin AS DATE) " +
        "    THEN so.quantity " +
        "  WHEN sc.simulation_quantity = true AND CAST(so.start_date AS DATE) >= CAST(periods.date_debut AS DATE) AND CAST(so.end_date AS DATE) > CAST(periods.date_fin AS DATE) " +
        "    THEN so.quantity * (EXTRACT(DAY FROM (periods.date_fin - so.start_date)) + 1) / (EXTRACT(DAY FROM (so.end_date - so.start_date)) + 1) " +
        "  WHEN sc.simulation_quantity = true AND CAST(so.start_date AS DATE) < CAST(periods.date_debut AS DATE) AND CAST(so.end_date AS DATE) > CAST(periods.date_fin AS DATE) " +
        "    THEN so.quantity * (EXTRACT(DAY FROM (periods.date_fin - periods.date_debut)) + 1) / (EXTRACT(DAY FROM (so.end_date - so.start_date)) + 1) " +
        "  ELSE 0 END) AS quantite, " +
        "SUM(CASE " +
        "  WHEN sc.simulation_amount = true AND CAST(so.start_date AS DATE) < CAST(periods.date_debut AS DATE) AND CAST(so.end_date AS DATE) <= CAST(periods.date_fin AS DATE) " +
        "    THEN so.amount_with_tax * (EXTRACT(DAY FROM (so.end_date - periods.date_debut)) + 1) / (EXTRACT(DAY FROM (so.end_date - so.start_date)) + 1) " +
        "  WHEN sc.simulation_amount = true AND CAST(so.start_date AS DATE) >= CAST(periods.date_debut AS DATE) AND CAST(so.end_date AS DATE) <= CAST(periods.date_fin AS DATE) " +
        "    THEN so.amount_with_tax " +
        "  WHEN sc.simulation_amount = true AND CAST(so.start_date AS DATE) >= CAST(periods.date_debut AS DATE) AND CAST(so.end_date AS DATE) > CAST(periods.date_fin AS DATE) " +
        "    THEN so.amount_with_tax * (EXTRACT(DAY FROM (periods.date_fin - so.start_date)) + 1) / (EXTRACT(DAY FROM (so.end_date - so.start_date)) + 1) " +
        "  WHEN sc.simulation_amount = true AND CAST(so.start_date AS DATE) < CAST(periods.date_debut AS DATE) AND CAST(so.end_date AS DATE) > CAST(periods.date_fin AS DATE) " +
        "    THEN so.amount_with_tax * (EXTRACT(DAY FROM (periods.date_fin - periods.date_debut)) + 1) / (EXTRACT(DAY FROM (so.end_date - so.start_date)) + 1) " +
        "  ELSE 0 END) AS montant_ttc, " +
        "SUM(CASE " +
        "  WHEN sc.simulation_amount = true AND CAST(so.start_date AS DATE) < CAST(periods.date_debut AS DATE) AND CAST(so.end_date AS DATE) <= CAST(periods.date_fin AS DATE) " +
        "    THEN so.amount_without_tax * (EXTRACT(DAY FROM (so.end_date - periods.date_debut)) + 1) / (EXTRACT(DAY FROM (so.end_date - so.start_date)) + 1) " +
        "  WHEN sc.simulation_amount = true AND CAST(so.start_date AS DATE) >= CAST(periods.date_debut AS DATE) AND CAST(so.end_date AS DATE) <= CAST(periods.date_fin AS DATE) " +
        "    THEN so.amount_without_tax " +
        "  WHEN sc.simulation_amount = true AND CAST(so.start_date AS DATE) >= CAST(periods.date_debut AS DATE) AND CAST(so.end_date AS DATE) > CAST(periods.date_fin AS DATE) " +
        "    THEN so.amount_without_tax * (EXTRACT(DAY FROM (periods.date_fin - so.start_date)) + 1) / (EXTRACT(DAY FROM (so.end_date - so.start_date)) + 1) " +
        "  WHEN sc.simulation_amount = true AND CAST(so.start_date AS DATE) < CAST(periods.date_debut AS DATE) AND CAST(so.end_date AS DATE) > CAST(periods.date_fin AS DATE) " +
        "    THEN so.amount_without_tax * (EXTRACT(DAY FROM (periods.date_fin - periods.date_debut)) + 1) / (EXTRACT(DAY FROM (so.end_date - so.start_date)) + 1) " +
        "  ELSE 0 END) AS montant_ht, " +
        "CASE " +
        "  WHEN MIN(so.start_date) IS NULL THEN 'NO_DATA' " +
        "  WHEN CAST(periods.date_debut AS DATE) < CAST(sub.subscription_date AS DATE) THEN 'ERR_DATE' " +
        "  WHEN CAST(periods.date_debut AS DATE) = CAST(MIN(so.start_date) AS DATE) AND CAST(periods.date_fin AS DATE) = CAST(MAX(so.end_date) AS DATE) THEN 'ALL_DATA' " +
        "  ELSE 'PARTIAL_DATA' END AS statut, " +
        "so.creation_date " +
        "FROM (SELECT * FROM (";


    /**
     * Template for one period row; its placeholder names are rewritten per period index, and dates
     * are parsed from text in YYYY-MM-DD form.
     */
    private static String SIMULATED_BILLING_QUERY_PART_1 = " SELECT :periodId as period_id, TO_TIMESTAMP(:fromDate, 'YYYY-MM-DD') as date_debut, TO_TIMESTAMP(:toDate, 'YYYY-MM-DD') as date_fin";

    /**
     * Closes the derived period tables and opens the operation join's ON clause, which is left
     * unclosed so PART_3 can be inserted before PART_4 closes it.
     */
    private static final String SIMULATED_BILLING_QUERY_PART_2 = " ) as period " +
        ") as periods " +
        "LEFT JOIN ct_simulated_operation so ON (so.subscription = :subscriptionCode";

    /**
     * Optional filter, added only when a charge code is given.
     */
    private static final String SIMULATED_BILLING_QUERY_PART_3 = " AND so.code = :chargeCode";

    /**
     * Keeps operations whose date range overlaps the period on at least one day, then closes the
     * ON clause. Grouping includes so.creation_date, so one period can return several rows, one
     * per distinct creation date of its overlapping operations.
     */
    private static String SIMULATED_BILLING_QUERY_PART_4 = " AND CAST(so.start_date AS DATE) <= CAST(periods.date_fin AS DATE) AND CAST(so.end_date AS DATE) >= CAST(periods.date_debut AS DATE)) " +
        "LEFT JOIN ct_simulated_charges sc ON (so.code = sc.charge_code AND sc.simulated = true) " +
        "LEFT JOIN billing_subscription sub ON so.subscription = sub.code " +
        "GROUP BY periods.period_id, periods.date_debut, periods.date_fin, sub.subscription_date, so.creation_date " +
        "ORDER BY periods.period_id ASC";

    /**
     * Gives the subscription lookup and the EntityManager used to run the native query.
     */
    @Inject
    private SubscriptionService subscriptionService;

    /**
     * A null request returns SUCCESS with "NO_DATA". A blank subscription code, an unknown
     * subscription or an empty period list each return FAILED with a message, before any SQL is
     * built.
     */
    public SimulatedBillingActionStatus getSimulatedBilling(SimulatedBillingDto simulatedBillingDto) {

        try {
            if (simulatedBillingDto == null) {
                return new SimulatedBillingActionStatus(SimulatedBillingStatusEnum.SUCCESS, "NO_DATA");
            }

            String subscriptionCode = simulatedBillingDto.getSubscriptionCode();
            if (StringUtils.isBlank(subscriptionCode)) {
                return new SimulatedBillingActionStatus(SimulatedBillingStatusEnum.FAILED, "Missing Parameter subscriptionCode");
            }

            Subscription subscription = subscriptionService.findByCode(subscriptionCode);
            if (subscription == null) {
                return new SimulatedBillingActionStatus(SimulatedBillingStatusEnum.FAILED, "No subscription found with code " + subscriptionCode);
            }

            List<PeriodDto> periods = simulatedBillingDto.getPeriods();
            if (CollectionUtils.isEmpty(periods)) {
                return new SimulatedBillingActionStatus(SimulatedBillingStatusEnum.FAILED, "Missing Parameter periods");
            }

            // Taken from the subscription service so the query runs in the same persistence
            // context as the lookup above.
            EntityManager entityManager = subscriptionService.getEntityManager();
            String chargeCode = simulatedBillingDto.getChargeCode();

            // One SELECT per period, with parameter names suffixed by the period index
            StringBuilder periodUnionQuery = new StringBuilder();
            // With two periods this builds "SELECT :periodId0 ... UNION ALL SELECT :periodId1
            // ...". The suffix keeps each union branch's parameters distinct so each period binds
            // its own values.
            for (int i = 0; i < periods.size(); i++) {
                if (i > 0) {
                    periodUnionQuery.append(" UNION ALL ");
                }
                periodUnionQuery.append(SIMULATED_BILLING_QUERY_PART_1
                    .replace(":periodId", ":periodId" + i)
                    .replace(":fromDate", ":fromDate" + i)
                    .replace(":toDate", ":toDate" + i));
            }

            // Order matters: the optional charge filter must sit between PART_2 and PART_4, since
            // it lies inside the join's parentheses.
            String query = SIMULATED_BILLING_QUERY_PART_0 +
                periodUnionQuery.toString() +
                SIMULATED_BILLING_QUERY_PART_2 +
                (StringUtils.isNotBlank(chargeCode) ? SIMULATED_BILLING_QUERY_PART_3 : "") +
                SIMULATED_BILLING_QUERY_PART_4;

            // addScalar fixes each aliased column's Java type and position, which the row mapping
            // below depends on when it casts row[0] to row[7].
            NativeQuery<Object[]> nativeQuery = entityManager
                .createNativeQuery(query, Object[].class)
                .unwrap(NativeQuery.class)
                .addScalar("id_periode", StandardBasicTypes.LONG)
                .addScalar("date_debut", StandardBasicTypes.DATE)
                .addScalar("date_fin", StandardBasicTypes.DATE)
                .addScalar("quantite", StandardBasicTypes.DOUBLE)
                .addScalar("montant_ttc", StandardBasicTypes.DOUBLE)
                .addScalar("montant_ht", StandardBasicTypes.DOUBLE)
                .addScalar("statut", StandardBasicTypes.STRING)
                .addScalar("creation_date", StandardBasicTypes.TIMESTAMP);

            nativeQuery.setParameter("subscriptionCode", subscriptionCode);
            // Bound only when PART_3 was appended, since setting a parameter name that is absent
            // from the SQL is rejected.
            if (StringUtils.isNotBlank(chargeCode)) {
                nativeQuery.setParameter("chargeCode", chargeCode);
            }

            // Must walk the periods in the same order as the builder loop so that suffix i binds
            // to the i-th SELECT.
            int paramIndex = 0;
            for (PeriodDto period : periods) {
                nativeQuery.setParameter("periodId" + paramIndex, period.getPeriodId());
                nativeQuery.setParameter("fromDate" + paramIndex, period.getFrom());
                nativeQuery.setParameter("toDate" + paramIndex, period.getTo());
                paramIndex++;
            }

            List<Object[]> resultList = nativeQuery.getResultList();
            // An empty result is reported like a null request: SUCCESS with "NO_DATA".
            if (CollectionUtils.isEmpty(resultList)) {
                return new SimulatedBillingActionStatus(SimulatedBillingStatusEnum.SUCCESS, "NO_DATA");
            }

            // Null sums become zero. Doubles go through BigDecimal.valueOf, which uses the
            // double's shortest string form, for example 160.0.
            List<SimulatedBillingResponseDto> data = resultList.stream()
                .map(row -> new SimulatedBillingResponseDto(
                    (Long) row[0],
                    (Date) row[1],
                    (Date) row[2],
                    row[3] != null ? BigDecimal.valueOf((Double) row[3]) : BigDecimal.ZERO,
                    row[4] != null ? BigDecimal.valueOf((Double) row[4]) : BigDecimal.ZERO,
                    row[5] != null ? BigDecimal.valueOf((Double) row[5]) : BigDecimal.ZERO,
                    (String) row[6],
                    (Date) row[7]
                ))
                .collect(Collectors.toList());

            // A successful result carries an empty message and the mapped rows as data.
            SimulatedBillingActionStatus simulatedBillingActionStatus = new SimulatedBillingActionStatus(SimulatedBillingStatusEnum.SUCCESS,"");
            simulatedBillingActionStatus.setData(data);

            return simulatedBillingActionStatus;

        } catch (Exception e) {
            // Any failure, including SQL errors and cast errors in the row mapping, is logged and
            // returned as FAILED with the exception's message instead of propagating.
            log.error("Error in getSimulatedBilling", e);
            return new SimulatedBillingActionStatus(SimulatedBillingStatusEnum.FAILED, e.getLocalizedMessage());
        }
    }
}
