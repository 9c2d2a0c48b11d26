/*
 * Finds scripture references such as "John 3:16-18,20" in free text and returns the ones whose
 * book, chapter and verses exist in the Bible database for the chosen version. processAutoSense
 * clears the shared lists, then collects regex matches for every book abbreviation and long name
 * through validateWholeVerseList. It splits each match into a book name and a chapter, and checks
 * the chapter and each verse or range against SqliteHelperBible before adding the rebuilt
 * reference to the returned list. All working state lives in fields of one shared instance, so
 * each call overwrites the results of the previous one.
 */
package com.app.vsionteq.omega.helper;

import android.content.Context;
import android.util.Log;

import com.app.vsionteq.omega.App;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoSenseHelper {

    private static AutoSenseHelper instance;
    List<String> bookVersion = new ArrayList<>();
    List<String> bookAbbv = new ArrayList<>();
    List<String> bookLongName = new ArrayList<>();
    List<String> toValidateVerses = new ArrayList<>();
    List<String> toValidateVersesBook = new ArrayList<>();
    List<String> toHighlight = new ArrayList<>();
    public static String finalVersion;
    SqliteHelperBible sqliteHelperBible;
    List<Integer> chapter = new ArrayList<>();
    List<Integer> verse = new ArrayList<>();
    String finalBook = "";
    int finalChapter = 0;
    String wholeVerse = "";
    List<String> verseTemp = new ArrayList<>();
    /**
     * Character offsets in the input text of every candidate match, kept in the same order as
     * toValidateVerses; rejected references keep their offsets too.
     */
    public List<Integer> indexStart = new ArrayList<>();
    public List<Integer> indexEnd = new ArrayList<>();

    private AutoSenseHelper(Context context) {

        instance = this;

    }

    /**
     * Creates the instance only once, but every call replaces the static finalVersion, so the
     * version passed last is the one the next processAutoSense uses for all callers.
     */
    public static synchronized AutoSenseHelper getInstance(String version) {

        if (instance == null) {

            instance = new AutoSenseHelper(App.getInstance());

        }

        finalVersion = version;
        return instance;

    }


    public List<String> processAutoSense(String text) {

        toHighlight.clear();
        bookAbbv.clear();
        bookLongName.clear();
        toValidateVerses.clear();
        toValidateVersesBook.clear();
        indexStart.clear();
        indexEnd.clear();
        chapter.clear();
        verse.clear();
        toHighlight.clear();
        verseTemp.clear();
        finalBook = "";
        finalChapter = 0;
        wholeVerse = "";

        // The database helper is fetched on every call, so a version changed through getInstance
        // takes effect here.
        sqliteHelperBible = SqliteHelperBible.getInstance(finalVersion);

        bookAbbv = sqliteHelperBible.getAllAbbvAndLangAbbv();
        bookLongName = sqliteHelperBible.getAllNameAndLangName();

        for (int i = 0; i < bookAbbv.size(); i++) {
            validateWholeVerseList(bookAbbv.get(i), text);
        }

        // When the notes main version is anything other than "KJV", the singular "Psalm" is
        // searched as an extra book name.
        if (!SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV").equals("KJV"))
            bookLongName.add("Psalm");

        for (int i = 0; i < bookLongName.size(); i++) {
            validateWholeVerseList(bookLongName.get(i), text);

        }

        for (int i = 0; i < toValidateVerses.size(); i++) {
            // Turns the non-word character before the chapter into a space, e.g. "John.3:16"
            // becomes "John 3:16". The space-split then gives the book as every token but the
            // last: "1 John 3:16" has 3 tokens, so the book is "1 John". Token counts other than 2
            // to 5 add no book.
            toValidateVerses.set(i, toValidateVerses.get(i).replaceFirst("\\W(\\d{1,3}:)", " $1"));
            if(toValidateVerses.get(i).split(" ").length == 2) {

                Log.d("autosense1234", "== 2: "+toValidateVerses.get(i).split(" ")[0]);
                toValidateVersesBook.add(toValidateVerses.get(i).split(" ")[0]);

            } else if(toValidateVerses.get(i).split(" ").length == 3) {

                Log.d("autosense1234", "== 3: "+toValidateVerses.get(i).split(" ")[0]+" "+toValidateVerses.get(i).split(" ")[1]);
                toValidateVersesBook.add(toValidateVerses.get(i).split(" ")[0]+" "+toValidateVerses.get(i).split(" ")[1]);

            } else if(toValidateVerses.get(i).split(" ").length == 4) {

                Log.d("autosense1234", "== 4: "+toValidateVerses.get(i).split(" ")[0]+" "+toValidateVerses.get(i).split(" ")[1]+" "+toValidateVerses.get(i).split(" ")[2]);
                toValidateVersesBook.add(toValidateVerses.get(i).split(" ")[0]+" "+toValidateVerses.get(i).split(" ")[1]+" "+toValidateVerses.get(i).split(" ")[2]);

            } else if(toValidateVerses.get(i).split(" ").length == 5) {

                Log.d("autosense1234", "== 5: "+toValidateVerses.get(i).split(" ")[0]+" "+toValidateVerses.get(i).split(" ")[1]+toValidateVerses.get(i).split(" ")[2]+toValidateVerses.get(i).split(" ")[3]);
                toValidateVersesBook.add(toValidateVerses.get(i).split(" ")[0]+" "+toValidateVerses.get(i).split(" ")[1]+" "+toValidateVerses.get(i).split(" ")[2]+" "+toValidateVerses.get(i).split(" ")[3]);

            }

        }

        for (int i = 0; i < toValidateVerses.size(); i++) {

            wholeVerse = "";
            finalBook = "";
            finalChapter = 0;

            // The first "digits:" in the candidate is the chapter, e.g. "3:" gives 3.
            Pattern chapterPattern = Pattern.compile("\\d{1,3}[:]", Pattern.CASE_INSENSITIVE);
            Matcher chapterMatcher = chapterPattern.matcher(toValidateVerses.get(i));

            if (chapterMatcher.find()) {

                String chapter = chapterMatcher.group(0).replaceAll(":", "");

                if(i < toValidateVersesBook.size()) {

                    // The chapter must lie between 1 and the book's chapter count.
                    if (validateChapter(toValidateVersesBook.get(i), Integer.parseInt(chapter))) {

                        finalBook = toValidateVersesBook.get(i);
                        finalChapter = Integer.parseInt(chapter);
                        this.chapter.add(Integer.parseInt(chapter));

                        // Captures the verse list after the colon, e.g. ":16-18,20", which reaches
                        // filterVersesFunction as "16-18,20".
                        Pattern versePattern = Pattern.compile("[:]\\d{1,3}(\\,\\d{1,3}|\\-\\d{1,3}|){0,}", Pattern.CASE_INSENSITIVE);
                        Matcher verseMatcher = versePattern.matcher(toValidateVerses.get(i));

                        if (verseMatcher.find()) {
                            filterVersesFunction(verseMatcher.group(0).replace(":", ""));
                        }

                    }

                }

            }

            if (!wholeVerse.equals("")) {

                Log.d("autosense1234", "wholeVerse: " + wholeVerse);

                // The rebuilt reference is searched again with the book pattern. A reference whose
                // first verse failed is left as "John 3:" with no digits, finds no match, and is
                // dropped.
                if (!validateWholeVerse(finalBook, wholeVerse).equals("")) {

                    // A trailing separator is left when a part after it failed. For "John 3:16,99"
                    // with verse 99 missing, wholeVerse is "John 3:16,", which becomes "John
                    // 3:16".
                    if(wholeVerse.substring(wholeVerse.length() - 1).equals("-") || wholeVerse.substring(wholeVerse.length() - 1).equals(",")) {

                        toHighlight.add(wholeVerse.substring(0, wholeVerse.length() - 1));
                        getOnlyVerses(wholeVerse.substring(0, wholeVerse.length() - 1));

                    } else {

                        toHighlight.add(wholeVerse);
                        getOnlyVerses(wholeVerse);

                    }

                }

            }

        }

        Log.d("autosense1234", "toHighlight: "+toHighlight+" toValidateVerses: "+toValidateVerses);

        return toHighlight;

    }

    /**
     * Any exception from the chapter lookup is logged, and the chapter is treated as invalid.
     */
    public boolean validateChapter(String book, int chapter) {

        try {

            int totalChapters = sqliteHelperBible.getTotalChapters(book);

            return chapter <= totalChapters && chapter != 0;

        } catch (Exception e) {

            Log.e("error", "autosensehelper " + e.toString());

        }

        return false;

    }

    /**
     * A verse is valid only in the range 1 to the verse count of that chapter.
     */
    public boolean validateVerse(String book, int chapter, int verse) {

        int totalVerses = sqliteHelperBible.getTotalVerses(book, String.valueOf(chapter));

        return verse <= totalVerses && verse != 0;

    }

    /**
     * Rebuilds wholeVerse as "book chapter:" followed by the comma-separated parts. It stops at
     * the first invalid part, so only the valid leading parts are kept; "16-18,20" yields "John
     * 3:16-18,20" when all of them exist.
     */
    public void filterVersesFunction(String verse) {

        String[] finalValue = verse.split(",");

        wholeVerse = finalBook + " " + finalChapter + ":";
        for (int i = 0; i < finalValue.length; i++) {

            if (finalValue[i].contains("-")) {

                if(!filterToFromVerses(finalValue[i])) {

                    break;

                } else {

                    if (i + 1 < finalValue.length) {

                        wholeVerse += ",";

                    }

                }


            } else {

                if (validateVerse(finalBook, finalChapter, Integer.parseInt(finalValue[i]))) {

                    wholeVerse += Integer.parseInt(finalValue[i]);
                    if (i + 1 < finalValue.length) {

                        wholeVerse += ",";

                    }

                } else {

                    break;

                }

            }

        }

    }

    /**
     * Checks a range "a-b" against the current book and chapter, appends it to wholeVerse, and
     * returns false if an endpoint is missing. Equal ends such as "5-5" append only "5" and return
     * false, so the caller stops after that part.
     */
    public boolean filterToFromVerses(String verse) {

        String[] finalValue = verse.split("-");
        int i = 0, j = 0;
        boolean err = false;

        while (i < finalValue.length) {

            j++;

            if (validateVerse(finalBook, finalChapter, Integer.parseInt(finalValue[i]))) {

                if (j <= 2) {

                    if (finalValue[0].equals(finalValue[1])) {

                        wholeVerse += finalValue[i];
                        err = true;
                        break;

                    } else {

                        wholeVerse += finalValue[i];
                        if (i + 1 < finalValue.length) {

                            // A dash follows only the first endpoint, so "16-18" is appended as
                            // "16-18".
                            if (i + 1 < 2)
                                wholeVerse += "-";
                            
                        }

                    }

                }

            } else {

                err = true;
                break;

            }

            i++;

        }

        return !err;
    }

    /**
     * Returns the first case-insensitive match of the book name, one non-word character, chapter,
     * colon and verse list, or "" when nothing matches.
     */
    public String validateWholeVerse(String book, String text) {

        Pattern referencePattern = Pattern.compile("\\b" + book + "\\W\\d{1,3}[:]\\d{1,3}(\\,\\d{1,3}|\\-\\d{1,3}|){0,}", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Matcher referenceMatcher = referencePattern.matcher(text);

        if (referenceMatcher.find()) {

            return referenceMatcher.group(0);

        }

        return "";

    }

    /**
     * Adds every match of this book in the text to toValidateVerses and records its offsets at the
     * same index in indexStart and indexEnd. A match that ends where an earlier one ended counts
     * as the same reference. For example, "John" and "1 John" both match "1 John 3:16" and end at
     * the same offset, so the longer "1 John" is kept.
     */
    public void validateWholeVerseList(String book, String text) {

        List indexStart = new ArrayList();

        Pattern referencePattern = Pattern.compile("\\b" + book + "\\W\\d{1,3}[:]\\d{1,3}(\\,\\d{1,3}|\\-\\d{1,3}|){0,}(a*)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Matcher referenceMatcher = referencePattern.matcher(text);

        while (referenceMatcher.find()) {

            if(!this.indexEnd.contains(referenceMatcher.end())) {

                toValidateVerses.add(referenceMatcher.group(0));
                this.indexStart.add(referenceMatcher.start());
                this.indexEnd.add(referenceMatcher.end());

            } else {

                // same end position already found: keep the match that starts earliest
                if(this.indexStart.get(this.indexEnd.indexOf(referenceMatcher.end())) > referenceMatcher.start()) {

                    this.indexStart.set(this.indexEnd.indexOf(referenceMatcher.end()), referenceMatcher.start());
                    toValidateVerses.set(this.indexEnd.indexOf(referenceMatcher.end()), referenceMatcher.group(0));

                }

            }

        }

    }

    /**
     * Stores only the ":verses" part of an accepted reference, e.g. ":16-18,20", in verseTemp,
     * which processAutoSense clears on each call.
     */
    public void getOnlyVerses(String verse) {

        Pattern versePattern = Pattern.compile("[:]\\d{1,3}(\\,\\d{1,3}|\\-\\d{1,3}|){0,}", Pattern.CASE_INSENSITIVE);
        Matcher verseMatcher = versePattern.matcher(verse);

        if (verseMatcher.find()) {

            verseTemp.add(verseMatcher.group(0));

        }

    }

}
