/*
 * Imports point-of-delivery event files from the "in" folder under the provider's root directory.
 * Each CSV row becomes a record of the ct_pod_event custom table, and the row's data is pushed
 * onto related business entities. For each accepted file, execute hands a PodEventFile to
 * processingPodEventFile, which calls persistPodEvents. For every row that method checks the event
 * id, builds the record, updates the order offer or its subscription, updates the point of
 * delivery and its home info, and completes any pending amend or termination order. Failed rows
 * collect in the shared rejectedEvents set, which saveRejectedEvents writes back to the file and
 * empties once per file. The following job is detached at the start of a run and restored only
 * when a file yields stored records.
 */
package com.oc.pod;

import com.oc.utils.OcJobHelper;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;
import jakarta.transaction.Transactional;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.cyberix.admin.exception.BusinessException;
import org.cyberix.admin.exception.ValidationException;
import org.cyberix.api.cpq.CommercialOrderApi;
import org.cyberix.api.custom.CustomTableApi;
import org.cyberix.api.dto.custom.CustomTableDataDto;
import org.cyberix.api.dto.custom.CustomTableRecordDto;
import org.cyberix.commons.utils.ParamBeanFactory;
import org.cyberix.commons.utils.StringUtils;
import org.cyberix.model.DatePeriod;
import org.cyberix.model.HomeInfo;
import org.cyberix.model.PointOfDelivery;
import org.cyberix.model.billing.BillingAccount;
import org.cyberix.model.billing.Subscription;
import org.cyberix.model.billing.SubscriptionTerminationReason;
import org.cyberix.model.billing.UserAccount;
import org.cyberix.model.cpq.commercial.CommercialOrder;
import org.cyberix.model.cpq.commercial.CommercialOrderEnum;
import org.cyberix.model.cpq.commercial.OfferLineTypeEnum;
import org.cyberix.model.cpq.commercial.OrderOffer;
import org.cyberix.model.crm.custom.CustomFieldValue;
import org.cyberix.model.crm.custom.CustomFieldValues;
import org.cyberix.model.jobs.JobCategoryEnum;
import org.cyberix.model.jobs.JobExecutionResultImpl;
import org.cyberix.model.jobs.JobInstance;
import org.cyberix.model.jobs.CyberixJobCategoryEnum;
import org.cyberix.model.shared.DateUtils;
import org.cyberix.service.HomeInfoService;
import org.cyberix.service.PointOfDeliveryService;
import org.cyberix.service.billing.impl.BillingAccountService;
import org.cyberix.service.billing.impl.SubscriptionService;
import org.cyberix.service.billing.impl.UserAccountService;
import org.cyberix.service.cpq.order.CommercialOrderService;
import org.cyberix.service.cpq.order.OrderOfferService;
import org.cyberix.service.crm.impl.SubscriptionTerminationReasonService;
import org.cyberix.service.custom.CustomTableService;
import org.cyberix.service.job.Job;

/**
 * Runs as a mediation job. The rejectedEvents, jobExecutionResult and followingJob fields are
 * reset at the start of every execute call and are then shared by the helper methods for the rest
 * of that call.
 */
@Stateless
public class PodEventSynchronizeJob extends Job {

    /**
     * Code of the custom table that receives one record per accepted event; the duplicate check
     * also searches this table.
     */
    public static final String CT_POD_EVENT = "ct_pod_event";
    /**
     * Column holding the row's event id; isDuplicatedPodEventEntries queries it and
     * toPodEventCustomEntityInstance writes event_id into it.
     */
    public static final String CF_PEVENT_ID = "cf_pevent_id";

    /**
     * Fallback pattern, tried by getEventDateParsed only after the yyyy-MM-dd pattern fails.
     */
    private static final String FRENCH_FORMAT_PATTERN = "dd/MM/yyyy";

    public static final String TERMINATION_CODE = "TERM_REASON_1";

    /**
     * Rows rejected in the current file. A row lands here when its event id is missing, duplicated
     * or not numeric, or when a step after updateOrderOffer fails with an exception other than
     * ValidationException. saveRejectedEvents flushes and clears it per file.
     */
    private final Set<Map<String, Object>> rejectedEvents = new HashSet<>();

    /**
     * Natures for which a CONTRAT event does not set the order offer delivery date; they have no
     * effect on ADIF "E" events.
     */
    private static final Set<String> EXCLUDED_EVENT_NATURES = Set.of("CFNS", "CPS", "CPS_CTF", "ENT_ACC", "MCT", "MDACT", "RES", "RES_PROV");

    /**
     * Order offer CFs whose period start updateCFsStartDate leaves untouched.
     */
    private static final Set<String> WF_CONTROL_CF_CODES = Set.of(
            "ve_orderoffer_script_result",
            "ve_orderoffer_script_error_code",
            "ve_orderoffer_wfstatus",
            "ve_orderoffer_manual_transition",
            "ve_orderoffer_retry_count",
            "ve_orderoffer_code_retour",
            "ve_orderoffer_medina_access_id",
            "ve_orderoffer_access_creation_attempts");

    /**
     * Also skipped by updateCFsStartDate, so the POD identity CFs keep their original period.
     */
    private static final Set<String> POD_IDENTITY_CF_CODES = Set.of(
            "ve_orderoffer_pod_entity",
            "ve_orderoffer_pod_id",
            "ve_orderoffer_POD");

    @Inject
    protected ParamBeanFactory paramBeanFactory;

    @Inject
    private CustomTableApi customTableApi;

    @Inject
    private CustomTableService customTableService;

    @Inject
    private PointOfDeliveryService pointOfDeliveryService;

    @Inject
    private OrderOfferService orderOfferService;

    @Inject
    private CommercialOrderService commercialOrderService;

    @Inject
    private SubscriptionService subscriptionService;

    @Inject
    private HomeInfoService homeInfoService;

    @Inject
    private BillingAccountService billingAccountService;

    @Inject
    private UserAccountService userAccountService;

    @Inject
    private CommercialOrderApi commercialOrderApi;

    @Inject
    private SubscriptionTerminationReasonService subscriptionTerminationReasonService;

    // keep reference of current jobExecutionResult to be used in saveRejectedEvents
    private JobExecutionResultImpl jobExecutionResult;
    /**
     * Following job read from the job instance at the start of execute. It is cleared on the
     * instance there and restored by persistPodEvents only after records are actually stored.
     */
    private JobInstance followingJob;

    @Override
    protected JobExecutionResultImpl execute(JobExecutionResultImpl jobExecutionResult, JobInstance jobInstance) throws BusinessException {

        // The bean instance can be reused between runs, so rows rejected in an earlier run must
        // not be counted again here.
        rejectedEvents.clear();
        this.jobExecutionResult = jobExecutionResult;
        // Detaching the following job means a run that stores nothing ends without chaining to it;
        // persistPodEvents puts it back.
        this.followingJob = jobInstance.getFollowingJob();
        jobInstance.setFollowingJob(null);

        long fileNumber = 1;
        // A blank folder path skips the whole run and returns the result unchanged.
        String rootPodEventFolderPath = OcJobHelper.retrieveFolderPathOrCreateIt(appProvider, paramBeanFactory.getChrootDir());
        if (StringUtils.isNotBlank(rootPodEventFolderPath)) {
            Path inDir = Paths.get(rootPodEventFolderPath).resolve(Path.of("in"));
            // Files.walk also descends into subfolders of "in"; the try-with-resources closes the
            // directory stream. Only regular files (links not followed) with an accepted prefix
            // are wrapped, and files that fail validation are dropped before processing.
            try (final Stream<Path> paths = Files.walk(inDir)) {
                paths
                        .filter(path -> Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS) && isTakesTheFile(path))
                        .map(csvFilePath -> new PodEventFile(jobExecutionResult, csvFilePath))
                        .filter(podEventFile -> OcJobHelper.validateFile(jobExecutionResult, fileNumber, podEventFile))
                        .forEach(processingPodEventFile());
            } catch (IOException e) {
                // A failure while listing files is recorded on the job result instead of being
                // thrown, so the job still returns normally.
                jobExecutionResult.registerError("there was a problem during files reading " + e.getMessage());
                log.error("there was a problem during files reading", e);
            }
        }

        return jobExecutionResult;
    }

    /**
     * Classifies a file by its name prefix. "ADIF" is the fallback because isTakesTheFile already
     * limits names to three prefixes. For example, "C12_x.csv" gives C12 and "ADIF_x.csv" gives
     * ADIF.
     */
    private String getTypeFileLoad(PodEventFile podEventFile) {
        String fileName = podEventFile.getFileName();
        if (fileName.startsWith("C12")) {
            return "C12";
        } else if (fileName.startsWith("C15")) {
            return "C15";
        } else {
            return "ADIF";
        }
    }

    /**
     * The prefix check is case-sensitive, so a file named "c15..." is ignored and stays in the
     * folder.
     */
    private boolean isTakesTheFile(Path path) {
        String fileName = path.getFileName().toString();
        return fileName.startsWith("C15") || fileName.startsWith("C12") || fileName.startsWith("ADIF");
    }

    /**
     * Handles rows in order: duplicate check, record building, order offer update, POD update,
     * modification handling, then queueing the record. All queued records are created in one call
     * after the loop, so a failure in that call makes processingPodEventFile reject the whole
     * file.
     */
    private void persistPodEvents(PodEventFile podEventFile, List<Map<String, Object>> podEventsEntries) {
        String typeFile = getTypeFileLoad(podEventFile);
        // C12 rows start in status "Attente_PS"; every other flow starts in "Crée".
        String statut = typeFile.equals("C12") ? "Attente_PS" : "Crée";
        List<CustomTableRecordDto> eventList = new ArrayList<>();
        for (Map<String, Object> entry : podEventsEntries) {
            try {
                // Throws ValidationException for a missing or duplicated id, after adding the row
                // to rejectedEvents itself.
                this.isDuplicatedPodEventEntries(entry);
                CustomTableRecordDto podEventCustomEntityInstance = toPodEventCustomEntityInstance(typeFile, statut, entry);
                // Order offer failures are only logged, so the POD and modification steps still
                // run and the row is still stored.
                try {
                    updateOrderOffer(podEventCustomEntityInstance);
                } catch (Exception e) {
                    log.warn("updateOrderOffer failed for ext_id {}, continuing with handleModificationRequest. Message: {}", entry.get("EXT_ID"), e.getMessage());
                }
                // A failure here or in handleModificationRequest skips eventList.add, so the row
                // is neither stored nor counted as processed.
                updatePointOfDelivery(podEventCustomEntityInstance);
                handleModificationRequest(podEventCustomEntityInstance);
                eventList.add(podEventCustomEntityInstance);

            } catch (ValidationException e) {
                log.error(e.getMessage(), e);
                entry.put("ERROR_MESSAGE", e.getMessage());
            } catch (Exception e) {
                log.error("Error at persistPodEvents for {} caused by {}", entry, e.getMessage());
                log.error(e.getMessage(), e);
                entry.put("ERROR_MESSAGE", e.getMessage());
                rejectedEvents.add(entry);
            }
        }

        // When no row got through, nothing is created and the following job stays detached.
        if (!eventList.isEmpty()) {
            CustomTableDataDto customTableDataDto = new CustomTableDataDto();
            customTableDataDto.setOverwrite(false); // create
            customTableDataDto.setCustomTableCode(CT_POD_EVENT);
            customTableDataDto.setValues(eventList);
            customTableApi.create(customTableDataDto);
            // Restoring the following job here makes it run once this execution ends.
            this.jobExecutionResult.getJobInstance().setFollowingJob(followingJob);
            this.jobExecutionResult.addNbItemsCorrectlyProcessed(eventList.size());
        }


    }

    /**
     * Builds one table record from a CSV row. Each key becomes "cf_pevent_" plus the lower-cased
     * key: "EXT_ID" becomes "cf_pevent_ext_id" and "ID_STRUCTURE_HOROSAISONNIERE" becomes
     * "cf_pevent_id_struct_horos". ERROR_MESSAGE is dropped.
     */
    protected CustomTableRecordDto toPodEventCustomEntityInstance(String typeFile, String statut, Map<String, Object> stringMap) {
        CustomTableRecordDto customTableRecordDto = new CustomTableRecordDto();
        customTableRecordDto.setTableName(CT_POD_EVENT);
        // One timestamp is shared by both load-date columns of this record.
        Date loadingDateTime = new Date();
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        stringMap.keySet().forEach(key -> {
            if (key.equalsIgnoreCase("ERROR_MESSAGE")) {
                return;
            }
            if (key.equalsIgnoreCase("event_id")) {
                // event_id is stored under cf_pevent_id without the prefix rule, because the
                // duplicate check in isDuplicatedPodEventEntries queries that column.
                values.put(CF_PEVENT_ID, stringMap.get(key));
                return;
            }
            values.put(("cf_pevent_" + (key.equalsIgnoreCase("ID_STRUCTURE_HOROSAISONNIERE") ? "id_struct_horos" : key)).toLowerCase(), stringMap.get(key));
            // These four fixed columns are rewritten with the same values on each loop pass. A row
            // whose only keys are ERROR_MESSAGE or event_id gets none of them.
            values.put("cf_pevent_statut_core", statut);
            values.put("cf_pevent_type_flux_core", typeFile);
            values.put("cf_pevent_ps_load_date", loadingDateTime);
            values.put("cf_prod_event_load_date", loadingDateTime);
        });

        customTableRecordDto.setValues(values);
        return customTableRecordDto;
    }

    @Override
    public JobCategoryEnum getJobCategory() {
        return CyberixJobCategoryEnum.MEDIATION;
    }

    /**
     * Sets a POD CF value only when the value transmitted by EDF is not null or empty.
     * When EDF does not transmit a field, the existing value on the POD is preserved.
     */
    protected void setPodCfIfTransmitted(PointOfDelivery pod, String cfCode, Object value) {
        // String.valueOf lets non-string values be tested as well. A number is stored, but a
        // string of spaces only is treated like null.
        if (value != null && !String.valueOf(value).trim().isEmpty()) {
            pod.setCfValue(cfCode, value);
        } else {
            log.info("POD {} : {} non transmis dans le POD event, valeur existante conservée", pod.getId(), cfCode);
        }
    }

    /**
     * update point of delivery with the CFs pod_event
     *
     * @param ctRecordDto customTableRecordDto entity.
     */
    private void updatePointOfDelivery(CustomTableRecordDto ctRecordDto) {

        // An absent or blank ext_id skips the POD update entirely; updateOrderOffer uses the same
        // guard on the same key.
        String extId = Optional.ofNullable(ctRecordDto.getValues().get("cf_pevent_ext_id"))
                .map(Object::toString).orElse("");
        if (!extId.isBlank()) {

            // transmitted by EDF via CSV - only update POD if the value is present and not empty
            // (EDF may not send all fields; null/empty values must not overwrite existing POD data)
            Object codeInsee = ctRecordDto.getValues().get("cf_pevent_code_insee");
            Object catClient = ctRecordDto.getValues().get("cf_pevent_cat_client");
            // format "entière (2 chiffres)" ex: 05
            Object calFour = ctRecordDto.getValues().get("cf_pevent_cal_four");
            // format entier
            Object ps = ctRecordDto.getValues().get("cf_pevent_puiss_souscrite");
            // Now persists CAR  in homeInfo
            Object adjustedCar = ctRecordDto.getValues().get("cf_pevent_car");

            //transmitted by EDF via CSV
            Object typeCompteur = ctRecordDto.getValues().get("cf_pevent_type_compteur");

            try {
                // If no POD matches the ext_id, nothing changes and no error is raised.
                PointOfDelivery pointOfDelivery = pointOfDeliveryService.findPointOfDeliveryByPodEvent(extId);
                if (pointOfDelivery != null) {
                    log.info("update pointOfDelivery {}, with ve_pod_code_insee {}, ve_pod_cat_client {}, ve_pod_cal_four {}, ve_pod_puiss_souscrite {}, ve_pod_type_compteur {}",
                            pointOfDelivery.getId(), codeInsee, catClient, calFour, ps, typeCompteur);
                    setPodCfIfTransmitted(pointOfDelivery, "ve_pod_code_insee", codeInsee);
                    setPodCfIfTransmitted(pointOfDelivery, "ve_pod_cat_client", catClient);
                    setPodCfIfTransmitted(pointOfDelivery, "ve_pod_cal_four", calFour);
                    setPodCfIfTransmitted(pointOfDelivery, "ve_pod_puiss_souscrite", ps);
                    setPodCfIfTransmitted(pointOfDelivery, "ve_pod_type_compteur", typeCompteur);
                    // A single save after all five CFs are handled; CFs whose values were not
                    // transmitted keep their stored values.
                    pointOfDeliveryService.update(pointOfDelivery);

                    // update HomeInfo with CAR
                    if (adjustedCar != null) {
                        // CAR is applied only when the row carries it and a home info is found for
                        // this POD. The helper converts the string to a map before it is stored.
                        Optional<HomeInfo> targetHomeInfo = homeInfoService.findForCarUpdateByPod(pointOfDelivery);
                        targetHomeInfo.ifPresent(h -> {
                            Map<String, Integer> carMap = OcJobHelper.convertStringToMap((String) adjustedCar);
                            h.setCarUpdated(carMap);
                            log.info("update HomeInfo {} with car {}", h.getId(), carMap);
                            homeInfoService.update(h);                        });
                    }
                }
            } catch (Exception e) {
                log.error("Error while updating point of delivery with external id {} Message : {}", extId, e.getMessage());
                log.error(e.getMessage(), e);
                // Rethrown so that persistPodEvents rejects the row.
                throw e;
            }
        }
    }

    /**
     * update the OrderOffer with the CFs pod_event
     *
     * @param ctRecordDto customTableRecordDto entity.
     */
    private void updateOrderOffer(CustomTableRecordDto ctRecordDto) {

        String extId = Optional.ofNullable(ctRecordDto.getValues().get("cf_pevent_ext_id"))
                .map(Object::toString).orElse("");
        if (!extId.isBlank()) {
            // Period start for the offer CFs in the non-validated branch; the validated branch
            // dates its subscription CFs from the event date instead.
            Date currentDate = new Date();
            Object eventDate = ctRecordDto.getValues().get("cf_pevent_event_date");
            Object ps = ctRecordDto.getValues().get("cf_pevent_puiss_souscrite");
            try {
                // Process the date CF.

                Date eventDateParsed = getEventDateParsed(eventDate);

                String typeFlux = String.valueOf(ctRecordDto.getValues().get("cf_pevent_type_flux_core"));
                String eventType = String.valueOf(ctRecordDto.getValues().get("cf_pevent_event_type"));
                String eventNature = String.valueOf(ctRecordDto.getValues().get("cf_pevent_event_nature"));

                // Offer chosen by the service from the ext_id and the event date; its podevent CF
                // receives the event id held in cf_pevent_id.
                OrderOffer orderOffer = pointOfDeliveryService.findOrderOfferByPodEvent(extId, eventDateParsed);
                orderOffer.setCfValue("ve_orderoffer_podevent", ctRecordDto.getValues().get("cf_pevent_id"));
                // transmitted by EDF via CSV
                Object segmentPrm = ctRecordDto.getValues().get("cf_pevent_segment_prm");
                // transmitted by EDF via CSV
                Object profile = ctRecordDto.getValues().get("cf_pevent_profil");
                // transmitted by EDF via CSV
                Object fta = ctRecordDto.getValues().get("cf_pevent_fta");
                // transmitted by EDF via CSV

                Object caseNumber = ctRecordDto.getValues().get("cf_pevent_id_affaire");

                // The order is reloaded by id. A missing order raises BusinessException, which
                // persistPodEvents only logs.
                CommercialOrder order = Optional.ofNullable(orderOffer.getOrder()).map(CommercialOrder::getId)
                        .map(commercialOrderService::findById)
                        .orElseThrow(() -> new BusinessException("No commercial order linked to order offer " + orderOffer.getId() + " for ext_id " + extId));

                // For a validated order, the row's tariff data goes onto the linked subscription;
                // otherwise it is written on the order offer itself.
                if (CommercialOrderEnum.VALIDATED.name().equals(order.getStatus())) {

                    // update subscription CFs with FTA and segmentPrm and Profil
                    Subscription subscription = Optional.ofNullable(orderOffer.getSubscription()).map(Subscription::getId)
                            .map(id -> subscriptionService.findById(id, true))
                            .orElseThrow(() -> new BusinessException("No subscription linked to order offer " + orderOffer.getId() + " for ext_id " + extId));
                    OcJobHelper.createOrUpdateCfValue(subscription, "ve_sub_requested_fta", fta, eventDateParsed);
                    OcJobHelper.createOrUpdateCfValue(subscription, "ve_sub_option_tarifaire", segmentPrm, eventDateParsed);
                    OcJobHelper.createOrUpdateCfValue(subscription, "ve_sub_profil", profile, eventDateParsed);

                    // update ve_sub_requested_puissance_souscrite with cf_pevent_puiss_souscrite as the old requested power with updated value
                    if (ps != null && !String.valueOf(ps).trim().isBlank()) {
                        // get the old requested power map
                        Object existingValue = subscription.getCfValue("ve_sub_requested_puissance_souscrite");
                        Map<String, Long> newMap = new LinkedHashMap<>();
                        String psStr = String.valueOf(ps).trim();
                        try {
                            long psLong = Long.parseLong(psStr);
                            if (existingValue instanceof Map<?, ?>) {
                                // get the old requested power item count
                                Map<String, Long> existingMap = (Map<String, Long>) existingValue;
                                // create new requested power map with values equal to cf_pevent_puiss_souscrite
                                for (String key : existingMap.keySet()) {
                                    newMap.put(key, psLong);
                                }
                            }
                        } catch (NumberFormatException e) {
                            log.warn("Unable to parse cf_pevent_puiss_souscrite '{}' for subscription {}", ps, subscription.getId(), e);
                        }
                        if (!newMap.isEmpty()) {
                            OcJobHelper.createOrUpdateCfValue(subscription, "ve_sub_requested_puissance_souscrite", newMap, eventDateParsed);
                        }
                    }

                    // updateNoCheck returns the managed instance, which is set back on the offer
                    // before the offer update below.
                    subscription = subscriptionService.updateNoCheck(subscription);
                    orderOffer.setSubscription(subscription);

                } else {

                    log.info("update orderOffer {} with caseNumber {} and fta {}, option_tarifaire {}, profil {}, activation_date {}",
                            orderOffer.getId(), caseNumber, fta, segmentPrm, profile, eventDate);

                    // These four writes run without null checks, unlike the direct subscription
                    // update in handleModificationRequest.
                    OcJobHelper.createOrUpdateCfValue(orderOffer, "ve_orderoffer_requested_fta", fta, currentDate);
                    OcJobHelper.createOrUpdateCfValue(orderOffer, "ve_orderoffer_option_tarifaire", segmentPrm, currentDate);
                    OcJobHelper.createOrUpdateCfValue(orderOffer, "ve_orderoffer_profil", profile, currentDate);
                    // update or delete caseNumber ve_orderoffer_podevent_case_number
                    OcJobHelper.createOrUpdateCfValue(orderOffer, "ve_orderoffer_podevent_case_number", caseNumber, currentDate);

                    // Can move the billing account's initial calendar date earlier. It throws when
                    // the account chain or the reference day is missing, which aborts the whole
                    // offer update.
                    updateInitPaymentDate(orderOffer, eventDateParsed);

                    // set the delivery date only for ADIF "E" events or CONTRAT events of a non-excluded nature
                    if (("ADIF".equalsIgnoreCase(typeFlux) && "E".equalsIgnoreCase(eventType))
                            || "CONTRAT".equalsIgnoreCase(eventType) && (!EXCLUDED_EVENT_NATURES.contains(eventNature))) {

                        orderOffer.setDeliveryDate(eventDateParsed);
                    }

                    // update Order offer CF starDate
                    updateCFsStartDate(orderOffer, eventDateParsed);
                }

                // One save covers both branches; in the validated branch the offer carries the
                // managed subscription set above.
                orderOfferService.update(orderOffer);

            } catch (Exception e) {
                log.error("Error while updating order offer with external id {} and event date {}. Message : {}", extId, eventDate, e.getMessage());
                // Rethrown to persistPodEvents, which logs it and carries on with the row.
                throw e;
            }

        }
    }

    /**
     * Finds an OrderOffer where: - OfferLineTypeEnum is in the given list - CommercialOrder (order) status is
     * FINALIZED and description contains "ATTENTE RETOUR FOURNISSEUR" - OrderOffer CF ve_orderoffer_podevent_case_number
     * value equals the given caseNumber - Returns the most recent created OrderOffer if multiple exist.
     *
     * @param caseNumber The cf_pevent_id_affaire value to match
     * @param lineTypes  The list of OfferLineTypeEnum values to filter by
     * @return the most recent matching OrderOffer or null if none found
     */
    public OrderOffer findOrderOfferByCaseNumberAndLineType(String caseNumber, List<String> lineTypes) {
        try {
            // The line types are joined into the IN list, so AMEND and TERMINATE become
            // 'AMEND','TERMINATE' once wrapped by the quotes in the format string. The case number
            // is bound as a query parameter.
            String lineTypesSql = String.join("','", lineTypes);
            // "%%" becomes a literal "%" after String.format, giving the ILIKE wildcards. The JSON
            // path reads the "string" field of the first stored value of the case-number CF.
            String rQuery = String.format(
                    "SELECT oo.* " +
                            "FROM cpq_order_offer oo " +
                            "LEFT JOIN cpq_commercial_order ord ON ord.id = oo.order_id " +
                            "WHERE jsonb_extract_path_text(oo.cf_values, 've_orderoffer_podevent_case_number', '0', 'string') = :caseNumber " +
                            "AND oo.order_line_type IN ('%s') " +
                            "AND ord.status = 'FINALIZED' " +
                            "AND ord.description ILIKE '%%ATTENTE RETOUR FOURNISSEUR%%' " +
                            "ORDER BY oo.created DESC",
                    lineTypesSql);

            List<OrderOffer> list = orderOfferService.getEntityManager().createNativeQuery(rQuery, OrderOffer.class)
                    .setParameter("caseNumber", caseNumber)
                    .getResultList();
            // Returning null tells handleModificationRequest to update the subscription directly
            // instead.
            if (list == null || list.isEmpty()) {
                log.warn("No matching order offer found for caseNumber {} and lineTypes {}", caseNumber, lineTypes);
                return null;
            }
            if (list.size() > 1) {
                log.warn("Multiple order offers found for caseNumber {}. Returning the most recent one.", caseNumber);
            }
            // Rows are sorted newest first, so index 0 is the most recently created offer.
            return list.get(0);
        } catch (Exception e) {
            log.error("Error while retrieving order offer for caseNumber {} and lineTypes {}. Message: {}", caseNumber, lineTypes, e.getMessage());
            // Any failure, including a query error, is wrapped in a BusinessException.
            throw new BusinessException("Failed to retrieve matching order offer", e);
        }
    }

    /**
     * Gets a subscription from POD ID
     *
     * @param podID the POD identifier
     * @return subscription if found
     */
    public Subscription findSubscriptionByPODId(String podID) {
        try {
            // Subscriptions are linked to the POD through an access whose acces_user_id equals the
            // given id, and are sorted newest first.
            String query = "SELECT bs.* " +
                    "FROM billing_subscription bs " +
                    "JOIN medina_access ma ON bs.id = ma.subscription_id " +
                    "WHERE ma.acces_user_id = :podID " +
                    "ORDER BY bs.created DESC";

            List<Subscription> subscriptions = subscriptionService.getEntityManager()
                    .createNativeQuery(query, Subscription.class)
                    .setParameter("podID", podID)
                    .getResultList();

            if (subscriptions == null || subscriptions.isEmpty()) {
                // An empty result throws instead of returning null; the catch below logs it and
                // rethrows it unchanged.
                throw new BusinessException(String.format("No subscription found for podID %s", podID));
            }
            if (subscriptions.size() > 1) {
                log.warn("More than one subscription found for podID {}", podID);
            }
            return subscriptions.get(0);
        } catch (Exception e) {
            log.error("Error while retrieving subscription for podID {}", podID, e);
            throw e;
        }
    }

    /**
     * Handles rows that carry a case number. A matching AMEND or TERMINATE order awaiting the
     * supplier is completed and validated. When none matches, the POD's newest subscription is
     * updated directly.
     */
    private void handleModificationRequest(CustomTableRecordDto ctRecordDto) {
        // The casts assume string values, as read from the CSV row.
        String caseNumber = (String) ctRecordDto.getValues().get("cf_pevent_id_affaire");
        String extId = (String) ctRecordDto.getValues().get("cf_pevent_ext_id");

        // A row without a case number is not a modification return, so nothing happens.
        if (StringUtils.isBlank(caseNumber)) {
            return;
        }

        log.info("****handleModificationRequest starting");

        // Try to find matching AMEND/TERMINATE order offer
        OrderOffer offer = findOrderOfferByCaseNumberAndLineType(caseNumber, List.of("AMEND", "TERMINATE"));

        if (offer == null) {
            // No matching order found - update subscription directly
            log.info("No matching AMEND/TERMINATE order found for caseNumber {}. Updating subscription directly for pod {}.", caseNumber, extId);
            try {
                // Failures in this branch, including no subscription found or an unparsable event
                // date, are only logged, so the row is still stored.
                Subscription subscription = findSubscriptionByPODId(extId);
                if (subscription != null) {
                    // Update subscription CFs with FTA, segmentPrm, and Profil from pod_event
                    Object fta = ctRecordDto.getValues().get("cf_pevent_fta");
                    Object segmentPrm = ctRecordDto.getValues().get("cf_pevent_segment_prm");
                    Object profile = ctRecordDto.getValues().get("cf_pevent_profil");
                    Object ps = ctRecordDto.getValues().get("cf_pevent_puiss_souscrite");
                    Object eventDate = ctRecordDto.getValues().get("cf_pevent_event_date");
                    Date eventDateParsed = getEventDateParsed(eventDate);

                    // Only non-null values are written here, so a field absent from the row keeps
                    // its existing CF value.
                    if (fta != null) {
                        OcJobHelper.createOrUpdateCfValue(subscription, "ve_sub_requested_fta", fta, eventDateParsed);
                    }
                    if (segmentPrm != null) {
                        OcJobHelper.createOrUpdateCfValue(subscription, "ve_sub_option_tarifaire", segmentPrm, eventDateParsed);
                    }
                    if (profile != null) {
                        OcJobHelper.createOrUpdateCfValue(subscription, "ve_sub_profil", profile, eventDateParsed);
                    }
                    // Same power-map rebuild as in updateOrderOffer: every existing key gets the
                    // parsed value.
                    if (ps != null && !String.valueOf(ps).trim().isBlank()) {
                        // get the old requested power map
                        Object existingValue = subscription.getCfValue("ve_sub_requested_puissance_souscrite");
                        Map<String, Long> newMap = new LinkedHashMap<>();
                        String psStr = String.valueOf(ps).trim();
                        try {
                            long psLong = Long.parseLong(psStr);
                            if (existingValue instanceof Map<?, ?>) {
                                // get the old requested power item count
                                Map<String, Long> existingMap = (Map<String, Long>) existingValue;
                                // create new requested power map with values equal to cf_pevent_puiss_souscrite
                                for (String key : existingMap.keySet()) {
                                    newMap.put(key, psLong);
                                }
                            }
                        } catch (NumberFormatException e) {
                            log.warn("Unable to parse cf_pevent_puiss_souscrite '{}' for subscription {}", ps, subscription.getId(), e);
                        }
                        if (!newMap.isEmpty()) {
                            OcJobHelper.createOrUpdateCfValue(subscription, "ve_sub_requested_puissance_souscrite", newMap, eventDateParsed);
                        }
                    }

                    // Same marker text as used in the matching-order branch below.
                    subscription.setDescription("RETOUR FOURNISSEUR OK");
                    subscriptionService.updateNoCheck(subscription);

                    log.info("Updated subscription {} directly for caseNumber {} (no matching order found)", subscription.getId(), caseNumber);
                } else {
                    log.warn("No subscription found for pod {} with caseNumber {}. Skipping direct update.", extId, caseNumber);
                }
            } catch (Exception e) {
                log.error("Error while updating subscription directly for caseNumber {} and pod {}. Message: {}", caseNumber, extId, e.getMessage());
            }
            return;
        }

        // Matching order found - update order offer
        OrderOffer refreshedOffer = orderOfferService.refreshOrRetrieve(offer);
        refreshedOffer.setCfValue("ve_orderoffer_podevent", ctRecordDto.getValues().get("cf_pevent_id"));

        // A missing order throws here, and persistPodEvents rejects the row.
        CommercialOrder order = Optional.ofNullable(refreshedOffer.getOrder()).map(commercialOrderService::refreshOrRetrieve)
                .orElseThrow(() -> new BusinessException("No commercial order linked to order offer " + refreshedOffer.getId() + " for caseNumber " + caseNumber));

        order.setDescription("RETOUR FOURNISSEUR OK");
        order.setLabel("RETOUR FOURNISSEUR OK");
        commercialOrderService.update(order);
        // The order is saved with its new description and label before it is validated through the
        // API by its id.
        commercialOrderApi.validateOrder(order.getId());

        // Update subscription description
        Subscription sub = refreshedOffer.getSubscription();
        // The subscription is optional; when present it is refreshed and gets the same
        // description.
        if (sub != null) {
            sub = subscriptionService.refreshOrRetrieve(sub);
            sub.setDescription("RETOUR FOURNISSEUR OK");
            subscriptionService.updateNoCheck(sub);
        }
    }

    /**
     * this method is used to create OrderOffer
     *
     * @param commercialOrder and his subscription
     * @return new orderOffer
     */
    private OrderOffer createOrderOffer(CommercialOrder commercialOrder, Subscription subscription) {
        try {
            SubscriptionTerminationReason subscriptionTerminationReason = subscriptionTerminationReasonService
                    .findByCodeReason(TERMINATION_CODE);

            OrderOffer orderOffer = new OrderOffer();
            orderOffer.setOrder(commercialOrder);
            orderOffer.setDeliveryDate(commercialOrder.getDeliveryDate());
            orderOffer.setOfferTemplate(subscription.getOffer());
            orderOffer.setUserAccount(subscription.getUserAccount());
            orderOffer.setSubscription(subscription);
            orderOffer.setOrderLineType(OfferLineTypeEnum.TERMINATE);
            orderOffer.setTerminationReason(subscriptionTerminationReason);
            orderOffer.setProducts(new ArrayList<>());
            orderOfferService.create(orderOffer);
            return orderOffer;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException("can not create a new orderOffer: " + (e.getMessage() != null ? e.getMessage() : "Unknown error"));

        }
    }

    /**
     * Moves the file to rejected and appends the message to its report; the caller saves the
     * rejected rows afterwards.
     */
    private void registerError(PodEventFile podEventFile, String message) {
        podEventFile.moveToRejected();
        podEventFile.addReport(message);
        log.error(message);
    }

    /**
     * update init payment date with orderOffer EventDate as month payment date
     *
     * @param orderOffer {@link OrderOffer}
     */
    @Transactional
    public void updateInitPaymentDate(OrderOffer orderOffer, Date eventDate) {
        // User account and billing account are reloaded by id; a missing link throws
        // BusinessException.
        UserAccount userAccount = Optional.ofNullable(orderOffer.getUserAccount()).map(UserAccount::getId)
                .map(userAccountService::findById)
                .orElseThrow(() -> new BusinessException("No user account linked to order offer " + orderOffer.getId()));
        BillingAccount ba = Optional.ofNullable(userAccount.getBillingAccount()).map(BillingAccount::getId)
                .map(billingAccountService::findById)
                .orElseThrow(() -> new BusinessException("No billing account linked to user account " + userAccount.getId()));

        String paymentDayValue = Optional.ofNullable(ba.getCfValue("ve_ba_reference_day"))
                .map(Object::toString)
                .map(String::trim)
                .filter(s -> !s.isBlank())
                .orElseThrow(() -> new BusinessException("ve_ba_reference_day is empty on billing account " + ba.getId()));

        // A non-numeric reference day throws NumberFormatException.
        long paymentDay = Long.parseLong(paymentDayValue);


        Date oldPaymentDate = (Date) ba.getCfValue("ve_ba_init_rec_calendar");

        log.info("updateInitPaymentDate for orderOffer {} with eventDate {} and oldPaymentDate {}", orderOffer.getId(), eventDate, oldPaymentDate);

        // The date only ever moves earlier. Nothing happens when either date is missing or the
        // event is not before the stored date.
        if (eventDate != null && oldPaymentDate != null && eventDate.before(oldPaymentDate)) {
            Calendar paymentCal = Calendar.getInstance();
            paymentCal.setTime(eventDate);
            // With reference day 15 and an event on the 10th, this gives the 15th of the event's
            // month. That is after the event, so it moves to the 15th of the previous month. An
            // event on the 20th keeps the 15th of its own month.
            paymentCal.set(Calendar.DAY_OF_MONTH, (int) paymentDay);
            if (paymentCal.getTime().after(eventDate)) {
                paymentCal.add(Calendar.MONTH, -1);
            }
            ba.setCfValue("ve_ba_init_rec_calendar", paymentCal.getTime());
            billingAccountService.updateNoCheck(ba);
        }
    }

    /**
     * For each order offer CF except the workflow-control and POD-identity ones, the start of the
     * first value's period is set to the event date and the value is written back. Values without
     * a period, and later values of the same key, are left unchanged.
     */
    void updateCFsStartDate(OrderOffer orderOffer, Date eventDate) {
        try {
            Set<String> orderOfferCFkeysList = Optional.ofNullable(orderOffer.getCfValues())
                    .map(CustomFieldValues::getValuesByCode)
                    .map(Map::keySet)
                    .orElse(Collections.emptySet());
            for (String key : orderOfferCFkeysList) {
                if (WF_CONTROL_CF_CODES.contains(key)) {
                    continue;
                }
                // POD identity CFs keep their period
                if (POD_IDENTITY_CF_CODES.contains(key)) {
                    continue;
                }
                Map<String, List<CustomFieldValue>> map = Optional.ofNullable(orderOffer.getCfValues())
                        .map(CustomFieldValues::getValuesByCode)
                        .orElse(Collections.emptyMap());
                if (map.get(key) != null && !map.get(key).isEmpty()) {
                    CustomFieldValue ooCfValue = map.get(key).get(0);
                    if (ooCfValue != null && ooCfValue.getPeriod() != null) {
                        DatePeriod period = ooCfValue.getPeriod();
                        period.setFrom(eventDate);
                        // Writes the first value back with its period, which was already changed
                        // in place just above.
                        orderOffer.setCfValue(key, ooCfValue.getPeriod(), -1, ooCfValue.getValue());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is rethrown as ValidationException. Inside updateOrderOffer it is logged
            // by the catch around updateOrderOffer in persistPodEvents and does not reject the event.
            throw new ValidationException(e.getMessage());
        }
    }

    /**
     * Parses the event_date from the pod_event CF value.
     * The ISO format (yyyy-MM-dd) is tried first, then the French format (dd/MM/yyyy).
     *
     * @param eventDate pod_event event_date CF value (String in yyyy-MM-dd or dd/MM/yyyy format).
     * @return parsed Date.
     */
    private Date getEventDateParsed(Object eventDate) {
        // Null or blank input raises ValidationException before any parsing.
        String eventDateStr = Optional.ofNullable(eventDate).map(Object::toString)
                .map(String::trim)
                .filter(s -> !s.isBlank())
                .orElseThrow(() -> new ValidationException("cf_pevent_event_date is empty or null"));

        Date date = DateUtils.parseDateWithPattern(eventDateStr, "yyyy-MM-dd");
        // A null result means the ISO pattern did not match, so the French pattern is tried. If
        // both fail, a ValidationException follows.
        if (date == null) {
            date = DateUtils.parseDateWithPattern(eventDateStr, FRENCH_FORMAT_PATTERN);
        }

        if (date == null) {
            throw new ValidationException("Unable to parse cf_pevent_event_date '" + eventDateStr + "'");
        }
        return date;
    }

    /**
     * Consumer applied by execute to each validated file.
     */
    private Consumer<PodEventFile> processingPodEventFile() {

        return podEventFile -> {
            // Rows are read outside the try, so a reading failure is not turned into a rejected
            // file here.
            List<Map<String, Object>> podEventsEntries = podEventFile.toPodEvents();
            try {
                // An empty file is not moved and saves no rejected rows; it stays where it is.
                if (!podEventsEntries.isEmpty()) {
                    persistPodEvents(podEventFile, podEventsEntries);
                    // Rejected rows are saved before the file is moved, so they belong to this
                    // file's output.
                    saveRejectedEvents(podEventFile);
                    podEventFile.moveToProcessed();
                }
            } catch (Exception e) {
                // Any failure in persisting or saving marks the whole file as rejected; rows
                // already rejected are still written.
                String message = String.format("%n Fichier PoD_Event %s problème %s", podEventFile.getFileName(), e.getMessage());
                registerError(podEventFile, message);
                saveRejectedEvents(podEventFile);
                log.error(e.getMessage(), e);
            }
        };
    }

    /**
     * Validates the event id: it must be present, non-blank and not already in the table. The row
     * is added to rejectedEvents before each throw.
     */
    private void isDuplicatedPodEventEntries(Map<String, Object> podEventsEntry) {
        Object eventId = podEventsEntry.get("EVENT_ID");
        if (Objects.isNull(eventId) || StringUtils.isBlank(eventId.toString())) {
            log.error("field EVENT_ID is empty or null in podEventsEntry {}", podEventsEntry);
            rejectedEvents.add(podEventsEntry);
            throw new ValidationException("field EVENT_ID is empty or null");
        }

        // The id must be numeric. A value such as "12a" throws NumberFormatException, which
        // persistPodEvents catches in its general branch, rejecting the row.
        boolean isDuplicate = customTableService.containsRecordOfTableByColumn(CT_POD_EVENT, CF_PEVENT_ID, Long.valueOf(eventId.toString()));
        if (isDuplicate) {
            log.error("Duplicate EVENT_ID {} found in podEventsEntry {}", eventId, podEventsEntry);
            rejectedEvents.add(podEventsEntry);
            throw new ValidationException("Duplicate EVENT_ID " + eventId + " found");
        }
    }

    /**
     * Writes the current rejected rows through the file and adds their count to the error items.
     * The set is then cleared so the next file starts empty.
     */
    private void saveRejectedEvents(PodEventFile podEventFile) {
        podEventFile.saveRejectedEvents(rejectedEvents);
        this.jobExecutionResult.addNbItemsProcessedWithError(rejectedEvents.size());
        rejectedEvents.clear();
    }
}
