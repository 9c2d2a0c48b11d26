package com.app.vsionteq.omega.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.view.FileUtil;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility methods for the notes module.
 **/

public class NotesUtil {
    private static NotesUtil instance = null;
    public final String mimeTypes = "image/jpeg|image/jpg|image/png|image/webp";
    public final String boldSpan = "BoldString";
    public final String italicSpan = "ItalicString";
    /**
     * SimpleDateFormat holds mutable state, so these shared formatters must not be used from
     * several threads at once. They use the default locale and time zone, so "MMMM" gives the full
     * localized month name.
     */
    public final SimpleDateFormat yearformatter = new SimpleDateFormat("yyyy");
    public final SimpleDateFormat monthformatter = new SimpleDateFormat("MMMM");
    public final SimpleDateFormat dayformatter = new SimpleDateFormat("dd");
    public final String atSign = "@";
    public final String currentSign = "^";
    public final String STORAGE_PATH_TEMP_GOOGLE_PHOTOS = "/omega/tempgooglephotos/";
    public final String STORAGE_PATH_TEMPFILE = "/omega/tempFiles/";
    public final String PATH_ATTACHMENT = "/notes/attachment/";
    public final String STORAGE_PATH_MEDIA = "/omega/notes/media/";
    public final String PATH_MEDIA = "/notes/media/";
    public final String TAGDEBUG = "TAGDEBUG";
    public final String TAG = "NotesUtil";
    public final String[] extNotAllowAttach = {"jpg", "png", "gif", "webp", "jpeg", "apk", "db", "zip", "ppmx", "thumbnail", "ogg"};

    public final String[] extImg = {"jpg", "jpeg", "webp", "png"};
    public final String[] extAttach = {"txt", "pdf", "docx", "doc", "xlsx", "xls", "pptx", "ppt", "mp4", "3gp",
            "mp3", "wma", "wav", "mp2", "aac", "ac3", "au", "ocg", "flac"};
    public final String STORAGE_PATH_ATTACHMENT = "/omega/notes/attachment/";

    public static NotesUtil getInstance() {
        if (instance == null) {
            instance = new NotesUtil();
        }
        return instance;
    }

    public void setShareIntent(Context mContext, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //share pdf
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("application/pdf");
        // If no installed app accepts a PDF share, nothing is started and no message is shown.
        if (shareIntent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share)));
        }
    }

    public String timestampToYear(Timestamp timestamp) {
        // Null yields null; the month and day variants behave the same.
        if (timestamp == null) {
            return null;
        }
        return yearformatter.format(timestamp);
    }

    public String timestampToMonth(Timestamp timestamp) {
        if (timestamp == null) {
            return null;
        }
        return monthformatter.format(timestamp);
    }

    public String timestampToDay(Timestamp timestamp) {
        if (timestamp == null) {
            return null;
        }
        return dayformatter.format(timestamp);
    }

    public String googleMapImageUrlBuilder(String lat, String lng) {
        // Requests a static map with one marker at lat,lng, zoom 17 and 400x250 pixels. lat and
        // lng are inserted as given, with no URL encoding.
        return "https://maps.googleapis.com/maps/api/staticmap?" + "markers=" + lat + "," + lng + "&zoom=17" + "&size=400x250" + "&key=" + "@string/google_maps_key";
    }

    public final int lastAlpha(String str) {
        // Scans from the end down to index 1, so the result is -1 or between 1 and length - 1;
        // "ab1" gives 1.
        for (int i = str.length() - 1; i > 0; i--) {
            if (Character.isAlphabetic(str.charAt(i)))
                return i;
        }
        return -1;
    }

    /**
     * Returns the first index where the sequences differ, or the shorter length when one is a
     * prefix of the other: ("abc", "abd") gives 2 and ("ab", "abc") gives 2. Equal content, either
     * argument null, or a difference at index 0 all give 0, so 0 does not mean "no difference".
     */
    public int indexOfDifference(final CharSequence cs1, final CharSequence cs2) {
        if (cs1 == cs2) {
            return 0;
        }
        if (cs1 == null || cs2 == null) {
            return 0;
        }
        int i;
        for (i = 0; i < cs1.length() && i < cs2.length(); ++i) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                break;
            }
        }
        if (i < cs2.length() || i < cs1.length()) {
            return i;
        }
        return 0;
    }

    /**
     * Count the whitespace separated words of the text.
     *
     * @param txt text to be counted.
     * @return number of words, 0 for null or empty text.
     */
    public int countWordsForHashtag(String txt) {
        int count = 0;
        if (txt != null && !txt.isEmpty())
            count = txt.split("\\s+").length;
        return count;
    }

    /**
     * Converts the spanned subject and description to XHTML and lays it out in a one column
     * borderless table on an A4 page. The result is written to sharedfiles/<smartTitle>.pdf and
     * the share chooser is opened. The description comes first and in bold, followed by the
     * subject text, which carries the images.
     */
    public void createPdf(Context mContext, CharSequence subject, CharSequence descript, String smartTitle) throws IOException {
        SpannableStringBuilder subjectText = new SpannableStringBuilder(subject);
        SpannableStringBuilder descriptionText = new SpannableStringBuilder(descript);

        String subjectHtml = "";
        String descriptionHtml = "";
        boolean newVersion = false;

        //check if api level works or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newVersion = true;

            SpannableStringBuilder ssb = new SpannableStringBuilder(subjectText);
            subjectHtml = Html.toHtml(ssb, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
            SpannableStringBuilder ssb2 = new SpannableStringBuilder(descriptionText);
            descriptionHtml = Html.toHtml(ssb2, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);

            // With TO_HTML_PARAGRAPH_LINES_INDIVIDUAL every line is already its own paragraph, so
            // leftover <br> tags are dropped rather than adding blank lines.
            subjectHtml = subjectHtml.replaceAll("<br>", "");
            // Opens a <b> right after each paragraph's style attribute and closes it before each
            // </p>, so every description paragraph is bold.
            descriptionHtml = descriptionHtml.replaceAll("margin-bottom:0;\">", "margin-bottom:0;\"><b>");
            descriptionHtml = descriptionHtml.replaceAll("</p>", "</b></p>");
            descriptionHtml = descriptionHtml.replaceAll("<br>", "");
        } else {
            SpannableString ssb = new SpannableString(subjectText);
            subjectHtml = Html.toHtml(ssb);
            SpannableString ssb2 = new SpannableString(descriptionText);
            descriptionHtml = Html.toHtml(ssb2);

            // Rewrites the font tag that toHtml emits for the #ffc000 colour into a CSS span for
            // the XML worker, which parses XHTML. Each <br> becomes <br></br> so the tag is
            // closed.
            subjectHtml = subjectHtml.replaceAll("<font color =\"#ffc000\"", "<span style=\"color:#FFC000;\"");
            subjectHtml = subjectHtml.replaceAll("/font>", "/span>");
            subjectHtml = subjectHtml.replaceAll("<br>", "<br></br>");
            // Pre-N output opens paragraphs with <p dir="ltr">, so the bold tag is inserted there
            // instead.
            descriptionHtml = descriptionHtml.replaceAll("<p dir=\"ltr\">", "<p dir=\"ltr\"><b>");
            descriptionHtml = descriptionHtml.replaceAll("</p>", "</b></p>");
            descriptionHtml = descriptionHtml.replaceAll("<br>", "<br></br>");
        }

        Log.d(TAG, subjectHtml);
        //create pdf file
        //find image position
        List<Integer> index = new ArrayList<>();
        List<Boolean> isImageSrc = new ArrayList<>();
        String newStr = subjectHtml; // string with html
        String find = "<img"; // pattern to find
        String str = newStr;
        ArrayList<String> array = new ArrayList<>();

        //find all image position
        //find all image tag html with src
        Pattern pattern = Pattern.compile(find);
        Matcher matcher = pattern.matcher(newStr);
        while (matcher.find()) {
            index.add(matcher.start());
        }
        for (int i = 0; i < index.size(); i++) {
            int startIndex = index.get(i);
            // Precondition: every "<img" is followed by a '>'. Otherwise indexOf returns -1 and
            // substring throws StringIndexOutOfBoundsException, which this method does not catch.
            int stopIndex = newStr.indexOf('>', startIndex);

            String fortemp = newStr.substring(startIndex, stopIndex);
            // Only tags that begin exactly with "<img src=" are rewritten. Any other "<img" match
            // stays inside the following text piece.
            if (fortemp.contains("<img src=")) {
                isImageSrc.add(true);
            } else {
                isImageSrc.add(false);
            }
        }

        int start = 0;
        // Splits the HTML into text pieces and self-closed image tags. For example, "<p>a<img
        // src="x">b</p>" gives "<p>a", then "<br></br><img src="x"/>", then "b</p>".
        for (int i = 0; i < index.size(); i++) {
            int startIndex = index.get(i);
            int stopIndex = newStr.indexOf('>', startIndex);
            boolean isImageTagSrc = isImageSrc.get(i);

            if (startIndex != start) {
                array.add(newStr.substring(start, startIndex)); //text for <> html
                start = startIndex;
            }


            if (isImageTagSrc) {
                String temp = newStr.substring(startIndex, stopIndex);
                String img;
                if (newVersion) {
                    // The tag is cut before its '>' and closed with "/>" so it is well-formed XML.
                    // The leading break puts the image on its own line, and pre-N output gets one
                    // more break.
                    img = "<br></br>" + temp + "/>"; //image for <> html
                } else {
                    img = "<br></br><br></br>" + temp + "/>"; //image for <> html
                }
                // Moves past the '>' so the next text piece starts after the tag.
                stopIndex += 1;
                array.add(img);
                start = stopIndex;
            }

            //for continue text rather than image
            if (i == index.size() - 1) {
                // After the last tag the rest of the string is appended, which may be empty.
                array.add(newStr.substring(start, newStr.length())); // continue string
            }
        }

        //if there is no <img> means that we only have text
        if (index.size() == 0) {
            if (newVersion) {
                str = str.replaceAll("<br>", "");
                array.add(str);
            } else {
                array.add(str);
            }
        }

        Document document = new Document();
        document.setPageSize(PageSize.A4);
        String filePathStr = "sharedfiles/";
        String filePathStr1 = smartTitle + ".pdf";
        File myDir = FileUtil.makeDirectory(filePathStr);
        File files[] = FileUtil.setFilename(myDir, filePathStr1);
        File pdfFile = new File(files[0].getAbsolutePath());

        File file = new File(files[0].getAbsolutePath());
        // A PDF already saved under this title is replaced.
        if (file.exists())
            file.delete();
        try {
            PdfWriter.getInstance(document, new FileOutputStream(files[0].getAbsolutePath()));
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        document.open();
        StringBuilder htmlString = new StringBuilder();

        String descriptString = descriptionHtml;
        // An empty description adds nothing, not even the separating break.
        if (!descriptString.isEmpty()) {
            htmlString.append(descriptString + "<br></br>");
        }

        for (int i = 0; i < array.size(); i++) {
            htmlString.append(array.get(i));
        }

        try {
            // All parsed elements go into one borderless cell of a single column table.
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(0);
            PdfPCell cell = new PdfPCell();
            cell.setBorder(0);
            List<Element> elements = XMLWorkerHelper
                    .parseToElementList(htmlString.toString(), null);
            for (final Iterator<Element> iterator = elements.iterator(); iterator
                    .hasNext(); ) {
                cell.addElement(iterator.next());
            }
            table.addCell(cell);
            document.add(table);
            document.close();
            Uri u = Uri.fromFile(pdfFile);
            // The chooser opens only if the file exists after the document is closed.
            if (pdfFile.exists()) {
                setShareIntent(mContext, u);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (document.isOpen()) {
                try {
                    document.close();
                } catch (Exception closeEx) {
                    closeEx.printStackTrace();
                }
            }
            Toast toast = Toast.makeText(mContext, R.string.error_creating_pdf, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
    }

    /**
     * This method returns the available memory in MB and the percentage
     * of available memory.
     *
     * @param context
     * @return array of double
     */
    public double[] usageMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Dividing longs before widening truncates to whole MB, so 1.6 GiB available gives 1638.0,
        // not 1638.4. The percentage uses floating division, so 2 GiB of 4 GiB gives 50.0.
        double availableMegs = mi.availMem / 1048576L;

        double percentAvail = mi.availMem / (double) mi.totalMem * 100.0;
        double megTotal = mi.totalMem / 1048576L;

        Log.d(TAG, "percent: " + percentAvail + " available: " + availableMegs + " total: " + megTotal);

        return new double[]{availableMegs, percentAvail};
    }

    /**
     * This method is using for current allocation app.
     */
    public void appUsageMemory() {
        final Runtime runtime = Runtime.getRuntime();
        final long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
        final long maxHeapSizeInMB = runtime.maxMemory() / 1048576L;
    }

    /**
     * This method to trigger the Garbage Collector to work fast as possible.
     */
    public void freeMemory() {
        // These calls only request a collection; the runtime decides whether and when one runs.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * This method is using to check index(1-2,2-3,0-1) between two index
     * (selection start and selection end)
     * 1 means if index (0-1) from array between two index(1,2)
     *
     * @param array
     * @param index
     * @return return true.
     */
    public boolean inBetween(List<String> array, int index, int status) {
        // Each entry has the form "first-second" with non-negative numbers; a missing dash or a
        // leading minus sign makes parsing throw. Status 1 tests first < index < second, status 2
        // tests first <= index <= second, and any other status never matches. For entry "2-5" and
        // index 5, status 1 gives false and status 2 gives true.
        for (int i = 0; i < array.size(); i++) {
            String arr = array.get(i);
            boolean In = false;

            int dashIndex = arr.indexOf("-");
            int first = Integer.parseInt(arr.substring(0, dashIndex));
            int second = Integer.parseInt(arr.substring(dashIndex + 1, arr.length()));

            if (status == 1) {
                if (index > first && index < second) {
                    In = true;
                }
            } else if (status == 2) {
                if (index >= first && index <= second) {
                    In = true;
                }
            }
            if (In) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method is using to check index(1,2) between two index
     * (selection start and selection end)
     *
     * @param array
     * @param onePos
     * @param twoPos
     * @return return true.
     */
    public boolean inBetweenIndexes(List<String> array, int onePos, int twoPos) {
        for (int i = 0; i < array.size(); i++) {
            String arr = array.get(i);
            int dashIndex = arr.indexOf("-");
            int first = Integer.parseInt(arr.substring(0, dashIndex));
            int second = Integer.parseInt(arr.substring(dashIndex + 1, arr.length()));

            //check if onePos and twoPos equal to any of the position of the array
            if (onePos == first && twoPos == second) {
                return true;
            }
        }
        return false;
    }

    /**
     * The context must be an Activity. Returns true only when the permission is already granted.
     * After any request it returns false, and the outcome arrives in onRequestPermissionsResult
     * with REQUEST_GALLERY_PHOTO.
     */
    public boolean galleryPermission(Context context, int REQUEST_GALLERY_PHOTO) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The request is made only from the positive button; cancelling the dialog leaves
                // the permission unrequested.
                builder.setCancelable(true);
                builder.setTitle(R.string.permission_necessary);
                builder.setMessage(R.string.external_storage_permission);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(((Activity) context),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_GALLERY_PHOTO);
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(((Activity) context),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_GALLERY_PHOTO);
            }
            return false;

        } else {
            // Permission has already been granted

            return true;
        }
    }

    /**
     * The context must be an Activity. Returns 1 when granted and 0 otherwise.
     */
    public int cameraPermission(Context context, int REQUEST_CAMERA_PHOTO) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, nothing is requested and no dialog is shown here; the
            // caller only gets 0.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), Manifest.permission.CAMERA)) {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(((Activity) context),
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PHOTO);
            }
            return 0;
        } else {
            // Permission has already been granted

            return 1;
        }
    }

    /**
     * Resolve the file path of a content uri through its "_data" column.
     *
     * @param activity activity used to run the query.
     * @param uri      content uri of the file.
     * @return file path stored for the uri.
     */
    public String getRealPathFromURI(Activity activity, Uri uri) {
        // The uri must resolve to at least one row with a "_data" column, otherwise
        // getColumnIndexOrThrow or getString throws. The activity manages this cursor, so it is
        // not closed here.
        String[] projection = {"_data"};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }

    /**
     * Check existence of the string on arrayList of string.
     *
     * @param list  list of string that can be string semicolon based.
     * @param value item of the string to be searched.
     * @return true or false based on the existence of string value.
     */
    public boolean useLoop(List<String> list, String value) {
        for (String s : list) {
            // List items are trimmed but the value is not, and the match is case-sensitive: " a "
            // in the list matches "a", but "a" in the list does not match " a".
            if (s.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Convert string to html tag to save it as html tag on database
     *
     * @param s String to be converted to html tag.
     * @return String string converted to html tag.
     */
    public String textToHtml(CharSequence s) {
        SpannableStringBuilder b = new SpannableStringBuilder(s);

        String h = "";
        boolean newVersion = false;

        //check if api level works or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newVersion = true;
            SpannableStringBuilder ssb = new SpannableStringBuilder(b);
            // This is the same conversion and image splitting that createPdf applies to the
            // subject, so stored HTML matches PDF output. Change both together.
            h = Html.toHtml(ssb, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
            h = h.replaceAll("<br>", "");
        } else {
            SpannableString ssb = new SpannableString(b);
            h = Html.toHtml(ssb);

            h = h.replaceAll("<font color =\"#ffc000\"", "<span style=\"color:#FFC000;\"");
            h = h.replaceAll("/font>", "/span>");
            h = h.replaceAll("<br>", "<br></br>");
        }

        String toHtml = h;
        Log.d(TAG, "h: " + toHtml);

        //find image position
        List<Integer> index = new ArrayList<>();
        List<Boolean> isImageSrc = new ArrayList<>();
        String newStr = toHtml; // string with html
        String find = "<img"; // pattern to find
        String str = newStr;
        List<String> htmlArray = new ArrayList<>();

        //find all image position
        //find all image tag html with src
        Pattern pattern = Pattern.compile(find);
        Matcher matcher = pattern.matcher(newStr);
        while (matcher.find()) {
            index.add(matcher.start());
        }
        //this execute only if there is image
        for (int i = 0; i < index.size(); i++) {
            int startIndex = index.get(i);
            // Same precondition as in createPdf: a "<img" without a following '>' makes substring
            // throw.
            int stopIndex = newStr.indexOf('>', startIndex);

            String fortemp = newStr.substring(startIndex, stopIndex);
            if (fortemp.contains("<img src=")) {
                isImageSrc.add(true);
            } else {
                isImageSrc.add(false);
            }
        }

        int start = 0;
        for (int i = 0; i < index.size(); i++) {
            int startIndex = index.get(i);
            int stopIndex = newStr.indexOf('>', startIndex);
            boolean isImageTagSrc = isImageSrc.get(i);

            if (startIndex != start) {
                htmlArray.add(newStr.substring(start, startIndex)); //text for <> html
                start = startIndex;
            }


            if (isImageTagSrc) {
                String temp = newStr.substring(startIndex, stopIndex);
                String img;
                if (newVersion) {
                    img = "<br></br>" + temp + "/>"; //image for <> html
                } else {
                    img = "<br></br><br></br>" + temp + "/>"; //image for <> html
                }
                stopIndex += 1;
                htmlArray.add(img);
                start = stopIndex;
            }

            //for continue text rather than image
            if (i == index.size() - 1) {
                htmlArray.add(newStr.substring(start, newStr.length())); // continue string
            }
        }

        //if there is no <img> means that we only have text
        if (index.size() == 0) {
            if (newVersion) {
                str = str.replaceAll("<br>", "");
                htmlArray.add(str);
            } else {
                htmlArray.add(str);
            }
        }


        String finalStr = "";

        for (int i = 0; i < htmlArray.size(); i++) {
            finalStr += htmlArray.get(i);
        }
        Log.d("ToHtmlText", "htmlArray: " + finalStr);
        return finalStr;
    }

    /**
     * Copy the image from specific path and save it at new location.
     *
     * @param source image absolute path to be copied.
     * @param name   name to be saved for the image.
     * @param type   source type which determines the target folder and whether
     *               a new name is generated.
     * @return name used to save the image.
     */
    public String createNewImagePath(String source, String name, int type) {
        String basePath = "";

        // Type 1 ignores the given name and uses "img" plus the current milliseconds with .jpg.
        // Type 2 keeps the name and uses the media folder. Types 3 and 4 use the temp folder. Any
        // other type clears both name and folder.
        switch (type) {
            case 1:
                // generate a new name for the picture
                name = "img" + new Date().getTime() + ".jpg";
                basePath = "notes//media/";
                break;
            case 2:
                basePath = "notes//media/";
                break;
            case 3:
            case 4:
                basePath = "tempFiles/";
                break;
            default:
                name = "";
                basePath = "";
                break;
        }

        // With no source nothing is copied, but the name, including one generated for type 1, is
        // still returned.
        if (source == null || source.isEmpty())
            return name;

        File sourceFile = new File(source);
        String sourceFileName = sourceFile.getName();
        String sourceExt = FileUtil.getExtension(sourceFileName);
        // Copy errors are only printed, and the name is returned whether or not the copy
        // succeeded.
        try {
            // Only jpg, jpeg and webp sources are copied. For png and every other extension the
            // name is returned without any file being written.
            List<String> imageExt = Arrays.asList("jpg", "jpeg", "webp");
            if (imageExt.contains(sourceExt.toLowerCase())) {
                File myDir = FileUtil.makeDirectory(basePath);
                File files[] = FileUtil.setFilename(myDir, name);

                FileInputStream in = null;
                FileOutputStream out = null;
                try {
                    in = new FileInputStream(sourceFile);
                    out = new FileOutputStream(files[0].getAbsolutePath());

                    // Copies in 1 KB blocks until read reports the end of the stream.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    in.close();
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Get the number of current symbol character from the specific string.
     *
     * @param string to search for the number of current symbol.
     * @return number of the current symbol.
     */
    public int countCurrentSymbol(String string) {
        int count = 0;
        // '^' is the same character as currentSign. A null string throws.
        for (char c : string.toCharArray()) {
            if (c == '^') {
                count++;
            }
        }
        return count;
    }


    /**
     * The file name in an attachment entry: the text between the first and last "^" of
     * "name^file^ext", or the text before a lone "^" of "file^ext".
     */
    public String attachmentFileName(String entry) {
        return countCurrentSymbol(entry) == 1 ? entry.substring(0, entry.indexOf("^"))
                : entry.substring(entry.indexOf("^") + 1, entry.lastIndexOf("^"));
    }

    /**
     * Determine number of line break for specif string to know how many lines text
     * has.
     *
     * @param text string text to search for the break line character.
     * @return number of line break character.
     */
    public int countLineBreak(String text) {
        int count = 0;

        // '|' marks a line break; "a|b|c" gives 2.
        if (text.contains("|")) {
            for (char c : text.toCharArray()) {
                if (c == '|') {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Convert line break and current character string to arrayList of Strings
     *
     * @param count number of line break character.
     * @param fullText string text to be split up by line break character.
     * @return list of the split parts.
     */
    public List<String> getLineBreakArray(int count, String fullText) {
        // count must not exceed the number of '|' characters in the string, or indexOf returns -1
        // and substring throws. Count 2 on "a|b|c" gives "a", "b", "c"; count 1 gives "a", "b|c".
        // Empty pieces are kept, so "a||b" with count 2 gives "a", "", "b".
        List<String> textArray = new ArrayList<>();
        String symbolIndexString = fullText;
        String text;
        for (int i = 0; i <= count; i++) {
            if (i == count) {
                text = symbolIndexString;
                textArray.add(text);
            } else {
                text = symbolIndexString.substring(0, symbolIndexString.indexOf("|"));

                textArray.add(text);
                symbolIndexString = symbolIndexString.substring(symbolIndexString.indexOf("|") + 1);
            }
        }
        return textArray;
    }

    /**
     * Convert indexes of current character to arr of arrayList
     *
     * @param array indexes of current character per line break.
     * @return arr which has name and indexes.
     */
    @SuppressWarnings("unchecked")
    public List<String>[] getWordIndexArrayList(List<String> array) {
        List<String> finalNameArray = new ArrayList<>();
        List<String> finalIndexes = new ArrayList<>();
        // Entries without '^' are skipped. The name is the text after the last '^', and the index
        // part is the text before the first '^': "3-7^tag" gives name "tag" and index "3-7". Both
        // lists stay parallel; element 0 holds the names and element 1 the indexes.
        for (int i = 0; i < array.size(); i++) {
            String arr = array.get(i);
            int lastIndex;
            if (arr.contains("^")) {
                lastIndex = arr.lastIndexOf("^");
                String name = arr.substring(lastIndex + 1, arr.length());
                String indexOf = arr.substring(0, arr.indexOf("^"));
                finalNameArray.add(name);
                finalIndexes.add(indexOf);
            }
        }
        return new List[]{finalNameArray, finalIndexes};
    }

    /**
     * Convert string to indexes
     *
     * @param s string contain indexes as first<>-<>last
     * @return array contains two elements.
     */
    public int[] getIndexes(String s) {
        // "3-7" gives {3, 7}. The first dash splits the string, so negative numbers cannot be
        // parsed.
        int i = Integer.parseInt(s.substring(0, s.indexOf("-")));
        int j = Integer.parseInt(s.substring(s.indexOf("-") + 1, s.length()));
        return new int[]{i, j};
    }

    /**
     * Build the absolute path of a file name inside the temp files, media or
     * attachment folder.
     *
     * @param location the path which should be converted, this parameter contain the
     *                 image name only such as name+extension.
     * @param status   1 for temp files, 2 for media, 3 for attachment.
     * @return the absolute path of the image name, or an empty string.
     */
    public String getTheAbsolutePath(String location, int status) {
        String path = "";
        // Status 2 passes a location that already contains the media folder through unchanged.
        // Statuses 1 and 3 return "" in that case, and any other status also returns "". The root
        // is the shared external storage directory.
        switch (status) {
            case 1:
                if (!location.contains(STORAGE_PATH_TEMPFILE)) {
                    path = Environment.getExternalStorageDirectory() + STORAGE_PATH_TEMPFILE;
                    path += location;
                }
                break;
            case 2:
                if (!location.contains(STORAGE_PATH_MEDIA)) {
                    path = Environment.getExternalStorageDirectory() + STORAGE_PATH_MEDIA;
                    path += location;
                } else {
                    path = location;
                }
                break;
            case 3:
                if (!location.contains(STORAGE_PATH_ATTACHMENT)) {
                    path = Environment.getExternalStorageDirectory() + STORAGE_PATH_ATTACHMENT;
                    path += location;
                }
                break;
        }
        return path;
    }

    /**
     * Check if there is image exist
     *
     * @param path image absolute path
     * @return whether exist or not
     */
    public boolean fileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Delete files using different status to select the directory or file.
     *
     * @param fileName file name to be deleted for the media and attachment status.
     * @param status    1 temp files, 2 media file, 3 attachment file, 4 temp google photos.
     */
    public void deleteFiles(int status, String fileName) {
        String destination;
        // Statuses 1 and 4 empty their folder and ignore the fileName argument. Subfolders stay,
        // and a missing folder, where listFiles returns null, is a no-op.
        switch (status) {
            case 1:
                destination = Environment.getExternalStorageDirectory() + STORAGE_PATH_TEMPFILE;
                File dir = new File(destination);
                File[] tempFiles = dir.listFiles();
                if (tempFiles != null) {
                    for (File f : tempFiles) {
                        if (!f.isDirectory()) {
                            f.delete();
                        }
                    }
                }
                break;
            case 4:
                destination = Environment.getExternalStorageDirectory() + STORAGE_PATH_TEMP_GOOGLE_PHOTOS;
                File dirGoogle = new File(destination);
                File[] googleFiles = dirGoogle.listFiles();
                if (googleFiles != null) {
                    for (File f : googleFiles) {
                        if (!f.isDirectory()) {
                            f.delete();
                        }
                    }
                }
                break;
            case 3:
                String attachmentPath = getTheAbsolutePath(fileName, 3);
                // Deletes only when the resolved path contains "notes/". An empty path from
                // getTheAbsolutePath fails this check, so nothing is removed.
                if (attachmentPath.contains("notes/")) {
                    File attachmentFile = new File(attachmentPath);
                    if (attachmentFile.exists()) {
                        attachmentFile.delete();
                    }
                }


                break;
            case 2:
                String path = getTheAbsolutePath(fileName, 2);
                if (path.contains("notes/")) {
                    File fdelete = new File(path);
                    if (fdelete.exists()) {
                        fdelete.delete();
                    }
                }
                break;
        }
    }


    /**
     * Get count of each type of characters
     *
     * @param str
     *            String input
     */
    public int countLetters(String str) {
        String toCount = str;
        int nbLetter = 0;
        int nbDigit = 0;
        int nbSpac = 0;
        int nbPunct = 0;

        char[] characters = toCount.toCharArray();
        // Each character lands in exactly one of the four counters, so the sum always equals
        // str.length(); "a1 !" gives 4. A null string throws.
        for (int i = 0; i < str.length(); i++) {
            if (Character.isLetter(characters[i])) {
                nbLetter++;
            } else if (Character.isDigit(characters[i])) {
                nbDigit++;
            } else if (Character.isSpaceChar(characters[i])) {
                nbSpac++;
            }
            else
                nbPunct++;
        }

        return nbLetter + nbSpac + nbDigit + nbPunct;
    }

    /**
     * Resize the bitmap based on the new height and width to control the purity of
     * image.
     *
     * @param bitmap    the actual bitmap that needed to be resized.
     * @param newHeight the new height of bitmap.
     * @param newWidth  the new width of bitmap.
     * @return bitmap new one.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        // The arguments come height first, then width. Each axis is scaled on its own, so the
        // aspect ratio changes unless the caller keeps it. For example, 800x600 to width 400 and
        // height 300 scales both axes by 0.5.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();

        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Get counts of words that contain minimum character per word.
     *
     * @param text string text to be counted how many words.
     * @return number of words of string.
     */
    public int countWords(String text) {
        int numWords = 0; // keep track of how many words there are
        // Any character that is not a letter or digit ends a word, and the last character closes
        // an open word. "ab cd" gives 2, "e-mail" gives 2, "ab." gives 1, a lone "a" gives 1 and
        // "" gives 0. Null text throws.
        boolean inWord = false; // Initialize a boolean for whether or not you are currently in a word
        int lastCharacterIndex = text.length() - 1;
        for (int i = 0; i < text.length(); i++) {
            if ((Character.isLetter(text.charAt(i)) || Character.isDigit(text.charAt(i))) && i != lastCharacterIndex) {
                inWord = true; // record that you found a word
            } else if ((Character.isLetter(text.charAt(i)) && Character.isDigit(text.charAt(i))) || !inWord) {
                // a word of one character at the end of the text
                if ((Character.isLetter(text.charAt(i)) || Character.isDigit(text.charAt(i))) && i == lastCharacterIndex) {
                    numWords++;
                }
            } else {
                // a separator or the end of the text finishes the current word
                numWords++; // add this to the number of words
                inWord = false; // set boolen value to false
            }
        }
        return numWords;
    }

    /**
     * Convert string to arrayList of strings but using string splitter
     * which is comma with one space ", "
     *
     * @param search string to be converted to arrayList.
     * @return List of string of the string.
     */
    public List<String> stringToArray(String search) {
        List<String> searchList = new ArrayList<>();
        // Splits only on a comma followed by exactly one space, so "a, b,c" gives "a" and "b,c".
        // Empty input gives one empty string, and trailing empty pieces are dropped.
        String[] separated = search.split(", ");
        for (String str : separated) {
            searchList.add(str);
        }
        return searchList;
    }

    /**
     * In case adding string as last index of old string to
     * make incremental process rather than incremental from
     * the beginning.
     *
     * @param old old string.
     * @param neW new string.
     * @return text which has new content inside it.
     */
    public String difference(String old, String neW) {
        if(old == null) return neW;
        if(neW == null) return old;
        // Returns the new string from the first differing position: "hello" to "hello world" gives
        // " world", and "abc" to "abXc" gives "Xc". A result of 0 covers equal strings and a
        // change at the first character, so both yield "". Any shortening, such as "abc" to "ab",
        // also yields "".
        int result = indexOfDifference(old, neW);

        Log.d("owndebug", "" + result);

        if (result == 0)
            return "";
        return neW.substring(result);
    }


    /**
     * A {@link Html.ImageGetter} that is used by TextView. This class should be static or leaks might occur.
     * ImageGetter will be used by HTML.formHtml to get drawables if html contain <img> tag>
     */
    public static class imageGetter implements Html.ImageGetter {

        Bitmap bitmap, mCurrentBitmap;
        //var to imageGetter
        private int type;
        private int viewWidth;
        private Context context;

        /**
         * @param c          context used to create the drawables.
         * @param viewW      width the drawables are scaled to.
         * @param typeNumber 1 local file scaled to the view width, 2 remote image, 3 local file as is.
         */
        public imageGetter(Context c, int viewW, int typeNumber) { //put in params is the containing context, viewWidth int for width of Drawable
            context = c;
            type = typeNumber;
            viewWidth = viewW;
        }

        @Override
        public Drawable getDrawable(String source) {
            Drawable bitmapDrawable = null;
            switch (type) {
                case 1:
                    try {
                        Drawable d = Drawable.createFromPath(source);
                        bitmap = ((BitmapDrawable) d).getBitmap();


                        //set the width and height for imageAbout
                        int width = d.getIntrinsicWidth();
                        int height = d.getIntrinsicHeight();

                        int newImageWidth = viewWidth;

                        // Keeps the aspect ratio at the view width. For example, 1200x900 in a 600
                        // wide view gives 900 * 600 / 1200 = 450 high. Multiplying before dividing
                        // keeps integer precision.
                        int newImageHeight = height * newImageWidth / width;

                        bitmap = NotesUtil.getInstance().getResizedBitmap(bitmap, newImageHeight, newImageWidth);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Round trips through JPEG at quality 90, and the drawable is built from
                        // the re-decoded bitmap. Any failure in this case, such as a missing file
                        // or a drawable that is not a BitmapDrawable, lands in the catch and
                        // returns null.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        Bitmap compressedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(stream
                                .toByteArray()));

                        bitmapDrawable = new BitmapDrawable(context.getResources(), compressedBitmap);
                        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());


                    } catch (Exception e) {
                        Log.e("NotesUtil", "Error in NotesUtil ImageGetter");
                        e.printStackTrace();
                    }

                    return bitmapDrawable;


                case 2:
                    // on below line we are trying to load the image.
                    if (source.startsWith("http") && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                        // Html calls getDrawable on the thread that parses the HTML. Permitting
                        // everything here stops StrictMode from throwing
                        // NetworkOnMainThreadException during the download below. The relaxed
                        // policy stays on that thread after this method returns.
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                        InputStream is = null;
                        try {
                            URL aURL = new URL(source);
                            URLConnection conn = aURL.openConnection();
                            conn.connect();
                            is = conn.getInputStream();
                            BufferedInputStream bis = new BufferedInputStream(is);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decodes every second pixel in each direction, so a 1000x800 image
                            // becomes a 500x400 bitmap using a quarter of the memory.
                            options.inSampleSize = 2;
                            Bitmap downloadedBitmap = BitmapFactory.decodeStream(bis, null, options);
                            if (downloadedBitmap == null) {
                                return null;
                            }

                            // on below line we are initializing our drawable.
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), downloadedBitmap);

                            // on below line we are setting bounds for our drawable.
                            drawable.setBounds(0, 0, downloadedBitmap.getWidth(), downloadedBitmap.getHeight());
                            return drawable;
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException closeEx) {
                                    closeEx.printStackTrace();
                                }
                            }
                        }
                        return null;
                    }
                    break;

                case 3:
                    // Drawn at its own intrinsic size with no scaling. A path that cannot be
                    // decoded gives null, and the catch then leaves the result null.
                    bitmapDrawable = Drawable.createFromPath(source);
                    //set the width and height for imageAbout
                    try {
                        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                    } catch (Exception e) {
                        Log.e("NotesUtil", "Error in resize(drawable) method");
                        Log.e("NotesUtil", e.toString());
                        e.printStackTrace();
                    }
                    return bitmapDrawable;

            }
            return null; // no drawable for other types or sources
        }
    }


}
