/*
 * Pins how the resolver merges the customer account, billing account and user account attribute
 * objects. It checks the effective overrides and addresses at each level, the input rejections
 * collected as JSON errors, and the exception for an address without a country.
 */
package com.oc.contrat.script.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.cyberix.api.exception.MissingParameterException;
import org.junit.jupiter.api.Test;

/**
 * Resolution of the customer account, billing account and user account attributes and addresses.
 */
class HierarchyAttributeResolverTest {

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    void attributesAndAddressesAreInheritedLevelByLevel() {
        HierarchyAttributeResolver resolver = new HierarchyAttributeResolver(
                json("{\"description\":\"Dupont\",\"email\":\"ca@x.fr\",\"vat_no\":\" \",\"addressCity\":\"Paris\",\"country\":\"FR\"}"),
                json("{\"email\":\"ba@x.fr\"}"),
                json("{\"firstname\":\"Jean\",\"address\":{\"city\":\"Lyon\",\"country\":\"FR\"}}"));

        // A blank value is not kept as an override: the blank VAT number comes back null.
        assertEquals("ca@x.fr", resolver.getCustomerAccountEffectiveOverrides().get("email"));
        assertNull(resolver.getCustomerAccountEffectiveOverrides().get("vat_no"));
        assertEquals("ba@x.fr", resolver.getBillingAccountEffectiveOverrides().get("email"));
        // The user account inherits the description set only on the customer account, but a first
        // name set only on the user account does not reach the billing account.
        assertEquals("Dupont", resolver.getUserAccountEffectiveOverrides().get("description"));
        assertEquals("Jean", resolver.getUserAccountEffectiveOverrides().get("firstname"));
        assertNull(resolver.getBillingAccountEffectiveOverrides().get("firstname"));

        assertEquals("Paris", resolver.getCustomerAccountEffectiveAddress().get("addressCity"));
        // Having no address of its own, the billing account shares the very same address object as
        // the customer account.
        assertSame(resolver.getCustomerAccountEffectiveAddress(), resolver.getBillingAccountEffectiveAddress());
        // The user account's nested address block is mapped to flat names, with city becoming
        // addressCity.
        assertEquals("Lyon", resolver.getUserAccountEffectiveAddress().get("addressCity"));
        assertNull(resolver.getCustomerEffectiveAddress());
        assertTrue(resolver.getInputRejections().isEmpty());
    }

    @Test
    void conflictingPathsAndMixedBlocksAreReportedAsJsonErrors() {
        HierarchyAttributeResolver sameCity = new HierarchyAttributeResolver(json("{\"addressCity\":\"Saint  Malo\",\"city\":\" saint malo\","
                + "\"country\":\"FR\"}"), null, null);
        // Values that differ only by case and spacing are not a conflict.
        assertTrue(sameCity.getInputRejections().isEmpty());
        HierarchyAttributeResolver otherCountry = new HierarchyAttributeResolver(json("{\"addressCountry\":\"FR\",\"address\":{\"country\":\"BE\"}}"), null, null);
        // A flat addressCountry of FR against a nested country of BE is reported as a conflict on
        // addressCountry.
        assertEquals("addressCountry", otherCountry.getInputRejections().get(0).toJsonError().get("targetField").getAsString());

        HierarchyAttributeResolver resolver = new HierarchyAttributeResolver(null, json("{\"addressCity\":\"Paris\",\"city\":\"Lyon\",\"country\":\"FR\"}"),
                json("{\"zipCode\":\"69001\",\"country\":\"FR\"}"), json("{\"email\":\"ba@x.fr\"}"), null);
        assertEquals(2, resolver.getInputRejections().size());
        JsonObject pathConflict = resolver.getInputRejections().get(0).toJsonError();
        assertEquals("CONFLICTING_INPUT_PATHS", pathConflict.get("code").getAsString());
        assertEquals("addressCity", pathConflict.get("targetField").getAsString());
        assertEquals("params.customer.customerAccount.addressCity", pathConflict.getAsJsonArray("conflictingPaths").get(0).getAsJsonObject().get("path").getAsString());
        assertEquals("Lyon", pathConflict.getAsJsonArray("conflictingPaths").get(1).getAsJsonObject().get("value").getAsString());
        JsonObject blockConflict = resolver.getInputRejections().get(1).toJsonError();
        assertEquals("MIXED_INPUT_BLOCKS", blockConflict.get("code").getAsString());
        // The names do not follow input order: the JSON gives zipCode first, but the error lists
        // country first.
        assertEquals("[\"country\",\"zipCode\"]", blockConflict.getAsJsonArray("blocks").get(1).getAsJsonObject().get("populatedAttributes").toString());
        // Despite the conflict, the flat addressCity value is kept, and the zipCode from the third
        // object appears in the billing account address as addressZipCode.
        assertEquals("Paris", resolver.getCustomerAccountEffectiveAddress().get("addressCity"));
        assertEquals("69001", resolver.getBillingAccountEffectiveAddress().get("addressZipCode"));
    }

    @Test
    void anAddressWithoutCountryIsRefused() {
        assertThrows(MissingParameterException.class, () -> new HierarchyAttributeResolver(json("{\"addressCity\":\"Paris\"}"), null, null));
        // A blank country counts as missing, even when the only address field is an empty
        // address1.
        assertThrows(MissingParameterException.class, () -> new HierarchyAttributeResolver(null, null, json("{\"address1\":\"\",\"country\":\" \"}"), null, null));
    }
}
