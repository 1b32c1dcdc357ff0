/*
 * Runs the contract-script and valuation helpers from a plain main method and prints each result
 * for checking by eye. It goes through four separate steps in order: the account hierarchy
 * resolver built from three JSON objects, the date, format and XML helpers, a dated custom-field
 * update on an order offer, and the two DTOs built from query-like rows.
 */
import com.google.gson.JsonParser;
import com.oc.contrat.script.utils.HierarchyAttributeResolver;
import com.oc.contrat.script.utils.OcContratScriptHelper;
import com.oc.valo.script.utils.CustomWalletOperationDto;
import com.oc.valo.script.utils.VeCtaDto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.cyberix.model.DatePeriod;
import org.cyberix.model.cpq.commercial.OrderOffer;

/**
 * Uses the contract-script and valuation utilities of part 002 in plain Java SE, as the
 * platform's scripts do.
 */
public class ContractScriptExample {

    public static void main(String[] args) throws Exception {
        // The three JSON objects are passed as customer account, billing account and user account,
        // as the labels below read them; only the customer object has both addressCity and city,
        // and only the user object nests an address.
        HierarchyAttributeResolver resolver = new HierarchyAttributeResolver(
                JsonParser.parseString("{\"description\":\"Dupont SA\",\"email\":\"contact@dupont.fr\",\"addressCity\":\"Paris\",\"city\":\"Lyon\",\"country\":\"FR\"}")
                        .getAsJsonObject(),
                JsonParser.parseString("{\"email\":\"billing@dupont.fr\"}").getAsJsonObject(),
                JsonParser.parseString("{\"firstname\":\"Jean\",\"address\":{\"city\":\"Nice\",\"country\":\"FR\"}}").getAsJsonObject());
        // Each map is copied into a TreeMap so its keys print sorted, whatever order the
        // resolver's own map keeps.
        System.out.println("Customer account attributes: " + new java.util.TreeMap<>(resolver.getCustomerAccountEffectiveOverrides()));
        System.out.println("Billing account attributes:  " + new java.util.TreeMap<>(resolver.getBillingAccountEffectiveOverrides()));
        System.out.println("User account attributes:     " + new java.util.TreeMap<>(resolver.getUserAccountEffectiveOverrides()));
        System.out.println("Billing account address (inherited): " + new java.util.TreeMap<>(resolver.getBillingAccountEffectiveAddress()));
        System.out.println("User account address (own):          " + new java.util.TreeMap<>(resolver.getUserAccountEffectiveAddress()));
        // Prints one line per rejection the resolver recorded from its inputs; with none, nothing
        // is printed.
        resolver.getInputRejections().forEach(rejection -> System.out.println("Input rejection: " + rejection.toJsonError()));

        Date start = OcContratScriptHelper.stringToDate("2024-03-01", "yyyy-MM-dd");
        System.out.println("addDate(2024-03-01, MONTH, 1) = " + OcContratScriptHelper.dateToString(OcContratScriptHelper.addDate(start, "MONTH", 1), "yyyy-MM-dd"));
        System.out.println("getNextYears(2024-03-01) = " + OcContratScriptHelper.dateToString(OcContratScriptHelper.getNextYears(start), "yyyy-MM-dd"));
        System.out.println("isValidateMail(jean@dupont.fr) = " + OcContratScriptHelper.isValidateMail("jean@dupont.fr") + ", isNumClient(ABC123-456-789) = "
                + OcContratScriptHelper.isNumClient("ABC123-456-789") + ", isNumPhone(06 12 34 56 78) = " + OcContratScriptHelper.isNumPhone("06 12 34 56 78"));
        System.out.print("XML printed:\n" + OcContratScriptHelper.printDoc(OcContratScriptHelper.convertStringToXMLDocument("<order><pod>PRM1</pod></order>")));

        OrderOffer offer = new OrderOffer();
        // The field starts as a single value, RES1, over a period from start to the helper's
        // end-of-period date, with priority 0.
        offer.setCfValue("ve_orderoffer_profil", new DatePeriod(start, OcContratScriptHelper.getEndDatePeriode()), 0, "RES1");
        Date change = OcContratScriptHelper.stringToDate("2024-06-15 12:00:00", "yyyy-MM-dd HH:mm:ss");
        // RES2 is applied from the change date, which has a time of day; the loop then prints
        // every period value stored under the code, showing what became of the RES1 period.
        OcContratScriptHelper.createOrUpdateCfValue(offer, "ve_orderoffer_profil", "RES2", change);
        offer.getCfValues().getValuesByCode().get("ve_orderoffer_profil").forEach(value -> System.out.println("ve_orderoffer_profil " + value.getValue()
                + " from " + OcContratScriptHelper.dateToString(value.getPeriod().getFrom(), "yyyy-MM-dd HH:mm:ss") + " to "
                + OcContratScriptHelper.dateToString(value.getPeriod().getTo(), "yyyy-MM-dd HH:mm:ss")));

        // Map.of makes 1 an Integer, so this row mixes BigDecimal id and value with an Integer
        // enable flag.
        VeCtaDto cta = VeCtaDto.resultToDto(Map.of("id", new BigDecimal("12"), "code", "CTA_ELEC", "value", new BigDecimal("0.2705"), "enable", 1));
        System.out.println("VeCtaDto " + cta.getCode() + ": id " + cta.getId() + ", value " + cta.getValue() + ", enabled " + cta.getEnable());
        // This row has a Long id and no value key, testing other numeric types and a missing
        // column.
        List<VeCtaDto> ctas = VeCtaDto.resultListToDto(List.of(Map.of("id", 13L, "code", "CTA_GAZ", "enable", 0)));
        System.out.println("VeCtaDto list: " + ctas.size() + " row, " + ctas.get(0).getCode() + " enabled " + ctas.get(0).getEnable());

        // Both rows have eight elements, the fifth and sixth null and start and change last; they
        // differ only in the first four, which the match methods are printed for.
        for (Object[] row : new Object[][] { { 1L, "CH_OC_USG_CONSO_ENERGIE", "F_HP", "OP1", null, null, start, change },
                { 2L, "CH_OC_USG_CONSO_TURPE", "D_HCB", "OP2", null, null, start, change } }) {
            CustomWalletOperationDto operation = new CustomWalletOperationDto(row);
            System.out.println("Wallet operation " + operation.getId() + ": energy " + operation.matchConsoEnergie() + ", turpe " + operation.matchConsoTurpe()
                    + ", HP or HC " + operation.matchHpOrHc() + ", HPB or HCB " + operation.matchHpbOrHcb());
        }
    }
}
