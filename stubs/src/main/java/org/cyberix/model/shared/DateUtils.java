// Stand-in for the platform's org.cyberix.model.shared.DateUtils: date parsing and formatting.
package org.cyberix.model.shared;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public final class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final String[] PARSE_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", DATE_PATTERN, "dd/MM/yyyy" };

    private DateUtils() {
    }

    /**
     * @param text a date text
     * @param pattern a SimpleDateFormat pattern
     * @return the date, or null when the whole text does not match the pattern
     */
    public static Date parseDateWithPattern(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text.trim(), position);
        return position.getIndex() == text.trim().length() ? date : null;
    }

    /**
     * @param text a date text in one of the usual patterns (ISO date, date and time, dd/MM/yyyy)
     * @return the date, or null when no pattern matches
     */
    public static Date parseDate(String text) {
        for (String pattern : PARSE_PATTERNS) {
            Date date = parseDateWithPattern(text, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * @param date a date, may be null
     * @param pattern a SimpleDateFormat pattern
     * @return the formatted date, or null
     */
    public static String formatDateWithPattern(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * @param date a date, may be null
     * @return the date as yyyy-MM-dd
     */
    public static String formatAsDate(Date date) {
        return formatDateWithPattern(date, DATE_PATTERN);
    }
}
