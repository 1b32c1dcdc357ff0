/*
 * Integration tests of the order modification endpoint, which creates or updates commercial orders
 * from order lines. Before each test, insertReferenceData seeds accounts, an offer with a
 * mandatory and an optional product, an ACTIVE subscription of that offer, a POD with home info
 * and a MACO row. The helpers build request JSON from the fields it sets, so it must run first.
 * Each test posts through modify, then reads back the commercial order, order offer, subscription,
 * POD, home info, billing account and MACO rows through Db to check the side effects.
 */
package org.cyberix.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Creation and update of commercial orders through POST /ve/order/modifyOrder.
 */
class ModifyOrderIT {

    /**
     * Set anew before each test and read by order, amend and the assertions.
     */
    private Accounts accounts;

    private String subscription;

    private String pod;

    private long podId;

    /** Accounts, an ACTIVE subscription of an offer with a mandatory and an optional product, a POD with home info and MACO row. */
    @BeforeEach
    void insertReferenceData() {
        String run = "MO" + Db.runId();
        // The billing account starts with reference day "5" at priority 0; the paymentDay test
        // expects it replaced.
        accounts = Accounts.insert(run, "{\"ve_ba_reference_day\":[{\"string\":\"5\",\"priority\":0}]}");
        long offer = Db.id("insert into cat_offer_template(code) values (?) returning id", run + "_OFFER");
        long subscriptionId = accounts.subscription("ACTIVE", null);
        // The offer is linked after insertion because Accounts.subscription has no offer column.
        Db.query("update billing_subscription set offer_id = ? where id = ?", offer, subscriptionId);
        subscription = (String) Db.query("select code from billing_subscription where id = ?", subscriptionId);
        for (String product : new String[] { "BASE", "OPT" }) {
            long productId = Db.id("insert into cpq_product(code) values (?) returning id", run + "_" + product);
            // BASE is the mandatory component (1) and OPT the optional one (0).
            Db.query("insert into cpq_offer_component(product_id, offer_template_id, mandatory) values (?, ?, ?)", productId, offer, product.equals("BASE") ? 1 : 0);
            // Each product gets a version row with current_version 1.
            Db.query("insert into cpq_product_version(product_id, current_version) values (?, 1)", productId);
        }
        // Attribute code that amend sends in orderAttributes with the value 9kVA.
        Db.query("insert into cpq_attribute(code) values (?)", run + "_ATT");
        // The where-not-exists keeps a single template row across runs, since this code carries no
        // run prefix.
        Db.query("insert into crm_custom_field_tmpl(code, applies_to, field_type) select 've_orderoffer_option', 'OrderOffer', 'STRING'"
                + " where not exists (select 1 from crm_custom_field_tmpl where code = 've_orderoffer_option')");
        // Reason code that the termination test sends with its termination date.
        Db.query("insert into billing_subscrip_termin_reason(code) values ('TERM_REASON_1')");
        pod = "PRM" + run;
        // The city starts as Paris: an order awaiting the supplier leaves it, and a validated
        // amend changes it to Nice.
        podId = Db.id("insert into point_of_delivery(code, energy_type, grid, city, validity_start_date) values (?, 'ELEC', 'GRD', 'Paris', '2024-01-01') returning id", pod);
        // Hourly consent 0 and car HP 1000 let the tests see what the amend line changes.
        Db.query("insert into home_info(code, user_account_id, point_of_delivery_id, consent_hourly_elec, car) values (?, ?, ?, 0, '{\"HP\":1000}')",
                run + "_HI", accounts.userAccountId(), podId);
        // MACO row keyed by the POD code, with reference day 1 until paymentDay sets it.
        Db.query("insert into maco_d_pod_maco(ext_id, billing_reference_day) values (?, 1)", pod);
    }

    /**
     * A null orderCode asks for a new order, while a code targets an existing one. line is placed
     * inside veOrderOfferDtoList.
     */
    private String order(String orderCode, String line) {
        return "{\"billingAccountCode\":\"" + accounts.code() + "_BA\",\"userAccountCode\":\"" + accounts.code() + "_UA\",\"sellerCode\":\""
                + accounts.code() + "_S\",\"salesPersonName\":\"Alice\",\"deliveryDate\":\"2024-06-01\""
                + (orderCode == null ? "" : ",\"commercialOrderCode\":\"" + orderCode + "\"") + ",\"veOrderOfferDtoList\":[" + line + "]}";
    }

    /**
     * Builds an AMEND line for the subscription: a MODIFY of BASE with one attribute, the BASE
     * option custom field, home info consent and car, and POD city and subscribed power. extra is
     * appended inside the line object, so it must start with a comma or be empty.
     */
    private String amend(String extra) {
        return "{\"subscriptionCode\":\"" + subscription + "\",\"orderLineType\":\"AMEND\",\"offerTemplateCode\":\"" + accounts.code()
                + "_OFFER\",\"deliveryDate\":\"2024-06-01\",\"orderProducts\":[{\"productCode\":\"" + accounts.code()
                + "_BASE\",\"quantity\":1,\"deliveryDate\":\"2024-06-01\",\"actionType\":\"MODIFY\",\"orderAttributes\":[{\"orderAttributeCode\":\""
                + accounts.code() + "_ATT\",\"stringValue\":\"9kVA\"}]}],\"customFields\":{\"customField\":[{\"code\":\"ve_orderoffer_option\","
                + "\"stringValue\":\"BASE\"}]},\"homeInfoDto\":{\"consentHourly\":true,\"car\":{\"HP\":7000}},\"pointOfDeliveryDto\":{\"podNumber\":\""
                + pod + "\",\"city\":\"Nice\",\"puissanceSouscrite\":\"9\"}" + extra + "}";
    }

    private static JsonNode modify(String body) {
        return Api.json("POST", "/ve/order/modifyOrder", body);
    }

    /**
     * column is pasted into the SQL, so callers may pass an expression such as a concatenation of
     * status and description; the row is found by the answer's order id.
     */
    private static Object orderColumn(JsonNode answer, String column) {
        return Db.query("select " + column + " from cpq_commercial_order where id = ?", answer.get("order").get("id").asLong());
    }

    @Test
    void newOrderIsValidatedAndUpdatesPodAndHomeInfo() {
        JsonNode answer = modify(order(null, amend("")));
        assertEquals("SUCCESS", answer.get("status").asText());
        assertEquals("order lines are treated successfully", answer.get("message").asText());
        // Without caseNumber the order ends VALIDATED.
        assertEquals("VALIDATED", orderColumn(answer, "status"));
        long offerId = answer.get("order").get("orderOffer").get("id").asLong();
        // The order offer's cf_values are expected to carry the POD code, the POD id and the
        // option.
        assertEquals(pod + "|" + podId + "|BASE", Db.query("select jsonb_extract_path_text(cf_values, 've_orderoffer_POD', '0', 'string') || '|' ||"
                + " jsonb_extract_path_text(cf_values, 've_orderoffer_pod_id', '0', 'long') || '|' ||"
                + " jsonb_extract_path_text(cf_values, 've_orderoffer_option', '0', 'string') from cpq_order_offer where id = ?", offerId));
        assertEquals("Nice|9", Db.query("select city || '|' || jsonb_extract_path_text(cf_values, 've_pod_puiss_souscrite', '0', 'string')"
                + " from point_of_delivery where id = ?", podId));
        // Expected 1|1000|7000: hourly consent set, car left at 1000, car_updated holding the
        // request's 7000.
        assertEquals("1|1000|7000", Db.query("select consent_hourly_elec || '|' || (car->>'HP') || '|' || (car_updated->>'HP') from home_info"
                + " where point_of_delivery_id = ?", podId));
        assertEquals(1L, Db.query("select count(*) from cpq_order_attribute a join cpq_order_product p on p.id = a.order_product_id"
                + " where p.order_offer_id = ? and a.string_value = '9kVA'", offerId));
    }

    @Test
    void caseNumberKeepsTheOrderAwaitingTheSupplier() {
        // A caseNumber sends the order down the awaiting-supplier path.
        JsonNode answer = modify(order(null, amend(",\"caseNumber\":\"AFF1\"")));
        assertEquals("SUCCESS", answer.get("status").asText());
        // The order is FINALIZED with that description and label, the subscription gets the same
        // description, and the POD keeps Paris.
        assertEquals("FINALIZED|ATTENTE RETOUR FOURNISSEUR|ATTENTE RETOUR FOURNISSEUR", orderColumn(answer, "status || '|' || description || '|' || label"));
        assertEquals("ATTENTE RETOUR FOURNISSEUR", Db.query("select description from billing_subscription where code = ?", subscription));
        assertEquals("Paris", Db.query("select city from point_of_delivery where id = ?", podId));
    }

    @Test
    void existingOrderIsUpdatedUnlessValidatedOrUnknown() {
        // A caseNumber keeps this order FINALIZED rather than VALIDATED, so its code can be
        // updated below.
        String draft = modify(order(null, amend(",\"caseNumber\":\"AFF2\""))).get("order").get("code").asText();
        // A line without subscriptionCode that adds OPT with quantity 2.
        String update = "{\"orderLineType\":\"AMEND\",\"deliveryDate\":\"2024-07-01\",\"orderProducts\":[{\"productCode\":\"" + accounts.code()
                + "_OPT\",\"quantity\":2,\"deliveryDate\":\"2024-07-01\",\"actionType\":\"CREATE\"}]}";
        JsonNode updated = modify(order(draft, update));
        assertEquals("SUCCESS", updated.get("status").asText());
        // Two products: BASE from the first call and OPT from the update.
        assertEquals(2L, Db.query("select count(*) from cpq_order_product where order_offer_id = ?", updated.get("order").get("orderOffer").get("id").asLong()));
        // A line with only a type and a delivery date is also accepted on an existing order.
        assertEquals("SUCCESS", modify(order(draft, "{\"orderLineType\":\"AMEND\",\"deliveryDate\":\"2024-08-01\"}")).get("status").asText());

        // Without caseNumber the order is validated, so an update is refused with a message ending
        // "is already validated".
        String validated = modify(order(null, amend(""))).get("order").get("code").asText();
        assertTrue(modify(order(validated, update)).get("message").asText().endsWith("is already validated"));
        assertEquals("FAIL", modify(order("UNKNOWN" + Db.runId(), update)).get("status").asText());
    }

    @Test
    void terminationCancelsACreatedSubscriptionOrAwaitsTheSupplier() {
        // Terminating a subscription still in CREATED status cancels it instead.
        String created = (String) Db.query("select code from billing_subscription where id = ?", accounts.subscription("CREATED", null));
        JsonNode cancelled = modify(order(null, "{\"subscriptionCode\":\"" + created + "\",\"orderLineType\":\"TERMINATE\",\"deliveryDate\":\"2024-06-01\"}"));
        assertEquals("Subscription cancelled", cancelled.get("message").asText());
        assertEquals("CANCELED", Db.query("select status from billing_subscription where code = ?", created));

        String terminate = "{\"subscriptionCode\":\"" + subscription + "\",\"orderLineType\":\"TERMINATE\",\"deliveryDate\":\"2024-06-01\"";
        // Terminating the ACTIVE subscription without terminationDate is refused with this
        // message.
        assertEquals("Termination date is mandatory for subscription termination", modify(order(null, terminate + "}")).get("message").asText());
        JsonNode terminated = modify(order(null, terminate + ",\"terminationDate\":\"2024-09-30\",\"terminationReasonCode\":\"TERM_REASON_1\","
                + "\"pointOfDeliveryDto\":{\"podNumber\":\"" + pod + "\"}}"));
        assertEquals("FINALIZED|ATTENTE RETOUR FOURNISSEUR", orderColumn(terminated, "status || '|' || description"));
        // The POD validity end date takes the termination date.
        assertEquals("2024-09-30", Db.query("select to_char(validity_end_date, 'YYYY-MM-DD') from point_of_delivery where id = ?", podId));
    }

    @Test
    void paymentDaySetsTheBillingCalendarAndThePodMacoReferenceDay() {
        // paymentDay 14 sets the billing account reference day to 14 and the recurring calendar
        // start, stored as epoch milliseconds and divided by 1000, to day 14 of the month before
        // the delivery month.
        assertEquals("SUCCESS", modify(order(null, amend(",\"paymentDay\":\"14\""))).get("status").asText());
        assertEquals("14|2024-05-14", Db.query("select jsonb_extract_path_text(cf_values, 've_ba_reference_day', '0', 'string') || '|' ||"
                + " to_char(to_timestamp(jsonb_extract_path_text(cf_values, 've_ba_init_rec_calendar', '0', 'date')::bigint / 1000), 'YYYY-MM-DD')"
                + " from billing_billing_account where id = ?", accounts.billingAccountId()));
        // The MACO reference day moves from 1 to 14.
        assertEquals(14, Db.query("select billing_reference_day from maco_d_pod_maco where ext_id = ?", pod));

        // A non-numeric paymentDay fails with a message naming the bad value.
        JsonNode invalid = modify(order(null, amend(",\"paymentDay\":\"x\"")));
        assertEquals("FAIL", invalid.get("status").asText());
        assertTrue(invalid.get("message").asText().contains("Invalid paymentDay format: x"));
    }

    @Test
    void missingParametersAndDeliveryDatesAreRefused() {
        // The message lists the missing order fields and gives the 1-based number of the offer
        // lacking orderLineType.
        String missing = modify("{\"veOrderOfferDtoList\":[{\"deliveryDate\":\"2024-06-01\"}]}").get("message").asText();
        assertTrue(missing.contains("billingAccountCode") && missing.contains("sellerCode") && missing.contains("orderLineType on orderOffer number : 1"));
        // An AMEND line with no deliveryDate, and no product dates either, is refused with this
        // message.
        assertEquals("Delivery dates shouldn't be null", modify(order(null, "{\"subscriptionCode\":\"" + subscription + "\",\"orderLineType\":\"AMEND\"}"))
                .get("message").asText());
    }
}
