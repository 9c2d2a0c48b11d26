package com.app.vsionteq.omega.view;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Blog dates: stored as "yyyy-MM-dd HH:mm:ss" and shown as "d MMM yyyy".
 */
public class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "d MMM yyyy"};

    public static String addNewDate() {
        return new SimpleDateFormat(PATTERNS[0]).format(Calendar.getInstance().getTime());
    }

    /**
     * Returns the date as display text; text in none of the known patterns is returned as it is,
     * and null gives "".
     */
    public static String convertDate(String date) {
        if (date == null) {
            return "";
        }
        for (String pattern : PATTERNS) {
            try {
                Date parsed = new SimpleDateFormat(pattern).parse(date);
                return new SimpleDateFormat("d MMM yyyy").format(parsed);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return date;
    }
}
