/*
 * Holds the shared constants of the contract scripts: configuration keys, script parameter names,
 * status words, HTTP codes, XML namespace URIs, error codes, custom field codes, and custom table
 * and column names. The class only stores values. The one use shown is
 * OcContratScriptHelper.validateXMLByXsd, which looks up SOAPENV_BODY to find the SOAP body. The
 * String constants have literal initializers, so they are compile-time constants that get inlined
 * into the classes using them. Changing one of them therefore takes effect only after those
 * classes are recompiled.
 */
package com.oc.contrat.script.utils;

public class OcContratConstants {

	/**
	 * Private so the class cannot be instantiated; it only carries static constants.
	 */
	private OcContratConstants() {

	}

	/**
	 * Dotted, lower-case configuration keys, kept apart from the upper-case PARAM_ names below;
	 * the exact text, case included, is the whole identity of a key.
	 */
	public static final String ENEDIS_ENDPOINT_CMD = "enedis.endpointCmd";

	public static final String ENEDIS_ENDPOINT_CMD_COLLECT_PUB = "enedis.endpointCmdCollectPub";

	public static final String PARAM_ENDPOINT = "ENDPOINT";

	public static final String PARAM_BODY = "BODY";

	public static final String PARAM_ORDEROFFER_ID = "ORDEROFFER_ID";

	/**
	 * Upper-case status words, next to the lower-case ERROR_STATUS below; a case-sensitive
	 * comparison treats KO and ko as different values.
	 */
	public static final String KO = "KO";

	/**
	 * Declared as Integer rather than int, so it is not a compile-time constant and is not
	 * inlined. Compare it with equals or unbox it: 200, 404 and 500 lie outside the -128 to 127
	 * range of the Integer cache, so == on two separately boxed values compares identities.
	 */
	public static final Integer HTTP_SUCCESS_CODE = 200;

	public static final Integer TECHNICAL_HTTP_ERROR_CODE = 404;

	public static final String ERROR_STATUS = "error";

	/**
	 * XMLNS_SOAPENV is the SOAP 1.1 envelope namespace. Namespace-aware processing compares
	 * namespace URIs as exact strings, so a trailing slash or a different version segment names
	 * another namespace.
	 */
	public static final String XMLNS_SOAPENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public static final String XMLNS_V1 = "http://www.enedis.fr/sge/b2b/technique/v1.0";

	public static final String XMLNS_V3_ERDF = "http://www.enedis.fr/sge/b2b/commandercollectepublicationmesures/v3.0";

	public static final String XMLNS_V3 = "http://www.enedis.fr/sge/b2b/technique/v3.0";

	/**
	 * Qualified name with the prefix included. validateXMLByXsd finds the body by matching this
	 * text with getElementsByTagName, so an envelope bound to a prefix other than soapenv is not
	 * found.
	 */
	public static final String SOAPENV_BODY = "soapenv:Body";

	public static final String ERROR_SOUSC_001 = "ERR_SOUSC_001";

	public static final String ERROR_SOUSC_002 = "ERR_SOUSC_002";

	public static final String ERROR_SOUSC_003 = "ERR_SOUSC_003";

	public static final String ERROR_SOUSC_004 = "ERR_SOUSC_004";

	/**
	 * A textual return code, separate from the Integer HTTP_SUCCESS_CODE; a String and an Integer
	 * are never equal under equals.
	 */
	public static final String ENEDIS_CODE_RETOUR_SUCCEES = "SGT200";

	// Crm
	public static final String CF_ORDERIT_XML_CALL_GRID_OPERATOR = "cf_orderit_xml_call_grid_operator";

	public static final String CF_PRV_CHOICE_CMD_SOUS = "cf_prv_choice_cmd_sous";

	public static final String VE_ORDEROFFER_ID_ENEDIS_COLLECT_PUB_CMD_PUB = "ve_orderoffer_id_enedis_collect_pub_cmd_pub";

	public static final String OK = "OK";

	public static final String RETRY = "RETRY";

	// Commercial
	public static final String CF_ORDERIT_MANUAL_TRANSITION = "cf_orderit_manual_transition";
	public static final String CF_ORDERIT_CONTRACTUAL_STATE = "cf_orderit_contractual_state";
	public static final String CF_DOC_LINKED_OBJECT_TYPE = "cf_doc_linked_object_type";
	public static final String CF_DOC_LINKED_OBJECT_ID = "cf_doc_linked_object_id";
	public static final String CF_CA_CODE_PARRAIN = "cf_ca_code_parrain";

	// Billing
	public static final String IWF_ENTITY = "IWF_ENTITY";
	/**
	 * Custom table code written in upper case, unlike the lower-case ct_ table names elsewhere in
	 * this class.
	 */
	public static final String CUSTOM_TABLE_CAL_FOUR_DIST = "TAB_CAL_FOUR_DIST";

	public static final String CF_BA_COTITULAIRE_LASTNAME = "cf_ba_cotitulaire_lastname";
	public static final String CF_BA_COTITULAIRE_TITLE = "cf_ba_cotitulaire_title";
	public static final String CF_BA_COTITULAIRE_FIRSTNAME = "cf_ba_cotitulaire_firstname";

	public static final String CF_BA_SELECTED_DIRECTDEBIT_DAY = "cf_ba_selected_directdebit_day";

	public static final String CF_ACCESS_POD_ID = "cf_access_pod_id";

	/**
	 * The value ends in an upper-case Oc, unlike its lower-case neighbours; that casing is part of
	 * the code string.
	 */
	public static final String CF_CUSTOMER_CONSENT_NEWSLETTER_OC = "cf_customer_consent_newsletter_Oc";

	public static final String CF_CUS_CODE_REDUCTION = "cf_cus_code_reduction";

	/**
	 * Another Integer code, so the equals rule described for HTTP_SUCCESS_CODE applies here too.
	 */
	public static final Integer TECHNICAL_INTER_HTTP_ERROR_CODE = 500;

	public static final String CF_PRV_WF_NB_RETRY = "cf_prv_wf_nb_retry";

	public static final String CF_PRV_WF_NB_DELAY_ENEDIS = "cf_prv_wf_nb_delay_enedis";

	public static final String CF_PRV_VE_WITHDRAWAL_DELAY = "cf_prv_ve_withdrawal_delay";

	public static final String CF_PRV_VE_WITHDRAWAL_MESSAGE_DELAY = "cf_prv_ve_withdrawal_message_delay";

	public static final String CF_PRV_VE_WITHDRAWAL_DELAY_PLUS = "cf_prv_ve_withdrawal_delay_plus";

	public static final String CF_PRV_WF_NEXT_RETRY_POWER = "cf_prv_wf_next_retry_power";

	public static final String CF_PRV_CPV_TEMPLATE_NAME = "cf_prv_cpv_template_name";

	public static final String CF_PRV_ACCOUNT_CODE_CLIENT_SIDE = "cf_prv_account_code_client_side";

	public static final String CF_PRV_ACCOUNTING_CODE = "cf_prv_accounting_code";

	public static final String CF_PRV_COEF_SENSITIVITY = "cf_prv_coef_sensitivity";

	public static final String CF_PRV_SOCLE = "cf_prv_socle";

	public static final String CF_PRV_ANNUAL_NUMBER_OF_DAYS = "cf_prv_annual_number_of_days";

	public static final String CF_PRV_NUMBER_OF_HOURS = "cf_prv_number_of_hours";

	public static final String CF_PRV_COEF_PUISS = "cf_prv_coef_puiss";

	/**
	 * Table name with a ct_ prefix; the CF_PEVENT_ constants that follow hold codes with the
	 * cf_pevent_ prefix.
	 */
	public static final String TABLE_POD_EVENT = "ct_pod_event";

	public static final String CF_PEVENT_GRID_CONTRACT = "cf_pevent_grid_contract";

	public static final String CF_PEVENT_CAT_CLIENT = "cf_pevent_cat_client";

	public static final String CF_PEVENT_EVENT_DATE = "cf_pevent_event_date";

	public static final String CF_CUS_DI_CONTACT_ID = "cf_cus_di_contact_id";

	//Custom table
	public static final String TAB_CT_PAYNUM_TRANSACTION_CALLBACK = "ct_paynum_transaction_callback";
	/**
	 * These constants are named CF_PAYNUM_, but their values carry no cf_ prefix, and only this
	 * first value keeps paynum_. Match on the value, not on the constant name.
	 */
	public static final String CF_PAYNUM_PAYNUM_INVOICE_CODE = "paynum_invoice_code";
	public static final String CF_PAYNUM_SECONDARY_INVOICE_CODE = "secondary_invoice_code";
	public static final String CF_PAYNUM_TRANSACTION_AMOUNT = "transaction_amount";
	public static final String CF_PAYNUM_TRANSACTION_DATE = "transaction_date";
	public static final String CF_PAYNUM_TRANSACTION_STATUS = "transaction_status";
	public static final String CF_PAYNUM_CUSTOMER_EMAIL = "customer_email";
	public static final String CF_PAYNUM_TRANSACTION_URL = "transaction_url";
	public static final String CF_PAYNUM_RECEPTION_DATETIME = "reception_datetime";
	public static final String CF_PAYNUM_CONFIRMATION_ID = "confirmation_id";
	public static final String CF_PAYNUM_ACCOUNT_OPERATION_ID = "account_operation_id";
	public static final String CF_PAYNUM_PROCESSING_STATUS = "processing_status";
	public static final String CF_PAYNUM_ERROR_MESSAGE = "error_message";

	public static final String VE_ORDEROFFER_POD_ID = "ve_orderoffer_pod_id";

	public static final String VE_ORDEROFFER_POD_TYPE = "ve_orderoffer_pod_type";

	public static final String VE_ORDEROFFER_REQUESTED_ACTIVATION_DATE = "ve_orderoffer_requested_activation_date";

	public static final String VE_ORDEROFFER_SCRIPT_RESULT = "ve_orderoffer_script_result";

	public static final String VE_POD_CAT_CLIENT = "ve_pod_cat_client";

	public static final String VE_BA_REFERENCE_DAY = "ve_ba_reference_day";

	public static final String VE_PRV_ENEDIS_CONTRACT = "ve_prv_enedis_contract";

	public static final String VE_ORDEROFFER_OPTION_TARIFAIRE = "ve_orderoffer_option_tarifaire";

	public static final String VE_ORDEROFFER_REQUESTED_PUISSANCE_SOUSCRITE = "ve_orderoffer_requested_puissance_souscrite";

	public static final String VE_ORDEROFFER_REQUESTED_FTA = "ve_orderoffer_requested_fta";

	public static final String VE_ORDEROFFER_SCRIPT_ERROR_CODE = "ve_orderoffer_script_error_code";

	public static final String VE_ORDEROFFER_XML_RESULT_GRID_OPERATOR = "ve_orderoffer_xml_call_grid_operator";

	public static final String VE_ORDEROFFER_REQUEST_CODE = "ve_orderoffer_request_code";

	public static final String VE_ORDEROFFER_REQUEST_DATE = "ve_orderoffer_request_date";

	public static final String VE_ORDEROFFER_RETRY_COUNT = "ve_orderoffer_retry_count";

	public static final String VE_ORDEROFFER_TIMESTAMP_DEMANDE = "ve_orderoffer_timestamp_demande";

	public static final String VE_PRV_ENEDIS_LOGIN = "ve_prv_enedis_login";

	public static final String VE_ORDEROFFER_CODE_RETURN_ENEDIS_CMD_SOUS = "ve_orderoffer_code_return_enedis_cmd_sous";

	public static final String VE_ORDEROFFER_RENOUNCE_WITHDRAWAL_PERIOD = "ve_orderoffer_renounce_withdrawal_period";

	public static final String VE_ORDEROFFER_CASE_NUMBER = "ve_orderoffer_case_number";

	public static final String VE_ORDEROFFER_XML_CALL_GRID_OPERATOR = "ve_orderoffer_xml_call_grid_operator";

	public static final String VE_ORDEROFFER_PLANNED_DATE = "ve_orderoffer_planned_date";

	public static final String VE_ORDEROFFER_DATE_COLLECT_CMD_PUB = "ve_orderoffer_date_collect_cmd_pub";

	public static final String VE_ORDEROFFER_SEGMENT = "ve_orderoffer_segment";
}
