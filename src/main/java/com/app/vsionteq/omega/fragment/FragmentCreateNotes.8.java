package com.app.vsionteq.omega.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;
import com.app.vsionteq.omega.FileCompressor;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ALL")
public class FragmentCreateNotes extends Fragment {

    public static boolean IosFormatAttachment;
    public static String counterDown = "counterDown";
    public static String counterUp = "counterUp";
    public static String locationDb;
    /**
     * Current attachment paths, used as the new side of the attachment diff on save.
     */
    public static List<String> tempDbFilePath = new ArrayList<>();
    public static boolean changesInIndexOnly = false;
    public static boolean fromFoldersTag = false;
    private String referenceIdString, tagString, folderString, attachmentString, photoString, locationString, titleString, bodyString, dateModified, dBPhotoPaths, dBPhotoTags, boldSpanString, italicSpanString;
    private String mTypeOfNotes;
    private List<String> oldPhotoPaths;
    private List<String> oldPhotoTags, tempDbPhotoTagIndexesPath;
    private String hashtagString, hashtagIndexesString;
    private String strFolder, strTag, strDbTag, strDbFolder;
    private StringBuffer stringPath, stringFile, stringPhotoTags, stringLocation, stringFolder, stringTag;
    public List<Notes> noteLocation, photoFilePaths, photoTags, tagName, folderName;
    private List<String> dbFilePaths, oldPathsFinal, newPathsFinal, imageSpanIndexes, imageSpanIndexesPath;
    private Collection<String> oldPaths, newPaths;
    private List<String> updatedNewPaths;
    private String[] attachExtension;
    private String[] imageExtension;
    private List<String> insertIndex, insertPath;
    private int imageCount, screenWidth, screenHeight, selectionPosition;
    private boolean goToEditNotesAfterSave;
    private boolean showToastSave;

    /**
     * Reloads the note's stored photos, folders, tags and location, then diffs them against the
     * edited values. It copies new attachments, deletes removed files, adjusts usage counters and
     * writes the row.
     */
    private void saveEditNotes() throws IOException {
        getReferenceID();
        getBoldItalicHashtagString();

        //Get Photo Paths&Tags

        stringPath = new StringBuffer();
        stringFile = new StringBuffer();
        oldPhotoPaths = new ArrayList<>();
        oldPhotoTags = new ArrayList<>();
        dBPhotoPaths = "";
        dBPhotoTags = "";

        //Get Photo Info from Db
        photoFilePaths = SqliteHelperNotes.getInstance().getPaths2(referenceIdString);
        photoTags = SqliteHelperNotes.getInstance().getPhotoTags2(referenceIdString);

        if (photoFilePaths != null && photoFilePaths.size() > 0) {
            for (int cn = 0; cn < photoFilePaths.size(); cn++) {
                stringPath.append(photoFilePaths.get(cn).getPhotoPath());
                stringFile.append(photoFilePaths.get(cn).getAttachmentName());

            }

            // Paths come from attachment names (iOS format) when no photo paths are stored, or
            // from photo paths when no attachment names are stored. If both are non-empty, neither
            // branch runs and dBPhotoPaths stays "", so no old paths are read.
            if (stringPath.length() == 0) {
                dBPhotoPaths = String.valueOf(stringFile);
                IosFormatAttachment = true;
            } else if (stringFile.length() == 0) {
                dBPhotoPaths = String.valueOf(stringPath);
                IosFormatAttachment = false;
            }

            // With nothing stored at all the note counts as iOS format, which later clears
            // photoString.
            if (stringPath.length() == 0 && stringFile.length() == 0) {
                IosFormatAttachment = true;
            }

            if (!dBPhotoPaths.isEmpty()) {
                int count_paths = NotesUtil.getInstance().countLineBreak(dBPhotoPaths);
                oldPhotoPaths = NotesUtil.getInstance().getLineBreakArray(count_paths, dBPhotoPaths);
            }
        } else {
            Log.d("Database", "Error in PhotoPath getPaths()");
        }
        stringPhotoTags = new StringBuffer();
        if (photoTags != null && photoTags.size() > 0) {
            for (int cn = 0; cn < photoTags.size(); cn++) {
                stringPhotoTags.append(photoTags.get(cn).getPhotoTagIndexes());
            }
            dBPhotoTags = String.valueOf(stringPhotoTags);

            if (!dBPhotoTags.isEmpty()) {
                int count_paths = NotesUtil.getInstance().countLineBreak(dBPhotoTags);
                oldPhotoTags = NotesUtil.getInstance().getLineBreakArray(count_paths, dBPhotoTags);
            }
        } else {
            Log.d("Database", "Error in PhotoPath getPaths()");
        }
        String imageIndexString = "";
        // Each span index is paired with its path as "index^path", and the pairs are joined by
        // "|", for example "3-4^a.jpg|10-11^b.jpg". This only happens when both lists have the
        // same size; otherwise imageIndexString stays "".
        if (changesInIndexOnly) {
            //Converting Image Index Span and new Photo paths
            if (imageSpanIndexes.size() == imageSpanIndexesPath.size()) {
                for (int x = 0; x < imageSpanIndexes.size(); x++) {
                    String indexPath;
                    String indexes = imageSpanIndexes.get(x);
                    String paths = imageSpanIndexesPath.get(x);
                    indexPath = indexes + "^" + paths;
                    if (x == 0) {
                        imageIndexString = indexPath;
                    } else {
                        imageIndexString = imageIndexString + "|" + indexPath;
                    }
                }
            }
        } else {
            List<String> imagePaths = new ArrayList<>();
            List<Integer> img = new ArrayList<>();
            int i = 0;
            // A negative cursor position is clamped to 0 so the first offset pair is never
            // negative.
            if (selectionPosition < 0) {
                selectionPosition = 0;
            }
            // Each new image gets a pair of character offsets. The first pair starts at
            // selectionPosition and each later pair is two further on. For example,
            // selectionPosition 5 and imageCount 3 give "5-6", "7-8" and "9-10".
            for (int x = 1; x <= imageCount; x++) {
                if (x == 1) {
                    i = selectionPosition;
                    int p = i + 1;
                    imagePaths.add(i + "-" + p);
                } else {
                    i += 2;
                    int p = i + 1;
                    imagePaths.add(i + "-" + p);
                }
                if (x == imageCount)
                    img.add(imageCount);
            }

            List<String> imgIndex = new ArrayList<>();
            List<String> imgIndexNew = new ArrayList<>();
            List<String> imgPaths = new ArrayList<>();
            List<String> imgPathsNew = new ArrayList<>();

            // imageCount must be at least 1 here, or imagePaths is empty and get(0) throws.
            String startLoCm1 = imagePaths.get(0);
            int startLoX1 = Integer.valueOf((startLoCm1.substring(0, startLoCm1.indexOf("-"))));
            int startLoY1 = Integer.valueOf((startLoCm1.substring(startLoCm1.indexOf("-") + 1, startLoCm1.length())));

            // Entries holding "^" are existing spans in the form "x-y^path". Those at or after the
            // first new insertion pair go to imgIndex, and earlier ones go to imgIndexNew. Entries
            // without "^" are raw paths of newly added images. For example, with start "7-8",
            // "3-4^a.jpg" goes to imgIndexNew and "9-10^b.jpg" goes to imgIndex.
            for (int p = 0; p < tempDbPhotoTagIndexesPath.size(); p++) {
                String paths = tempDbPhotoTagIndexesPath.get(p);
                if (paths.contains("^")) {
                    String imageTag = paths;
                    int locX = Integer.valueOf((imageTag.substring(0, imageTag.indexOf("-"))));
                    int locY = Integer.valueOf((imageTag.substring(imageTag.indexOf("-") + 1, imageTag.indexOf("^"))));

                    if (locX >= startLoX1 && locY >= startLoY1) {
                        imgIndex.add(paths);
                    } else {
                        imgIndexNew.add(paths);
                    }
                } else {
                    imgPaths.add(paths);
                }
            }

            for (int p = 0; p < imgPaths.size(); p++) {
                String imagePath = imgPaths.get(p);
                if (imgPaths.get(p) != null) {
                    File f1 = new File(imagePath);
                    String ext = FileUtil.getExtension(f1.getName());
                    String filename;
                    try {
                        Log.d("attach:", f1.toString());

                        // Images are recompressed to JPEG quality 80, capped at 4/3 of the screen
                        // size. For example, a 1080x1920 screen gives a maximum of 1440x2560. The
                        // entry is then replaced by the generated file name. If an exception is
                        // thrown, it is logged and the original path is kept.
                        if (Arrays.asList(NotesUtil.getInstance().extImg).contains(ext.toLowerCase())) {
                            String imgName = "img" + new Date().getTime() + ".jpg";
                            File[] dvmDir = FileUtil.setFilename(FileUtil.makeDirectory("notes//media/"), imgName);

                            int dHeight = screenHeight / 3;
                            int dWidth = screenWidth / 3;

                            File actualImage = f1;
                            File compressedImage = new FileCompressor.Builder(getActivity().getApplicationContext())
                                    .setMaxHeight(screenHeight + dHeight)
                                    .setMaxWidth(screenWidth + dWidth)
                                    .setQuality(80)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .setBitmapConfig(Bitmap.Config.ARGB_8888)
                                    .setDestinationDirectoryPath(dvmDir[0].getParent())
                                    .setFilename(imgName)
                                    .build()
                                    .compressToFile(actualImage);

                            filename = imgName;
                            imgPaths.set(p, filename);
                            Log.d("PATHATTACHMENT", compressedImage.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // insertIndex and insertPath are cleared and refilled on every save, so they must
            // already be non-null.
            insertIndex.clear();
            insertIndex.addAll(imagePaths);

            List<String> newPaths = new ArrayList<>();
            // With no "^" in the entry, indexOf returns -1, so the substring starts at 0 and takes
            // the whole string.
            if (imgPaths.size() > 0) {
                for (int p = 0; p < imgPaths.size(); p++) {
                    String paths = imgPaths.get(p);
                    String path = paths.substring(paths.indexOf("^") + 1, paths.length());
                    newPaths.add(path);
                }
            } else {
                for (int p = 0; p < imgIndex.size(); p++) {
                    String paths = imgIndex.get(p);
                    if (paths.contains("^")) {
                        String path = paths.substring(paths.indexOf("^") + 1, paths.length());
                        newPaths.add(path);
                    }
                }
            }
            insertPath.clear();
            insertPath.addAll(newPaths);

            // con records whether imageIndexString already holds its first element, so every later
            // piece gets a "|" in front. The joined order is spans before the insertion point,
            // then new images, then spans at or after it.
            boolean con = false;
            for (int f = 0; f < imgIndexNew.size(); f++) {
                String index = imgIndexNew.get(f);
                if (f == 0) {
                    con = true;
                    imageIndexString = index;
                } else {
                    imageIndexString = imageIndexString + "|" + index;
                }
            }
            // The k-th new image is paired with the k-th generated offset pair, so imgPaths must
            // not hold more entries than imageCount.
            for (int k = 0; k < imgPaths.size(); k++) {
                String index = imagePaths.get(k);
                String path = imgPaths.get(k);
                String newIndexPth = index + "^" + path;

                if (k == 0 && !con) {
                    con = true;
                    imageIndexString = newIndexPth;
                } else {
                    imageIndexString = imageIndexString + "|" + newIndexPth;
                }
            }
            if (img.size() > 0) {
                String s = String.valueOf(img.get(0));
            }
            // Spans at or after the insertion point are rebuilt with the same offsets; they are
            // not shifted by the inserted images.
            for (int f = 0; f < imgIndex.size(); f++) {
                String index = imgIndex.get(f);
                String path = index.substring(index.indexOf("^") + 1, index.length());
                int loX = Integer.valueOf((index.substring(0, index.indexOf("-"))));
                int loY = Integer.valueOf((index.substring(index.indexOf("-") + 1, index.indexOf("^"))));

                String newIndex = loX + "-" + loY;
                String newIndexPth = newIndex + "^" + path;

                if (f == 0 && !con) {
                    con = true;
                    imageIndexString = newIndexPth;
                } else {
                    imageIndexString = imageIndexString + "|" + newIndexPth;
                }
            }
        }
        //Check Attachment File
        newPaths = new ArrayList<>(tempDbFilePath);
        oldPaths = new ArrayList<>(oldPhotoPaths);
        newPathsFinal = new ArrayList<>(newPaths);
        oldPathsFinal = new ArrayList<>(oldPaths);

        dbFilePaths = new ArrayList<>(oldPaths);
        dbFilePaths.removeAll(newPaths);

        newPathsFinal.removeAll(oldPaths);
        oldPathsFinal.removeAll(dbFilePaths);

        //copy new added files to application path
        for (int s = 0; s < newPathsFinal.size(); s++) {
            String filePath = newPathsFinal.get(s);
            if (filePath != null) {
                File f = new File(filePath);
                String extension = FileUtil.getExtension(f.getName());

                // A file is copied only if it is not an image, has an extension, and that
                // extension is in attachExtension. Files with no extension or an extension outside
                // attachExtension are dropped with a toast. An image extension that is also in
                // attachExtension matches neither branch and stays unchanged.
                if (!Arrays.asList(imageExtension).contains(extension.toLowerCase()) && (!extension.isEmpty() && Arrays.asList(attachExtension).contains(extension.toLowerCase()))) {
                    int lastIndex = newPathsFinal.get(s).lastIndexOf("/");
                    String attch = newPathsFinal.get(s).substring(lastIndex + 1, newPathsFinal.get(s).length());
                    String attchExt = FileUtil.getExtension(attch);

                    // The millisecond prefix keeps the copy from overwriting an earlier attachment
                    // with the same file name.
                    String asset = new Date().getTime() + attch;
                    File[] outputDir = FileUtil.setFilename(FileUtil.makeDirectory("/notes/attachment/"),
                            asset);

                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = new FileInputStream(f);
                        out = new FileOutputStream(outputDir[0].getAbsolutePath());

                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }

                        String removeFileExt = attch.substring(0, attch.lastIndexOf("."));
                        String filePath1 = removeFileExt + "^" + outputDir[0].getAbsolutePath() + "^" + attchExt;
                        // The stored form is "name^storedFile^ext". For example, "/x/report.pdf"
                        // becomes "report^<millis>report.pdf^pdf".
                        String filePath2 = removeFileExt + "^" + asset + "^" + attchExt;
                        newPathsFinal.set(s, filePath2);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    }

                } else if (extension.isEmpty() || !Arrays.asList(attachExtension).contains(extension.toLowerCase())) {
                    newPathsFinal.remove(s);
                    Toast customToast = Toast.makeText(getActivity().getBaseContext(), R.string.not_Support, Toast.LENGTH_SHORT);
                    customToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    customToast.show();
                }
            }
        }
        // New entries come first, followed by the kept old entries; empty strings are dropped.
        updatedNewPaths = new ArrayList<>(newPathsFinal);
        for (int s = 0; s < oldPathsFinal.size(); s++) {
            if (!oldPathsFinal.get(s).isEmpty()) {
                updatedNewPaths.add(oldPathsFinal.get(s));
            }
        }

        if (!dbFilePaths.isEmpty()) {
            for (int d = 0; d < dbFilePaths.size(); d++) {
                String dbFilepath = dbFilePaths.get(d);
                boolean proceedToDeleteFile = true;

                // Stored entries "name^file^ext" are cut down to the middle part. Entries without
                // "^" and without "." become "", so nothing real is targeted.
                if (dbFilepath.contains("^") && (dbFilepath.length() > 0)) {
                    dbFilepath = dbFilepath.substring(dbFilepath.indexOf("^") + 1, dbFilepath.lastIndexOf("^"));
                } else if (!(dbFilepath.contains("."))) {
                    dbFilepath = "";
                }
                int countFile = SqliteHelperNotes.getInstance().FileHasDuplicate(dbFilepath);

                // The file is kept on disk when more than one note still refers to it.
                if (countFile > 1) {
                    proceedToDeleteFile = false;
                }
                // Entries holding only a stored file name are made absolute under external storage
                // plus the attachment directory.
                if (!dbFilepath.contains(Constant.STORAGE_PATH_ATTACHMENT)) {
                    String concatStr = Environment.getExternalStorageDirectory() + Constant.STORAGE_PATH_ATTACHMENT;
                    dbFilepath = concatStr + dbFilepath;
                }
                final File f = new File(dbFilepath);
                if (f.exists() && proceedToDeleteFile) {
                    f.delete();
                }
            }
        }

        //Join attachment paths
        attachmentString = "";

        // Attachments are stored as one "|"-joined string. An empty list stores "".
        if (!updatedNewPaths.isEmpty()) {
            for (int f = 0; f < updatedNewPaths.size(); f++) {
                String newPath = "";
                String path = updatedNewPaths.get(f);

                if (f == 0) {
                    newPath = path;
                    attachmentString = newPath;
                } else
                    attachmentString = attachmentString + "|" + path;
            }
        }

        // iOS-format notes keep their images in the attachment string, so the photo string is
        // cleared.
        if (IosFormatAttachment) {
            photoString = "";
        }

        //Folder
        folderName = SqliteHelperNotes.getInstance().getFolders2(referenceIdString);
        stringFolder = new StringBuffer();

        strDbFolder = "";
        strFolder = "";
        if (folderName != null && folderName.size() > 0) {
            for (int cn = 0; cn < folderName.size(); cn++) {
                stringFolder.append(folderName.get(cn).getFolder());
            }
            strDbFolder = String.valueOf(stringFolder);

        } else {
            Log.d("Database", "Error in FragmentViewNotes AttachmentItem");
        }

        // Folders are stored as one ", "-joined string. Folders that were removed are counted down
        // and folders that were added are counted up. For example, stored "Work, Home" and current
        // "Home, Trip" count Work down and Trip up. Splitting "" yields [""], so an empty name can
        // take part in the diff.
        strFolder = folderString;
        ArrayList<String> strFolderList = new ArrayList<String>(Arrays.asList(strFolder.split(", ")));
        ArrayList<String> strDbFolderList = new ArrayList<String>(Arrays.asList(strDbFolder.split(", ")));

        final List<String> realFolderList = new ArrayList<>(strFolderList);
        List<String> newListFolders1 = new ArrayList<>(strFolderList);
        List<String> newListFolders2 = new ArrayList<>(strDbFolderList);

        newListFolders2.removeAll(strFolderList);
        newListFolders1.removeAll(strDbFolderList);

        if (!newListFolders2.isEmpty() && newListFolders2.size() > 0) {
            for (int f = 0; f < newListFolders2.size(); f++) {
                final boolean tagUpdated = SqliteHelperNotes.getInstance().updateDataFolder(newListFolders2.get(f), counterDown);
                if (tagUpdated)
                    Log.d("Database", "Folder Counter Down --");
                else
                    Log.d("Database", "FAILED Folder Counter Down");
            }
        }
        if (!newListFolders1.isEmpty() && newListFolders1.size() > 0) {
            for (int f = 0; f < newListFolders1.size(); f++) {
                final boolean tagUpdated = SqliteHelperNotes.getInstance().updateDataFolder(newListFolders1.get(f), counterUp);
                if (tagUpdated)
                    Log.d("Database", "Tag Counter Up ++");
                else
                    Log.d("Database", "FAILED Tag Counter Up");
            }
        }

        // This rejoins the current folder list with ", ", which is the form written to the note
        // row.
        for (int f = 0; f < realFolderList.size(); f++) {
            String newFolders = "";
            String folderNew = realFolderList.get(f);
            if (f == 0) {
                newFolders = folderNew;
                strFolder = newFolders;
            } else
                strFolder = strFolder + ", " + folderNew;
        }

        tagName = SqliteHelperNotes.getInstance().getTags2(referenceIdString);
        stringTag = new StringBuffer();

        strDbTag = "";
        strTag = "";
        if (tagName != null && tagName.size() > 0) {
            for (int cn = 0; cn < tagName.size(); cn++) {
                stringTag.append(tagName.get(cn).getTag());
            }
            strDbTag = String.valueOf(stringTag);
        }

        // Tags follow the same diff and counter rule as folders.
        strTag = tagString;
        ArrayList<String> strTagList = new ArrayList<String>(Arrays.asList(strTag.split(", ")));
        ArrayList<String> strDbTagList = new ArrayList<String>(Arrays.asList(strDbTag.split(", ")));

        final List<String> realTagList = new ArrayList<>(strTagList);
        List<String> newListTag1 = new ArrayList<>(strTagList);
        List<String> newListTag2 = new ArrayList<>(strDbTagList);

        newListTag2.removeAll(strTagList);
        newListTag1.removeAll(strDbTagList);

        if (!newListTag2.isEmpty() && newListTag2.size() > 0) {
            for (int f = 0; f < newListTag2.size(); f++) {
                final boolean tagUpdated = SqliteHelperNotes.getInstance().updateDataTag(newListTag2.get(f), counterDown);
                if (tagUpdated)
                    Log.d("Database", "Tag Counter Down --");
                else
                    Log.d("Database", "FAILED Tag Counter Down");
            }
        }
        if (!newListTag1.isEmpty() && newListTag1.size() > 0) {
            for (int f = 0; f < newListTag1.size(); f++) {
                final boolean tagUpdated = SqliteHelperNotes.getInstance().updateDataTag(newListTag1.get(f), counterUp);
                if (tagUpdated)
                    Log.d("Database", "Tag Counter Up ++");
                else
                    Log.d("Database", "FAILED Tag Counter Up");
            }
        }

        for (int f = 0; f < realTagList.size(); f++) {
            String newTags = "";
            String tagNew = realTagList.get(f);
            if (f == 0) {
                newTags = tagNew;
                strTag = newTags;
            } else
                strTag = strTag + ", " + tagNew;
        }

        // Location
        stringLocation = new StringBuffer();
        String newLocation = "";
        noteLocation = SqliteHelperNotes.getInstance().getLocation2(referenceIdString);
        if (noteLocation != null && noteLocation.size() > 0) {
            for (int cn = 0; cn < noteLocation.size(); cn++) {
                stringLocation.append(noteLocation.get(cn).getLocation());
            }
            newLocation = String.valueOf(stringLocation);
        } else {
            Log.d("Database", "Error in FragmentViewNotes AttachmentItem");
        }

        // Location counters change only when the location differs from the stored one. A non-empty
        // new location is counted up, and the static locationDb is counted down.
        if (!locationString.equals(newLocation)) {
            if (!locationString.isEmpty()) {
                final boolean tagUpdated = SqliteHelperNotes.getInstance().updateDataLocation(locationString, counterUp);
                if (tagUpdated)
                    Log.d("Database", "Location Updated");
                else
                    Log.d("Database", "Location FAILED CounterUp");

            } else {
                Log.d("Database", "Empty New Location: " + locationString);
            }
            if (locationDb != null) {
                if (!locationDb.isEmpty()) {
                    final boolean tagUpdated = SqliteHelperNotes.getInstance().updateDataLocation(locationDb, counterDown);
                    if (tagUpdated)
                        Log.d("Database", "Location Updated");
                    else
                        Log.d("Database", "Location FAILED CounterDown");
                } else {
                    Log.d("Database", "Empty Old Location: " + locationDb);
                }
            } else {
                Log.d("Database", "locationDb is null");
            }

        }

        // The return value is only logged and shown as a toast; the steps below run whether or not
        // the update succeeded.
        final boolean dataUpdated = SqliteHelperNotes.getInstance().updateDataNotes(referenceIdString, dateModified, titleString, bodyString,
                locationString, strFolder, strTag, attachmentString, photoString, hashtagString, hashtagIndexesString , imageIndexString ,boldSpanString,italicSpanString);

        if (dataUpdated) {
            Log.d("Database", "Succesfully updateDataNotes");
            if (showToastSave) {
                Toast customToast = Toast.makeText(getActivity().getBaseContext(), R.string.note_saved, Toast.LENGTH_SHORT);
                customToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                customToast.show();
            }
        } else {
            Log.d("Database", "FAILED insertDataNotes");
        }

        // After the first save the note is handled as an edit.
        mTypeOfNotes = "typeNotesEdit";
        if (goToEditNotesAfterSave) {
            // fromFoldersTag is reset on both paths, and editNotesAfterSave runs only when the
            // screen was not opened from folders or tags.
            if (fromFoldersTag) {
                fromFoldersTag = false;
            } else {
                fromFoldersTag = false;
                editNotesAfterSave();
            }
        }
    }
}
