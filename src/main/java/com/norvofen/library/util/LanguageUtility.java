/*
 * Keeps the app's chosen language and time zone and formats text, numbers and dates for them. Both
 * settings are cached in static fields and backed by the private "LanguageUtility"
 * SharedPreferences file. getCurrentLanguage and getTimeZone load them on their first call, while
 * setLanguage and setTimeZone update the cache and write with commit. Localized text comes from a
 * compact "code:text,code:text" format, and Nepali numbers are rewritten digit by digit with the
 * nepaliDigits table. The same file also stores a one-time configured flag and any other booleans.
 */
package com.norvofen.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class helps to support language specific data
 */
public class LanguageUtility {

    /**
     * Only these codes are accepted by setLanguage and by device-locale detection; matching is
     * exact and case-sensitive.
     */
    private static final String[] supportedLanguages = new String[]{"en", "es", "ne", "hi"};
    private static final char[] devanagariDigitChars =
            new char[]{0x966, 0x967, 0x968, 0x969, 0x96a, 0x96b, 0x96c, 0x96d, 0x96e, 0x96f};
    /**
     * Indexed by digit value, so nepaliDigits[3] is the numeral for 3.
     */
    public static String[] nepaliDigits = new String[]{"०", "१", "२", "३", "४", "५", "६", "७", "८", "९"};

    private static String currentLang = null;
    private static TimeZone timeZone = null;
    private static String defaultLang = "en";
    private static String fallbackLang = null;
    private static boolean hasConfigured = false;

    public static String toNepaliDigits(int n, boolean showPrecedingZero) {
        String nepaliDigit = "";
        boolean isNegative = false;
        if (n < 0) {
            n = n * -1;
            isNegative = true;
            nepaliDigit = "-";
        }

        // For single digits, a negative value gets a minus sign, and a non-negative one gets a
        // leading zero only when showPrecedingZero is set, for example 7 becomes "०७".
        if (n < 10) {
            if (isNegative) {
                nepaliDigit = "-" + nepaliDigits[n];
            } else {
                if (showPrecedingZero) {
                    nepaliDigit = nepaliDigits[0] + nepaliDigits[n];
                } else {
                    nepaliDigit = nepaliDigits[n];
                }
            }
        } else {
            // Longer values are mapped character by character after any minus set above, for
            // example -23 becomes "-२३". showPrecedingZero has no effect here.
            String digitStr = String.valueOf(n);
            for (int i = 0; i < digitStr.length(); i++) {
                int digit = Integer.parseInt(digitStr.charAt(i) + "");
                nepaliDigit = nepaliDigit + nepaliDigits[digit];
            }
        }
        return nepaliDigit;
    }

    public static String getLocalizedResource(Context context, int resId) {
        return getLocalizedResource(context, resId, getCurrentLanguage(context));
    }

    public static String getLocalizedNumber(Context context, int number, String langCode) {
        // The leading zero is on by default, so 5 in "ne" gives "०५".
        return getLocalizedNumber(context, number, langCode, true);
    }

    public static String getLocalizedNumber(Context context, int number, String langCode, boolean showPrecedingZero) {
        // Only "ne" is converted, and every other code gets plain Western digits.
        if ("ne".equals(langCode)) {
            return toNepaliDigits(number, showPrecedingZero);
        }
        return String.valueOf(number);
    }

    /**
     * The string is in the form <code>en:Reveiew,ne:समीक्षा</code>.
     * The value of the first pair is used as fall back when no pair matches the language.
     */
    public static String getLocalizedString(Context context, String inputStr, String langCode) {
        String localizedStr = inputStr;
        if (inputStr != null) {
            // For example, "en:Review,ne:समीक्षा" with "ne" gives the second text, and with "hi"
            // gives "Review" from the first pair. A string with no colon, or null, is returned as
            // is.
            String parts[] = inputStr.split(",");
            for (int i = 0; i < parts.length; i++) {
                String keyValuePair[] = parts[i].split(":");
                // Parts without a colon are skipped, and any text after a second colon in a part
                // is dropped.
                if (keyValuePair.length >= 2) {
                    // fall back just in case
                    if (i == 0) {
                        localizedStr = keyValuePair[1];
                    }
                    if (langCode.equals(keyValuePair[0])) {
                        localizedStr = keyValuePair[1];
                        break;
                    }
                }
            }

        }
        return localizedStr;

    }

    public static String getLocalizedString(Context context, String inputStr) {
        return getLocalizedString(context, inputStr, getCurrentLanguage(context));
    }

    public static String formatDate(Context context, Date date, String format) {
        // The locale is built from the current language code, and the time zone from getTimeZone.
        return formatDate(context, date, format, getTimeZone(context).getID(), new Locale(getCurrentLanguage(context)));
    }

    public static String formatDate(Context context, Date date, String format, String timeZoneIdStr, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        // An unrecognised zone ID makes TimeZone.getTimeZone return GMT.
        sdf.setTimeZone(TimeZone.getTimeZone(timeZoneIdStr));
        return sdf.format(date);
    }

    public static String formatDate(Context context, Date date, String format, Locale locale) {
        return formatDate(context, date, format, getTimeZone(context).getID(), locale);
    }

    public static void setTimeZone(Context context, String timeZoneId) {
        // The cache is updated before the write, and commit saves the value synchronously, so the
        // setting survives a restart.
        timeZone = TimeZone.getTimeZone(timeZoneId);
        SharedPreferences settings =
                context.getSharedPreferences("LanguageUtility", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("timeZoneId", timeZoneId);
        editor.commit();
    }

    /**
     * Returns whether configuration had already been marked; marks it if not.
     */
    public static boolean checkAndMarkConfigured(Context context) {
        boolean wasConfigured = false;
        // The in-memory flag avoids reading preferences again. On a fresh install the first call
        // returns false and stores true, and every later call returns true, even after a restart.
        if (!hasConfigured) {
            SharedPreferences settings =
                    context.getSharedPreferences("LanguageUtility", Context.MODE_PRIVATE);
            boolean flag = settings.getBoolean("hasConfigured", false);
            if (flag) {
                hasConfigured = flag;
                wasConfigured = hasConfigured;
            } else {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("hasConfigured", true);
                editor.commit();
                hasConfigured = true;
            }
        } else {
            wasConfigured = hasConfigured;
        }
        return wasConfigured;
    }

    /**
     * Shares the file with the language and time-zone settings, so keys such as "currentLang" or
     * "hasConfigured" are the same entries those methods use.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences settings =
                context.getSharedPreferences("LanguageUtility", Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public static String getLocalizedNumberForCurrentLang(Context context, int number) {
        return getLocalizedNumber(context, number, getCurrentLanguage(context));
    }

    public static String getLocalizedResource(Context context, int resId, String langCode) {
        return getLocalizedString(context, context.getResources().getString(resId), langCode);
    }


    public static TimeZone getTimeZone(Context context) {
        // Order of lookup: the cached zone, then the stored ID, then the device default. The
        // result is cached, so later changes to the device zone are not seen.
        if (timeZone == null) {
            SharedPreferences settings =
                    context.getSharedPreferences("LanguageUtility", Context.MODE_PRIVATE);
            String timeZoneId = settings.getString("timeZoneId", null);
            if (timeZoneId == null) {
                timeZoneId = TimeZone.getDefault().getID();
            }
            timeZone = TimeZone.getTimeZone(timeZoneId);
        }
        return timeZone;
    }

    public static void setLanguage(Context context, String langCode) {
        String supported = null;
        for (String lang : supportedLanguages) {
            if (langCode.equals(lang)) {
                supported = langCode;
                break;
            }
        }
        // An unsupported code is only logged and leaves the current language unchanged.
        if (supported != null) {
            currentLang = langCode;
            SharedPreferences settings =
                    context.getSharedPreferences("LanguageUtility", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("currentLang", currentLang);
            editor.commit();
            Log.w("LangaugeUtility", "Language changed to" + langCode);
        } else {
            Log.w("LangaugeUtility", "Language " + langCode + " not supported");
        }

    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences settings =
                context.getSharedPreferences("LanguageUtility", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getCurrentLanguage(Context context) {
        // Order of lookup: the cached value, the stored "currentLang", fallbackLang, the device
        // locale's language if it is supported, then "en". For example, with nothing stored a
        // device set to "fr" gets "en" and one set to "hi" gets "hi". The result is cached until
        // setLanguage changes it.
        if (currentLang == null) {
            SharedPreferences settings =
                    context.getSharedPreferences("LanguageUtility", Context.MODE_PRIVATE);
            currentLang = settings.getString("currentLang", null);
            if (currentLang == null) {
                currentLang = fallbackLang;
                if (currentLang == null) {
                    String language = Locale.getDefault().getLanguage();
                    for (String lang : supportedLanguages) {
                        if (language.equals(lang)) {
                            currentLang = language;
                        }
                    }
                }
            }
            if (currentLang == null) {
                currentLang = defaultLang;
            }

        }
        return currentLang;
    }
}
