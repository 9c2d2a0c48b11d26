package com.app.vsionteq.omega.fragment;

import android.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.app.vsionteq.omega.CustomEdittext.EditTextNotes;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.Notes;
import com.app.vsionteq.omega.utils.NotesUtil;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Note editor fragment. It loads a note row by reference id into the title and body fields, then
 * rebuilds hashtag, bold, italic and photo tag data from line-break separated strings. The public
 * static lists are shared by every instance and outlive any one fragment.
 */
public class FragmentCreateNotes extends Fragment  {

    public EditText etTitle;
    public EditTextNotes etnBody;
    private ImageView ivFolder,ivTag;
    public RelativeLayout rlLocation;
    public int typeAdd;
    private TextView tvFolder, tvTag, tvDate, tvDateUpdated;
    private InputFilter inputFilter,clearFilter;
    private TextView tvLocation;
    private TableRow tableRowFolder, tableRowTag;
    private String folderString, locationString,tagString, titleString, bodyString, fileDb,dateModified,
            noteTimestamp, month, day,dayModified, monthModified,yearModified,
            filePathStrings,mRefId, photoTagIndexes, dbPhotoPaths,photoFilePathString;
    public List<Notes> noteItems;
    public static List<String> filePath = new ArrayList<>();
    public static String locationDb;

    public boolean backFromViewNotes;

    public static List<String> photoTagIndexesPath = new ArrayList<>();
    private String dayString, monthString,dbTitle,dbBody, dbTimestamp,dbLocation,dbTag,dbFolder,
            dbFile,listOfPhotoTags,listOfPaths;
    private java.sql.Timestamp timestamp,timestampModified;

    private int EditNotesSecondTime;

    //HASHTAG

    private String referenceIdString;
    private String mTypeOfNotes;

    private String hashTag;

    public static List<String> hashTagIndex = new ArrayList<>();
    public static List<String> hashTagIndexWord = new ArrayList<>();
    private List<String> hashTagWordIndexDb, hashTagIndexDb;
    private String hashtagIndexesString, hashtagString, hashTagIndexes;

    private List<String> boldSpanWord, italicSpanWord, boldSpanIndex, italicSpanIndex;
    private String boldSpanString, italicSpanString;
    private String boldTagIndexes, italicTagIndexes;
    private List<String> boldSpanIndexDB, boldSpanWordDB, italicSpanIndexDB, italicSpanWordDB;
    private boolean getSpanNow;

    public static boolean changesInPath =false;

    public void editNotes() {
        // Returning from the view screen keeps the reference id already in use; otherwise mRefId
        // is taken. The flag is cleared so the next call reads mRefId again.
        if (!backFromViewNotes) {
            referenceIdString = mRefId;
        }
        backFromViewNotes = false;
        listOfPaths = "";

        noteItems = SqliteHelperNotes.getInstance().getAllData(referenceIdString);

        // Only the last row's values survive the loop. With no rows, every field keeps whatever an
        // earlier load left in it.
        for (int i = 0; i < noteItems.size(); i++) {
            titleString = noteItems.get(i).getTitle();
            bodyString = noteItems.get(i).getBody();
            noteTimestamp = noteItems.get(i).getDateAdded();
            dateModified = noteItems.get(i).getDateModified();
            locationString = noteItems.get(i).getLocation();
            tagString = noteItems.get(i).getTag();
            folderString = noteItems.get(i).getFolder();
            fileDb = noteItems.get(i).getAttachmentName();
            listOfPaths = noteItems.get(i).getPhotoPath();
            hashTag = noteItems.get(i).getHashtag();
            hashTagIndexes = noteItems.get(i).getHashtagIndexes();
            photoTagIndexes = noteItems.get(i).getPhotoTagIndexes();
            boldTagIndexes = noteItems.get(i).getBoldTagIndexes();
            italicTagIndexes = noteItems.get(i).getItalicTagIndexes();

            SimpleDateFormat formatter;
            Date date = null;
            String tirFinal, tirFinalModified;
            // Timestamp.valueOf accepts "yyyy-mm-dd hh:mm:ss" with an optional fraction. Text it
            // rejects, such as "2021-03-04 05:06:07 PM", gets ".123" appended and is normalised by
            // the steps below.
            try {
                tirFinal = noteTimestamp;
                Timestamp.valueOf(noteTimestamp);
            } catch (Exception e) {
                tirFinal = noteTimestamp + ".123";
            }
            // SimpleDateFormat.parse reads only the leading "yyyy-MM-dd hh:mm:ss" and ignores the
            // rest. The pattern has no am/pm field, so both the marker and the ".123" are dropped
            // and the 12-hour digits stay: "2021-03-04 05:06:07 PM.123" becomes "2021-03-04
            // 05:06:07".
            if (tirFinal.contains("PM") || tirFinal.contains("AM") || tirFinal.contains("pm") || tirFinal.contains("am")) {
                formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                try {
                    date = formatter.parse(tirFinal);
                    tirFinal = formatter.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            Timestamp timestamp1;
            try {
                timestamp1 = Timestamp.valueOf(tirFinal);
            } catch (Exception e) {
                formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                try {
                    date = formatter.parse(tirFinal);
                    tirFinal = formatter.format(date);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
                Log.d("notes111", "outside with: " + tirFinal);
                // If the text still fails after the fallback, including when parsing left it
                // unchanged, IllegalArgumentException escapes and editNotes stops before any view
                // is filled.
                timestamp1 = Timestamp.valueOf(tirFinal);
            }
            timestamp1 = Timestamp.valueOf(tirFinal);
            timestamp = timestamp1;
            monthString = NotesUtil.getInstance().timestampToMonth(timestamp);
            dayString = NotesUtil.getInstance().timestampToDay(timestamp);

            try {
                tirFinalModified = dateModified;
                Timestamp.valueOf(dateModified);
            } catch (Exception e) {
                tirFinalModified = dateModified + ".123";
            }
            if (tirFinalModified.contains("PM") || tirFinalModified.contains("AM") || tirFinalModified.contains("pm") || tirFinalModified.contains("am")) {
                formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                try {
                    date = formatter.parse(tirFinalModified);
                    tirFinalModified = formatter.format(date);
                } catch (ParseException mE) {
                    mE.printStackTrace();
                }

            }

            try {
                timestampModified = Timestamp.valueOf(tirFinalModified);
            } catch (Exception e) {
                formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                try {
                    date = formatter.parse(tirFinalModified);
                    tirFinalModified = formatter.format(date);
                } catch (ParseException mE) {
                    mE.printStackTrace();
                }
                Log.d("notes111", "outside with: " + tirFinalModified);
                timestampModified = Timestamp.valueOf(tirFinalModified);
            }
            timestampModified = Timestamp.valueOf(tirFinalModified);

            yearModified = NotesUtil.getInstance().timestampToYear(timestampModified);
            monthModified = NotesUtil.getInstance().timestampToMonth(timestampModified);
            dayModified = NotesUtil.getInstance().timestampToDay(timestampModified);

        }

        tvDateUpdated.setVisibility(View.VISIBLE);
        // dateModified must be non-null here. An empty value hides the "last updated" line instead
        // of showing a blank date.
        if (!dateModified.isEmpty()) {
            tvDateUpdated.setText(getActivity().getResources().getString(R.string.last_updated) + " " + dayModified + " " + monthModified + " " + yearModified);
        } else {
            tvDateUpdated.setVisibility(View.GONE);
        }

        tvDate.setText(dayString + " " + monthString);


        etTitle.setText(titleString);
        etTitle.setSelection(etTitle.getText().length());


        etnBody.setText(bodyString);
        setBoldItalicStrings();

        //clear hashtags
        hashTagWordIndexDb.clear();
        hashTagIndexDb.clear();


        //loading of hashtag and spanified hashtag
        if (typeAdd != 5) {
            // Both strings must be non-null, since isEmpty runs first; the equals(null) tests
            // never reject anything.
            if (!hashTag.isEmpty() && !hashTag.equals(null) && !hashTagIndexes.isEmpty() && !hashTagIndexes.equals(null)) {
                hashTagIndexDb.clear();
                hashTagWordIndexDb.clear();
                etnBody.setFilters(new InputFilter[]{inputFilter});
                int mCount = NotesUtil.getInstance().countLineBreak(hashTag);
                // Words and their indexes come from two separate line-break separated strings.
                hashTagWordIndexDb = NotesUtil.getInstance().getLineBreakArray(mCount, hashTag);

                int mCount2 = NotesUtil.getInstance().countLineBreak(hashTagIndexes);
                hashTagIndexDb = NotesUtil.getInstance().getLineBreakArray(mCount2, hashTagIndexes);

                getHashtag();
                getHashtagSpans();

            }
        }


        listOfPhotoTags = photoTagIndexes;
        loadPhotoTagIndexes();


        // A non-empty attachment name takes precedence over the stored photo paths.
        if (fileDb.isEmpty()) {
            filePathStrings = listOfPaths;
        }else {
            filePathStrings = fileDb;
        }

        // filePath is static and shared. An empty source leaves the old entries. A non-empty one
        // empties the old list for any holder of it, then points the field at a new list.
        if (!filePathStrings.isEmpty()) {
            filePath.clear();
            int lineCount = NotesUtil.getInstance().countLineBreak(filePathStrings);
            filePath = NotesUtil.getInstance().getLineBreakArray(lineCount, filePathStrings);
        }

        if (!folderString.isEmpty()) {
            tvFolder.setVisibility(View.VISIBLE);
            ivFolder.setVisibility(View.VISIBLE);
            tableRowFolder.setVisibility(View.VISIBLE);
            tvFolder.setText(folderString);
        }

        if (!tagString.isEmpty()) {
            tvTag.setVisibility(View.VISIBLE);
            ivTag.setVisibility(View.VISIBLE);
            tableRowTag.setVisibility(View.VISIBLE);
            tvTag.setText(tagString);
        }


        rlLocation.setVisibility(View.VISIBLE);
        if (locationString.isEmpty()) {
            rlLocation.setVisibility(View.GONE);
        }
        locationDb = locationString;
        // Only the display is cut, and locationDb keeps the full text. A 40-character location
        // shows its first 35 characters plus "...", and one of exactly 35 shows all 35 plus "...".
        if (locationDb.length() >= 35) {
            tvLocation.setText(locationString.substring(0,35) + "...");
        }else{
            tvLocation.setText(locationString);
        }
    }

    /**
     * Reloads the saved row into the title, body, date and location views and clears
     * changesInPath. The modified date, folder and tag views are not touched here.
     */
    private void editNotesAfterSave() {
        changesInPath =false;
        // With an empty reference id no row is read, and the values from an earlier load are shown
        // again.
        if (!referenceIdString.isEmpty()) {
            noteItems = SqliteHelperNotes.getInstance().getAllData(referenceIdString);
            if (noteItems != null && noteItems.size() > 0) {
                for (int i = 0; i < noteItems.size(); i++) {
                    dbTitle = noteItems.get(i).getTitle();
                    dbBody = noteItems.get(i).getBody();
                    dbTimestamp = noteItems.get(i).getDateAdded();
                    dbLocation = noteItems.get(i).getLocation();
                    dbTag = noteItems.get(i).getTag();
                    dbFolder = noteItems.get(i).getFolder();
                    dbFile = noteItems.get(i).getAttachmentName();
                    dbPhotoPaths = noteItems.get(i).getPhotoPath();
                    hashTag = noteItems.get(i).getHashtag();
                    hashTagIndexes = noteItems.get(i).getHashtagIndexes();
                    photoTagIndexes = noteItems.get(i).getPhotoTagIndexes();
                    boldTagIndexes = noteItems.get(i).getBoldTagIndexes();
                    italicTagIndexes = noteItems.get(i).getItalicTagIndexes();
                }

                SimpleDateFormat formatter;
                String tirFinal;
                Date date = null;
                try {
                    tirFinal = dbTimestamp;
                    Timestamp.valueOf(dbTimestamp);
                } catch (Exception e) {
                    tirFinal = dbTimestamp + ".123";
                }
                if (tirFinal.contains("PM") || tirFinal.contains("AM") || tirFinal.contains("pm") || tirFinal.contains("am")) {
                    formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    try {
                        date = formatter.parse(tirFinal);
                        tirFinal = formatter.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                Timestamp timestamp1;
                try {
                    timestamp1 = Timestamp.valueOf(tirFinal);
                } catch (Exception e) {
                    formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    try {
                        date = formatter.parse(tirFinal);
                        tirFinal = formatter.format(date);
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    }
                    Log.d("notes111", "outside with: " + tirFinal);
                    timestamp1 = Timestamp.valueOf(tirFinal);
                }
                Timestamp timestamp = timestamp1;

                month = NotesUtil.getInstance().timestampToMonth(timestamp);
                day = NotesUtil.getInstance().timestampToDay(timestamp);

            } else {
                Log.d("Database", "No data in Fragment View");
            }
        }

        listOfPaths = "";
        listOfPhotoTags= "";
        dayString = day;
        monthString = month;
        titleString = dbTitle;
        bodyString = dbBody;
        listOfPhotoTags = photoTagIndexes;
        folderString = dbFolder;
        tagString = dbTag;
        locationString = dbLocation;

        // As in editNotes, the attachment name wins over photo paths. The chosen string also feeds
        // filePath below.
        if (dbFile.isEmpty()) {
            photoFilePathString = dbPhotoPaths;
            listOfPaths = photoFilePathString;
        }else {
            photoFilePathString = dbFile;
            listOfPaths = photoFilePathString;
        }

        tvDate.setText(dayString + " " + monthString);
        etTitle.setText(titleString);
        etTitle.setSelection(etTitle.getText().length());
        // setText passes inserted text through the view's InputFilters. clearFilter is swapped in
        // while the stored body loads, so that text skips inputFilter, and inputFilter is restored
        // for typing afterwards.
        etnBody.setFilters(new InputFilter[]{clearFilter});
        etnBody.setText(bodyString);
        etnBody.setFilters(new InputFilter[]{inputFilter});
        setBoldItalicStrings();


        if (!hashTag.isEmpty() && !hashTag.equals(null) && !hashTagIndexes.isEmpty() && !hashTagIndexes.equals(null)) {
            int mCount = NotesUtil.getInstance().countLineBreak(hashTag);
            hashTagWordIndexDb = NotesUtil.getInstance().getLineBreakArray(mCount,hashTag);

            int mCount2 = NotesUtil.getInstance().countLineBreak(hashTagIndexes);
            hashTagIndexDb = NotesUtil.getInstance().getLineBreakArray(mCount2,hashTagIndexes);
            EditNotesSecondTime = 0;
            getHashtag();

        }


        if (!photoFilePathString.isEmpty()) {
            filePath.clear();
            int lineCount = NotesUtil.getInstance().countLineBreak(photoFilePathString);
            filePath = NotesUtil.getInstance().getLineBreakArray(lineCount,photoFilePathString);
        }

        loadPhotoTagIndexes();


        if (locationString.length() >= 35) {
            tvLocation.setText(locationString.substring(0,35) + "...");
        }else{
            tvLocation.setText(locationString);
        }



        rlLocation.setVisibility(View.VISIBLE);
        if (locationString.isEmpty()) {
            rlLocation.setVisibility(View.GONE);
        }
        locationDb = locationString;
    }

    /**
     * The reference id is a random UUID followed by the epoch seconds, so 36 UUID characters plus
     * 10 digits. A new note creates it only when empty and publishes it through RIDDuplicate, and
     * an edit with no id borrows that published value. Any other type leaves it unchanged, and
     * mTypeOfNotes must be non-null.
     */
    private void getReferenceID() {
        String mUUID = UUID.randomUUID().toString();
        // Integer division truncates to whole seconds: 1234567890123 ms gives "1234567890".
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        String generatedId = mUUID + ts;
        if (mTypeOfNotes.equals("typeNotesNew")) {
            if (referenceIdString.isEmpty()) {
                referenceIdString = generatedId;
                PageNotesFragment.getInstance().RIDDuplicate = referenceIdString;
            }
        }else if (mTypeOfNotes.equals("typeNotesEdit")) {
            if (referenceIdString.isEmpty()) {
                referenceIdString = PageNotesFragment.getInstance().RIDDuplicate;
            }
        }

    }

    /**
     * Rereads only the hashtag, photo tag and bold/italic columns for the current reference id.
     * Title and body text stay as they are.
     */
    public void getDataBody() {
        noteItems = SqliteHelperNotes.getInstance().getAllData(referenceIdString);
        if (noteItems != null && noteItems.size() > 0) {
            for (int i = 0; i < noteItems.size(); i++) {
                hashTag = noteItems.get(i).getHashtag();
                hashTagIndexes = noteItems.get(i).getHashtagIndexes();
                photoTagIndexes = noteItems.get(i).getPhotoTagIndexes();
                boldTagIndexes = noteItems.get(i).getBoldTagIndexes();
                italicTagIndexes = noteItems.get(i).getItalicTagIndexes();
            }
            setBoldItalicStrings();

            hashTagWordIndexDb.clear();
            hashTagIndexDb.clear();
            loadHashtag();

            listOfPhotoTags = photoTagIndexes;
            loadPhotoTagIndexes();


            // The listener removes itself on its first call, so insertPhoto runs once, after the
            // body has been laid out. It is registered only when a row exists.
            etnBody.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    etnBody.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    etnBody.getWidth();
                    insertPhoto();


                }
            });




            // getSpanNow is set only when a row was found, but getBodyTextSpans runs either way.
            getSpanNow = true;
        }
        getBodyTextSpans();

    }

    /**
     * Each stored entry holds a word and its index. getWordIndexArrayList returns words in slot 0
     * and indexes in slot 1. The old lists are emptied before the fields point at the new ones. An
     * empty source string leaves the previous lists and spans as they were.
     */
    private void setBoldItalicStrings() {


        if (!boldTagIndexes.isEmpty()) {

            int mCount = NotesUtil.getInstance().countLineBreak(boldTagIndexes);
            List<String> mLineBreakArray = NotesUtil.getInstance().getLineBreakArray(mCount,boldTagIndexes);
            List<String>[] boldArray = NotesUtil.getInstance().getWordIndexArrayList(mLineBreakArray);
            boldSpanWordDB.clear();
            boldSpanIndexDB.clear();
            boldSpanWordDB = boldArray[0];
            boldSpanIndexDB = boldArray[1];

            setTextStyleSpan(boldSpanIndexDB,boldSpanWordDB,"BoldString");

        }

        if (!italicTagIndexes.isEmpty()) {

            int mCount = NotesUtil.getInstance().countLineBreak(italicTagIndexes);
            List<String> mLineBreakArray = NotesUtil.getInstance().getLineBreakArray(mCount,italicTagIndexes);
            List<String>[] italicArray = NotesUtil.getInstance().getWordIndexArrayList(mLineBreakArray);

            italicSpanWordDB.clear();
            italicSpanIndexDB.clear();
            italicSpanWordDB = italicArray[0];
            italicSpanIndexDB = italicArray[1];

            setTextStyleSpan(italicSpanIndexDB,italicSpanWordDB, "ItalicString");

        }
    }

    /**
     * Same loading as in editNotes, without the typeAdd check or getHashtagSpans. A null string
     * throws at isEmpty.
     */
    private void loadHashtag() {
        if (!hashTag.isEmpty() && !hashTag.equals(null) && !hashTagIndexes.isEmpty() && !hashTagIndexes.equals(null)) {
            hashTagIndexDb.clear();
            hashTagWordIndexDb.clear();
            etnBody.setFilters(new InputFilter[]{inputFilter});
            int mCount = NotesUtil.getInstance().countLineBreak(hashTag);
            hashTagWordIndexDb = NotesUtil.getInstance().getLineBreakArray(mCount, hashTag);


            int mCount2 = NotesUtil.getInstance().countLineBreak(hashTagIndexes);
            hashTagIndexDb = NotesUtil.getInstance().getLineBreakArray(mCount2, hashTagIndexes);

            getHashtag();
        }
    }

    /**
     * Builds "index^word" entries joined by "|": indexes ["3","10"] with words ["cat","dog"] give
     * "3^cat|10^dog". When the two lists differ in size, the string keeps its previous value.
     */
    private void getBoldItalicHashtagString() {

        if (boldSpanIndex.size() == boldSpanWord.size()) {
            for (int i = 0; i < boldSpanIndex.size(); i++) {
                String boldSpan = boldSpanIndex.get(i) + "^" + boldSpanWord.get(i);
                if (i == 0) {
                    boldSpanString = boldSpan;
                }else{
                    boldSpanString = boldSpanString + "|" + boldSpan;
                }
            }
        }

        if (italicSpanIndex.size() == italicSpanWord.size()) {
            for (int i = 0; i < italicSpanIndex.size(); i++) {
                String boldSpan = italicSpanIndex.get(i) + "^" + italicSpanWord.get(i);
                if (i == 0) {
                    italicSpanString = boldSpan;
                }else{
                    italicSpanString = italicSpanString + "|" + boldSpan;
                }
            }
        }

        // Empty entries are skipped, but the string restarts only when entry 0 is non-empty;
        // otherwise later entries are appended to what it held before. With empty lists, both
        // strings keep their previous values.
        for (int i = 0; i < hashTagIndexWord.size(); i++) {
            String hashtagStringOriginal = hashTagIndexWord.get(i);

            if (!hashtagStringOriginal.isEmpty()) {

                if (i == 0) {
                    hashtagString = hashTagIndexWord.get(i);
                }else{
                    hashtagString = hashtagString + "|" + hashTagIndexWord.get(i);

                }
            }
        }

        for (int i = 0; i < hashTagIndex.size(); i++) {
            String hashtagStringOriginal = hashTagIndex.get(i);

            if (!hashtagStringOriginal.isEmpty()) {

                if (i == 0) {
                    hashtagIndexesString = hashTagIndex.get(i);
                }else{
                    hashtagIndexesString = hashtagIndexesString + "|" + hashTagIndex.get(i);

                }
            }
        }
    }

    /**
     * photoTagIndexesPath is static, so an empty listOfPhotoTags leaves the previous entries.
     */
    private void loadPhotoTagIndexes() {

        if (!listOfPhotoTags.isEmpty()) {
            photoTagIndexesPath.clear();
            int mCount = NotesUtil.getInstance().countLineBreak(listOfPhotoTags);
            photoTagIndexesPath = NotesUtil.getInstance().getLineBreakArray(mCount,listOfPhotoTags);
        }
    }

}
