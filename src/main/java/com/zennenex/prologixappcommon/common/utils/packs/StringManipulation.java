/*
 * Formats times, dates and numbers for display, and converts digits between 0-9 and Arabic-Indic
 * forms. Output follows the device's default locale. arabicToDecimal turns such locale digits back
 * into ASCII ones.
 */
package com.zennenex.prologixappcommon.common.utils.packs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringManipulation {

    // A missing time reads as empty text
    public static String getFormattedDateTime(Long time) {
        return time == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time));
    }

    public static String getFormattedDate(long time) {
        // time is in epoch milliseconds; the locale decides the medium date layout.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }

    public static String getFormattedTime(Long time) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time));
    }

    // The backend's date form; digits follow the default locale (see arabicToDecimal)
    public static String getDate(Date date) {
        // A null date gives null here, unlike getFormattedDateTime, which gives an empty string.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public static String getRatingRounded(Float rating) {
        // Rounds half-up to one decimal place, so 4.25 gives 4.3, with the locale's decimal
        // separator.
        return String.format(Locale.getDefault(), "%.1f", rating);
    }

    public static String getDecimalRounded(Float value) {
        return String.format(Locale.getDefault(), "%.2f", value);
    }

    public static String englishToArabic(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray())
            builder.append(c >= '0' && c <= '9' ? (char) ('\u0660' + c - '0') : c);
        return builder.toString();
    }

    // Arabic-Indic and Eastern Arabic-Indic digits to 0-9
    public static String arabicToDecimal(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '\u0660' && c <= '\u0669') c = (char) ('0' + c - '\u0660');
            else if (c >= '\u06F0' && c <= '\u06F9') c = (char) ('0' + c - '\u06F0');
            builder.append(c);
        }
        return builder.toString();
    }
}
