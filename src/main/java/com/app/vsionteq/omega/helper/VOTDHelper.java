/*
 * Works out seven day keys, from five days ago through tomorrow, plus display labels from the
 * current date. It then scans a bundled raw text file for lines whose key matches one of them.
 * Each matching line fills public static parallel arrays with a readable verse reference, book
 * code, chapter and verse range for that day's slot. The constructor runs getDates before getData,
 * and that order is required because getData compares file keys against the strings getDates sets.
 * All results live in static fields shared by every caller, and restartVOTD only drops the
 * instance so the next getInstance rebuilds them.
 */
package com.app.vsionteq.omega.helper;

import android.content.Context;
import android.util.Log;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

public class VOTDHelper {
    private static VOTDHelper instance;
    public SqliteHelperBible sqliteHelperBible;

    public static String[] dateDescription = new String[ 7 ];
    /**
     * Nine display labels sharing slot indices with verseDetails, verseOfTheDay and the current*
     * arrays: 0 and 2 hold today, 1 and 8 yesterday, 3 tomorrow, and 7, 6, 5, 4 hold two, three,
     * four and five days ago.
     */
    public static String[] dateArray = new String[ 9 ];
    /**
     * Day keys in "d/m" form without leading zeros, for example "7/3" for March 7, matched by
     * exact string equality against the first token of each file line.
     */
    public static String dateYesterday;
    public static String dateToday;
    public static String dateTomorrow;
    public static String dateYesterday1;
    public static String dateYesterday2;
    public static String dateYesterday3;
    public static String dateYesterday4;
    public static String[] verseDetails = new String[ 9 ];
    public static String[] verseOfTheDay = new String[ 9 ];
    public static int day;
    public static String[] monthsText = new String[ 12 ];
    public static String[] daysText = new String[ 7 ];
    public static String[] currentBook = new String[ 9 ];
    public static int[] currentChapter = new int[ 9 ];
    public static int[] currentVerse = new int[ 9 ];
    public static int[] currentVerseTo = new int[ 9 ];
    public static int curYear, curMonth, curDayWeek, curTotalDays, lastMonth, nextMonth, lastTotalDays, nextTotalDays, lastYear;

    /**
     * Counts lines of the file matched so far; it is static, so it is reset in the constructor,
     * and while it equals 7 getData skips reading entirely.
     */
    public static int countLine = 0;

    /**
     * Builds the single instance lazily from the application context; synchronized so concurrent
     * first calls cannot both construct it.
     */
    public static synchronized VOTDHelper getInstance () {
        if (instance == null) {
            instance = new VOTDHelper (App.getInstance ());
        }
        return instance;
    }

    private VOTDHelper (Context context) {
        instance = this;

        // The Bible helper is chosen once from the "votdMainVersion" preference, "KJV" if unset,
        // so a changed preference takes effect only after restartVOTD and a new getInstance.
        sqliteHelperBible = SqliteHelperBible.getInstance ( SharedPrefsHelper.getInstance ().get ( "votdMainVersion", "KJV" ) );
        countLine = 0;
        Log.d ("votd123", "votdhelper " + SharedPrefsHelper.getInstance ().get ("votdMainVersion", "KJV"));
        // Any exception from date building or file parsing, including a malformed line, is only
        // logged, leaving the static arrays filled up to the failing point.
        try {
            getDates ();
            getData ();
        } catch (Exception e) {
            Log.e ("votderror", e.toString ());
        }
    }

    /**
     * Only clears the singleton; the static arrays keep their values until the next constructor
     * resets countLine and refills them.
     */
    public void restartVOTD () {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Keys come from parsing the "MM" and "dd" formats as ints, which drops leading zeros, while
     * labels append the "dd" text as is, so March 7 gives key "7/3" but a label ending "07". Every
     * Calendar uses the default time zone.
     */
    public void getDates () {
        dateDescription = App.getInstance ().getResources ().getStringArray (R.array.verse_of_day_description);
        monthsText = App.getInstance ().getResources ().getStringArray (R.array.months);
        daysText = App.getInstance ().getResources ().getStringArray (R.array.daysInWeek);
        dateArray = new String[ 9 ];
        SimpleDateFormat df = new SimpleDateFormat ("MM");
        SimpleDateFormat df1 = new SimpleDateFormat ("dd");

        Calendar today = Calendar.getInstance ();
        Calendar tomorrow = Calendar.getInstance ();
        Calendar yesterday = Calendar.getInstance ();
        yesterday.add (Calendar.DATE, -1);

        // Slots 0 and 2 get the same today label, built from the description at index 1 and the
        // month name at month minus 1.
        dateArray[ 0 ] = dateDescription[ 1 ] + ", " + monthsText[ Integer.parseInt (df.format (today.getTime ())) - 1 ] + " " + df1.format (today.getTime ());
        dateToday = String.valueOf (Integer.parseInt (df1.format (today.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (today.getTime ())));
        dateArray[ 2 ] = dateDescription[ 1 ] + ", " + monthsText[ Integer.parseInt (df.format (today.getTime ())) - 1 ] + " " + df1.format (today.getTime ());
        dateArray[ 1 ] = dateDescription[ 0 ] + ", " + monthsText[ Integer.parseInt (df.format (yesterday.getTime ())) - 1 ] + " " + df1.format (yesterday.getTime ());
        // Tomorrow is shifted only here, before the month test below reads it.
        tomorrow.add (Calendar.DATE, 1);
        // Dates crossing the year boundary carry a "/nextyear" or "/lastyear" suffix
        if (Integer.parseInt (df.format (today.getTime ())) == 12 && Integer.parseInt (df.format (tomorrow.getTime ())) == 1) {
            // On December 31 tomorrow becomes "1/1/nextyear", so the file needs a key with that
            // exact suffix for the match to occur.
            dateTomorrow = String.valueOf (Integer.parseInt (df1.format (tomorrow.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (tomorrow.getTime ())) + "/nextyear");
            dateArray[ 3 ] = dateDescription[ 2 ] + ", " + monthsText[ Integer.parseInt (df.format (tomorrow.getTime ())) - 1 ] + " " + df1.format (tomorrow.getTime ());
        } else {
            dateTomorrow = String.valueOf (Integer.parseInt (df1.format (tomorrow.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (tomorrow.getTime ())));
            dateArray[ 3 ] = dateDescription[ 2 ] + ", " + monthsText[ Integer.parseInt (df.format (tomorrow.getTime ())) - 1 ] + " " + df1.format (tomorrow.getTime ());
        }
        // Only true on January 1, where yesterday becomes "31/12/lastyear"; slots 1 and 8 both
        // carry yesterday's label.
        if (Integer.parseInt (df.format (today.getTime ())) == 1 && Integer.parseInt (df.format (yesterday.getTime ())) == 12) {
            dateYesterday = String.valueOf (Integer.parseInt (df1.format (yesterday.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (yesterday.getTime ())) + "/lastyear");
            dateArray[ 8 ] = dateDescription[ 0 ] + ", " + monthsText[ Integer.parseInt (df.format (yesterday.getTime ())) - 1 ] + " " + df1.format (yesterday.getTime ());
        } else {
            dateYesterday = String.valueOf (Integer.parseInt (df1.format (yesterday.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (yesterday.getTime ())));
            dateArray[ 8 ] = dateDescription[ 0 ] + ", " + monthsText[ Integer.parseInt (df.format (yesterday.getTime ())) - 1 ] + " " + df1.format (yesterday.getTime ());
        }
        // Days two to five back are labelled with their weekday name from returnDay instead of a
        // description string.
        Calendar date1 = Calendar.getInstance ();
        date1.add (Calendar.DATE, -2);
        // The suffix depends on today being January, so on January 3 this date, January 1, gets
        // plain "1/1" while three days back, December 31, gets "31/12/lastyear".
        if (Integer.parseInt (df.format (today.getTime ())) == 1 && Integer.parseInt (df.format (date1.getTime ())) == 12) {
            dateYesterday1 = String.valueOf (Integer.parseInt (df1.format (date1.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (date1.getTime ())) + "/lastyear");
            dateArray[ 7 ] = returnDay (date1.get (Calendar.DAY_OF_WEEK)) + ", " + monthsText[ Integer.parseInt (df.format (date1.getTime ())) - 1 ] + " " + df1.format (date1.getTime ());
        } else {
            dateYesterday1 = String.valueOf (Integer.parseInt (df1.format (date1.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (date1.getTime ())));
            dateArray[ 7 ] = returnDay (date1.get (Calendar.DAY_OF_WEEK)) + ", " + monthsText[ Integer.parseInt (df.format (date1.getTime ())) - 1 ] + " " + df1.format (date1.getTime ());
        }
        Calendar date2 = Calendar.getInstance ();
        date2.add (Calendar.DATE, -3);
        if (Integer.parseInt (df.format (today.getTime ())) == 1 && Integer.parseInt (df.format (date2.getTime ())) == 12) {
            dateYesterday2 = String.valueOf (Integer.parseInt (df1.format (date2.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (date2.getTime ())) + "/lastyear");
            dateArray[ 6 ] = returnDay (date2.get (Calendar.DAY_OF_WEEK)) + ", " + monthsText[ Integer.parseInt (df.format (date2.getTime ())) - 1 ] + " " + df1.format (date2.getTime ());
        } else {
            dateYesterday2 = String.valueOf (Integer.parseInt (df1.format (date2.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (date2.getTime ())));
            dateArray[ 6 ] = returnDay (date2.get (Calendar.DAY_OF_WEEK)) + ", " + monthsText[ Integer.parseInt (df.format (date2.getTime ())) - 1 ] + " " + df1.format (date2.getTime ());
        }
        Calendar date3 = Calendar.getInstance ();
        date3.add (Calendar.DATE, -4);
        if (Integer.parseInt (df.format (today.getTime ())) == 1 && Integer.parseInt (df.format (date3.getTime ())) == 12) {
            dateYesterday3 = String.valueOf (Integer.parseInt (df1.format (date3.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (date3.getTime ())) + "/lastyear");
            dateArray[ 5 ] = returnDay (date3.get (Calendar.DAY_OF_WEEK)) + ", " + monthsText[ Integer.parseInt (df.format (date3.getTime ())) - 1 ] + " " + df1.format (date3.getTime ());
        } else {
            dateYesterday3 = String.valueOf (Integer.parseInt (df1.format (date3.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (date3.getTime ())));
            dateArray[ 5 ] = returnDay (date3.get (Calendar.DAY_OF_WEEK)) + ", " + monthsText[ Integer.parseInt (df.format (date3.getTime ())) - 1 ] + " " + df1.format (date3.getTime ());
        }
        Calendar date4 = Calendar.getInstance ();
        date4.add (Calendar.DATE, -5);
        if (Integer.parseInt (df.format (today.getTime ())) == 1 && Integer.parseInt (df.format (date4.getTime ())) == 12) {
            dateYesterday4 = String.valueOf (Integer.parseInt (df1.format (date4.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (date4.getTime ())) + "/lastyear");
            dateArray[ 4 ] = returnDay (date4.get (Calendar.DAY_OF_WEEK)) + ", " + monthsText[ Integer.parseInt (df.format (date4.getTime ())) - 1 ] + " " + df1.format (date4.getTime ());
        } else {
            dateYesterday4 = String.valueOf (Integer.parseInt (df1.format (date4.getTime ()))) + "/" + String.valueOf (Integer.parseInt (df.format (date4.getTime ())));
            dateArray[ 4 ] = returnDay (date4.get (Calendar.DAY_OF_WEEK)) + ", " + monthsText[ Integer.parseInt (df.format (date4.getTime ())) - 1 ] + " " + df1.format (date4.getTime ());
        }
    }

    /**
     * Returns the static array itself, so callers see later getDates changes and their own writes
     * affect it.
     */
    public static String[] returnVerseDates () {
        return dateArray;
    }

    /**
     * Maps Calendar day constants to the daysInWeek resource in order, e.g. Calendar.WEDNESDAY
     * gives index 3; any other value gives the literal "default".
     */
    public String returnDay (int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return App.getInstance ().getResources ().getStringArray (R.array.daysInWeek )[ 0 ];
            case Calendar.MONDAY:
                return App.getInstance ().getResources ().getStringArray (R.array.daysInWeek )[ 1 ];
            case Calendar.TUESDAY:
                return App.getInstance ().getResources ().getStringArray (R.array.daysInWeek )[ 2 ];
            case Calendar.WEDNESDAY:
                return App.getInstance ().getResources ().getStringArray (R.array.daysInWeek )[ 3 ];
            case Calendar.THURSDAY:
                return App.getInstance ().getResources ().getStringArray (R.array.daysInWeek )[ 4 ];
            case Calendar.FRIDAY:
                return App.getInstance ().getResources ().getStringArray (R.array.daysInWeek )[ 5 ];
            case Calendar.SATURDAY:
                return App.getInstance ().getResources ().getStringArray (R.array.daysInWeek )[ 6 ];
            default:
                return "default";
        }
    }

    /**
     * Reads the verse schedule for the current year and fills the slots through getVerses,
     * stopping once seven matches are found.
     */
    public void getData () {

        Calendar today1 = Calendar.getInstance ();
       String today= String.valueOf (today1.get(Calendar.YEAR));
        InputStream inputStream;
        // The year 2020 has its own raw file; every other year shares the general one.
        if (today.equals("2020")){
            inputStream = App.getInstance ().getResources ().openRawResource ( R.raw.verse_of_the_day_2020 );
        } else {
         inputStream = App.getInstance ().getResources ().openRawResource ( R.raw.verse_of_the_day );}
        InputStreamReader inputStreamReader = new InputStreamReader ( inputStream );
        BufferedReader bufferedReader = new BufferedReader ( inputStreamReader );



        List<String> outputList = new ArrayList<String> ();

        try {

            // Skips the file when a previous run already matched seven lines and countLine was not
            // reset.
            if (countLine != 7) {
                String receiveString = "";

                // Each line is whitespace separated: date key, book code, chapter, first verse and
                // an optional last verse, all but the key and book parsed as ints.
                while ( (receiveString = bufferedReader.readLine ()) != null) {
                    StringTokenizer tokens = new StringTokenizer ( receiveString );
                    String date = tokens.nextToken ();
                    String book = tokens.nextToken ();

                    int intChapter = Integer.parseInt (tokens.nextToken ());
                    int intVerse = Integer.parseInt (tokens.nextToken ());
                    int intVerseTo;
                    // A missing fifth token is stored as 0, which getVerses treats as a single
                    // verse with no range.
                    if (tokens.hasMoreElements ())
                        intVerseTo = Integer.parseInt (tokens.nextToken ());
                    else intVerseTo = 0;


                    // Each key is checked separately, and the value passed as the last argument
                    // selects the slot, so five days ago lands in slot 4 and two days ago in slot
                    // 7.
                    if (date.equals ( dateYesterday4 )) {
                        getVerses ( outputList, book, intChapter, intVerse, intVerseTo, 3 );
                        countLine++;
                    }

                    if (date.equals ( dateYesterday3 )) {
                        getVerses ( outputList, book, intChapter, intVerse, intVerseTo, 4 );
                        countLine++;
                    }

                    if (date.equals ( dateYesterday2 )) {
                        getVerses ( outputList, book, intChapter, intVerse, intVerseTo, 5 );
                        countLine++;
                    }

                    if (date.equals ( dateYesterday1 )) {
                        getVerses ( outputList, book, intChapter, intVerse, intVerseTo, 6 );
                        countLine++;
                    }

                    if (date.equals ( dateYesterday )) {
                        getVerses ( outputList, book, intChapter, intVerse, intVerseTo, 0 );
                        countLine++;
                }

                    if (date.equals ( dateToday )) {
                        getVerses ( outputList, book, intChapter, intVerse, intVerseTo, 1 );
                        countLine++;
                    }

                    if (date.equals ( dateTomorrow )) {
                        getVerses ( outputList, book, intChapter, intVerse, intVerseTo, 2 );
                        countLine++;

                    }
                    // Counts matches, not distinct dates, so duplicate keys in the file can reach
                    // seven and stop the scan before other days are found.
                    if (countLine == 7) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            Log.d ( "error", e.toString () );
        } finally {
            try {
                bufferedReader.close ();
            } catch (IOException e) {
                Log.d ( "error", e.toString () );
            }
        }


        Log.d ( "votd123", "today from " + dateToday );
        Log.d ( "votd123", "tomorrow from " + dateTomorrow );
        Log.d ( "votd123", "yesterday from " + dateYesterday );

    }

    /**
     * Joins the passed verse texts: with two or more entries each is prefixed by a superscript
     * number starting at intVerse, e.g. intVerse 16 gives "16" then "17"; a single entry is used
     * plain, and an empty list leaves the text empty.
     */
    public void getVerses (List<String> outputList, String book, int intChapter, int intVerse, int intVerseTo, int a) {
        String verse = "";
        for (int w = 0; w < outputList.size (); w++) {
            if (outputList.size () != 1) {
                int currentVerseNumber = intVerse + w;
                verse += "<sup><small>" + currentVerseNumber + "</small></sup> " + outputList.get ( w );
            } else {
                verse = outputList.get ( w );
            }
        }
        // The slot is a plus 1, so yesterday (a 0) goes to slot 1 and today (a 1) to slot 2,
        // matching the labels in dateArray.
        int i = a + 1;
        // Yesterday and today are also stored in slots 8 and 0
        if (a == 0) {
            verseDetails[ 8 ] = verse;
            // The reference is the long book name in the chosen version, then "chapter:verse",
            // with "-" and the last verse added when one is given, e.g. chapter 3 verses 16 to 17
            // gives "3:16-17".
            if (intVerseTo == 0) {
                verseOfTheDay[ 8 ] = sqliteHelperBible.getBookLongNameLanguage ( book, SharedPrefsHelper.getInstance ().get ("votdMainVersion", "KJV") ) + " " + intChapter + ":" + intVerse;
            } else
                verseOfTheDay[ 8 ] = sqliteHelperBible.getBookLongNameLanguage ( book, SharedPrefsHelper.getInstance ().get ("votdMainVersion", "KJV") ) + " " + intChapter + ":" + intVerse + "-" + intVerseTo;

            currentBook[ 8 ] = book;
            currentChapter[ 8 ] = intChapter;
            currentVerse[ 8 ] = intVerse;
            currentVerseTo[ 8 ] = intVerseTo;
        } else if (a == 1) {
            verseDetails[ 0 ] = verse;
            if (intVerseTo == 0) {
                verseOfTheDay[ 0 ] = sqliteHelperBible.getBookLongNameLanguage ( book, SharedPrefsHelper.getInstance ().get ("votdMainVersion", "KJV") ) + " " + intChapter + ":" + intVerse;
            } else
                verseOfTheDay[ 0 ] = sqliteHelperBible.getBookLongNameLanguage ( book, SharedPrefsHelper.getInstance ().get ("votdMainVersion", "KJV") ) + " " + intChapter + ":" + intVerse + "-" + intVerseTo;

            currentBook[ 0 ] = book;
            currentChapter[ 0 ] = intChapter;
            currentVerse[ 0 ] = intVerse;
            currentVerseTo[ 0 ] = intVerseTo;
        }
        // Every call also writes the a plus 1 slot, so yesterday and today end up in two slots
        // each.
        verseDetails[ i ] = verse;
        if (intVerseTo == 0) {
            verseOfTheDay[ i ] = sqliteHelperBible.getBookLongNameLanguage ( book, SharedPrefsHelper.getInstance ().get ("votdMainVersion", "KJV") ) + " " + intChapter + ":" + intVerse;
        } else
            verseOfTheDay[ i ] = sqliteHelperBible.getBookLongNameLanguage ( book, SharedPrefsHelper.getInstance ().get ("votdMainVersion", "KJV") ) + " " + intChapter + ":" + intVerse + "-" + intVerseTo;

        currentBook[ i ] = book;
        currentChapter[ i ] = intChapter;
        currentVerse[ i ] = intVerse;
        currentVerseTo[ i ] = intVerseTo;

        Log.d ( "votd123", "num " + i + " verse - " + currentBook[ i ] + " " + currentChapter[ i ] + " " + currentVerse[ i ] + " " + currentVerseTo[ i ] );
    }
}
