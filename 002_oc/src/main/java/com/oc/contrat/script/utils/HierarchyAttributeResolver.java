/*
 * Resolves contact attributes and postal addresses for a customer hierarchy (customer, customer
 * account, billing account, user account) from Gson JSON sections, doing all the work in the
 * constructor. Flat attributes cascade field by field: each level's non-blank values override
 * those inherited from the level above. Addresses cascade as whole blocks: a level that supplies
 * any address field uses only its own block, and otherwise takes its parent's resolved block.
 * Differing values for one field, or a filled recommended and legacy billing block, are collected
 * as InputRejection entries rather than thrown. A supplied address without a country throws
 * MissingParameterException.
 */
package com.oc.contrat.script.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.api.exception.MissingParameterException;
import org.cyberix.commons.utils.StringUtils;

/**
 * Every field is final and filled in the constructor, so new input needs a new resolver.
 */
public class HierarchyAttributeResolver {

	public static final String ATTR_DESCRIPTION = "description";
	public static final String ATTR_ADDRESS1 = "address1";
	public static final String ATTR_ADDRESS2 = "address2";
	public static final String ATTR_ADDRESS3 = "address3";
	public static final String ATTR_ADDRESS4 = "address4";
	public static final String ATTR_ADDRESS5 = "address5";
	public static final String ATTR_ADDRESS_CITY = "addressCity";
	public static final String ATTR_ADDRESS_COUNTRY = "addressCountry";
	public static final String ATTR_ADDRESS_ZIP_CODE = "addressZipCode";
	public static final String ATTR_EXTERNAL_REF_1 = "external_ref_1";
	public static final String ATTR_FIRSTNAME = "firstname";
	public static final String ATTR_LASTNAME = "lastname";
	public static final String ATTR_TITLE_ID = "title_id";
	public static final String ATTR_EMAIL = "email";
	public static final String ATTR_VAT_NO = "vat_no";

	private static final String LEGACY_CITY = "city";
	private static final String LEGACY_ZIP_CODE = "zipCode";
	private static final String LEGACY_COUNTRY = "country";
	private static final String NESTED_ADDRESS = "address";
	/**
	 * Address lines are read only at the top level of a section, never from the nested address
	 * object and under no legacy spelling, so they never produce a PathConflict.
	 */
	private static final String[] ADDRESS_LINES = {"address1", "address2", "address3", "address4", "address5"};

	/**
	 * These paths appear only in rejection entries; the "[]" in the user account path is plain
	 * text and is never parsed.
	 */
	private static final String PATH_CUSTOMER_ADDRESS = "params.customer.address";
	private static final String PATH_CUSTOMER_ACCOUNT = "params.customer.customerAccount";
	private static final String PATH_BILLING_ADDRESS = "params.billing.address";
	private static final String PATH_BILLING_ACCOUNT = "params.billing.billingAccount";
	private static final String PATH_USER_ACCOUNT = "params.lines[].contrat.userAccount";

	/**
	 * Several of these fields can reference the same HashMap, because merge returns the parent map
	 * when there are no overrides, so mutating a map returned by a getter can change other levels.
	 */
	private final Map<String, String> customerAccountEffective;
	private final Map<String, String> billingAccountEffective;
	private final Map<String, String> userAccountEffective;
	/**
	 * Each may be null when neither the level nor any ancestor supplied an address, and a level
	 * that falls back shares its parent's map instance.
	 */
	private final Map<String, String> customerAddress;
	private final Map<String, String> customerAccountAddress;
	private final Map<String, String> billingAccountAddress;
	private final Map<String, String> userAccountAddress;
	/**
	 * Filled during construction in the order customer, customer account, billing section, legacy
	 * billing block, user account, then the block conflict.
	 */
	private final List<InputRejection> inputRejections = new ArrayList<>();

	/**
	 * Convenience constructor for the 3-block call site (customer account, billing account, user account):
	 * there is no customer-level block and no legacy billing address block.
	 */
	public HierarchyAttributeResolver(JsonObject jsonCustomerAccountSection, JsonObject jsonBillingAccountSection, JsonObject jsonUserAccountSection) {
		// The fallback chain for addresses then starts at the customer account block, because the
		// customer-level address is always null here.
		this(null, jsonCustomerAccountSection, null, jsonBillingAccountSection, jsonUserAccountSection);
	}

	public HierarchyAttributeResolver(JsonObject jsonCustomerAddressBlock, JsonObject jsonCustomerAccountSection, JsonObject jsonBillingAddressBlock,
			JsonObject jsonBillingAccountSection, JsonObject jsonUserAccountSection) {

		// A null section yields an empty map, so that level inherits everything from its parent.
		Map<String, String> caExplicit = extractFlat(jsonCustomerAccountSection);
		Map<String, String> baExplicit = extractFlat(jsonBillingAccountSection);
		Map<String, String> uaExplicit = extractFlat(jsonUserAccountSection);

		customerAccountEffective = caExplicit;
		// Example: customer account {email=a, vat_no=v} with billing {email=b} gives billing
		// effective {email=b, vat_no=v}, and a user section {} then shares that same map.
		billingAccountEffective = merge(customerAccountEffective, baExplicit);
		userAccountEffective = merge(billingAccountEffective, uaExplicit);

		// The entity name and path passed here are used only to label PathConflict entries.
		Map<String, String> customerOwn = readAddressBlock(jsonCustomerAddressBlock, "Customer", PATH_CUSTOMER_ADDRESS);
		Map<String, String> caOwn = readAddressBlock(jsonCustomerAccountSection, "CustomerAccount", PATH_CUSTOMER_ACCOUNT);
		// The billing account address may come from its own section (PATH_BILLING_ACCOUNT)
		// or from the legacy billing address block (PATH_BILLING_ADDRESS).
		Map<String, String> baOwnOverride = readAddressBlock(jsonBillingAccountSection, "BillingAccount", PATH_BILLING_ACCOUNT);
		Map<String, String> baOwnLegacy = readAddressBlock(jsonBillingAddressBlock, "BillingAccount", PATH_BILLING_ADDRESS);
		Map<String, String> uaOwn = readAddressBlock(jsonUserAccountSection, "UserAccount", PATH_USER_ACCOUNT);

		// Populating both the recommended and the legacy billing blocks is rejected.
		List<String> baRecommendedAttributes = populatedAttributes(baExplicit, baOwnOverride, false);
		// Keys are translated back to legacy spellings so the entry reports "city" or "zipCode" as
		// they were sent, while address lines keep their names.
		List<String> baLegacyAttributes = populatedAttributes(null, baOwnLegacy, true);
		// The conflict is only recorded; resolution still proceeds with the union built below.
		if (!baRecommendedAttributes.isEmpty() && !baLegacyAttributes.isEmpty()) {
			inputRejections
				.add(new BlockConflict("BillingAccount", PATH_BILLING_ACCOUNT, baRecommendedAttributes, PATH_BILLING_ADDRESS, baLegacyAttributes));
		}
		// Example: override {addressCountry=FR} and legacy {address1=X, addressCountry=BE} resolve
		// to {address1=X, addressCountry=FR}.
		Map<String, String> baOwn = resolveSameLevel(baOwnOverride, baOwnLegacy);

		// The country is mandatory on every address supplied at its own level.
		requireCountry(customerOwn);
		requireCountry(caOwn);
		requireCountry(baOwn);
		requireCountry(uaOwn);

		customerAddress = customerOwn;
		// The fallback takes the whole parent block, so a level giving only addressCountry
		// inherits no address lines or city.
		customerAccountAddress = caOwn != null ? caOwn : customerAddress;
		billingAccountAddress = baOwn != null ? baOwn : customerAccountAddress;
		userAccountAddress = uaOwn != null ? uaOwn : billingAccountAddress;
	}

	public Map<String, String> getCustomerAccountEffectiveOverrides() {
		return customerAccountEffective;
	}

	public Map<String, String> getBillingAccountEffectiveOverrides() {
		return billingAccountEffective;
	}

	public Map<String, String> getUserAccountEffectiveOverrides() {
		return userAccountEffective;
	}

	public Map<String, String> getCustomerEffectiveAddress() {
		return customerAddress;
	}

	public Map<String, String> getCustomerAccountEffectiveAddress() {
		return customerAccountAddress;
	}

	public Map<String, String> getBillingAccountEffectiveAddress() {
		return billingAccountAddress;
	}

	public Map<String, String> getUserAccountEffectiveAddress() {
		return userAccountAddress;
	}

	/**
	 * The returned list is the live internal list.
	 */
	public List<InputRejection> getInputRejections() {
		return inputRejections;
	}

	/**
	 * Only the seven listed keys are read and all other keys are ignored; absent, JSON null and
	 * blank values are skipped, so a blank at a child level cannot clear a value inherited from
	 * its parent.
	 */
	private Map<String, String> extractFlat(JsonObject json) {
		Map<String, String> attrs = new HashMap<>();
		if (json == null) {
			return attrs;
		}
		putIfNotBlank(attrs, ATTR_DESCRIPTION, json.get(ATTR_DESCRIPTION));
		putIfNotBlank(attrs, ATTR_EXTERNAL_REF_1, json.get(ATTR_EXTERNAL_REF_1));
		putIfNotBlank(attrs, ATTR_FIRSTNAME, json.get(ATTR_FIRSTNAME));
		putIfNotBlank(attrs, ATTR_LASTNAME, json.get(ATTR_LASTNAME));
		putIfNotBlank(attrs, ATTR_TITLE_ID, json.get(ATTR_TITLE_ID));
		putIfNotBlank(attrs, ATTR_EMAIL, json.get(ATTR_EMAIL));
		putIfNotBlank(attrs, ATTR_VAT_NO, json.get(ATTR_VAT_NO));
		return attrs;
	}

	/**
	 * Example: parent {email=a} with overrides {email=b, title_id=2} gives a new map {email=b,
	 * title_id=2}, leaving the parent untouched.
	 */
	private Map<String, String> merge(Map<String, String> parent, Map<String, String> overrides) {
		if (overrides.isEmpty()) {
			return parent;
		}
		Map<String, String> result = new HashMap<>(parent);
		result.putAll(overrides);
		return result;
	}

	private void putIfNotBlank(Map<String, String> map, String key, JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return;
		}
		String value = element.getAsString();
		if (!StringUtils.isBlank(value)) {
			map.put(key, value);
		}
	}

	/**
	 * Returns null when both are null, which the caller treats as no own billing address.
	 */
	private Map<String, String> resolveSameLevel(Map<String, String> recommended, Map<String, String> deprecated) {
		if (recommended == null) {
			return deprecated;
		}
		if (deprecated == null) {
			return recommended;
		}
		// A legacy spelling may complete missing recommended attributes of the same level.
		Map<String, String> union = new HashMap<>(deprecated);
		union.putAll(recommended);
		return union;
	}

	/**
	 * Flat keys and address keys never overlap, so the list has no duplicates; sorting by natural
	 * order makes the output independent of HashMap iteration.
	 */
	private List<String> populatedAttributes(Map<String, String> flatAttributes, Map<String, String> addressBlock, boolean legacySpellings) {
		List<String> names = new ArrayList<>();
		if (flatAttributes != null) {
			names.addAll(flatAttributes.keySet());
		}
		if (addressBlock != null) {
			for (String key : addressBlock.keySet()) {
				names.add(legacySpellings ? legacySpelling(key) : key);
			}
		}
		names.sort(null);
		return names;
	}

	/**
	 * Returns null when the section is null or carries no address field at all. Unlike flat
	 * attributes, present empty strings count as supplied. getAsJsonObject yields null when there
	 * is no nested "address" member.
	 */
	private Map<String, String> readAddressBlock(JsonObject json, String targetEntity, String path) {
		if (json == null) {
			return null;
		}
		JsonObject nested = json.getAsJsonObject(NESTED_ADDRESS);
		Map<String, String> block = new HashMap<>();
		boolean supplied = false;
		for (String key : ADDRESS_LINES) {
			String value = readIfPresent(json, key);
			if (value != null) {
				block.put(key, value);
				supplied = true;
			}
		}
		// City and country have three candidate spellings each (canonical, legacy, nested), while
		// the zip code has two because it is never read from the nested object.
		String city = readAddressField(json, nested, targetEntity, path, ATTR_ADDRESS_CITY, LEGACY_CITY, LEGACY_CITY);
		if (city != null) {
			block.put(ATTR_ADDRESS_CITY, city);
			supplied = true;
		}
		String zipCode = readAddressField(json, nested, targetEntity, path, ATTR_ADDRESS_ZIP_CODE, LEGACY_ZIP_CODE, null);
		if (zipCode != null) {
			block.put(ATTR_ADDRESS_ZIP_CODE, zipCode);
			supplied = true;
		}
		String country = readAddressField(json, nested, targetEntity, path, ATTR_ADDRESS_COUNTRY, LEGACY_COUNTRY, LEGACY_COUNTRY);
		if (country != null) {
			block.put(ATTR_ADDRESS_COUNTRY, country);
			supplied = true;
		}
		return supplied ? block : null;
	}

	private void requireCountry(Map<String, String> resolvedOwnAddress) {
		if (resolvedOwnAddress != null && StringUtils.isBlank(resolvedOwnAddress.get(ATTR_ADDRESS_COUNTRY))) {
			throw new MissingParameterException("ADDRESS_COUNTRY");
		}
	}

	/**
	 * Candidate order sets precedence: canonical, then legacy, then nested. Example for the city:
	 * addressCity="Lyon" and city=" lyon " normalise equal, so "Lyon" is kept with no rejection.
	 * For the country, addressCountry="FR" and address.country="fr" differ exactly, so "FR" is
	 * kept and a PathConflict is added.
	 */
	private String readAddressField(JsonObject json, JsonObject nested, String targetEntity, String path, String canonicalKey, String legacyKey,
			String nestedKey) {
		String nestedLabel = nestedKey != null ? NESTED_ADDRESS + "." + nestedKey : null;
		String[][] candidates = new String[][] {
			{canonicalKey, readIfPresent(json, canonicalKey)},
			{legacyKey, readIfPresent(json, legacyKey)},
			{nestedLabel, nestedKey != null ? readIfPresent(nested, nestedKey) : null}};
		String kept = null;
		String keptKey = null;
		// The first non-null candidate is kept and returned even when a later one conflicts; the
		// conflict is only recorded, never thrown. The country is compared exactly, the other
		// fields after normalisation.
		for (String[] candidate : candidates) {
			if (candidate[1] == null) {
				continue;
			}
			if (kept == null) {
				kept = candidate[1];
				keptKey = candidate[0];
			} else if (isCiComparable(canonicalKey) ? !equalsNormalised(kept, candidate[1]) : !kept.equals(candidate[1])) {
				inputRejections.add(
					new PathConflict(targetEntity, canonicalKey, path + "." + keptKey, kept, path + "." + candidate[0], candidate[1]));
			}
		}
		return kept;
	}

	/**
	 * A JSON null is treated as absent, but an empty or blank string is returned as is.
	 */
	private String readIfPresent(JsonObject json, String key) {
		if (json == null || key == null || !json.has(key)) {
			return null;
		}
		JsonElement element = json.get(key);
		return element.isJsonNull() ? null : element.getAsString();
	}

	private boolean equalsNormalised(String left, String right) {
		return normalise(left).equals(normalise(right));
	}

	/**
	 * Trims, collapses each run of whitespace into one space, and lower-cases, so "  New   York "
	 * becomes "new york".
	 */
	private String normalise(String value) {
		return value == null ? "" : value.trim().replaceAll("\\s+", " ").toLowerCase();
	}

	private boolean isCiComparable(String canonicalKey) {
		return !ATTR_ADDRESS_COUNTRY.equals(canonicalKey);
	}

	/**
	 * Maps canonical keys back to their legacy names; address lines and any other key pass through
	 * unchanged.
	 */
	private String legacySpelling(String canonicalKey) {
		if (ATTR_ADDRESS_CITY.equals(canonicalKey)) {
			return LEGACY_CITY;
		}
		if (ATTR_ADDRESS_ZIP_CODE.equals(canonicalKey)) {
			return LEGACY_ZIP_CODE;
		}
		if (ATTR_ADDRESS_COUNTRY.equals(canonicalKey)) {
			return LEGACY_COUNTRY;
		}
		return canonicalKey;
	}

	/**
	 * An input rejection collected by the resolver; each implementation emits its own JSON error entry.
	 */
	public interface InputRejection {

		String getCode();

		JsonObject toJsonError();
	}

	/**
	 * Two input paths carry different values for one attribute of the same entity.
	 */
	public static class PathConflict implements InputRejection {

		/**
		 * Both conflict classes expose their code through getCode and write it into the JSON
		 * "code" property.
		 */
		private static final String CODE = "CONFLICTING_INPUT_PATHS";

		private final String targetEntity;
		private final String targetField;
		private final String recommendedPath;
		private final String recommendedValue;
		private final String deprecatedPath;
		private final String deprecatedValue;

		/**
		 * The "recommended" side is the first candidate found, not necessarily the canonical key:
		 * with only city and address.city present, the path ending in ".city" is reported as
		 * recommended.
		 */
		PathConflict(String targetEntity, String targetField, String recommendedPath, String recommendedValue, String deprecatedPath, String deprecatedValue) {
			this.targetEntity = targetEntity;
			this.targetField = targetField;
			this.recommendedPath = recommendedPath;
			this.recommendedValue = recommendedValue;
			this.deprecatedPath = deprecatedPath;
			this.deprecatedValue = deprecatedValue;
		}

		@Override
		public String getCode() {
			return CODE;
		}

		public String getTargetEntity() {
			return targetEntity;
		}

		public String getTargetField() {
			return targetField;
		}

		@Override
		public JsonObject toJsonError() {
			// Produces {code, targetEntity, targetField, conflictingPaths:[recommended,
			// deprecated], message}, where each path entry holds path, value and status.
			JsonObject recommended = new JsonObject();
			recommended.addProperty("path", recommendedPath);
			recommended.addProperty("value", recommendedValue);
			recommended.addProperty("status", "RECOMMENDED");
			JsonObject deprecated = new JsonObject();
			deprecated.addProperty("path", deprecatedPath);
			deprecated.addProperty("value", deprecatedValue);
			deprecated.addProperty("status", "DEPRECATED");
			JsonArray paths = new JsonArray();
			paths.add(recommended);
			paths.add(deprecated);
			JsonObject error = new JsonObject();
			error.addProperty("code", CODE);
			error.addProperty("targetEntity", targetEntity);
			error.addProperty("targetField", targetField);
			error.add("conflictingPaths", paths);
			error.addProperty("message", "Different values for \"" + targetField + "\" of the same entity");
			return error;
		}

		@Override
		public String toString() {
			return CODE + " " + targetEntity + "." + targetField + " : " + recommendedPath + "=\"" + recommendedValue + "\" (RECOMMENDED) vs " + deprecatedPath
					+ "=\"" + deprecatedValue + "\" (DEPRECATED)";
		}
	}

	/**
	 * Recommended and legacy input blocks are both populated for the same entity.
	 */
	public static class BlockConflict implements InputRejection {

		/**
		 * This code is distinct from PathConflict's, so consumers can tell a field conflict from a
		 * block conflict.
		 */
		private static final String CODE = "MIXED_INPUT_BLOCKS";

		private final String targetEntity;
		private final String recommendedPath;
		private final List<String> recommendedAttributes;
		private final String deprecatedPath;
		private final List<String> deprecatedAttributes;

		/**
		 * Both attribute lists arrive already sorted from populatedAttributes and are stored as
		 * given.
		 */
		BlockConflict(String targetEntity, String recommendedPath, List<String> recommendedAttributes, String deprecatedPath, List<String> deprecatedAttributes) {
			this.targetEntity = targetEntity;
			this.recommendedPath = recommendedPath;
			this.recommendedAttributes = recommendedAttributes;
			this.deprecatedPath = deprecatedPath;
			this.deprecatedAttributes = deprecatedAttributes;
		}

		@Override
		public String getCode() {
			return CODE;
		}

		public String getTargetEntity() {
			return targetEntity;
		}

		@Override
		public JsonObject toJsonError() {
			// Produces {code, targetEntity, blocks:[recommended, deprecated], message}, listing
			// the populated attribute names rather than their values.
			JsonArray blocks = new JsonArray();
			blocks.add(describeBlock(recommendedPath, "RECOMMENDED", recommendedAttributes));
			blocks.add(describeBlock(deprecatedPath, "DEPRECATED", deprecatedAttributes));
			JsonObject error = new JsonObject();
			error.addProperty("code", CODE);
			error.addProperty("targetEntity", targetEntity);
			error.add("blocks", blocks);
			error.addProperty("message", "Mixed input blocks for the same entity: \"" + recommendedPath + "\" and \"" + deprecatedPath + "\"");
			return error;
		}

		/**
		 * Each name becomes a JSON string primitive, keeping the sorted order it was given.
		 */
		private JsonObject describeBlock(String path, String status, List<String> attributes) {
			JsonArray populated = new JsonArray();
			for (String attribute : attributes) {
				populated.add(new JsonPrimitive(attribute));
			}
			JsonObject block = new JsonObject();
			block.addProperty("path", path);
			block.addProperty("status", status);
			block.add("populatedAttributes", populated);
			return block;
		}

		@Override
		public String toString() {
			// The attribute lists are printed in the bracketed, comma-separated format of
			// List.toString.
			return CODE + " " + targetEntity + " : " + recommendedPath + " " + recommendedAttributes + " (RECOMMENDED) vs " + deprecatedPath + " "
					+ deprecatedAttributes + " (DEPRECATED)";
		}
	}
}
