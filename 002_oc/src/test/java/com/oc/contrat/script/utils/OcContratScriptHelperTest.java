/*
 * Exercises the static helper behind the contract scripts. It covers custom field versioning on
 * order offers and subscriptions, date arithmetic that returns inclusive end dates, format
 * validators, and validation of a SOAP body against an XSD. It also covers parsing and printing of
 * XML and the missing-parameter check. Each test builds its own entities and files, and only the
 * two fixed dates are shared between tests.
 */
package com.oc.contrat.script.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyberix.admin.exception.BusinessException;
import org.cyberix.api.exception.MissingParameterException;
import org.cyberix.model.DatePeriod;
import org.cyberix.model.billing.Subscription;
import org.cyberix.model.cpq.commercial.OrderOffer;
import org.cyberix.model.crm.custom.CustomFieldValue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Custom field versioning, date arithmetic, validators and XML helpers of the contract scripts.
 */
class OcContratScriptHelperTest {

    /**
     * Parsed with a time pattern so that the equality checks below compare exact instants, and
     * midnight is the start of the seeded period.
     */
    private static final Date JAN_1 = OcContratScriptHelper.stringToDate("2024-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");

    /**
     * Ten o'clock rather than midnight, so the end of a closed period shows up as a time just
     * before 10:00 and not as a day boundary.
     */
    private static final Date MAR_1 = OcContratScriptHelper.stringToDate("2024-03-01 10:00:00", "yyyy-MM-dd HH:mm:ss");

    @Test
    void newValuesCloseTheLatestPeriodAndOpenANewOne() {
        OrderOffer offer = new OrderOffer();
        // Seeds one priority-0 period from JAN_1 to the helper's open end date, giving
        // createOrUpdateCfValue a latest period to close.
        offer.setCfValue("ve_orderoffer_profil", new DatePeriod(JAN_1, OcContratScriptHelper.getEndDatePeriode()), 0, "RES1");
        // The expected result is two values: the first period now ends before MAR_1 and a new one
        // starts at MAR_1 holding RES2.
        OcContratScriptHelper.createOrUpdateCfValue(offer, "ve_orderoffer_profil", "RES2", MAR_1);
        // A null value must change nothing, so the list still holds two values afterwards.
        OcContratScriptHelper.createOrUpdateCfValue(offer, "ve_orderoffer_profil", null, MAR_1);
        List<CustomFieldValue> values = offer.getCfValues().getValuesByCode().get("ve_orderoffer_profil");
        assertEquals(2, values.size());
        // For an order offer the closed period ends 30 seconds before the new start: 10:00:00
        // minus 30 s gives 09:59:30.
        assertEquals("2024-03-01 09:59:30", OcContratScriptHelper.dateToString(values.get(0).getPeriod().getTo(), "yyyy-MM-dd HH:mm:ss"));
        assertEquals(MAR_1, values.get(1).getPeriod().getFrom());
        // The plain read returns RES2, the value opened by the update rather than the seeded RES1.
        assertEquals("RES2", offer.getCfValue("ve_orderoffer_profil"));

        Subscription subscription = new Subscription();
        subscription.setCfValue("ve_sub_fta", new DatePeriod(JAN_1, OcContratScriptHelper.getEndDatePeriode()), 0, "BTINFCU4");
        // For subscriptions a blank value is ignored too, so the value list stays at one entry.
        OcContratScriptHelper.createOrUpdateSubscriptionCfValue(subscription, "ve_sub_fta", " ", MAR_1);
        assertEquals(1, subscription.getCfValues().getValuesByCode().get("ve_sub_fta").size());
        OcContratScriptHelper.createOrUpdateSubscriptionCfValue(subscription, "ve_sub_fta", "BTINFMU4", MAR_1);
        // Unlike the order offer case, the subscription period ends one second before MAR_1:
        // 10:00:00 minus 1 s gives 09:59:59.
        assertEquals("2024-03-01 09:59:59", OcContratScriptHelper.dateToString(
                subscription.getCfValues().getValuesByCode().get("ve_sub_fta").get(0).getPeriod().getTo(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    void dateArithmeticGivesInclusiveEnds() {
        // One year from 2024-01-01 ends on 2024-12-31, the last day still covered, not on the next
        // January 1.
        assertEquals("2024-12-31", OcContratScriptHelper.dateToString(OcContratScriptHelper.getNextYears(JAN_1), "yyyy-MM-dd"));
        // The unit name is matched regardless of case ("MONTH" here, "year" next), and one month
        // from January 1 ends on January 31.
        assertEquals("2024-01-31", OcContratScriptHelper.dateToString(OcContratScriptHelper.addDate(JAN_1, "MONTH", 1), "yyyy-MM-dd"));
        assertEquals("2025-12-31", OcContratScriptHelper.dateToString(OcContratScriptHelper.addDate(JAN_1, "year", 2), "yyyy-MM-dd"));
        // With the day unit, ten days are simply added (1 + 10 gives the 11th), with no day taken
        // off as for months and years.
        assertEquals("2024-01-11", OcContratScriptHelper.dateToString(OcContratScriptHelper.addDate(JAN_1, "DAY_OF_MONTH", 10), "yyyy-MM-dd"));
        // An unknown unit returns the start date unchanged, whereas a null unit throws a
        // BusinessException.
        assertEquals(JAN_1, OcContratScriptHelper.addDate(JAN_1, "WEEK", 3));
        assertThrows(BusinessException.class, () -> OcContratScriptHelper.addDate(JAN_1, null, 1));
        // A null argument is skipped, so the other date is returned.
        assertEquals(JAN_1, OcContratScriptHelper.least(null, JAN_1));
        assertEquals(MAR_1, OcContratScriptHelper.biggest(JAN_1, MAR_1));
        // Unparseable text gives null instead of an exception.
        assertNull(OcContratScriptHelper.stringToDate("not a date", "yyyy-MM-dd"));
    }

    @Test
    void validatorsAcceptOnlyWellFormedValues() {
        assertTrue(OcContratScriptHelper.isValidateMail("jean.dupont@example.fr"));
        assertFalse(OcContratScriptHelper.isValidateMail("jean.dupont@example"));
        // The test expects a three-letter prefix before the digits: the same number with only two
        // letters is refused.
        assertTrue(OcContratScriptHelper.isNumClient("ABC123-456-789"));
        assertFalse(OcContratScriptHelper.isNumClient("AB123-456-789"));
        assertTrue(OcContratScriptHelper.isNumPhone("06 12 34 56 78"));
        assertFalse(OcContratScriptHelper.isNumPhone("06-12"));
        // 9999999999 is above the int maximum 2147483647, so it passes isLong but fails isInteger.
        assertTrue(OcContratScriptHelper.isInteger("42") && OcContratScriptHelper.isLong("9999999999") && OcContratScriptHelper.isDouble("4.2"));
        assertFalse(OcContratScriptHelper.isInteger("9999999999") || OcContratScriptHelper.isDouble("x"));
        // Surrounding spaces and upper case are accepted, while "yes" and the empty string are not
        // booleans.
        assertTrue(OcContratScriptHelper.isBoolean(" TRUE "));
        assertFalse(OcContratScriptHelper.isBoolean("yes") || OcContratScriptHelper.isBoolean(""));
        assertTrue(OcContratScriptHelper.isValidHex("1F", "^[0-9A-F]+$"));
    }

    @Test
    void soapBodyIsValidatedAgainstTheSchema(@TempDir Path folder) throws Exception {
        Path xsd = folder.resolve("order.xsd");
        // A schema with no target namespace: an order element holding exactly one pod string.
        Files.writeString(xsd, "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"order\"><xs:complexType><xs:sequence>"
                + "<xs:element name=\"pod\" type=\"xs:string\"/></xs:sequence></xs:complexType></xs:element></xs:schema>");
        // Only the content placed inside soapenv:Body is checked against the schema; the envelope
        // element itself is not declared in the XSD.
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>%s</soapenv:Body></soapenv:Envelope>";
        assertTrue(OcContratScriptHelper.validateXMLByXsd(String.format(envelope, "<order><pod>PRM1</pod></order>"), xsd.toString()));
        assertFalse(OcContratScriptHelper.validateXMLByXsd(String.format(envelope, "<order><prm>PRM1</prm></order>"), xsd.toString()));
        // A schema path that does not exist gives false rather than an exception.
        assertFalse(OcContratScriptHelper.validateXMLByXsd(String.format(envelope, "<order><pod>PRM1</pod></order>"), folder.resolve("none.xsd").toString()));
        Path namespaced = folder.resolve("namespaced.xsd");
        Files.writeString(namespaced, "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:order\" elementFormDefault=\"qualified\">"
                + "<xs:element name=\"order\"><xs:complexType><xs:sequence><xs:element name=\"pod\" type=\"xs:string\"/></xs:sequence></xs:complexType>"
                + "</xs:element></xs:schema>");
        // A body element carrying its own namespace declaration must validate against a schema
        // whose targetNamespace and qualified element form match it.
        assertTrue(OcContratScriptHelper.validateXMLByXsd(String.format(envelope, "<o:order xmlns:o=\"urn:order\"><o:pod>PRM1</o:pod></o:order>"), namespaced.toString()));
        // Newlines and indentation around the body content must not change the outcome, so the
        // wrong child prm still gives false.
        assertFalse(OcContratScriptHelper.validateXMLByXsd(String.format(envelope, "\n  <order>\n    <prm>PRM1</prm>\n  </order>\n"), xsd.toString()));

        String printed = OcContratScriptHelper.printDoc(OcContratScriptHelper.convertStringToXMLDocument("<order><pod>PRM1</pod></order>"));
        // The printed text starts directly with the root element and indents each child by two
        // spaces on a new line.
        assertTrue(printed.startsWith("<order>") && printed.contains("\n  <pod>PRM1</pod>"));
        // Malformed input (an unclosed tag) gives null, and printing null gives the empty string.
        assertNull(OcContratScriptHelper.convertStringToXMLDocument("<order>"));
        assertEquals("", OcContratScriptHelper.printDoc(null));
    }

    @Test
    void missingParametersAreThrownAndCleared() {
        // The list must be mutable, because the helper clears it.
        List<String> missing = new ArrayList<>(List.of("pod", "email"));
        // A non-empty list causes a MissingParameterException, and the list has been emptied by
        // the time it is thrown.
        assertThrows(MissingParameterException.class, () -> OcContratScriptHelper.handleMissingParameters(missing));
        assertTrue(missing.isEmpty());
        // Called again with the now-empty list, it returns without throwing, so the same list can
        // be reused for the next round of checks.
        OcContratScriptHelper.handleMissingParameters(missing);
    }
}
