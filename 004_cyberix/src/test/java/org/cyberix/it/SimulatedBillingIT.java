/*
 * Exercises the simulated billing endpoint. A helper seeds a subscription, a simulated-charge
 * setting and two simulated operations through Db. Each test then posts a subscription code with
 * the shared four periods and checks the answer for each period. The periods cover the four
 * expected statuses: partly covered, fully covered, starting too early and empty.
 */
package org.cyberix.it;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * Simulated billing of a subscription, prorated over requested periods.
 */
class SimulatedBillingIT {

    private static final String PATH = "/oc/billing/simulation/getSimulatedBilling";

    /**
     * The periods are out of date order, and the answer is read by position, so the assertions
     * rely on it keeping the request order.
     */
    private static final String PERIODS = "\"periods\":[{\"periodId\":1,\"from\":\"2024-01-06\",\"to\":\"2024-01-31\"},"
            + "{\"periodId\":2,\"from\":\"2024-02-01\",\"to\":\"2024-02-29\"},{\"periodId\":3,\"from\":\"2023-12-25\",\"to\":\"2024-01-05\"},"
            + "{\"periodId\":4,\"from\":\"2024-03-01\",\"to\":\"2024-03-31\"}]";

    /** An operation from Jan 1 to Jan 10 (quantity 100) and one covering February exactly, on a subscription of 2024-01-01. */
    private static String subscriptionWithOperations() {
        Accounts accounts = Accounts.insert("SB" + Db.runId(), null);
        // accounts.subscription returns an id, while the endpoint takes the subscription code,
        // hence this lookup.
        String subscription = (String) Db.query("select code from billing_subscription where id = ?", accounts.subscription("ACTIVE", null));
        String charge = "CH_" + accounts.code();
        // Configures the charge as simulated, with quantity and amount simulation on, keyed by
        // rate and charge codes built from the account code. The operations below use the same
        // charge code.
        Db.query("insert into ct_simulated_charges(rt_code, charge_code, simulated, simulation_quantity, simulation_amount) values (?, ?, true, true, true)",
                "RT_" + accounts.code(), charge);
        Db.query("insert into ct_simulated_operation(subscription, code, start_date, end_date, quantity, amount_with_tax, amount_without_tax, creation_date)"
                + " values (?, ?, '2024-01-01', '2024-01-10', 100, 12, 10, '2024-04-01'), (?, ?, '2024-02-01', '2024-02-29', 30, 6, 5, '2024-04-01')",
                subscription, charge, subscription, charge);
        return subscription;
    }

    @Test
    void simulatedBillingProratesEachPeriod() {
        JsonNode answer = Api.json("POST", PATH, "{\"subscriptionCode\":\"" + subscriptionWithOperations() + "\"," + PERIODS + "}");
        assertEquals("SUCCESS", answer.get("status").asText());
        JsonNode data = answer.get("data");
        assertEquals(4, data.size());
        // Period 1 covers Jan 6–10 of the Jan 1–10 operation, 5 of its 10 inclusive days. That
        // gives 100 × 5/10 = 50, 12 → 6 and 10 → 5, hence PARTIAL_DATA.
        assertEquals(50, data.get(0).get("quantity").asInt());
        assertEquals(6, data.get(0).get("amountWithTax").asInt());
        assertEquals(5, data.get(0).get("amountWithoutTax").asInt());
        assertEquals("PARTIAL_DATA", data.get(0).get("status").asText());
        // Period 2 equals the February operation's range, so its full quantity of 30 comes back as
        // ALL_DATA.
        assertEquals("ALL_DATA", data.get(1).get("status").asText());
        assertEquals(30, data.get(1).get("quantity").asInt());
        // Period 3 starts 2023-12-25, before the subscription date, and is ERR_DATE even though it
        // overlaps Jan 1–5. Period 4, March, overlaps no operation.
        assertEquals("ERR_DATE", data.get(2).get("status").asText());
        assertEquals("NO_DATA", data.get(3).get("status").asText());
    }

    @Test
    void simulatedBillingFiltersByChargeAndRefusesIncompleteRequests() {
        String subscription = subscriptionWithOperations();
        // Same data, but filtering on a charge code with no operations leaves period 1, otherwise
        // PARTIAL_DATA, with NO_DATA.
        JsonNode otherCharge = Api.json("POST", PATH, "{\"subscriptionCode\":\"" + subscription + "\",\"chargeCode\":\"OTHER\"," + PERIODS + "}");
        assertEquals("NO_DATA", otherCharge.get("data").get(0).get("status").asText());

        JsonNode blank = Api.json("POST", PATH, "{\"subscriptionCode\":\"\"," + PERIODS + "}");
        // Failures from this endpoint report FAILED, unlike the FAIL used by the point-of-delivery
        // endpoints.
        assertEquals("FAILED", blank.get("status").asText());
        assertEquals("Missing Parameter subscriptionCode", blank.get("message").asText());
        assertEquals("FAILED", Api.json("POST", PATH, "{\"subscriptionCode\":\"UNKNOWN" + Db.runId() + "\"," + PERIODS + "}").get("status").asText());
        // An empty periods array is reported as a missing parameter.
        assertEquals("Missing Parameter periods", Api.json("POST", PATH, "{\"subscriptionCode\":\"" + subscription + "\",\"periods\":[]}")
                .get("message").asText());
    }
}
