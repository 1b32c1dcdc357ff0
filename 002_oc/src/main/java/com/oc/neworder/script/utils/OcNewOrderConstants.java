/*
 * Collects the string keys and fixed values that the new-order scripts share, in one holder that
 * cannot be instantiated, so every script uses the same spelling of each key. Most entries are
 * lowercase custom-field keys that start with "ve_" and are grouped under short section comments
 * by the entity code after the prefix. A few entries hold parameter names, and two hold literal
 * default values. Each constant is a compile-time String, so Java inlines its text into the
 * callers compiled against it, and changing a value means recompiling those callers too.
 */
package com.oc.neworder.script.utils;

public class OcNewOrderConstants {

	/**
	 * The private constructor blocks instantiation, because the class exists only for its static
	 * fields.
	 */
	private OcNewOrderConstants() {
	   
	}
	
	// BA
	public static final String VE_BA_BILLING_TYPE = "ve_ba_billing_type";
	public static final String VE_BA_REFERENCE_DAY = "ve_ba_reference_day";
	public static final String VE_BA_INIT_BILLING_DATE = "ve_ba_init_billing_date";
	public static final String VE_BA_DUE_DATE_DELAY = "ve_ba_due_date_delay";
	/**
	 * The key text ends in "init_rec_calendar" and does not mirror the constant name, so any
	 * lookup by the raw string, for example in stored data or configuration, must use this exact
	 * text.
	 */
	public static final String VE_BA_INIT_PAYMENT_DATE = "ve_ba_init_rec_calendar";
	// CA
	public static final String VE_CA_CODE_NAF = "ve_ca_code_naf";
	public static final String VE_CA_EXONERATION_TYPE = "ve_ca_exoneration_type";
	public static final String VE_CA_EXONERATION_CERTIFICATE_ID = "ve_ca_exoneration_certificate_id";
	public static final String VE_CA_EXONERATION_CERTIFICATE_START = "ve_ca_exoneration_certificate_start";
	public static final String VE_CA_EXONERATION_CERTIFICATE_END = "ve_ca_exoneration_certificate_end";
	
	/**
	 * Holds a literal value rather than a field key, unlike the ve_ entries above. It is the text
	 * named as the default hierarchy type.
	 */
	public static final String DEFAULT_HIERARCHY_TYPE = "universal";

	/**
	 * Also a value rather than a key. Keep its exact upper-case text, since Java String comparison
	 * with equals is case-sensitive.
	 */
	public static final String DEFAULT_PKEY_GENERATION_POLICY = "EXTERNAL_ID";

	/**
	 * Names a parameter, not a custom field, so it does not carry the ve_ prefix.
	 */
	public static final String CUSTOMER_HIERARCHY_TYPE_PARAM = "default_customer_hierarchy";

	public static final String PKEY_GENERATION_POLICY_PARAM = "pkey_generation_policy";

	/**
	 * These two parameter keys use a dotted camel-case form, unlike the snake-case field keys, and
	 * must be matched character for character.
	 */
	public static final String TRADING_CURRENCY_PARAM = "tradingCurrency.default";

	public static final String TRADING_LANGUAGE_PARAM = "tradingLanguage.default";

	// commun
	
	public static final String VE_POD_ELEC_PPT_COMPTEUR = "ve_pod_elec_ppt_compt";
	public static final String VE_POD_TYPE_COMPTEUR = "ve_pod_type_compteur";
	public static final String VE_POD_ELEC_TELE_OPER = "ve_pod_elec_tele_oper";
	public static final String VE_POD_CODE_INSEE = "ve_pod_code_insee";
	public static final String VE_POD_PUISS_SOUSCRITE = "ve_pod_puiss_souscrite";
	public static final String VE_POD_CAL_FOUR = "ve_pod_cal_four";
	public static final String VE_POD_ELEC_HEURES_CREUSES = "ve_pod_elec_plage_heures_creuses";
	public static final String VE_POD_SERIAL_NUM = "ve_pod_serial_num";


	public static final String VE_POD_ELEC_NIV_OUV_COMPT = "ve_pod_elec_niv_ouvert_compt";
	public static final String VE_POD_ELEC_SENSIBLE_PRM = "ve_pod_elec_sensible_prm";
	public static final String VE_POD_AUTO_CONSO_COLLEC = "ve_pod_auto_conso_collec";
	public static final String VE_POD_CAT_CLIENT = "ve_pod_cat_client";
	/**
	 * Unlike the other keys, this one and the next end in upper-case letters, so an exact match
	 * needs "PITD" and "ZET" exactly as written.
	 */
	public static final String VE_POD_GAZ_PITD = "ve_pod_gaz_PITD";
	public static final String VE_POD_GAZ_ZET = "ve_pod_gaz_ZET";
	
	public static final String VE_HOMEINFO_HOUSING_TYPE = "ve_homeinfo_housing_type";
	public static final String VE_HOMEINFO_HOUSING_AREA = "ve_homeinfo_housing_area";
	public static final String VE_HOMEINFO_NB_OCCUPANTS = "ve_homeinfo_nb_occupants";
	public static final String VE_HOMEINFO_HEATING_SYSTEM = "ve_homeinfo_home_heating_system";
	public static final String VE_HOMEINFO_WATER_HEATER = "ve_homeinfo_electric_water_heater";
	public static final String VE_HOMEINFO_HEAT_INSULATION = "ve_homeinfo_heat_insulation";
	public static final String VE_HOMEINFO_ADDITIONAL_ELECTRIC_HEATER = "ve_homeinfo_additional_electric_heater";
	public static final String VE_HOMEINFO_NB_FRIDGE = "ve_homeinfo_nb_fridge";
	/**
	 * Some home-information keys join words without an underscore (independentfreezer,
	 * washingmachine, nbtelevision). Refer to them only through these constants and never rebuild
	 * them from the constant name.
	 */
	public static final String VE_HOMEINFO_INDEPENDANT_FREEZER = "ve_homeinfo_independentfreezer";
	public static final String VE_HOMEINFO_DISHWASHER = "ve_homeinfo_dishwasher";
	public static final String VE_HOMEINFO_SWIMMING_POOL = "ve_homeinfo_swimming_pool";
	public static final String VE_HOMEINFO_WASHING_MACHINE = "ve_homeinfo_washingmachine";
	public static final String VE_HOMEINFO_COOKING_HOB = "ve_homeinfo_electric_cooking_hob";
	public static final String VE_HOMEINFO_DRYER = "ve_homeinfo_dryer";
	public static final String VE_HOMEINFO_NB_TELEVISION = "ve_homeinfo_nbtelevision";
	public static final String VE_HOMEINFO_ELECTRIC_OVEN = "ve_homeinfo_electric_oven";
	public static final String VE_HOMEINFO_VMC = "ve_homeinfo_vmc";
	public static final String VE_HOMEINFO_NB_ROOMS = "ve_homeinfo_nb_rooms";
	public static final String VE_HOMEINFO_HIFI_SYSTEM = "ve_homeinfo_nb_hifi_system";
	public static final String VE_HOMEINFO_NB_COMPUTER = "ve_homeinfo_nb_computer";
	public static final String VE_HOMEINFO_PERIODE_PRESENCE = "ve_homeinfo_periode_presence";
	public static final String VE_HOMEINFO_INDUCTION_HOBS = "ve_homeinfo_induction_hobs";
	public static final String VE_HOMEINFO_SEGMENT_QUESTIONNAIRE = "ve_homeinfo_segment_questionnaire";
	public static final String VE_HOMEINFO_BUDGET_GOAL = "ve_homeinfo_budget_goal";
	public static final String VE_HOMEINFO_BUDGET_GOAL_START_DATE = "ve_homeinfo_budget_goal_startdate";
	public static final String VE_HOMEINFO_BUDGET_GOAL_END_DATE = "ve_homeinfo_budget_goal_enddate";
	
	// vente
	public static final String VE_ORDEROFFER_BUDGETBILLING = "ve_orderoffer_budgetbilling";
	public static final String VE_ORDEROFFER_REQUESTED_PUISSANCE_SOUSCRITE = "ve_orderoffer_requested_puissance_souscrite";
	public static final String VE_ORDEROFFER_REQUESTED_FTA = "ve_orderoffer_requested_fta";
	public static final String VE_ORDEROFFER_REQUESTED_OPTION_TARIFAIRE = "ve_orderoffer_requested_option_tarifaire";
	public static final String VE_ORDEROFFER_REQUESTED_ACTIVATION_DATE = "ve_orderoffer_requested_activation_date";
	public static final String VE_ORDEROFFER_END_AGREEMENT_DATE = "ve_orderoffer_end_agreement_date";
	public static final String VE_ORDEROFFER_REQUEST_CODE = "ve_orderoffer_request_code";
	public static final String VE_ORDEROFFER_RENOUNCE_WITHDRAWAL = "ve_orderoffer_renounce_withdrawal";
	public static final String VE_ORDEROFFER_POD_ID = "ve_orderoffer_pod_id";
	public static final String VE_ORDEROFFER_WITHDRAWAL_DATE = "ve_orderoffer_withdrawal_date";
	public static final String VE_ORDEROFFER_CUSTOMER_REQUESTED_ACTIVATION_DATE = "ve_orderoffer_customer_requested_activation_date";
	
	/**
	 * This key has no ve_ prefix and is in camel case, so it follows a different naming scheme
	 * from the order-offer keys above it.
	 */
	public static final String VE_CONTRAT_FRAMEWORK_AGREEMENT = "frameworkAgreement";
	
		
	public static final String VE_SEL_FLOW_DELAY = "ve_sel_flow_delay";
	public static final String VE_PRV_WITHDRAWAL_DELAY = "ve_prv_withdrawal_delay";



	
	
	

}
