/*
 * Drives the point-of-delivery REST endpoints end to end. Each test posts or puts JSON built by
 * pod() through Api, reads the JSON status answer, and then checks the stored rows directly with
 * Db.query. Each code gets a fresh Db.runId() suffix so it does not clash with codes already
 * stored. Creation with a billing account needs an Accounts row inserted first.
 */
package org.cyberix.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * Creation and update of points of delivery over HTTP.
 */
class PointOfDeliveryIT {

    /**
     * extra is spliced in raw after the city field, so it must be empty or begin with a comma. The
     * other three arguments are placed inside JSON quotes without escaping.
     */
    private static String pod(String code, String energyType, String grid, String extra) {
        return "{\"code\":\"" + code + "\",\"energyType\":\"" + energyType + "\",\"grid\":\"" + grid + "\",\"validityStartDate\":1704067200000,"
                + "\"addressStreet\":\"rue de la Paix\",\"zipCode\":\"75002\",\"city\":\"Paris\"" + extra + "}";
    }

    @Test
    void createThenUpdatePointOfDelivery() {
        Accounts accounts = Accounts.insert("POD" + Db.runId(), null);
        String code = "PRM" + Db.runId();
        // Both the billing account id, a bare JSON number, and the customFields object in its
        // customField array shape are passed through the extra argument.
        JsonNode created = Api.json("POST", "/ve/pod", pod(code, "ELEC", "GRD", ",\"billingAccountId\":" + accounts.billingAccountId()
                + ",\"customFields\":{\"customField\":[{\"code\":\"ve_pod_code_insee\",\"stringValue\":\"75102\"}]}"));
        assertEquals("SUCCESS", created.get("status").asText());
        assertEquals(code, created.get("entityCode").asText());
        long id = created.get("entityId").asLong();
        // In PostgreSQL, || yields null when any part is null, so this one string also shows that
        // every listed column is set. The last part reads cf_values at ve_pod_code_insee, element
        // 0, key string. A new point of delivery is expected to be INACTIVE with both flags false.
        assertEquals("ELEC|INACTIVE|false|false|75102", Db.query("select energy_type || '|' || status || '|' || meter_access || '|' || fixed_bollard"
                + " || '|' || jsonb_extract_path_text(cf_values, 've_pod_code_insee', '0', 'string') from point_of_delivery where id = ?", id));
        // Linking a billing account at creation is expected to leave a pod_history row for that
        // pair in DISABLED state.
        assertEquals("DISABLED", Db.query("select status from pod_history where point_of_delivery_id = ? and billing_account_id = ?", id,
                accounts.billingAccountId()));

        assertEquals("SUCCESS", Api.json("PUT", "/ve/pod/" + id, "{\"city\":\"Lyon\",\"meterAccess\":true}").get("status").asText());
        // address_street was absent from the PUT body yet keeps its created value, which shows the
        // update only touches the fields it is sent.
        assertEquals("Lyon|rue de la Paix|true", Db.query("select city || '|' || address_street || '|' || meter_access from point_of_delivery where id = ?", id));
    }

    @Test
    void creationRefusesADuplicateAndRollsBackOnUnknownBillingAccount() {
        String code = "PRM" + Db.runId();
        assertEquals("SUCCESS", Api.json("POST", "/ve/pod", pod(code, "GAZ", "GRT", "")).get("status").asText());
        assertEquals("GAZ", Db.query("select energy_type from point_of_delivery where code = ?", code));
        // Posting the same code again is answered with a FAIL status and a message, not with an
        // HTTP error.
        JsonNode duplicate = Api.json("POST", "/ve/pod", pod(code, "GAZ", "GRT", ""));
        assertEquals("FAIL", duplicate.get("status").asText());
        assertEquals("Point of delivery already exists", duplicate.get("message").asText());

        String other = "PRM" + Db.runId();
        // -1 names no billing account, so creation fails. The null lookup below shows the point of
        // delivery itself was not left stored either.
        assertEquals("FAIL", Api.json("POST", "/ve/pod", pod(other, "ELEC", "GRD", ",\"billingAccountId\":-1")).get("status").asText());
        assertNull(Db.query("select id from point_of_delivery where code = ?", other));
    }

    @Test
    void updateRefusesIdentityChangesAndUnknownIds() {
        String code = "PRM" + Db.runId();
        long id = Api.json("POST", "/ve/pod", pod(code, "ELEC", "GRD", "")).get("entityId").asLong();
        // Each PUT changes one identity field alone, so each message pins the check for that
        // field.
        assertEquals("Not allowed to change code of point of delivery", Api.json("PUT", "/ve/pod/" + id, "{\"code\":\"OTHER\"}").get("message").asText());
        assertEquals("Not allowed to change grid of point of delivery", Api.json("PUT", "/ve/pod/" + id, "{\"grid\":\"GRT\"}").get("message").asText());
        assertEquals("Not allowed to change energy type of point of delivery",
                Api.json("PUT", "/ve/pod/" + id, "{\"energyType\":\"GAZ\"}").get("message").asText());
        // -1 matches no stored id, and only a fragment of the message is compared, in the
        // service's exact wording.
        JsonNode unknown = Api.json("PUT", "/ve/pod/-1", "{\"city\":\"Lyon\"}");
        assertEquals("FAIL", unknown.get("status").asText());
        assertTrue(unknown.get("message").asText().contains("does not exists"));
    }
}
