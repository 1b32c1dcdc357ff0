/*
 * Workflow step that reads the order offer from the method context. It takes the POD MACO row id
 * from the offer's custom field, and the reference day from the billing account of the offer's
 * user account. It then writes that day onto the row with a native SQL update. If either value is
 * missing, the step throws BusinessException before any write.
 */
package com.oc.contrat.workflow.activation.maco;

import jakarta.inject.Inject;

import java.util.Map;

import org.cyberix.admin.exception.BusinessException;
import org.cyberix.model.billing.BillingAccount;
import org.cyberix.model.cpq.commercial.OrderOffer;
import org.cyberix.service.cpq.order.OrderOfferService;
import org.cyberix.service.script.Script;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies the billing reference day of the order offer's billing account ({@code ve_ba_reference_day})
 * onto the POD MACO row of the offer ({@code ve_orderoffer_pod_maco_id}).
 */
public class CreationPodMacoScript extends Script {

    private static final Logger log = LoggerFactory.getLogger(CreationPodMacoScript.class);

    @Inject
    private OrderOfferService orderOfferService;

    /**
     * @param methodContext holds the order offer under {@code IWF_ENTITY}
     */
    @Override
    public void execute(Map<String, Object> methodContext) {
        OrderOffer orderOffer = (OrderOffer) methodContext.get("IWF_ENTITY");
        Object podMacoId = orderOffer.getCfValue("ve_orderoffer_pod_maco_id");
        // Either link may be absent; a null at any step leaves the reference day null and leads to
        // the exception below.
        BillingAccount billingAccount = orderOffer.getUserAccount() == null ? null : orderOffer.getUserAccount().getBillingAccount();
        Object referenceDay = billingAccount == null ? null : billingAccount.getCfValue("ve_ba_reference_day");
        if (podMacoId == null || referenceDay == null) {
            throw new BusinessException("Order offer " + orderOffer.getCode() + " has no POD MACO or no billing reference day");
        }
        // The text is trimmed before parsing, so a stored " 15" gives 15, while non-numeric text
        // throws NumberFormatException; the id must be a Number and is narrowed to long.
        int updated = orderOfferService.getEntityManager()
                .createNativeQuery("update maco_d_pod_maco set billing_reference_day = :day where id = :id")
                .setParameter("day", Integer.valueOf(referenceDay.toString().trim()))
                .setParameter("id", ((Number) podMacoId).longValue())
                .executeUpdate();
        // A count of zero means no row has that id; the step only logs it and does not fail.
        log.info("billing_reference_day {} set on {} POD MACO row(s) of id {}", referenceDay, updated, podMacoId);
    }
}
