package edu.welsaro.sirius.util;

import java.util.Locale;

/**
 * Text formatting helpers.
 */
public class StringUtils {

    /**
     * The value with the given number of decimals, '.' as the decimal point in every locale and
     * no grouping, e.g. (-1.0, 4) gives "-1.0000".
     */
    public static String getFormattedNumber(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }
}
