/*
 * Turns numbers into display strings with spaces as thousands separators and a comma as the
 * decimal mark, abbreviating large values to K or M. Three shared DecimalFormat instances are
 * configured once in the static block and reused by every method. formatResource picks one of them
 * by magnitude, and getFormatted pre-rounds the value before the pattern is applied.
 */
package org.dravanex.android.utils;

import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.dravanex.android.DravaNexApp;

public class NumberUtils {

    private static final long THOUSAND = 1000L;
    private static final long MILLION = 1000000L;
    private static final long HUNDRED_THOUSAND = 100000L;

    private static final DecimalFormat DECIMAL_SPACE_FORMAT = new DecimalFormat("#,###");
    private static final DecimalFormat MILLION_FORMAT = new DecimalFormat("#.##M");
    private static final DecimalFormat THOUSAND_FORMAT = new DecimalFormat("#.##K");

    private NumberUtils() {

    }

    static {
        // This runs when the class is first loaded, so the app instance must already exist by
        // then. The language only sets the base symbols, because both separators are overridden
        // afterwards for every locale.
        Locale locale = new Locale(DravaNexApp.getInstance().getAppLanguage());
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        symbols.setGroupingSeparator(' ');
        symbols.setDecimalSeparator(',');

        DECIMAL_SPACE_FORMAT.setDecimalFormatSymbols(symbols);
        MILLION_FORMAT.setDecimalFormatSymbols(symbols);
        THOUSAND_FORMAT.setDecimalFormatSymbols(symbols);

    }

    /**
     * Formatting numbers with spaces every three decimal numbers
     *
     * @param number for formatting
     * @return formatted number
     */
    public static String formatNumberWithSpaces(String number) {
        String formattedNumber = null;
        // Null, empty or non-integer input, including "12.5" or values beyond the long range,
        // yields null instead of an exception. Example: "1234567" gives "1 234 567".
        if ((number != null) && (number.length() > 0)) {
            try {
                long resValue = Long.parseLong(number);
                formattedNumber = format(resValue, DECIMAL_SPACE_FORMAT);
            } catch (NumberFormatException ignore) {

            }

        }
        return formattedNumber;
    }

    /**
     * Formatting numbers with spaces every three decimal numbers
     *
     * @param number for formatting
     * @return formatted number
     */
    public static String formatNumberWithSpaces(Object number) {
        return format(number, DECIMAL_SPACE_FORMAT);
    }

    /**
     * Formatting resource numbers: everything from 1 000 000 up is written in millions
     * like 1,35M, everything from 100 000 up in thousands like 345,5K
     *
     * @param resource for formatting
     * @return formatted number
     */
    public static String formatResource(String resource) {
        // Unlike formatNumberWithSpaces(String), bad input here throws NumberFormatException.
        long resValue = Long.parseLong(resource);
        return formatResource(resValue);
    }

    public static String formatSignedResource(String resource) {
        // Accepts decimal text and truncates it toward zero: "-1500000.9" becomes -1500000, which
        // is then shown as "-1,5M".
        Double dResValue = Double.parseDouble(resource);
        long resValue = dResValue.longValue();
        return formatResource(resValue);
    }

    public static String formatResource(long resource) {
        String formattedResource = null;
        long resourceNumber = Math.abs(resource);

        // Magnitude decides the unit, but the sign is kept: 1 350 000 gives "1,35M", -345 500
        // gives "-345,5K", and 99 999 stays "99 999". Math.abs(Long.MIN_VALUE) stays negative, so
        // that value takes the plain branch.
        if (resourceNumber >= MILLION) {
            formattedResource = getMillions(resource);
        }
        if (resourceNumber < MILLION && resourceNumber >= HUNDRED_THOUSAND) {
            formattedResource = getThousands(resource);
        }

        if (formattedResource == null) {
            formattedResource = DECIMAL_SPACE_FORMAT.format(resource);
        }

        return formattedResource;
    }

    public static String formatMillions(long resource) {
        String formattedResource = null;
        long resourceNumber = Math.abs(resource);

        if (resourceNumber >= MILLION) {
            formattedResource = getMillions(resource);
        }

        if (formattedResource == null) {
            formattedResource = DECIMAL_SPACE_FORMAT.format(resource);
        }

        return formattedResource;
    }

    private static String getThousands(long resource) {
        return getFormatted(resource, THOUSAND, THOUSAND_FORMAT);

    }

    private static String getMillions(long resource) {
        return getFormatted(resource, (double) MILLION, MILLION_FORMAT);

    }

    private static String getFormatted(long resource, double divider, DecimalFormat format) {
        double million = ((double) resource / divider);

        BigDecimal bd = new BigDecimal(million);
        // Pre-rounds to three decimals half-up; the #.## pattern then cuts the value to two digits
        // using DecimalFormat's default half-even rounding.
        bd = bd.setScale(3, RoundingMode.HALF_UP);

        return format(bd.doubleValue(), format);
    }

    private static String format(Object num, DecimalFormat format) {
        // Format.format(Object) accepts Number values only; anything else throws
        // IllegalArgumentException.
        return format.format(num);
    }

    public static void setFormattedValue(TextView view, int value) {
        // The int is boxed to Integer, so the Object overload runs, not the String one.
        String formattedValue = formatNumberWithSpaces(value);
        view.setText(formattedValue);
    }
}
