package com.oc.utils;

import com.oc.contrat.script.utils.OcContratScriptHelper;
import com.oc.pod.PodEventFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.model.billing.Subscription;
import org.cyberix.model.cpq.commercial.OrderOffer;
import org.cyberix.model.crm.Provider;
import org.cyberix.model.jobs.JobExecutionResultImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers of the file import jobs.
 */
public final class OcJobHelper {

    private static final Logger log = LoggerFactory.getLogger(OcJobHelper.class);

    /** Folder of the POD event files, relative to the chroot. */
    private static final String POD_EVENT_FOLDER = "imports/pod_event";

    private OcJobHelper() {
    }

    /**
     * Gives the POD event folder under the chroot, creating it with its {@code in},
     * {@code processed} and {@code rejected} sub-folders when missing.
     *
     * @param provider the provider the job runs for
     * @param chrootDir the provider's chroot directory
     * @return the folder path, or null when it cannot be created
     */
    public static String retrieveFolderPathOrCreateIt(Provider provider, String chrootDir) {
        // The folder is always chrootDir/imports/pod_event.
        Path folder = Paths.get(chrootDir, POD_EVENT_FOLDER);
        try {
            // createDirectories does not fail on folders that already exist, so repeated runs are
            // fine.
            for (String sub : new String[] { "in", "processed", "rejected" }) {
                Files.createDirectories(folder.resolve(sub));
            }
            return folder.toString();
        } catch (IOException e) {
            // Failure is only logged; callers must handle the null result.
            log.error("Cannot create the POD event folder {} of provider {}", folder, provider.getCode(), e);
            return null;
        }
    }

    /**
     * A file is taken when it can be read and is not empty; otherwise the error is registered and
     * the file moved to the rejected folder.
     *
     * @param result the job result
     * @param fileNumber number of the file in the run
     * @param podEventFile the file
     * @return true when the file can be processed
     */
    public static boolean validateFile(JobExecutionResultImpl result, long fileNumber, PodEventFile podEventFile) {
        File file = podEventFile.getFile();
        // An unreadable file or a zero-length file is rejected. The file is moved out of in, so it
        // is not picked up again.
        if (file.canRead() && file.length() > 0) {
            return true;
        }
        result.registerError("File " + fileNumber + " " + podEventFile.getFileName() + " is empty or unreadable");
        podEventFile.moveToRejected();
        return false;
    }

    /**
     * Converts a CAR text of {@code key:value} (or {@code key=value}) pairs separated by commas, with
     * optional braces and quotes as in JSON, into a map.
     *
     * @param car the CAR text, e.g. {@code HP:5000,HC:3000}
     * @return period code to yearly consumption
     */
    public static Map<String, Integer> convertStringToMap(String car) {
        // Keeps the pairs in input order.
        Map<String, Integer> map = new LinkedHashMap<>();
        if (car == null) {
            return map;
        }
        // Strips braces, quotes and all whitespace: {"HP": 5000, "HC":3000} becomes
        // HP:5000,HC:3000.
        for (String pair : car.replaceAll("[{}\"\\s]", "").split(",")) {
            // Limit 2 splits only at the first colon or equals sign.
            String[] keyValue = pair.split("[:=]", 2);
            // Pairs without a separator or with an empty key are skipped. A value that is not an
            // integer, empty included, throws NumberFormatException.
            if (keyValue.length == 2 && !keyValue[0].isEmpty()) {
                map.put(keyValue[0], Integer.valueOf(keyValue[1]));
            }
        }
        return map;
    }

    /**
     * Versions a custom field value of an order offer (see {@link OcContratScriptHelper}).
     *
     * @param entity the order offer
     * @param code custom field code
     * @param value new value, ignored when null
     * @param date start of the new value
     */
    public static void createOrUpdateCfValue(OrderOffer entity, String code, Object value, Date date) {
        OcContratScriptHelper.createOrUpdateCfValue(entity, code, value, date);
    }

    /**
     * Versions a custom field value of a subscription (see {@link OcContratScriptHelper}).
     *
     * @param entity the subscription
     * @param code custom field code
     * @param value new value, ignored when null or blank
     * @param date start of the new value
     */
    public static void createOrUpdateCfValue(Subscription entity, String code, Object value, Date date) {
        // The subscription variant also ignores blank values and closes the previous period one
        // second before the new start.
        OcContratScriptHelper.createOrUpdateSubscriptionCfValue(entity, code, value, date);
    }
}
