/*
 * Parses and formats dates in the default locale, creating a new SimpleDateFormat on each call so
 * no formatter is shared.
 */
package com.beldedex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String reformatDate(String inputDate, String inputDateFormat, String outputDateFormat) {
        SimpleDateFormat informat = new SimpleDateFormat(inputDateFormat, Locale.getDefault());
        Date date = null;
        try {
            date = informat.parse(inputDate);
            return formatDate(date, outputDateFormat);
        } catch (ParseException e) {
            // Input that does not fit inputDateFormat is logged, and the method then returns null,
            // so callers must handle null.
            e.printStackTrace();
        }
        return null;
    }

    public static String formatDate(Date date, String outputFormat) {
        SimpleDateFormat outformat = new SimpleDateFormat(outputFormat, Locale.getDefault());
        return outformat.format(date);
    }
}
