/*
 * Integration test of the POD event import. It writes semicolon CSV files into the in folder under
 * the chroot given by the ve.chroot system property and runs PodEventSynchronizeJob through the
 * job API. It then checks the database rows and where each file ended up. Each test first inserts
 * its own accounts, subscription, POD and home info under a fresh run id, then builds order
 * offers, drops files, runs the job and queries the results in that order. Event ids come from one
 * counter shared by all tests, because an id already stored is rejected as a duplicate.
 */
package com.oc.pod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicLong;

import org.cyberix.it.Accounts;
import org.cyberix.it.Api;
import org.cyberix.it.Db;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * POD event files dropped in the job's in/ folder, imported by running the job through the job launcher.
 */
class PodEventSynchronizeJobIT {

    /**
     * The ve.chroot property must be set, otherwise Path.of gets a null first element and the
     * class cannot be initialised.
     */
    private static final Path FOLDER = Path.of(System.getProperty("ve.chroot"), "imports", "pod_event");

    /**
     * Fifteen columns in the same order as the cells built by row; the file name prefix, not a
     * column, gives the flow type.
     */
    private static final String HEADER = "EVENT_ID;EXT_ID;EVENT_DATE;EVENT_TYPE;EVENT_NATURE;CODE_INSEE;CAT_CLIENT;CAL_FOUR;PUISS_SOUSCRITE;TYPE_COMPTEUR;CAR;"
            + "SEGMENT_PRM;PROFIL;FTA;ID_AFFAIRE";

    /**
     * Seeded from the clock times 1000 so that ids from earlier runs against the same database are
     * not reused, and incremented for each new row within a run.
     */
    private static final AtomicLong EVENT_IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    private Accounts accounts;

    private String pod;

    private long podId;

    private long subscriptionId;

    @BeforeEach
    void insertReferenceData() {
        // The run id makes every code unique, so the rows of one test never match the POD or
        // orders of another.
        String run = "PE" + Db.runId();
        // Creates the account chain with billing account custom fields for a reference day and an
        // initial calendar date.
        accounts = Accounts.insert(run, "{\"ve_ba_reference_day\":[{\"string\":\"14\",\"priority\":0}],"
                + "\"ve_ba_init_rec_calendar\":[{\"date\":4102444800000,\"priority\":0}]}");
        // The active subscription starts with a requested subscribed power of 6 for HP and HC,
        // which the validated-order test expects to become 12.
        subscriptionId = accounts.subscription("ACTIVE", "{\"ve_sub_requested_puissance_souscrite\":[{\"map\":{\"HP\":6,\"HC\":6},\"priority\":0,\"from\":1704067200000}]}");
        // The POD code is what the EXT_ID column of every row carries, which is how an event finds
        // this POD.
        pod = "PRM" + run;
        // The seeded INSEE code 00000 lets the first test see it replaced by the value from the
        // file.
        podId = Db.id("insert into point_of_delivery(code, energy_type, grid, validity_start_date, cf_values) values (?, 'ELEC', 'GRD', '2024-01-01',"
                + " '{\"ve_pod_code_insee\":[{\"string\":\"00000\",\"priority\":0}]}') returning id", pod);
        // Links the user account to the POD; the imported CAR map is read back from this row's
        // car_updated column.
        Db.query("insert into home_info(code, user_account_id, point_of_delivery_id, created) values (?, ?, ?, now())", run + "_HI", accounts.userAccountId(), podId);
    }

    /** @return the id of an order offer for the POD in an order of that status and description */
    private long orderOffer(String status, String description, String lineType, String caseNumber) {
        long order = Db.id("insert into cpq_commercial_order(code, status, description, user_account_id, created) values (?, ?, ?, ?, now()) returning id",
                accounts.code() + "_CO" + Db.runId(), status, description, accounts.userAccountId());
        // The offer points to the order, user account and subscription, and names the POD in
        // ve_orderoffer_POD. A case number custom field is added only when caseNumber is not null.
        return Db.id("insert into cpq_order_offer(code, order_id, user_account_id, subscription_id, order_line_type, cf_values, created)"
                + " values (?, ?, ?, ?, ?, ?::jsonb, now()) returning id", accounts.code() + "_OO" + Db.runId(), order, accounts.userAccountId(), subscriptionId,
                lineType, "{\"ve_orderoffer_POD\":[{\"string\":\"" + pod + "\",\"priority\":0}]"
                        + (caseNumber == null ? "" : ",\"ve_orderoffer_podevent_case_number\":[{\"string\":\"" + caseNumber + "\",\"priority\":0,\"from\":1704067200000}]") + "}");
    }

    private String row(long eventId, String insee, String car, String caseNumber) {
        // Fixed cells include event date 2024-06-15, subscribed power 12, segment C5, profile RES1
        // and FTA BTINFCU4; INSEE, CAR and ID_AFFAIRE vary per test.
        return eventId + ";" + pod + ";2024-06-15;CONTRAT;MES;" + insee + ";RES;05;12;LINKY;" + car + ";C5;RES1;BTINFCU4;" + caseNumber;
    }

    private static Path drop(String name, String... rows) throws IOException {
        Path file = Files.createDirectories(FOLDER.resolve("in")).resolve(name);
        // Header, rows and a trailing newline, written with the default charset; a file of the
        // same name is overwritten.
        Files.write(file, (HEADER + "\n" + String.join("\n", rows) + "\n").getBytes());
        return file;
    }

    private static JsonNode runJob() {
        // Runs the job and returns its execution result as JSON, whose item counters the tests
        // read.
        return Api.json("POST", "/job/execute/PodEventSynchronizeJob", null);
    }

    private static String cf(String table, long id, String code) {
        // Reads the string of the first entry (index 0) of a custom field from the jsonb column.
        return (String) Db.query("select jsonb_extract_path_text(cf_values, ?, '0', 'string') from " + table + " where id = ?", code, id);
    }

    @Test
    void jobImportsTheEventsOfAC15File() throws IOException {
        long offer = orderOffer("FINALIZED", null, "AMEND", null);
        long first = EVENT_IDS.incrementAndGet();
        String name = "C15_" + accounts.code() + ".csv";
        // The second row has an empty INSEE, CAR and ID_AFFAIRE and still counts as processed,
        // giving two items.
        drop(name, row(first, "75056", "HP:4000,HC:2000", ""), row(EVENT_IDS.incrementAndGet(), "", "", ""));

        JsonNode result = runJob();
        assertEquals(2, result.get("nbItemsCorrectlyProcessed").asInt());
        // C15 events are stored with status Crée, the flow type taken from the file name prefix,
        // and a PS load date set.
        assertEquals("Crée|C15", Db.query("select cf_pevent_statut_core || '|' || cf_pevent_type_flux_core from ct_pod_event"
                + " where cf_pevent_id = ? and cf_pevent_ps_load_date is not null", first));
        assertEquals("75056", cf("point_of_delivery", podId, "ve_pod_code_insee"));
        assertEquals("12", cf("point_of_delivery", podId, "ve_pod_puiss_souscrite"));
        // The CAR text "HP:4000,HC:2000" becomes a map, and its HP entry 4000 lands in home_info.
        assertEquals("4000", Db.query("select car_updated->>'HP' from home_info where point_of_delivery_id = ?", podId));
        assertEquals("BTINFCU4", cf("cpq_order_offer", offer, "ve_orderoffer_requested_fta"));
        // The offer's delivery date is the EVENT_DATE of the row.
        assertEquals("2024-06-15", Db.query("select to_char(delivery_date, 'YYYY-MM-DD') from cpq_order_offer where id = ?", offer));
        assertTrue(Files.exists(FOLDER.resolve("processed").resolve(name)));
    }

    @Test
    void validatedOrderValuesGoToTheSubscription() throws IOException {
        // With a VALIDATED order the values go to the subscription instead: FTA, segment C5 as
        // tariff option, profile RES1, and power 12 for HP in place of 6.
        orderOffer("VALIDATED", null, "AMEND", null);
        drop("C15_" + accounts.code() + ".csv", row(EVENT_IDS.incrementAndGet(), "75056", "", ""));
        runJob();
        assertEquals("BTINFCU4|C5|RES1", Db.query("select jsonb_extract_path_text(cf_values, 've_sub_requested_fta', '0', 'string') || '|' ||"
                + " jsonb_extract_path_text(cf_values, 've_sub_option_tarifaire', '0', 'string') || '|' ||"
                + " jsonb_extract_path_text(cf_values, 've_sub_profil', '0', 'string') from billing_subscription where id = ?", subscriptionId));
        assertEquals("12", Db.query("select jsonb_extract_path_text(cf_values, 've_sub_requested_puissance_souscrite', '0', 'map', 'HP')"
                + " from billing_subscription where id = ?", subscriptionId));
    }

    @Test
    void c12EventsAwaitThePsAndOtherFilesStayInTheInFolder() throws IOException {
        orderOffer("FINALIZED", null, "AMEND", null);
        long event = EVENT_IDS.incrementAndGet();
        drop("C12_" + accounts.code() + ".csv", row(event, "75056", "", ""));
        // An unknown X99 prefix is not imported, and the file stays in the in folder.
        Path other = drop("X99_" + accounts.code() + ".csv", row(EVENT_IDS.incrementAndGet(), "75056", "", ""));
        runJob();
        // C12 events are stored waiting for the PS (Attente_PS) rather than as Crée.
        assertEquals("Attente_PS|C12", Db.query("select cf_pevent_statut_core || '|' || cf_pevent_type_flux_core from ct_pod_event where cf_pevent_id = ?", event));
        assertTrue(Files.exists(other));
    }

    @Test
    void emptyOrStoredEventIdsAreRejectedAndTheOtherRowsLand() throws IOException {
        orderOffer("FINALIZED", null, "AMEND", null);
        long stored = EVENT_IDS.incrementAndGet();
        drop("C15_" + accounts.code() + "_1.csv", row(stored, "75056", "", ""));
        // This first run stores the event id that the second file reuses.
        runJob();
        long fresh = EVENT_IDS.incrementAndGet();
        // The third row is built with id 0 and then the leading 0 is stripped, leaving an empty
        // EVENT_ID cell.
        drop("C15_" + accounts.code() + "_2.csv", row(stored, "75056", "", ""), row(fresh, "75056", "", ""), row(0, "75056", "", "").replaceFirst("^0", ""));

        JsonNode result = runJob();
        assertEquals(1, result.get("nbItemsCorrectlyProcessed").asInt());
        assertEquals(2, result.get("nbItemsProcessedWithError").asInt());
        assertEquals(fresh, Db.query("select cf_pevent_id from ct_pod_event where cf_pevent_id = ?", fresh));
        // The rejected file takes the source name without .csv plus _rejected.csv and carries one
        // error message per rejected row.
        String rejected = Files.readString(FOLDER.resolve("rejected").resolve("C15_" + accounts.code() + "_2_rejected.csv"));
        assertTrue(rejected.contains("Duplicate EVENT_ID " + stored + " found") && rejected.contains("field EVENT_ID is empty or null"));
    }

    @Test
    void supplierReturnValidatesTheAwaitingOrderOrUpdatesTheSubscription() throws IOException {
        // The order waits for the supplier return and its offer holds the same case number that
        // the row sends as ID_AFFAIRE.
        long offer = orderOffer("FINALIZED", "ATTENTE RETOUR FOURNISSEUR", "AMEND", "AFF" + accounts.code());
        drop("C15_" + accounts.code() + "_1.csv", row(EVENT_IDS.incrementAndGet(), "75056", "", "AFF" + accounts.code()));
        runJob();
        assertEquals("VALIDATED|RETOUR FOURNISSEUR OK", Db.query("select o.status || '|' || o.description from cpq_commercial_order o"
                + " join cpq_order_offer oo on oo.order_id = o.id where oo.id = ?", offer));

        // The access row links the POD to the subscription. With a non-matching case number, the
        // event then updates the subscription's description and requested FTA.
        Db.query("insert into medina_access(acces_user_id, subscription_id) values (?, ?)", pod, subscriptionId);
        Db.query("update billing_subscription set description = null where id = ?", subscriptionId);
        drop("C15_" + accounts.code() + "_2.csv", row(EVENT_IDS.incrementAndGet(), "75056", "", "NOMATCH" + accounts.code()));
        runJob();
        assertEquals("RETOUR FOURNISSEUR OK|BTINFCU4", Db.query("select description || '|' || jsonb_extract_path_text(cf_values, 've_sub_requested_fta', '0', 'string')"
                + " from billing_subscription where id = ?", subscriptionId));
    }
}
