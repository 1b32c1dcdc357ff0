package org.cyberix.it;

/**
 * A seller, customer, customer account, billing account and user account chain inserted for one
 * test, with codes {@code <prefix>_<kind>}.
 *
 * @param code prefix of the codes
 * @param email the customer's contact email
 * @param billingAccountId billing account id
 * @param userAccountId user account id
 */
public record Accounts(String code, String email, long billingAccountId, long userAccountId) {

    /**
     * @param code unique prefix of the codes
     * @param billingAccountCf the billing account's cf_values JSON, or null
     * @return the inserted chain
     */
    public static Accounts insert(String code, String billingAccountCf) {
        long seller = Db.id("insert into crm_seller(code) values (?) returning id", code + "_S");
        String email = code.toLowerCase() + "@example.org";
        long customer = Db.id("insert into crm_customer(code, seller_id, email) values (?, ?, ?) returning id", code + "_C", seller, email);
        long customerAccount = Db.id("insert into ar_customer_account(code, customer_id) values (?, ?) returning id", code + "_CA", customer);
        // A null billingAccountCf is stored as SQL null. The ?::jsonb cast turns the text
        // parameter into JSON.
        long billingAccount = Db.id("insert into billing_billing_account(code, customer_account_id, cf_values) values (?, ?, ?::jsonb) returning id",
                code + "_BA", customerAccount, billingAccountCf);
        long userAccount = Db.id("insert into billing_user_account(code, billing_account_id) values (?, ?) returning id", code + "_UA", billingAccount);
        return new Accounts(code, email, billingAccount, userAccount);
    }

    /**
     * @param status subscription status
     * @param cfValues cf_values JSON, or null
     * @return the id of a new subscription {@code <prefix>_SUB<n>} of the user account, subscribed on 2024-01-01
     */
    public long subscription(String status, String cfValues) {
        // Each call adds another subscription with a fresh runId suffix, so one chain can hold
        // several.
        return Db.id("insert into billing_subscription(code, status, subscription_date, user_account_id, cf_values, created)"
                + " values (?, ?, '2024-01-01', ?, ?::jsonb, now()) returning id", code + "_SUB" + Db.runId(), status, userAccountId, cfValues);
    }
}
