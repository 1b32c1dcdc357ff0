/*
 * Integration tests of the access check by POD and the customer check by email, which seed rows
 * through Db and assert the status the server answers. Positive cases call as the ve.user account.
 * Negative cases use unknown or blank query values, a visitor account the tests expect to lack the
 * role, or accesses whose validity window leaves out the current date. Each code carries
 * Db.runId() so rows left by earlier runs don't match.
 */
package org.cyberix.it;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * Access check by POD and customer check by email, for the role roleTunnelSouscription.
 */
class AccessAndCustomerCheckIT {

    /**
     * Signed in with the password from the ve.visitor.password system property; every check made
     * as this user is expected to answer FAIL.
     */
    private static final String VISITOR = "visitor";

    private static JsonNode post(String path) {
        return Api.json("POST", path, null);
    }

    /** Inserts an access to the POD of that code, valid from start to end (null: open). */
    private static void access(String pod, String start, String end) {
        // The POD code goes into acces_user_id and, as an escaped JSON string, into the entity of
        // cf_access_pod_id. The check is expected to find the access through that code, and a null
        // date is stored as SQL null for an open bound.
        Db.query("insert into medina_access(acces_user_id, start_date, end_date, cf_values) values (?, ?, ?, ?::jsonb)", pod, start, end,
                "{\"cf_access_pod_id\":[{\"entity\":\"{\\\"code\\\":\\\"" + pod + "\\\"}\"}]}");
    }

    /**
     * Goes through Api.call rather than Api.json so it can sign in as the visitor.
     */
    private static JsonNode postAsVisitor(String path) {
        return Api.parse(Api.call("POST", path, null, VISITOR, System.getProperty("ve.visitor.password")).body());
    }

    @Test
    void accessCheckFindsThePodOfAnAccess() {
        String pod = "PRM" + Db.runId();
        // Both bounds are open, so the access is valid whatever the current date is.
        access(pod, null, null);
        assertEquals("SUCCESS", post("/oc/souscription/access/check?pod=" + pod).get("status").asText());
    }

    @Test
    void accessCheckFailsForUnknownOrBlankPodAndWithoutTheRole() {
        // An unknown POD gives FAIL together with the ENTITY_DOES_NOT_EXISTS_EXCEPTION error code.
        JsonNode unknown = post("/oc/souscription/access/check?pod=UNKNOWN" + Db.runId());
        assertEquals("FAIL", unknown.get("status").asText());
        assertEquals("ENTITY_DOES_NOT_EXISTS_EXCEPTION", unknown.get("errorCode").asText());
        assertEquals("FAIL", post("/oc/souscription/access/check?pod=").get("status").asText());

        String pod = "PRM" + Db.runId();
        access(pod, null, null);
        // The same existing POD that would succeed for the ve.user account fails for the visitor,
        // which shows the role gate.
        assertEquals("FAIL", postAsVisitor("/oc/souscription/access/check?pod=" + pod).get("status").asText());

        // One access ended long ago and the other starts far ahead, and both fail, so the access
        // must cover the current date.
        for (String[] dates : new String[][] { { null, "2020-01-01" }, { "2999-01-01", null } }) {
            String outOfDate = "PRM" + Db.runId();
            access(outOfDate, dates[0], dates[1]);
            assertEquals("FAIL", post("/oc/souscription/access/check?pod=" + outOfDate).get("status").asText());
        }
    }

    @Test
    void customerCheckFindsTheCustomerByEmail() {
        // Accounts.insert derives the customer email from the lowercased prefix, so the check can
        // look it up.
        Accounts accounts = Accounts.insert("CHK" + Db.runId(), null);
        assertEquals("SUCCESS", post("/oc/souscription/customer/check?email=" + accounts.email()).get("status").asText());
    }

    @Test
    void customerCheckFailsForUnknownOrBlankEmailAndWithoutTheRole() {
        assertEquals("FAIL", post("/oc/souscription/customer/check?email=nobody" + Db.runId() + "@example.org").get("status").asText());
        assertEquals("FAIL", post("/oc/souscription/customer/check?email=").get("status").asText());
        Accounts accounts = Accounts.insert("CHK" + Db.runId(), null);
        // A real customer email still fails for the visitor.
        assertEquals("FAIL", postAsVisitor("/oc/souscription/customer/check?email=" + accounts.email()).get("status").asText());
    }
}
