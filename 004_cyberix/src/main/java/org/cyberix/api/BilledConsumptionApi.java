/*
 * Builds a billed-consumption report for one subscription over a requested period.
 * findInvoicesBySubscriptionAndPeriod validates the input, follows the subscription to its user
 * account and billing account, loads that billing account's invoices and hands them to
 * prepareResponse, which calls searchRatedTransactions for each invoice. For each invoice, one
 * native query sums the rated transactions of simulated charges into a first start date, a last
 * end date and a total quantity, and a second query decides PAID or UNPAID. All queries go through
 * the entity manager taken from invoiceService. The outcome returns as a
 * BilledConsumptionActionStatus whose enum value and message give success or the kind of failure.
 */
package org.cyberix.api;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.hibernate.query.NativeQuery;
import org.hibernate.type.StandardBasicTypes;
import org.cyberix.api.base.BaseApi;
import org.cyberix.api.dto.invoicing.BilledConsumptionActionStatus;
import org.cyberix.api.dto.invoicing.BilledConsumptionDto;
import org.cyberix.api.dto.invoicing.BilledConsumptionResponseDto;
import org.cyberix.api.dto.invoicing.BilledConsumptionStatusEnum;
import org.cyberix.api.exception.BusinessApiException;
import org.cyberix.commons.utils.StringUtils;
import org.cyberix.model.billing.Invoice;
import org.cyberix.model.billing.Subscription;
import org.cyberix.model.shared.DateUtils;
import org.cyberix.service.billing.impl.InvoiceService;
import org.cyberix.service.billing.impl.SubscriptionService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * API used to extract billed consumption.
 *
 */
@Stateless
public class BilledConsumptionApi extends BaseApi {

    private static final Logger log = LoggerFactory.getLogger(BilledConsumptionApi.class);
    
    /**
     * Keeps only invoices that have an invoice number and whose invoice type code differs from
     * 'ECH', bound to a billing account through :id, so the list covers every such invoice of the
     * billing account the subscription belongs to.
     */
    private static final String SELECT_INVOICES_BY_BA_ID = "select inv from Invoice inv where inv.invoiceNumber is not null and inv.invoiceType.code <> 'ECH' and inv.billingAccount.id = :id";

    /**
     * Sums, for one invoice, the rated transactions whose code appears in ct_simulated_charges
     * with simulation_quantity true. Grouping by invoice_id yields at most one row, and no row
     * when nothing matches, which getSingleResult turns into NoResultException. The aliases must
     * stay equal to the names passed to addScalar.
     */
    private static final String SELECT_FROM_RT_TABLES = "select min(start_date) as min_start_date, max(end_date) as max_end_date," +	
    		" sum(quantity) as sum_quantity from billing_rated_transaction_other" +
    		" where code in (select rt_code from ct_simulated_charges where simulation_quantity = true)" +
    		" and invoice_id = :invoice_id group by invoice_id";

    /**
     * Counts the invoice's account operations whose matching status is 'L' in either letter case
     * and whose matching amount is 0; any count above zero is later reported as PAID.
     */
    private static final String SQL_CHECK_IF_INVOICE_IS_PAID = "select count(id) from ar_account_operation where upper(matching_status) = 'L'" +
            " and matching_amount = 0 and invoice_id = :invoice_id";


    @Inject
    private InvoiceService invoiceService;

    @Inject
    private SubscriptionService subscriptionService;


    /**
     * Failures are handled in two ways: blank parameters throw BusinessApiException, while a
     * missing subscription, user account or billing account returns an ERR_DATA status. A start
     * date before the subscription date is replaced by that date and reported as ERR_DATE, but the
     * data is still computed and attached. No invoices, or no invoice that overlaps the period,
     * yields ERR_DATA with the message NO_DATA and no data.
     */
    public BilledConsumptionActionStatus findInvoicesBySubscriptionAndPeriod(BilledConsumptionDto billedConsumptionDto) {
        String subscriptionCode = billedConsumptionDto.getSubscriptionCode();
        String startDate = billedConsumptionDto.getStartDate();
        String endDate = billedConsumptionDto.getEndDate();


        if (StringUtils.isBlank(subscriptionCode) || StringUtils.isBlank(startDate) || StringUtils.isBlank(endDate)) {
            log.error("Missing parameters from [subscriptionCode, startDate, endDate]");
            throw new BusinessApiException("Missing parameters from [subscriptionCode, startDate, endDate]");
        }

        Subscription subscription = subscriptionService.findByCode(subscriptionCode);

        if (subscription == null) {
            log.error("No subscription of code {} found", subscriptionCode);
            return new BilledConsumptionActionStatus(BilledConsumptionStatusEnum.ERR_DATA,
                    "No subscription of code " + subscriptionCode + " found");
        }

        Date parsedStartDate = DateUtils.parseDate(startDate);
        Date parsedEndDate = DateUtils.parseDate(endDate);

        if (subscription.getUserAccount() == null) {
            log.error("No user account in this subscription {}", subscription.getCode());
            return new BilledConsumptionActionStatus(BilledConsumptionStatusEnum.ERR_DATA,
                    "No user account in this subscription " + subscription.getCode());
        }

        if (subscription.getUserAccount().getBillingAccount() == null) {
            log.error("No billing account in this subscription {}", subscription.getCode());
            return new BilledConsumptionActionStatus(BilledConsumptionStatusEnum.ERR_DATA,
                    "No billing account in this subscription " + subscription.getCode());
        }

        BilledConsumptionActionStatus actionStatus = new BilledConsumptionActionStatus(BilledConsumptionStatusEnum.SUCCESS, "");

        // Only the start is moved. Example: with a subscription on day 5 and a request for days 1
        // to 20, the lookup uses days 5 to 20 and the status becomes ERR_DATE; if rows are found,
        // that status is still returned with the list attached.
        if (parsedStartDate.compareTo(subscription.getSubscriptionDate()) < 0){
            String date = DateUtils.formatAsDate(subscription.getSubscriptionDate());
            log.warn("a given date {} is lower than the subscription date {} ", startDate, date);
            actionStatus = new BilledConsumptionActionStatus(BilledConsumptionStatusEnum.ERR_DATE,
                    "a given date " + startDate + " is lower than the subscription date " + date);
            parsedStartDate = subscription.getSubscriptionDate();
        }

        Long baId = subscription.getUserAccount().getBillingAccount().getId();
        EntityManager em = invoiceService.getEntityManager();
        List<Invoice> invoices = em.createQuery(SELECT_INVOICES_BY_BA_ID, Invoice.class)
                .setParameter("id", baId)
                .getResultList();

        if (invoices == null || invoices.isEmpty()){
            actionStatus = new BilledConsumptionActionStatus(BilledConsumptionStatusEnum.ERR_DATA, "NO_DATA");
            log.error("No invoices for this subscription id {}", subscription.getId());
            return actionStatus;
        }

        // The list is attached before the emptiness check. When the list is empty, the status is
        // replaced by a new ERR_DATA object, which also drops an earlier ERR_DATE and carries no
        // data.
        List<BilledConsumptionResponseDto> dtoList = prepareResponse(invoices, subscriptionCode, parsedStartDate, parsedEndDate);
        actionStatus.setData(dtoList);

        if (dtoList.isEmpty()){
            actionStatus = new BilledConsumptionActionStatus(BilledConsumptionStatusEnum.ERR_DATA, "NO_DATA");
            log.error("No rated transaction for all invoices for this subscription code {}", subscriptionCode);
        }

        return actionStatus;
    }

    
    /**
     * Invoices are processed one after the other on the calling thread, since every query goes
     * through the container's entity manager taken from invoiceService. The output keeps the order
     * of the input, and invoices with no overlapping data are dropped.
     */
    @SuppressWarnings("unchecked")
	private List<BilledConsumptionResponseDto> prepareResponse(List<Invoice> invoices, String subscriptionCode
            , Date parsedStartDate, Date parsedEndDate) {
        final List<BilledConsumptionResponseDto> resultList = invoices.stream()
                .map(invoice -> searchRatedTransactions(subscriptionCode, parsedStartDate, parsedEndDate, invoice))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Fires when at least one invoice was dropped, not only when all were.
        if (resultList.size() != invoices.size()) {
            log.warn("No rated transaction for all invoices of the subscription code : {} ", subscriptionCode);
        }
        return resultList;
    }

    /**
     * Returns null when the invoice has no matching rated transactions or when its date range misses
     * the requested period. The caller drops these nulls. Any other exception is reported as a
     * failure of the whole request.
     */
    @SuppressWarnings("rawtypes")
	private BilledConsumptionResponseDto searchRatedTransactions(String subscriptionCode, Date parsedStartDate,
            Date parsedEndDate, Invoice inv) {
        try {
            EntityManager entityManager = invoiceService.getEntityManager();
            // Unwrapping to Hibernate's NativeQuery lets addScalar fix the Java types of the
            // columns. The row then arrives as an Object[] of Date, Date and BigDecimal in the
            // order of the addScalar calls, and the indexes below rely on that order.
            Object[] result = (Object[]) entityManager.createNativeQuery(SELECT_FROM_RT_TABLES)
                    .unwrap(NativeQuery.class)
                    .addScalar("min_start_date", StandardBasicTypes.DATE)
                    .addScalar("max_end_date", StandardBasicTypes.DATE)
                    .addScalar("sum_quantity", StandardBasicTypes.BIG_DECIMAL)
                    .setParameter("invoice_id", inv.getId())
                    .getSingleResult();

            Date minDate = (Date) result[0];
            Date maxDate = (Date) result[1];
            BigDecimal quantity = (BigDecimal) result[2];
            
            // This is an overlap test on closed ranges. With a requested period from 10 to 20 and
            // transactions from 20 to 25, the invoice is kept because 10 <= 25 and 20 >= 20. If
            // minimum or maximum were null, compareTo would throw, and the generic catch would
            // report it.
            if (parsedStartDate.compareTo(maxDate) > 0 || parsedEndDate.compareTo(minDate) < 0) {
                return null;
            }

            // The database must return a count type that casts to Long, or the cast fails and the
            // generic catch reports it.
            Long count = (Long) entityManager.createNativeQuery(SQL_CHECK_IF_INVOICE_IS_PAID, Long.class)
                    .setParameter("invoice_id", inv.getId())
                    .getSingleResult();

            // A single matching operation, count 1, is enough for PAID; count 0 gives UNPAID.
            String status = count > 0 ? "PAID" : "UNPAID";
            return new BilledConsumptionResponseDto(subscriptionCode, inv, minDate, maxDate
                    , quantity, status);

        } catch (NoResultException e) {
            log.warn("No rated transaction for invoice id: {}, number: {}", inv.getId(), inv.getInvoiceNumber());
            return null;
        } catch (Exception e) {
            log.error("Unable to create response for invoice id: {}, number: {}", inv.getId(), inv.getInvoiceNumber(), e);
            throw new BusinessApiException("Unable to create response for invoice id: " + inv.getId() + ", number: " + inv.getInvoiceNumber());
        }
    }

}
