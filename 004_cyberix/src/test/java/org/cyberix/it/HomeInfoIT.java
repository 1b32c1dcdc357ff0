/*
 * Integration tests that create and update home info over HTTP, then read the stored home_info row
 * back through Db. They also check that a duplicate POD and user account pair, unknown ids and a
 * missing user account are refused.
 */
package org.cyberix.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * Creation and update of home infos over HTTP.
 */
class HomeInfoIT {

    /**
     * Inserts the smallest POD row the tests need and returns its id.
     */
    private static long insertPod(String code) {
        return Db.id("insert into point_of_delivery(code, energy_type, grid, validity_start_date) values (?, 'ELEC', 'GRD', '2024-01-01') returning id", code);
    }

    /**
     * Refers to the POD and user account by id, with a car map of 5000 and 3000, hourly consent 1
     * and daily consent 0.
     */
    private static String homeInfo(long podId, long userAccountId) {
        return "{\"pointOfDeliveryDto\":{\"id\":" + podId + "},\"userAccountDto\":{\"id\":" + userAccountId + "},"
                + "\"car\":{\"HP\":5000,\"HC\":3000},\"consentHourlyElec\":1,\"consentDailyElec\":0}";
    }

    @Test
    void createThenUpdateHomeInfo() {
        Accounts accounts = Accounts.insert("HI" + Db.runId(), null);
        String podCode = "PRM" + Db.runId();
        long podId = insertPod(podCode);
        assertEquals("SUCCESS", Api.json("POST", "/ve/homeInfo", homeInfo(podId, accounts.userAccountId())).get("status").asText());
        // Finds the new row by its POD and user account pair, because only the status of the
        // answer is checked.
        Object id = Db.query("select id from home_info where point_of_delivery_id = ? and user_account_id = ?", podId, accounts.userAccountId());
        // Expected: code is the user account code, an underscore and the POD code. The description
        // joins the same two parts with two spaces. Then come consents 1 and 0 and car HP 5000.
        assertEquals(accounts.code() + "_UA_" + podCode + "|" + accounts.code() + "_UA  " + podCode + "|1|0|5000",
                Db.query("select code || '|' || description || '|' || consent_hourly_elec || '|' || consent_daily_elec || '|' || (car->>'HP')"
                        + " from home_info where id = ?", id));

        assertEquals("SUCCESS", Api.json("PUT", "/ve/homeInfo/" + id,
                "{\"car\":{\"HP\":6000},\"carUpdated\":{\"HP\":6500},\"consentDailyElec\":1,\"consentMaxpowerElec\":1}").get("status").asText());
        // The car HP is replaced with 6000 and car_updated holds 6500. Hourly consent keeps the 1
        // from creation because the update doesn't send it, while daily and max-power consents
        // become 1.
        assertEquals("6000|6500|1|1|1", Db.query("select (car->>'HP') || '|' || (car_updated->>'HP') || '|' || consent_hourly_elec || '|'"
                + " || consent_daily_elec || '|' || consent_maxpower_elec from home_info where id = ?", id));
    }

    @Test
    void duplicatesAndUnknownReferencesFail() {
        Accounts accounts = Accounts.insert("HI" + Db.runId(), null);
        long podId = insertPod("PRM" + Db.runId());
        Api.json("POST", "/ve/homeInfo", homeInfo(podId, accounts.userAccountId()));
        // A second create for the same pair must fail with a message ending in "already exists!".
        JsonNode duplicate = Api.json("POST", "/ve/homeInfo", homeInfo(podId, accounts.userAccountId()));
        assertEquals("FAIL", duplicate.get("status").asText());
        assertTrue(duplicate.get("message").asText().endsWith("already exists!"));

        // An id of -1 matches no POD or user account, so the create fails.
        assertEquals("FAIL", Api.json("POST", "/ve/homeInfo", homeInfo(-1, accounts.userAccountId())).get("status").asText());
        assertEquals("FAIL", Api.json("POST", "/ve/homeInfo", homeInfo(podId, -1)).get("status").asText());
        assertEquals("FAIL", Api.json("PUT", "/ve/homeInfo/-1", "{\"consentDailyElec\":1}").get("status").asText());
        // A body without userAccountDto gives the MISSING_PARAMETER error code.
        assertEquals("MISSING_PARAMETER", Api.json("POST", "/ve/homeInfo", "{\"pointOfDeliveryDto\":{\"id\":" + podId + "}}").get("errorCode").asText());
    }
}
