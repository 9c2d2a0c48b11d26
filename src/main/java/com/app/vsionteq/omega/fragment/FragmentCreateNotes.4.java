package com.app.vsionteq.omega.fragment;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.CustomEdittext.EditTextNotes;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivitySearchFile;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.Notes;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Note editor fragment. Hashtag and image positions are kept as "start-end" strings beside the
 * text, and the text is rebuilt from them. Several lists are static and so shared by every
 * instance.
 */
public class FragmentCreateNotes extends Fragment {

    private ImageView ivCamera;
    public EditTextNotes etnBody;
    private Uri mHighQualityImageUri;
    private String mTypeOfNotes;
    public List<Notes> photoTagsLists;
    private String listOfPhotoTags;
    private boolean deleteImageLocally;
    /**
     * Static: filled from the database and read by insertPhoto; takePicture clears it before each
     * reload.
     */
    public static List<String> photoTagIndexesPath = new ArrayList<>();
    private List<String> tempDbPhotoTagIndexesPath;
    private String referenceIdString;
    private int screenHeight, screenWidth;
    public int typeAdd;
    private List<String> insertIndex, insertPath, imageSpanIndexes, imageSpanIndexesPath;
    private int cursorPosition, cursorNone, imageSpanCursor;
    public static boolean imageViewerDel = false;
    private InputFilter clearFilter, inputFilter;
    private boolean getSpanNow;
    private String photoTagIndexes;
    private String TAG;
    private String bodyString, bodyText;
    private String hashTag, hashTagIndexes, boldTagIndexes, italicTagIndexes;

    public static List<String> hashTagIndex = new ArrayList<>();
    private List<String> hashTagIndexDb, hashTagIndexTemp, hashTagWordIndexDb, hashTagWordTemp;
    public static List<String> hashTagIndexWord = new ArrayList<>();
    private int EditNotesSecondTime;

    private int selectionPosition;
    private boolean bodyFocus;
    public static boolean changesInIndexOnly = false;
    public List<Notes> noteItems;
    public int imageViewerStart;
    private int imageCount;


    private void getHashtag() {
        // In edit mode an empty editor falls back to the stored body text.
        if (mTypeOfNotes.equals("typeNotesEdit")) {
            if (etnBody.getText().toString().isEmpty()) {
                bodyText = bodyString;
            } else {
                bodyText = etnBody.getText().toString();
            }
            //Collect the non-empty hashtag indexes and words
            if (EditNotesSecondTime > 0) {
                hashTagIndexDb.clear();
                hashTagWordIndexDb.clear();
                // Empty entries are dropped. Only the first temp entry is appended, after the
                // stored ones.
                if (hashTagIndex.size() > 0) {
                    hashTagIndexDb.clear();
                    for (int i = 0; i < hashTagIndex.size(); i++) {
                        if (!hashTagIndex.get(i).isEmpty()) {
                            hashTagIndexDb.add(hashTagIndex.get(i));
                        }
                    }
                }
                if (hashTagIndexWord.size() > 0) {
                    hashTagWordIndexDb.clear();
                    for (int i = 0; i < hashTagIndexWord.size(); i++) {
                        if (!hashTagIndexWord.get(i).isEmpty()) {
                            hashTagWordIndexDb.add(hashTagIndexWord.get(i));
                        }
                    }
                }
                if (hashTagWordTemp.size() > 0) {
                    hashTagWordIndexDb.add(hashTagWordTemp.get(0));
                }
                if (hashTagIndexTemp.size() > 0) {
                    hashTagIndexDb.add(hashTagIndexTemp.get(0));
                }
            }
        } else if (mTypeOfNotes.equals("typeNotesNew")) {
            bodyText = etnBody.getText().toString();
            // In new mode each database list is cleared only when its source list is non-empty; an
            // empty source leaves the previous contents.
            if (hashTagIndex.size() > 0) {
                hashTagIndexDb.clear();
                for (int i = 0; i < hashTagIndex.size(); i++) {
                    if (!hashTagIndex.get(i).isEmpty()) {
                        hashTagIndexDb.add(hashTagIndex.get(i));
                    }
                }
            }
            if (hashTagIndexWord.size() > 0) {
                hashTagWordIndexDb.clear();
                for (int i = 0; i < hashTagIndexWord.size(); i++) {
                    if (!hashTagIndexWord.get(i).isEmpty()) {
                        hashTagWordIndexDb.add(hashTagIndexWord.get(i));
                    }
                }
            }
            if (hashTagWordTemp.size() > 0) {
                hashTagWordIndexDb.add(hashTagWordTemp.get(0));
            }
            if (hashTagIndexTemp.size() > 0) {
                hashTagIndexDb.add(hashTagIndexTemp.get(0));
            }
        }
        //Hashtag Span set
        setHashtagSpan();
        // getSpanNow is set only after the spans are applied.
        getSpanNow = true;
    }

    public void selectPhoto() {
        final CharSequence[] items = {
                getActivity().getResources().getString(R.string.camera),
                getActivity().getResources().getString(R.string.gallery)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.select_photo_label);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // The camera icon is disabled before any check, including when permission or
                // memory checks stop the action.
                ivCamera.setEnabled(false);
                boolean storage = NotesUtil.getInstance().galleryPermission(getActivity(), 123);
                // Both choices require the second value from usageMemory to be at least 15;
                // otherwise only a toast is shown.
                if (NotesUtil.getInstance().usageMemory(getActivity())[1] >= 15) {
                    if (items[index].equals(App.getInstance().getResources().getString(R.string.camera))) {
                        hideSoftKeyboard();
                        // The camera also needs cameraPermission to return 1 on top of storage
                        // access.
                        if (storage && NotesUtil.getInstance().cameraPermission(getActivity(), 123) == 1) {
                            // Saving before leaving for the camera or gallery keeps the current
                            // text in the database, which the reload after the result reads back.
                            autoSaveNotes();
                            takePicture();
                        }
                    } else {     // pick from gallery
                        hideSoftKeyboard();
                        if (storage) {
                            autoSaveNotes();
                            // The cursor is recorded before the gallery opens, since the editor
                            // loses focus while it is away.
                            imageSpanCursor = etnBody.getSelectionEnd();
                            cursorNone = etnBody.getSelectionEnd();
                            getPhotoFromGallery();
                        }
                    }
                } else {
                    final Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.memory_low, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                    toast.show();
                }
            }
        });
        // The dialog opens only while the body has focus and the cursor is inside neither a
        // hashtag nor an image range.
        if (etnBody.hasFocus()) {
            cursorPosition = etnBody.getSelectionStart();
            boolean inBetweenHashtag = NotesUtil.getInstance().inBetween(hashTagIndex, cursorPosition, 1);
            boolean inBetweenImage = NotesUtil.getInstance().inBetween(imageSpanIndexes, cursorPosition, 2);
            if (inBetweenHashtag || inBetweenImage) {
                Log.d(TAG, "cant open camera/gallery");
            } else {
                builder.show();
            }
        }
    }

    //Get Photo Tags From Database
    private void getPhotoTagsFromDatabase() {
        StringBuffer stringBuffer;
        stringBuffer = new StringBuffer();

        // Rows' photo tag strings are joined and then split on line breaks, so each line is one
        // "start-end^filename" entry.
        photoTagsLists = SqliteHelperNotes.getInstance().getPhotoTags2(referenceIdString);
        if (photoTagsLists != null && photoTagsLists.size() > 0) {
            for (int i = 0; i < photoTagsLists.size(); i++) {
                stringBuffer.append(photoTagsLists.get(i).getPhotoTagIndexes());
            }
            String BufferedString = String.valueOf(stringBuffer);
            if (!BufferedString.isEmpty()) {
                int j = NotesUtil.getInstance().countLineBreak(BufferedString);
                // The static list is replaced only when the joined text is non-empty.
                photoTagIndexesPath = NotesUtil.getInstance().getLineBreakArray(j, BufferedString);
            }
        } else {
            Log.e(TAG, "Error in photoTAGS Autosave");
        }
        //set latest changes to reload
        changesInIndexOnly = true;
    }

    //Take Picture From Camera
    private void takePicture() {
        photoTagIndexesPath.clear();
        getPhotoTagsFromDatabase();
        selectionPosition = etnBody.getSelectionStart();
        imageCount = 1;
        getDisplayMetrics();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // The MediaStore row is created first so the camera writes the full-size image to its URI
        // rather than returning a thumbnail.
        mHighQualityImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (pictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mHighQualityImageUri);
            // Request code 368 marks a camera result; the gallery uses 4 and selectFile uses 2.
            startActivityForResult(pictureIntent, 368);
        }
    }

    //get photo from gallery code
    private void getPhotoFromGallery() {
        getDisplayMetrics();
        // typeAdd = -1 marks the result as coming from the gallery path.
        typeAdd = -1;
        selectionPosition = etnBody.getSelectionStart();
        Intent getAlbum = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getAlbum.putExtra(Intent.EXTRA_MIME_TYPES, "image/jpeg|image/jpg|image/png|image/webp");
        startActivityForResult(Intent.createChooser(getAlbum,
                getActivity().getResources().getString(R.string.select_photo_label2)), 4);
    }

    private void getDisplayMetrics() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Values are in pixels for the current default display.
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
    }

    //delete image span from the text
    public void deleteImage(String spanPosition, EditText etnBody) {
        // spanPosition must have the form "start-end"; with no '-' the substring call throws, and
        // a non-numeric part makes valueOf throw.
        int start = Integer.valueOf(spanPosition.substring(0, spanPosition.indexOf("-")));
        int end = Integer.valueOf(spanPosition.substring(spanPosition.indexOf("-") + 1, spanPosition.length()));


        deleteImageLocally = true;
        // clearFilter stays in place only for this edit, so inputFilter does not act on text
        // removed by the code rather than typed.
        etnBody.setFilters(new InputFilter[]{clearFilter});
        etnBody.getText().replace(start, end, "");
        etnBody.setFilters(new InputFilter[]{inputFilter});
        // The check keeps charAt inside the text after the removal shortened it.
        if (start < etnBody.length()) {
            Character c = Character.valueOf(etnBody.getText().charAt(start));
            if (c.toString().equals("\n")) {
                etnBody.getText().replace(start, end, "");
            }
        }

    }

    private ImageViewer.OnDismissListener getOnDismissListener() {
        return new ImageViewer.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (imageViewerDel) {
                    imageViewerDel = false;
                    // Rebuild only when the viewer flagged a deletion and imageViewerStart is not
                    // 1. Focus is restored only when that position still lies within the text.
                    if (imageViewerStart != 1) {
                        getClickableImage();
                        getHashtagSpans();
                        changesInIndexOnly = true;
                        reloadAfterImageDelete();
                        if (etnBody.length() >= imageViewerStart) {
                            bodyFocus(etnBody, imageViewerStart);
                        }
                    }
                }
            }
        };
    }


    //insert Photo
    private void insertPhoto() {
        try {
            tempDbPhotoTagIndexesPath.clear();
            tempDbPhotoTagIndexesPath.addAll(photoTagIndexesPath);
            // Each entry of photoTagIndexesPath reads "start-end^filename"; entries without '^'
            // are skipped.
            imageSpanIndexesPath.clear();
            imageSpanIndexes.clear();
            List<String> tempImagePath, tempImageText;
            tempImagePath = new ArrayList<>();
            tempImageText = new ArrayList<>();

            if (tempDbPhotoTagIndexesPath.size() > 0) {
                for (int i = 0; i < tempDbPhotoTagIndexesPath.size(); i++) {
                    String ppath = tempDbPhotoTagIndexesPath.get(i);
                    if (ppath.contains("^")) {
                        String starEndPosition = ppath.substring(0, ppath.indexOf("^"));

                        String filename = ppath.substring(ppath.indexOf("^") + 1, ppath.length());

                        // Only the first entry for a filename is kept. The test is a substring
                        // match on the list's printed form, so a filename contained in an earlier
                        // one also counts as seen.
                        if (!imageSpanIndexesPath.toString().contains(filename)) {

                            imageSpanIndexesPath.add(filename);
                            imageSpanIndexes.add(starEndPosition);
                            tempImagePath.add(filename);
                            tempImageText.add(starEndPosition);
                        }
                    }
                }
                // The pending photo's pair is moved to the end of both lists so it is handled
                // after every existing image. Both lists must hold it: otherwise indexOf gives -1,
                // get throws, and the outer catch ends the method before autosave.
                if (insertIndex.size() > 0 && insertPath.size() > 0) {
                    if (insertIndex.size() > 0) {
                        int pp = tempImageText.indexOf(insertIndex.get(0));
                        String fpath = tempImageText.get(pp);
                        tempImageText.remove(pp);
                        tempImageText.add(fpath);
                    }
                    if (insertPath.size() > 0) {
                        int pp = tempImagePath.indexOf(insertPath.get(0));
                        String fpath = tempImagePath.get(pp);
                        tempImagePath.remove(pp);
                        tempImagePath.add(fpath);
                    }
                }

                // Text ranges and paths are paired by index; a size mismatch skips the whole
                // rebuild.
                if (tempImageText.size() == tempImagePath.size() && tempImageText.size() > 0) {
                    for (int i = 0; i < tempImageText.size(); i++) {
                        String spanText, spanPath;
                        String starEndPosition = tempImageText.get(i);

                        int start = Integer.valueOf(starEndPosition.substring(0, starEndPosition.indexOf("-")));
                        int end = Integer.valueOf(starEndPosition.substring(starEndPosition.indexOf("-") + 1, starEndPosition.length()));

                        String filenamePath = tempImagePath.get(i);
                        spanPath = tempImagePath.get(i);
                        spanText = tempImageText.get(i);

                        String imagePath;
                        // Stored names may be bare filenames under the media folder or full paths;
                        // only bare names get the external storage prefix.
                        if (!filenamePath.contains(Constant.STORAGE_PATH_MEDIA)) {
                            imagePath = Environment.getExternalStorageDirectory() + Constant.STORAGE_PATH_MEDIA + filenamePath;
                        } else {
                            imagePath = filenamePath;
                        }

                        File directory = new File(imagePath);

                        // An image file that no longer exists has its placeholder range removed,
                        // so no empty span remains.
                        if (!directory.exists()) {
                            etnBody.setFilters(new InputFilter[]{clearFilter});
                            etnBody.getText().replace(start, end, "");
                            etnBody.setFilters(new InputFilter[]{inputFilter});
                        } else {
                            // imageGetter is given etnBody.getWidth(), which is 0 before layout;
                            // reloadAfterImageDelete therefore runs this method from a layout
                            // listener.
                            Spanned insertText = Html.fromHtml("<img src='" + imagePath + "'/>", new NotesUtil.imageGetter(getActivity(), etnBody.getWidth(), 1), null);
                            Editable insertEditable = etnBody.getText();
                            ClickableImage c = new ClickableImage(imagePath, filenamePath);

                            // In reload mode each stored range already holds a placeholder, so it
                            // is replaced in place and the click span covers the same start..end.
                            if (changesInIndexOnly) {
                                etnBody.setFilters(new InputFilter[]{clearFilter});
                                etnBody.getText().replace(start, end, insertText);
                                try {
                                    if (insertEditable instanceof Spannable) {
                                        Spannable insertSpannable = (Spannable) insertEditable;
                                        insertSpannable.setSpan(c, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else {
                                        SpannableString ss = SpannableString.valueOf(insertEditable);
                                        ss.setSpan(c, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        etnBody.setText(ss, TextView.BufferType.SPANNABLE);
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "Error Occurs in clickify hashtag");
                                }
                                etnBody.setFilters(new InputFilter[]{inputFilter});
                                MovementMethod m = etnBody.getMovementMethod();
                                // LinkMovementMethod is what routes taps to clickable spans; it is
                                // set only when a different or no method is present.
                                if ((m == null) || !(m instanceof LinkMovementMethod)) {
                                    etnBody.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            } else {
                                boolean compareToInsertPhoto = insertIndex.contains(spanText) && insertPath.contains(spanPath);
                                // Existing images are swapped in only while their start is still
                                // inside the text.
                                if (insertIndex.size() > 0 && !compareToInsertPhoto && etnBody.length() > start) {
                                    etnBody.setFilters(new InputFilter[]{clearFilter});
                                    etnBody.getText().replace(start, end, insertText);
                                    etnBody.setFilters(new InputFilter[]{inputFilter});
                                    try {
                                        if (insertEditable instanceof Spannable) {
                                            Spannable insertSpannable = (Spannable) insertEditable;
                                            insertSpannable.setSpan(c, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {
                                            SpannableString ss = SpannableString.valueOf(insertEditable);
                                            ss.setSpan(c, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            etnBody.setText(ss, TextView.BufferType.SPANNABLE);
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "Error Occurs in clickify hashtag");
                                    }
                                } else if (insertIndex.size() > 0 && compareToInsertPhoto) {
                                    etnBody.setFilters(new InputFilter[]{clearFilter});
                                    etnBody.getText().insert(start, "\n");
                                    etnBody.setFilters(new InputFilter[]{inputFilter});

                                    imageSpanCursor = start + 3;

                                    etnBody.setFilters(new InputFilter[]{clearFilter});
                                    etnBody.getText().insert(start + 1, insertText);
                                    etnBody.setFilters(new InputFilter[]{inputFilter});
                                    try {
                                        if (insertEditable instanceof Spannable) {
                                            Spannable insertSpannable = (Spannable) insertEditable;
                                            insertSpannable.setSpan(c, start + 1, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {
                                            SpannableString ss = SpannableString.valueOf(insertEditable);
                                            ss.setSpan(c, start + 1, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            etnBody.setText(ss, TextView.BufferType.SPANNABLE);
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "Error Occurs in clickify hashtag");
                                    }
                                    etnBody.setFilters(new InputFilter[]{clearFilter});
                                    etnBody.getText().insert(start + 2, "\n");
                                    etnBody.setFilters(new InputFilter[]{inputFilter});
                                }
                                MovementMethod m = etnBody.getMovementMethod();
                                if ((m == null) || !(m instanceof LinkMovementMethod)) {
                                    etnBody.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            }
                        }
                    }
                }
                // Clearing the pending lists marks the insert as done, so the next rebuild treats
                // every image as existing.
                insertPath.clear();
                insertIndex.clear();
            }
            getClickableImage();
            autoSaveNotes();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    //  reload data after an image is deleted
    public void reloadAfterImageDelete() {
        // If several rows come back, the loop keeps only the last row's values.
        getSpanNow = false;
        noteItems = SqliteHelperNotes.getInstance().getAllData(referenceIdString);

        for (int i = 0; i < noteItems.size(); i++) {
            bodyString = noteItems.get(i).getBody();
            hashTag = noteItems.get(i).getHashtag();
            hashTagIndexes = noteItems.get(i).getHashtagIndexes();
            photoTagIndexes = noteItems.get(i).getPhotoTagIndexes();
            boldTagIndexes = noteItems.get(i).getBoldTagIndexes();
            italicTagIndexes = noteItems.get(i).getItalicTagIndexes();
        }
        etnBody.setText(bodyString);
        hashTagWordIndexDb.clear();
        hashTagIndexDb.clear();
        listOfPhotoTags = photoTagIndexes;
        loadHashtag();
        setBoldItalicStrings();
        loadPhotoTagIndexes();
        // insertPhoto needs the laid-out width of etnBody. The listener removes itself first, so
        // it runs once per reload. getSpanNow is set true below before this deferred call has run.
        etnBody.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                etnBody.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                etnBody.getWidth();
                insertPhoto();
            }
        });
        getSpanNow = true;

    }

    private void selectFile() {
        startActivityForResult(new Intent(getActivity(), ActivitySearchFile.class), 2);
    }

}
