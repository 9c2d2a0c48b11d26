package com.app.vsionteq.omega.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.app.vsionteq.omega.CustomEdittext.EditTextNotes;
import com.app.vsionteq.omega.CustomEdittext.EditTextUndoRedo;
import com.app.vsionteq.omega.FileCompressor;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.AttachmentItem;
import com.app.vsionteq.omega.model.Notes;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.app.vsionteq.omega.view.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Editor fragment for creating or editing a note. The static path lists are shared through the
 * class, so every instance reads and writes the same ones.
 */
public class FragmentCreateNotes extends Fragment {

    public EditTextNotes etnBody;
    public EditTextUndoRedo editTextUndoRedo;
    public EditText etTitle;

    private TextView tvLocation, tvFolder, tvTag, tvSave;
    private boolean backBtnIsClick, goToEditNotesAfterSave, showToastSave;
    private boolean deleteImageLocally;

    private String mTypeOfNotes;
    private String referenceIdString, titleString, bodyString, photoString, dateAdded, dateModified,folderString,
            tagString, dayString, day, monthString, month, locationString;
    private Timestamp timestamp;
    private FragmentManager fragmentManager;
    private String boldSpanString, italicSpanString, hashtagIndexesString,
            hashtagString, photoTagIndexesString;
    private String attachmentString;
    private String[] imageExtension, attachExtension;
    private List < String > insertPath;
    private List < String > insertIndex;
    public static List < String > filePath = new ArrayList < String > ();
    private List < String > tempDbPhotoTagIndexesPath;
    public static List < String > tempDbFilePath = new ArrayList < String > ();
    public static List < String > photoTagIndexesPath = new ArrayList < String > ();
    private List < String > photoTagEnvi;
    private List < String > pathEnvi;
    private List < String > imageSpanIndexes;
    private List < String > imageSpanIndexesPath;

    private List < String > photoIndexes;
    public List <Notes> photoTags, photoTags2;
    public List <AttachmentItem> attachmentListItem;

    private String TAG;
    public static boolean changesInPath = false, changesInIndexOnly = false;

    private int screenHeight, screenWidth, imageCount, bodySelectionEnd;
    public static String goBack;

    /**
     * Saves the current title, body and spans without leaving the editor. Photo tag paths are read
     * before and after the save so image files dropped from the note can be deleted.
     */
    public void autoSaveNotes() {
        timestamp = new Timestamp(System.currentTimeMillis());
        String timeAdded = String.valueOf(timestamp);
        String timeModified = String.valueOf(timestamp);
        titleString = etTitle.getText().toString();
        bodyString = etnBody.getText().toString();

        getReferenceID();
        getBoldItalicHashtagString();

        // Stays empty when the note has no stored photo tags, which also skips the file deletion
        // below.
        List <String> getPhotoTagIndexes = new ArrayList();
        List <String> getPhotoTagIndexesPath = new ArrayList();

        StringBuffer stringBuffer = new StringBuffer();

        photoTags = SqliteHelperNotes.getInstance().getPhotoTags2(referenceIdString);

        if (photoTags != null && photoTags.size() > 0) {
            for (int i = 0; i < photoTags.size(); i++) {
                stringBuffer.append(photoTags.get(i)
                    .getPhotoTagIndexes());
            }
            String concat = "" + stringBuffer;
            if (!concat.isEmpty()) {
                int countLineBreak = NotesUtil.getInstance()
                    .countLineBreak(concat);
                getPhotoTagIndexes = NotesUtil.getInstance()
                    .getLineBreakArray(countLineBreak, concat);
            }
        }
        for (int i = 0; i < getPhotoTagIndexes.size(); i++) {
            String indexes = getPhotoTagIndexes.get(i);
            String path = "";
            if (indexes.contains("^")) {
                // Entries have the form "index^path". Only the part after the first '^' is kept,
                // so "12-13^img1.jpg" gives "img1.jpg". Entries without '^' are ignored.
                path = indexes.substring(indexes.indexOf("^") + 1, indexes.length());
                getPhotoTagIndexesPath.add(path);
            }
        }

        String imageSpanArray = "";
        int imageSpanCount = imageSpanIndexes.size();
        int imageSpanPathCount = imageSpanIndexesPath.size();
        // Spans are paired with paths by position, so this only runs when both lists have the same
        // length. Otherwise an empty span string is saved. The result looks like
        // "3-4^a.jpg|7-8^b.jpg".
        if (imageSpanCount == imageSpanPathCount) {
            for (int i = 0; i < imageSpanIndexes.size(); i++) {
                String concat = imageSpanIndexes.get(i) + "^" + imageSpanIndexesPath.get(i);

                if (i == 0)
                    imageSpanArray = concat;
                else
                    imageSpanArray += "|" + concat;
            }
        }

        // Any other value of mTypeOfNotes saves nothing here, but the photo tag reload below still
        // runs.
        if (mTypeOfNotes.equals("typeNotesEdit")) {
            boolean updatedata = false;
                updatedata = SqliteHelperNotes.getInstance()
                    .updateTitleBodyNotes(titleString, bodyString, referenceIdString, timeModified,
                        hashtagString, hashtagIndexesString, imageSpanArray, boldSpanString,
                        italicSpanString, locationString);

            if (updatedata)
                mTypeOfNotes = "typeNotesEdit";
            if (updatedata) {
                Log.d(TAG, "Auto Saved Update");
            } else
                Log.e(TAG, "Error Auto Saved Update");

        } else if (mTypeOfNotes.equals("typeNotesNew")) {

            if (SqliteHelperNotes.getInstance()
                .insertDataNotes(referenceIdString, timeAdded, timeModified, titleString, bodyString,
                    locationString, "", "", "",
                        "", hashtagString, hashtagIndexesString,
                        imageSpanArray, boldSpanString, italicSpanString)) {

                // After the first successful insert, later auto saves update this row instead of
                // inserting it again.
                mTypeOfNotes = "typeNotesEdit";
                Log.d(TAG, "Auto Saved");
            } else {
                Log.e(TAG, "Error Auto Saved");
            }
        }

        StringBuffer stringBuffer2 = new StringBuffer();

        photoTags2 = SqliteHelperNotes.getInstance().getPhotoTags2(referenceIdString);
        // The shared static list is emptied first, so it stays empty when no tags come back.
        photoTagIndexesPath.clear();
        if (photoTags2 != null && photoTags2.size() > 0) {
            for (int i = 0; i < photoTags2.size(); i++) {
                stringBuffer2.append(photoTags2.get(i)
                    .getPhotoTagIndexes());
            }
            String concat = "" + stringBuffer2;
            if (!concat.isEmpty()) {
                int countLineBreak = NotesUtil.getInstance()
                    .countLineBreak(concat);
                photoTagIndexesPath = NotesUtil.getInstance()
                    .getLineBreakArray(countLineBreak, concat);
            }
        } else Log.e(TAG, "Error in photoTAGS Autosave");

        List<String> tempList = new ArrayList();

        for (int i = 0; i < photoTagIndexesPath.size(); i++) {
            String indexes = photoTagIndexesPath.get(i);
            String path = "";
            if (indexes.contains("^")) {
                path = indexes.substring(indexes.indexOf("^") + 1, indexes.length());
                tempList.add(path);
            }
        }

        // Delete the image files that are no longer referenced by the saved note
        if (getPhotoTagIndexesPath.size() > 0 && deleteImageLocally) {
            // Reset here so the deletion only happens once each time the flag is set.
            deleteImageLocally = false;
            List<String> tempList2 = new ArrayList(tempList);
            List<String> tempList3 = new ArrayList(getPhotoTagIndexesPath);

            // What remains is the paths present before the save but gone after it.
            tempList3.removeAll(tempList2);
            if (!tempList3.isEmpty()) {
                for (int i = 0; i < tempList3.size(); i++) {
                    String pathName = tempList3.get(i);
                    // Stored names may lack the media directory. In that case they are resolved
                    // under external storage before the file is deleted.
                    if (!pathName.contains(Constant.STORAGE_PATH_MEDIA)) {
                        String dest = Environment.getExternalStorageDirectory() + Constant.STORAGE_PATH_MEDIA;
                        pathName = dest + pathName;
                    }
                    File file = new File(pathName);
                    if (file.exists())
                        file.delete();
                }
            }
        }

    }


    public void selectSaveNotes() {
        // Turning the button off stops repeated taps from starting another save.
        tvSave.setEnabled(false);
        editTextUndoRedo.clearHistory();
        editTextUndoRedo.disconnect();
        try {
            showToastSave = true;
                // A save started from the back button shows no "saved" toast and clears the back
                // flag.
                if (backBtnIsClick) {
                    showToastSave = false;
                    backBtnIsClick = false;
                }
                changesInIndexOnly = true;
                goToEditNotesAfterSave = false;

                saveNote();

            // For a new note, an entirely empty form only closes the editor. Otherwise the viewer
            // opens on the reference id that was just saved.
            if (PageNotesFragment.getInstance().createNotes) {
                boolean flagHaveData = true;
                if (etTitle.getText().toString().isEmpty() && etnBody.getText().toString().isEmpty()
                        && tvLocation.getText().toString().isEmpty() && tvTag.getText().toString()
                    .isEmpty() && tvFolder.getText().toString().isEmpty()
                        && attachmentListItem.isEmpty())
                    flagHaveData = false;

                if (!flagHaveData) {
                PageNotesFragment.getInstance().callOnResume();
                getFragmentManager().popBackStackImmediate();
                hideSoftKeyboard();
                try {
                    ((ActivityMain) getActivity()).updateStatusBarColor(R.color.black_10);
                } catch (Exception e) {
                    Log.e(TAG, "error in Post");
                    e.printStackTrace();
                }
            } else {
                    PageNotesFragment.typeSelectedViewer = PageNotesFragment.typeSelectedViewNotes;
                    final FragmentViewNotes fragment = FragmentViewNotes.newInstance("View", referenceIdString);
                    final FragmentTransaction transaction = fragmentManager.beginTransaction();

                    transaction.replace(R.id.container, fragment, "FragmentViewNotes");
                    try {
                        transaction.addToBackStack("FragmentViewNotes");
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
             } else if (PageNotesFragment.getInstance().viewNotes) {
                    hideSoftKeyboard();
                    ActivityMain activityMain = new ActivityMain();
                    activityMain.refreshListNotes();
                    getFragmentManager().popBackStack();
                    goBack = "goBack";
                try {
                    ((ActivityMain) getActivity()).updateStatusBarColor(R.color.black_10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (PageNotesFragment.getInstance().contentViewNotes) {
                getFragmentManager().popBackStack();
                hideSoftKeyboard();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error in Clicking Post");
        }
    }


    /**
     * Stamps both dates with the same current time, copies the shared path lists into the working
     * lists, and saves through either the edit or the new-note path. If mTypeOfNotes is neither
     * value, nothing is stored.
     */
    public void saveNote() throws IOException {
        timestamp = new Timestamp(System.currentTimeMillis());
        dateAdded = String.valueOf(timestamp);
        dateModified = String.valueOf(timestamp);
        titleString = etTitle.getText().toString();
        bodyString = etnBody.getText().toString();
        dayString = day;
        monthString = month;

        // The tempDb lists start as copies and are then rewritten with stored file names. The Envi
        // lists keep the source paths that are read by the same index.
        tempDbPhotoTagIndexesPath.clear();
        tempDbPhotoTagIndexesPath.addAll(photoTagIndexesPath);
        // The Envi lists are appended to here, not cleared.
        photoTagEnvi.addAll(tempDbPhotoTagIndexesPath);

        tempDbFilePath.clear();
        tempDbFilePath.addAll(filePath);
        pathEnvi.addAll(tempDbFilePath);

        imageExtension = NotesUtil.getInstance().extImg;
        attachExtension = NotesUtil.getInstance().extAttach;

        if (mTypeOfNotes.equals("typeNotesEdit")) {
            saveEditNotes();
        } else if (mTypeOfNotes.equals("typeNotesNew")) {

            saveNewNotes();
        }
        hideSoftKeyboard();
        // Cleared only after the save, so a save that throws leaves the flag set.
        changesInPath = false;
    }
    /**
     * Copies attachments and compresses images into app storage, encodes them as '|' separated
     * strings, and inserts the note row.
     */
    private void saveNewNotes() throws IOException {
        try {
            getReferenceID();
            getBoldItalicHashtagString();

            //IMPORT ATTACHMENT
            for (int i = 0; i < pathEnvi.size(); i++) {
                if (pathEnvi.get(i) != null) {
                    File f = new File(pathEnvi.get(i));
                    String type = FileUtil.getExtension(f.getName());
                    // An attachment is copied only when its extension is non-empty, is not an
                    // image type and is in the attachment list.
                    if (!Arrays.asList(imageExtension).contains(type.toLowerCase()) && !type.isEmpty()
                            && Arrays.asList(attachExtension).contains(type.toLowerCase())) {
                        int len = pathEnvi.get(i)
                            .lastIndexOf("/");
                        String name = pathEnvi.get(i)
                            .substring(len + 1, pathEnvi.get(i)
                                .length());
                        String nameType = FileUtil.getExtension(name);
                        // Putting the current millisecond time before the original name keeps
                        // repeated copies of the same file distinct.
                        String timeStamp = new Date().getTime() + name;
                        File[] file = FileUtil.setFilename(FileUtil.makeDirectory("/notes/attachment/"), timeStamp);
                        InputStream input = null;
                        OutputStream output = null;
                        try {
                            input = new FileInputStream(f);
                            output = new FileOutputStream(file[0].getAbsolutePath());
                            byte[] buf = new byte[1024];
                            int ofs;
                            // read returns -1 at end of stream, which ends the loop.
                            while ((ofs = input.read(buf)) > 0) {
                                output.write(buf, 0, ofs);
                            }
                            // Needs a '.' in the name. The stored entry becomes
                            // "report^<ms>report.pdf^pdf" for "report.pdf".
                            String releasePath = name.substring(0, name.lastIndexOf("."));
                            String release = releasePath + "^" + file[0].getAbsolutePath() + "^" + nameType;
                            String tempName = releasePath + "^" + timeStamp + "^" + nameType;
                            tempDbFilePath.set(i, tempName);
                        } catch (FileNotFoundException fnfe1) {
                            fnfe1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Streams are closed even after a failed copy. An IOException from
                            // close leaves this method.
                            if (input != null)
                                input.close();
                            if (output != null)
                                output.close();
                        }

                    } else if (type.isEmpty() || !Arrays.asList(attachExtension).contains(type.toLowerCase())) {
                        tempDbFilePath.remove(i);
                        Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.not_Support, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    }
                }
            }

            //STORE IMAGE TO MEDIA
            for (int i = 0; i < photoTagEnvi.size(); i++) {
                if (photoTagEnvi.get(i) != null) {
                    File f = new File(photoTagEnvi.get(i));
                    String type = FileUtil.getExtension(f.getName());
                    if (Arrays.asList(NotesUtil.getInstance().extImg).contains(type.toLowerCase())) {
                        // Every image is stored as JPEG under "img<ms>.jpg", and only that file
                        // name goes into the database list.
                        String timeStamp = "img" + new Date().getTime() + ".jpg";
                        File[] file = FileUtil.setFilename(FileUtil.makeDirectory("notes//media/"), timeStamp);
                        // Images are limited to a third more than the screen size. For example, a
                        // 1920 px height gives 1920 + 640 = 2560.
                        int maxEtHeight = screenHeight + (screenHeight / 3),
                                maxEtWidth = screenWidth + (screenWidth / 3);
                        // Compress image into the media folder
                        FileCompressor compressor = new FileCompressor.Builder(getActivity().getApplicationContext())
                            .setMaxHeight(maxEtHeight)
                            .setMaxWidth(maxEtWidth)
                            .setQuality(80)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setBitmapConfig(Bitmap.Config.ARGB_8888)
                            .setDestinationDirectoryPath(file[0].getParent())
                            .setFilename(timeStamp)
                            .build();
                        compressor.compressToFile(f);
                        tempDbPhotoTagIndexesPath.set(i, timeStamp);
                    }
                }
            }

            if (!tempDbPhotoTagIndexesPath.isEmpty()) {
                int indexCount = 0;
                String holdIndex = "";
                // Each image takes two characters starting at bodySelectionEnd. With 10 and three
                // images this gives "10-11", "12-13", "14-15".
                for (int i = 1; i <= imageCount; i++) {
                    if (i == 1) {
                        indexCount = bodySelectionEnd; // prevIndex
                        holdIndex = indexCount + "-" + (indexCount + 1);
                    } else {
                        indexCount += 2; // prevIndex + 2
                        holdIndex = indexCount + "-" + (indexCount + 1);
                    }
                    photoIndexes.add(holdIndex);
                }
                insertIndex.clear();
                insertIndex.addAll(photoIndexes);
                insertPath.clear();
                insertPath.addAll(tempDbPhotoTagIndexesPath);

                // Pairs by position, so photoIndexes must hold at least as many entries as
                // tempDbPhotoTagIndexesPath.
                for (int i = 0; i < tempDbPhotoTagIndexesPath.size(); i++) {
                    String s = photoIndexes.get(i) + "^" + tempDbPhotoTagIndexesPath.get(i);
                    if (i == 0)
                        photoTagIndexesString = s;
                    else if (i > 0)
                        photoTagIndexesString += "|" + s;
                }
            } else {
                photoTagIndexesString = "";
            }
            if (!tempDbFilePath.isEmpty()) {
                //attachment converted into 1 string variable
                for (int i = 0; i < tempDbFilePath.size(); i++) {
                    if (i == 0)
                        attachmentString = tempDbFilePath.get(i);
                    else if (i > 0)
                        attachmentString += "|" + tempDbFilePath.get(i);
                }
            } else {
                attachmentString = "";
            }
            // Stored as an empty string, never null.
            if (photoString == null) {
                photoString = "";
            }

            if (SqliteHelperNotes.getInstance()
                .insertDataNotes(referenceIdString, dateAdded, dateModified, titleString, bodyString,
                    locationString, folderString, tagString, attachmentString,
                        photoString,
                     hashtagString, hashtagIndexesString, photoTagIndexesString,
                     boldSpanString, italicSpanString)) {

                Log.d("Database", "Succesfully insertDataNotes");
                if (showToastSave) {
                    Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.note_saved, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            } else {
                Log.d("Database", "FAILED insertDataNotes");
            }

            // Set whether or not the insert succeeded, so the next save goes through the update
            // path.
            mTypeOfNotes = "typeNotesEdit";

            // selectSaveNotes sets this flag false, so a save from there never reopens the editor.
            if (goToEditNotesAfterSave)
                editNotesAfterSave();

        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
