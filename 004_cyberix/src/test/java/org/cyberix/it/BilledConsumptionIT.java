/*
 * Integration tests of the billed consumption endpoint, which gives one entry per invoice.
 * subscriptionWithInvoices seeds, in order, a subscription, a simulated-charge row for one rated
 * transaction code, two COM invoices and one ECH invoice, their rated transactions and their
 * account operations. The tests post requests and check each invoice's quantity, payment status
 * and amount, plus the ERR_DATE, ERR_DATA and FAIL answers.
 */
package org.cyberix.it;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * Billed consumption of a subscription from its billing account's invoices.
 */
class BilledConsumptionIT {

    private static final String PATH = "/oc/invoice/getBilledConsumption";

    /**
     * Only the start date varies; the end date stays at the end of the year, after every seeded
     * transaction.
     */
    private static String request(String subscription, String start) {
        return "{\"subscriptionCode\":\"" + subscription + "\",\"startDate\":\"" + start + "\",\"endDate\":\"2024-12-31\"}";
    }

    /** Two numbered invoices with flagged rated transactions, the first one paid, plus an ECH invoice that is left out. */
    private static String subscriptionWithInvoices() {
        Accounts accounts = Accounts.insert("BC" + Db.runId(), null);
        String subscription = (String) Db.query("select code from billing_subscription where id = ?", accounts.subscription("ACTIVE", null));
        String rt = "RT_" + accounts.code();
        // Flags the run's rated transaction code as simulated for both quantity and amount. The
        // expected quantities count only rows with this code.
        Db.query("insert into ct_simulated_charges(rt_code, charge_code, simulated, simulation_quantity, simulation_amount) values (?, ?, true, true, true)",
                rt, "CH_" + accounts.code());
        long com = Db.id("insert into billing_invoice_type(code) values ('COM') returning id");
        long ech = Db.id("insert into billing_invoice_type(code) values ('ECH') returning id");
        // Amounts without tax are 100, 50 and 10, in that order.
        long first = invoice(accounts, com, "1", "2024-02-05", 100);
        long second = invoice(accounts, com, "2", "2024-03-05", 50);
        long echeance = invoice(accounts, ech, "3", "2024-04-05", 10);
        // Worked example: the first invoice sums 100 + 40 = 140, and its OTHER row of 999 is left
        // out because its code differs. The second invoice gives 70. The 5 on the ECH invoice is
        // dropped together with that invoice.
        Db.query("insert into billing_rated_transaction_other(code, invoice_id, start_date, end_date, quantity) values"
                + " (?, ?, '2024-01-01', '2024-01-31', 100), (?, ?, '2024-01-15', '2024-02-10', 40), ('OTHER', ?, '2023-01-01', '2025-01-01', 999),"
                + " (?, ?, '2024-02-11', '2024-02-29', 70), (?, ?, '2024-03-01', '2024-03-31', 5)", rt, first, rt, first, first, rt, second, rt, echeance);
        // The test expects the first invoice PAID and the second UNPAID from these two operations.
        Db.query("insert into ar_account_operation(invoice_id, matching_status, matching_amount) values (?, 'l', 0), (?, 'L', 20)", first, second);
        return subscription;
    }

    /**
     * amount_with_tax is amount * 1.2 as a double, for example 100 gives 120.0.
     */
    private static long invoice(Accounts accounts, long type, String number, String date, int amount) {
        return Db.id("insert into billing_invoice(invoice_number, invoice_type_id, billing_account_id, invoice_date, amount_without_tax, amount_with_tax)"
                + " values (?, ?, ?, ?::timestamp, ?, ?) returning id", accounts.code() + "_INV" + number, type, accounts.billingAccountId(), date, amount,
                amount * 1.2);
    }

    @Test
    void billedConsumptionGivesOneEntryPerInvoice() {
        String subscription = subscriptionWithInvoices();
        JsonNode answer = Api.json("POST", PATH, request(subscription, "2024-01-01"));
        assertEquals("SUCCESS", answer.get("status").asText());
        // Two entries, not three, because the ECH invoice is left out.
        assertEquals(2, answer.get("data").size());
        for (JsonNode entry : answer.get("data")) {
            boolean first = entry.get("invoiceNumber").asText().endsWith("_INV1");
            // The _INV1 suffix marks the first invoice, so the order of the entries doesn't
            // matter.
            assertEquals(first ? 140 : 70, entry.get("quantity").asInt());
            assertEquals(first ? "PAID" : "UNPAID", entry.get("status").asText());
            assertEquals(first ? 100 : 50, entry.get("amountWithoutTax").asInt());
        }
    }

    @Test
    void billedConsumptionErrors() {
        String subscription = subscriptionWithInvoices();
        // A start date months before the first transaction gives ERR_DATE, yet the response still
        // carries both invoice entries.
        JsonNode early = Api.json("POST", PATH, request(subscription, "2023-06-01"));
        assertEquals("ERR_DATE", early.get("status").asText());
        assertEquals(2, early.get("data").size());

        assertEquals("ERR_DATA", Api.json("POST", PATH, request("UNKNOWN" + Db.runId(), "2024-01-01")).get("status").asText());

        Accounts accounts = Accounts.insert("BC" + Db.runId(), null);
        // A fresh chain whose subscription has no invoices gives ERR_DATA with the message
        // NO_DATA.
        String noInvoice = (String) Db.query("select code from billing_subscription where id = ?", accounts.subscription("ACTIVE", null));
        JsonNode none = Api.json("POST", PATH, request(noInvoice, "2024-01-01"));
        assertEquals("ERR_DATA", none.get("status").asText());
        assertEquals("NO_DATA", none.get("message").asText());

        // With the start and end dates left out, the message still names all three required
        // fields, subscriptionCode included.
        JsonNode missing = Api.json("POST", PATH, "{\"subscriptionCode\":\"" + subscription + "\"}");
        assertEquals("FAIL", missing.get("status").asText());
        assertEquals("Missing parameters from [subscriptionCode, startDate, endDate]", missing.get("message").asText());
    }
}
