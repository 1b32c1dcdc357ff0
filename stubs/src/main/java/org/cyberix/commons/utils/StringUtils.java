// Stand-in for the platform's org.cyberix.commons.utils.StringUtils.
package org.cyberix.commons.utils;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @param value a text
     * @return true when null, empty or only white space
     */
    public static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    /**
     * @param value a text
     * @return true when it holds a non white space character
     */
    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }
}
