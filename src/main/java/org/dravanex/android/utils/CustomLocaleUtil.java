/*
 * Keeps the app's chosen language code and a right-to-left flag in static state, and formats
 * strings for display. setLocale updates both fields and pushes the locale into the context's
 * resources, while setLanguage changes only the code and leaves isRTL and the resources as they
 * were. format always applies Locale.ENGLISH, while formatWithLocale applies the stored language
 * except for fa and ar.
 */
package org.dravanex.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.Locale;

public class CustomLocaleUtil {

    private static String language = "en";
    private static boolean isRTL = false;

    public static final String RTL_CODE = "ar";

    public static String format(Context context, int resId, Object... args) {
        return format(context.getString(resId), args);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    /**
     * Returns the stored code, swapped to en for fa and ar so that formatWithLocale uses en rules
     * for those two languages. The code il is returned unchanged, even though setLocale counts il
     * as right-to-left.
     */
    public static String escapeEasternArabicNumberFormat() {
        String language = CustomLocaleUtil.language;
        if (language.equals("fa") || language.equals("ar")) {
            return "en";
        }
        return language;
    }

    /* Format with the app language's locale, falling back to "en" for Farsi and Arabic digits */
    public static String formatWithLocale(String format, Object... args) {
        Locale locale = new Locale(escapeEasternArabicNumberFormat());
        return String.format(locale, format, args);
    }

    public static void setLocale(Context ctx, String lang) {
        if (lang.equals("ar") || lang.equals("fa") || lang.equals("il"))
            isRTL = true;
        else
            isRTL = false;
        // The code is stored exactly as passed, without lowercasing, so the equals checks here and
        // in escapeEasternArabicNumberFormat match only lowercase fa, ar or il.
        language = lang;
        Locale locale = new Locale(lang);
        Configuration config = new Configuration();
        config.locale = locale;
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        ctx.getResources().updateConfiguration(config, dm);
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String language) {
        CustomLocaleUtil.language = language;
    }

    public static boolean isRTL(){
        return isRTL;
    }

    /**
     * Maps a code to one the app offers: the listed codes come back lowercased, pt becomes br when
     * the default locale's country is BR and pt otherwise, and anything else becomes en. For
     * example, PT on a pt_BR device yields br, and ja yields en.
     */
    public static String getCheckPhoneLanguage(String menuLanguage) {
        String lang;
        if (menuLanguage.equalsIgnoreCase("bg") || menuLanguage.equalsIgnoreCase("en")
                || menuLanguage.equalsIgnoreCase("es") || menuLanguage.equalsIgnoreCase("it") || menuLanguage.equalsIgnoreCase("ro")
                || menuLanguage.equalsIgnoreCase("tr") || menuLanguage.equalsIgnoreCase("sr") || menuLanguage.equalsIgnoreCase("hr")
                || menuLanguage.equalsIgnoreCase("pl") || menuLanguage.equalsIgnoreCase("fr") || menuLanguage.equalsIgnoreCase("de")
                || menuLanguage.equalsIgnoreCase("ar") || menuLanguage.equalsIgnoreCase("fa") || menuLanguage.equalsIgnoreCase("ru")
                || menuLanguage.equalsIgnoreCase("mk") || menuLanguage.equalsIgnoreCase("el") || menuLanguage.equalsIgnoreCase("il")
                || menuLanguage.equalsIgnoreCase("sk")) {
            lang = menuLanguage.toLowerCase(new Locale("en"));
        } else {
            if (menuLanguage.equalsIgnoreCase("pt")) {
                if (Locale.getDefault().getCountry().equalsIgnoreCase("br")) {
                    lang = "br";
                } else {
                    lang = "pt";
                }
            } else {
                lang = "en";
            }
        }
        return lang;
    }
}
