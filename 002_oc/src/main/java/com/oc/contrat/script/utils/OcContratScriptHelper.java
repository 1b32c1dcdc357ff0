/*
 * Static helpers for the contract scripts, in four groups: versioning of custom field values on
 * order offers and subscriptions, date arithmetic and formatting, string format checks, and XML
 * parsing, printing and XSD validation. The two versioning methods close the latest non-empty
 * value of a code just before currentDate. They then add a new value that runs from currentDate to
 * the fixed end instant returned by getEndDatePeriode. Every XML parse goes through
 * newDocumentBuilder, so parser settings live in one place. Beyond a static logger and an order
 * offer service looked up once at class initialization, no state is kept between calls.
 */
package com.oc.contrat.script.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cyberix.admin.exception.BusinessException;
import org.cyberix.api.exception.MissingParameterException;
import org.cyberix.commons.utils.EjbUtils;
import org.cyberix.model.DatePeriod;
import org.cyberix.model.billing.Subscription;
import org.cyberix.model.cpq.commercial.OrderOffer;
import org.cyberix.model.crm.custom.CustomFieldValue;
import org.cyberix.service.cpq.order.OrderOfferService;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Abstract with a private constructor, so it can neither be instantiated nor be extended by
 * another top-level class; only its static methods are meant to be used.
 */
public abstract class OcContratScriptHelper {

	private OcContratScriptHelper() {

	}

	private static final Logger logger = LogManager.getLogger(OcContratScriptHelper.class.getSimpleName());

	/**
	 * Looked up through EjbUtils by the service's simple class name during class initialization,
	 * before any helper method runs.
	 */
	private static final OrderOfferService orderOfferService = (OrderOfferService) EjbUtils
			.getServiceInterface(OrderOfferService.class.getSimpleName());

	/**
	 * Among the values stored under codeCfValue, only the non-empty one with the greatest period
	 * is closed, its period now ending 30 seconds before currentDate. A new value is then stored
	 * from currentDate to getEndDatePeriode, passing 0 as the third argument. For example, with
	 * currentDate at 10:00:00 the old value ends at 09:59:30 and the new one starts at 10:00:00. A
	 * null newCfValue only logs a warning and leaves the entity untouched.
	 */
	public static void createOrUpdateCfValue(OrderOffer entity, String codeCfValue, Object newCfValue, Date currentDate) {

		if (newCfValue == null) {
			logger.warn("ignore createOrUpdateCfValue : CfValue {} for {}/{} is null", entity.getClass().getSimpleName(), entity.getId(), codeCfValue);

			return;
		}

		logger.info("createOrUpdateCfValue {} with {} for {}/{} ", codeCfValue, newCfValue, entity.getClass().getSimpleName(), entity.getId());

		List<CustomFieldValue> customFieldValues = entity.getCfValuesNullSafe().getValuesByCode().get(codeCfValue);
		// An absent code yields null from the map. The empty list makes the stream below find
		// nothing, so only the new value is added.
		if (customFieldValues == null) {
			customFieldValues = Collections.emptyList();
		}

		customFieldValues.stream().filter(customFieldValue -> !customFieldValue.isValueEmpty()).max(Comparator.comparing(CustomFieldValue::getPeriod)).ifPresent(customFieldValue -> {
			// Change the period of the actual Value to end date to date -30 secondes
			// and we had one value with period date to the future.
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentDate);
			calendar.add(Calendar.SECOND, -30);
			logger.info("update new value {} with new period:  {}", newCfValue, currentDate);
			customFieldValue.getPeriod().setTo(calendar.getTime());
		});

		DatePeriod period = new DatePeriod(currentDate, getEndDatePeriode());
		logger.info("Create new value {} with new period:  {}", newCfValue, period);
		entity.setCfValue(codeCfValue, period, 0, newCfValue);
	}

	/**
	 * Same versioning as createOrUpdateCfValue, with two differences. A String that is empty or
	 * only whitespace is rejected as well as null, and both cases are logged as errors. The closed
	 * value ends 1 second before currentDate, so with currentDate at 10:00:00 it ends at 09:59:59.
	 */
	public static void createOrUpdateSubscriptionCfValue(Subscription entity, String codeCfValue, Object newCfValue, Date currentDate) {

		if (newCfValue == null) {
			logger.error("createOrUpdateCfValue for {}/{} with null value for {}", entity.getClass().getSimpleName(), entity.getId(), codeCfValue);

			return;
		}

		if (newCfValue instanceof String) {
			if (StringUtils.isBlank((String) newCfValue)) {
				logger.error("createOrUpdateCfValue for {}/{} with empty value for {}", entity.getClass().getSimpleName(), entity.getId(), codeCfValue);

				return;
			}
		}
		logger.info("createOrUpdateCfValue for {}/{}", entity.getClass().getSimpleName(), entity.getId());

		List<CustomFieldValue> customFieldValues = entity.getCfValuesNullSafe().getValuesByCode().get(codeCfValue);
		if (customFieldValues == null) {
			customFieldValues = Collections.emptyList();
		}

		customFieldValues.stream().filter(customFieldValue -> !customFieldValue.isValueEmpty()).max(Comparator.comparing(CustomFieldValue::getPeriod)).ifPresent(customFieldValue -> {
			// Change the period of the actual Value to end date to date -1 secondes
			// and we had one value with period date to the future.
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentDate);
			calendar.add(Calendar.SECOND, -1);
			logger.info("{} : update old value {} with new period:  {}", codeCfValue, customFieldValue.getValue(), currentDate);
			customFieldValue.getPeriod().setTo(calendar.getTime());
		});

		final DatePeriod period = new DatePeriod(currentDate, getEndDatePeriode());
		logger.info("{} : Create new value {} with new period:  {}", codeCfValue, newCfValue, period);
		entity.setCfValue(codeCfValue, period, 0, newCfValue);
	}

	/**
	 * Fixed far-future instant used as the open end of new periods. A new Date is built on every
	 * call, so a caller that mutates the result changes no other period.
	 */
	public static Date getEndDatePeriode() {
		return new Date(253402210800000L);
	}

	/**
	 * Builds a new SimpleDateFormat on each call, so no instance of that non-thread-safe class is
	 * shared; the default time zone and locale apply.
	 */
	public static String dateToString(Date date, String format) {
		final SimpleDateFormat formatDateJour = new SimpleDateFormat(format);
		return formatDateJour.format(date);
	}

	/**
	 * Parsing with a ParsePosition returns null instead of throwing when the text does not match.
	 * It stops at the end of the match, so trailing characters are ignored. The format is lenient
	 * by default, so month 13 rolls over into January of the next year instead of failing.
	 */
	public static Date stringToDate(String date, String format) {
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.parse(date, new ParsePosition(0));
	}

	/**
	 * Adds one year and then takes one day off, giving the last day of a one-year term that starts
	 * on currentDate; for example, day 10 of a month becomes day 9 of the same month a year later.
	 * The time of day is kept. A null date fails in setTime, and that failure is wrapped in a
	 * BusinessException.
	 */
	public static Date getNextYears(Date currentDate) throws BusinessException {
		Calendar calCurrentDate;
		try {
			calCurrentDate = Calendar.getInstance();
			calCurrentDate.setTime(currentDate);
			calCurrentDate.add(Calendar.YEAR, 1);
			calCurrentDate.add(Calendar.DAY_OF_YEAR, -1);
		} catch (Exception e) {
			throw new BusinessException("Problems get date next years  ", e);
		}
		return calCurrentDate.getTime();
	}

	/**
	 * ObjectUtils.min and max skip null arguments: with one null the other date is returned, and
	 * with both null the result is null.
	 */
	public static Date least(Date a, Date b) {
		return ObjectUtils.min(a, b);
	}

	public static Date biggest(Date a, Date b) {
		return ObjectUtils.max(a, b);
	}

	/**
	 * Replaces whatever list was stored under code with a new one-element list, so earlier values
	 * for that code are dropped rather than versioned.
	 */
	public static void setCfValue(Map<String, List<CustomFieldValue>> valuesByCode, String code, Object value) {
		valuesByCode.put(code, new ArrayList<>());
		CustomFieldValue cfValue = new CustomFieldValue(value);
		valuesByCode.get(code).add(cfValue);
	}

	/**
	 * Does nothing for an empty list. Otherwise the exception is built first and the list is
	 * cleared afterwards, so the caller's list is already empty when the exception propagates.
	 */
	public static void handleMissingParameters(List<String> missingParameters) throws MissingParameterException {
		if (!missingParameters.isEmpty()) {
			MissingParameterException mpe = new MissingParameterException(missingParameters);
			missingParameters.clear();
			throw mpe;
		}
	}

	/**
	 * typeAdd is matched ignoring case. YEAR and MONTH also subtract one day to give an inclusive
	 * end, while the other units add exactly nbAdd. For example, MONTH with 1 from day 31 lands on
	 * day 30 of a 30-day month, because Calendar clamps to the month length, and then becomes day
	 * 29. An unknown typeAdd returns the date unchanged. A null date or a null typeAdd fails
	 * inside the try and is rethrown as a BusinessException.
	 */
	public static Date addDate(Date currentDate, String typeAdd, int nbAdd) throws BusinessException {
		Calendar calCurrentDate;
		try {
			calCurrentDate = Calendar.getInstance();
			calCurrentDate.setTime(currentDate);
			if (typeAdd.equalsIgnoreCase("YEAR")) {
				calCurrentDate.add(Calendar.YEAR, nbAdd);
				calCurrentDate.add(Calendar.DAY_OF_YEAR, -1);
			} else if (typeAdd.equalsIgnoreCase("MONTH")) {
				calCurrentDate.add(Calendar.MONTH, nbAdd);
				calCurrentDate.add(Calendar.DATE, -1);
			} else if (typeAdd.equalsIgnoreCase("DAY_OF_MONTH")) {
				calCurrentDate.add(Calendar.DATE, nbAdd);
			} else if (typeAdd.equalsIgnoreCase("HOUR")) {
				// Calendar.HOUR is the 12-hour field, but adding to it still moves the instant by
				// whole hours.
				calCurrentDate.add(Calendar.HOUR, nbAdd);
			} else if (typeAdd.equalsIgnoreCase("MINUTE")) {
				calCurrentDate.add(Calendar.MINUTE, nbAdd);
			} else if (typeAdd.equalsIgnoreCase("SECOND")) {
				calCurrentDate.add(Calendar.SECOND, nbAdd);
			} else if (typeAdd.equalsIgnoreCase("MILLISECOND")) {
				calCurrentDate.add(Calendar.MILLISECOND, nbAdd);
			}
		} catch (Exception e) {
			throw new BusinessException("Problems get date next years  ", e);
		}
		return calCurrentDate.getTime();
	}

	/**
	 * Returns null on any failure after printing the stack trace, so callers must test for null;
	 * loadXMLFromString gives the exception instead.
	 */
	static public Document convertStringToXMLDocument(String xmlString) {
		// Parser that produces DOM object trees from XML content

		try {
			DocumentBuilder builder = newDocumentBuilder();

			// Use String reader
			InputSource is = new InputSource(new StringReader(xmlString));
			// The input is already characters, so this encoding does not change how the string is
			// read.
			is.setEncoding("UTF-8");
			return builder.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static public Document convertInputToXMLDocument(InputStream input) {
		// Parser that produces DOM object trees from XML content

		try {
			DocumentBuilder builder = newDocumentBuilder();

			InputSource is = new InputSource(input);
			// For a byte stream, the encoding set on the source makes the parser decode the bytes
			// as UTF-8.
			is.setEncoding("UTF-8");
			return builder.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Matches the whole of hex against the caller's regular expression, which is compiled anew on
	 * each call; nothing here restricts the input to hexadecimal digits. An invalid pattern or a
	 * null hex throws.
	 */
	public static boolean isValidHex(String hex, String pattern) {
		return Pattern.compile(pattern).matcher(hex).matches();
	}

	public static boolean isValidateMail(String mail) {
		final Pattern patternMail = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		return patternMail.matcher(mail).matches();
	}

	/**
	 * Trimming lets surrounding spaces pass, so " ABC123-456-789 " is accepted, and lower-casing
	 * is harmless because the pattern accepts either case. A null code fails inside the try and
	 * returns false.
	 */
	public static boolean isNumClient(String codeClient) {
		Matcher matcher;
		// Structure: three letters followed by three groups of three digits separated by '-'
		try {
			String myPatterns = "^([a-zA-Z]){3}(\\d{3}[-]){2}\\d{3}$";

			Pattern pattern = Pattern.compile(myPatterns);
			matcher = pattern.matcher(codeClient.trim().toLowerCase());
		} catch (Exception e) {
			return false;
		}
		return matcher.matches();
	}

	/**
	 * Three alternatives, each matched against the whole trimmed text: the empty string, digits
	 * only of any length, or 7 to 15 digits with at most one space between neighbours. So blank
	 * input returns true, "12 34 56 7" returns true, and "1 2" returns false.
	 */
	public static boolean isNumPhone(String s) {
		String myPatterns = "|^[\\d]*$|(?:[\\d]\\ ?){6,14}[\\d]$";
		Matcher matcher;
		try {
			Pattern pattern = Pattern.compile(myPatterns);
			matcher = pattern.matcher(s.trim().toLowerCase());

		} catch (Exception e) {
			return false;
		}
		return matcher.matches();
	}

	/**
	 * parseInt accepts a leading sign and rejects values outside the int range, so "2147483648"
	 * gives false here but true from isLong; null gives false.
	 */
	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * parseDouble trims whitespace and accepts forms such as "1e3", "NaN", "Infinity" and a
	 * trailing d or f, so all of these return true.
	 */
	public static boolean isDouble(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isLong(String s) {
		try {
			Long.parseLong(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * matches needs the whole text, so " TRUE " passes after trimming and lower-casing, while
	 * "true1" and "yes" fail.
	 */
	public static boolean isBoolean(String s) {
		Matcher matcher;
		try {
			Pattern pattern = Pattern.compile("^(true|false)");
			matcher = pattern.matcher(s.trim().toLowerCase());
		} catch (Exception e) {
			return false;
		}
		return matcher.matches();
	}

	/**
	 * Same parse as convertStringToXMLDocument, but parser and configuration failures propagate
	 * instead of becoming null.
	 */
	public static Document loadXMLFromString(String xml) throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilder builder = newDocumentBuilder();
		return builder.parse(new InputSource(new StringReader(xml)));

	}

	/**
	 * Namespace-aware, so elements must be found by namespace URI and local name. Parsers built
	 * here, validateXMLByXsd's included, skip external entities and external DTD loading.
	 */
	public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// Do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder();
	}

	/**
	 * A null document yields an empty string rather than an exception. The output has no XML
	 * declaration and is indented by two spaces per level.
	 */
	public static String printDoc(Document doc) throws TransformerException {
		String docString = "";
		if (doc != null) {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer trans = tf.newTransformer();

			trans.setOutputProperty(OutputKeys.INDENT, "yes");
			trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

			DOMSource domSource = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);

			trans.transform(domSource, result);

			docString = writer.toString();
		}
		return docString;
	}

	/**
	 * Adds the days as given, with negative values moving back; unlike addDate, a null date throws
	 * directly instead of being wrapped.
	 */
	public static Date dateAddDAY(Date date, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, day);
		return calendar.getTime();
	}

	/**
	 * Only the first element child of soapenv:Body is validated against the schema file. Any failure,
	 * including a missing body or an unreadable XSD, returns false and logs only the message.
	 */
	public static boolean validateXMLByXsd(String xmlRequest, String pathXsd){
		try {
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			// The schema file is read and compiled on every call; an unreadable path ends in the
			// catch with a false result.
			Schema schema = factory.newSchema(new File(pathXsd));
			Validator validator = schema.newValidator();
			// Namespace-aware, so the body content keeps its namespace for the schema; the literal
			// "soapenv:Body" tag name is still matched on the qualified name.
			DocumentBuilder parser = newDocumentBuilder();
			Document document = parser.parse(new InputSource(new StringReader(xmlRequest)));
			// item(0) is null when no soapenv:Body exists, and the resulting failure is caught
			// below; the loop skips text and comment nodes to reach the first element child.
			Node sous = document.getElementsByTagName(OcContratConstants.SOAPENV_BODY).item(0).getFirstChild();
			while (sous != null && sous.getNodeType() != Node.ELEMENT_NODE) {
				sous = sous.getNextSibling();
			}
			validator.validate(new DOMSource(sous));
			return true;
		}catch (Exception e){
			// Only the message is logged, at info level, so the stack trace of a parse or
			// validation failure is not kept.
			logger.info("error {}", e.getMessage());
			return false;
		}
	}

}
