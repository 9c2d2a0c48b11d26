package com.app.vsionteq.omega.fragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.app.vsionteq.omega.CustomEdittext.EditTextNotes;
import com.app.vsionteq.omega.CustomEdittext.EditTextUndoRedo;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.adapter.AttachmentNotesListAdapter;
import com.app.vsionteq.omega.utils.NotesUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for creating and editing a note: title, styled body with hashtags and images, location,
 * tag and folder. Paste data and flags are held on PageNotesFragment.
 */
public class FragmentCreateNotes extends Fragment {

    private TableRow tableRowTag;
    private TableRow tableRowFolder;
    private TextView tvTag;
    private TextView tvFolder;
    private ImageView ivHashtag;
    private ImageView ivCamera;
    private ImageView ivFiles;
    private ImageView ivFolders;
    private ImageView ivTags;
    private ImageView ivLocation;
    private ImageView ivRedo;
    private ImageView ivUndo;
    public EditTextNotes etnBody;
    private TextView tvLocation;
    private ClipboardManager clipboardManager;
    private ClipData clipData;


    private ImageView ivTag;
    public EditText etTitle;
    private ImageView ivFolder;
    private TextView tvSave;
    private PopupWindow popupWindow;
    private InputMethodManager inputMethodManager;

    private String bodyText;
    private InputFilter clearFilter;
    private InputFilter inputFilter;
    private boolean showToastSave;

    private AttachmentNotesListAdapter attachmentNotesListAdapter;
    public EditTextUndoRedo editTextUndoRedo;
    public int typeAdd;

    private boolean backBtnIsClick;
    private boolean goToEditNotesAfterSave;
    private boolean bodyFocus;
    private String TAG;

    public static String goBack;
    private int typeSelectedViewNotes;
    private int cursorNone;
    private int typeSelectedfabAddNotes;
    private int imageSpanCursor;

    /**
     * Static, so the list is shared across instances. notesOnResume clears it for every positive
     * typeAdd except 4.
     */
    public static List<String> photoTagIndexesPath = new ArrayList<>();
    /**
     * Set true for typeAdd 1 to 3 and false for 4 in notesOnResume.
     */
    public static boolean changesInIndexOnly = false;

    //back button handling
    private void saveNoteBackStack() {
        hideSoftKeyboard();
        //updateStatusBarColor
        try {
            ((ActivityMain) getActivity()).updateStatusBarColor(R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideSoftKeyboard();
        String s = etnBody.getText().toString();
        String s1 = etTitle.getText().toString();
        String s2 = tvLocation.getText().toString();
        String s3 = tvTag.getText().toString();
        String s4 = tvFolder.getText().toString();
        if (PageNotesFragment.getInstance().createNotes) {
            // A new note with all five fields empty is discarded without saving. The back stack is
            // popped up to and including the "FragmentCreateNotes" entry.
            if (s.isEmpty() && s1.isEmpty() && s2.isEmpty() && s3.isEmpty() && s4.isEmpty()) {
                PageNotesFragment.getInstance().callOnResume();
                PageNotesFragment.getInstance().createNotes = false;
                getActivity().getFragmentManager().popBackStackImmediate("FragmentCreateNotes", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                //updateStatusBarColor
                ActivityMain activityMain = new ActivityMain();
                activityMain.updateStatusBarColor(R.color.black_10);
            } else {
                // Set before the click so the flag is already true while the save handler runs.
                backBtnIsClick = true;
                tvSave.performClick();
            }
        } else if (PageNotesFragment.getInstance().viewNotes) {
            getFragmentManager().popBackStack();
        } else if (PageNotesFragment.getInstance().contentViewNotes) {
            getFragmentManager().popBackStack();
        }

        // Which list refresh runs depends on how the notes page was opened. It runs after any of
        // the pops above.
        if (PageNotesFragment.typeSelectedViewer == typeSelectedfabAddNotes) {
            ActivityMain activityMain = new ActivityMain();
            activityMain.refreshListNotes();
        } else if (PageNotesFragment.typeSelectedViewer == typeSelectedViewNotes) {
            goBack = "goBack";
            ((ActivityMain) ActivityMain.activity).refreshListNotes();
        }
    }


    /*
     * 1 - Copy the selected text (the whole body when it has no focus)
     * 2 - Cut the selected text
     */
    private void copyOrCutText(int pasteMethod) {
        // Without focus the whole body is taken; with focus only the selection is.
        int selStart = 0;
        int selEnd = etnBody.getText().length();
        if (etnBody.isFocused()) {
            int selectionStart = etnBody.getSelectionStart();
            int selectionEnd = etnBody.getSelectionEnd();
            // A backward selection gives start > end, and no selection gives -1. min and max order
            // the pair and clamp it at 0; for example 8 and 3 become 3 to 8.
            selStart = Math.max(0, Math.min(selectionStart, selectionEnd));
            selEnd = Math.max(0, Math.max(selectionStart, selectionEnd));
        }
        String copyText = etnBody.getText().subSequence(selStart, selEnd).toString();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the spans of the same range are read before the clipboard is
            // set.
            getSpanForPaste(selStart, selEnd);
        }
        // U+FFFC is the object replacement character that holds an image span's place in the text.
        // Below API 23 it is stripped from the clipboard copy. copiedText keeps it in every
        // branch.
        if (copyText.contains("\uFFFC")) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clipData = ClipData.newPlainText("text", copyText);
                PageNotesFragment.getInstance().copiedText = copyText;
            } else {
                String copyiSimage = copyText.replaceAll("\uFFFC", "");
                clipData = ClipData.newPlainText("text", copyiSimage);
                PageNotesFragment.getInstance().copiedText = copyText;
            }
        } else {
            clipData = ClipData.newPlainText("text", copyText);
            PageNotesFragment.getInstance().copiedText = copyText;
        }
        clipboardManager.setPrimaryClip(clipData);
        switch (pasteMethod) {
            case 1:
                Toast toastCopy = Toast.makeText(getActivity().getBaseContext(),
                        R.string.text_copied, Toast.LENGTH_SHORT);
                toastCopy.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toastCopy.show();
                break;
            case 2:
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A cut on API 23 and later sets cutmethod for the next paste. It makes a new
                    // image path for each stored path whose file still exists. imgName must be at
                    // least as long as imgPath.
                    PageNotesFragment.getInstance().cutmethod = true;
                    //create new image paths for the images of the cut text
                    int size = PageNotesFragment.getInstance().imgPath.size();
                    for (int i = 0; i < size; i++) {
                        String completePath = PageNotesFragment.getInstance().imgPath.get(i);
                        String imageTitle = PageNotesFragment.getInstance().imgName.get(i);
                        if (NotesUtil.getInstance().fileExist(completePath)) {
                            NotesUtil.getInstance().createNewImagePath(completePath, imageTitle, 4);
                        }
                    }
                }
                // The range is removed only after the clipboard holds the text. The body spans are
                // then read again from what remains.
                etnBody.getText().replace(selStart, selEnd, "");
                getBodyTextSpans();
                break;
        }
    }

    /*
     * Restores the images, colored, bold and italic words of pasted text
     * @param: startPosition - position in the body EditText where the text was pasted
     */
    private void pasteText(int startPosition) {

        // Images are restored only after the next layout pass, but the color, bold and italic
        // spans below are set at once. Everything after this listener, including the auto save,
        // therefore runs before any pasted image span exists.
        etnBody.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the image pass runs once, on the first
                // layout after the paste, when the body width is known.
                etnBody.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int maxWidth = etnBody.getWidth();

                /*
                 * For each pasted image create an html image span,
                 * replace the text under clearFilter with it and
                 * attach a ClickableImage span; missing images are removed
                 */
                if ((PageNotesFragment.getInstance().imgIndexes != null) && (PageNotesFragment.getInstance().imgPath != null)) {
                    // Image indexes and paths are paired by position. If the two lists differ in
                    // size or are empty, no image is restored, but getClickableImage still runs.
                    if (PageNotesFragment.getInstance().imgIndexes.size() == PageNotesFragment.getInstance().imgPath.size() &&
                            PageNotesFragment.getInstance().imgIndexes.size() > 0) {
                        for (int i = 0; i < PageNotesFragment.getInstance().imgIndexes.size(); i++) {
                            String indexes = PageNotesFragment.getInstance().imgIndexes.get(i);
                            int[] pair = NotesUtil.getInstance().getIndexes(indexes);
                            // Stored offsets are relative to the copied text, so the paste
                            // position shifts them. For example, a pair 3 and 4 pasted at 10
                            // becomes 13 to 14. The color, bold and italic ranges below are
                            // shifted the same way.
                            int start = pair[0] + startPosition;
                            int end = pair[1] + startPosition;
                            String imgPathLoc = "";
                            // After a cut, the path is built from imgName instead of imgPath. The
                            // flag is reset on first use.
                            if (PageNotesFragment.getInstance().cutmethod) {
                                PageNotesFragment.getInstance().cutmethod = false;
                                String imgpathList = PageNotesFragment.getInstance().imgName.get(i);
                                String title = imgpathList;
                                String absImagePath = NotesUtil.getInstance().getTheAbsolutePath(imgpathList, 1);
                                if (NotesUtil.getInstance().fileExist(absImagePath)) {
                                    imgPathLoc = NotesUtil.getInstance().createNewImagePath(absImagePath, title, 1);
                                }
                            } else {
                                imgPathLoc = PageNotesFragment.getInstance().imgPath.get(i);
                                String absImagePath = NotesUtil.getInstance().getTheAbsolutePath(imgPathLoc, 2);
                                if (NotesUtil.getInstance().fileExist(absImagePath)) {
                                    imgPathLoc = NotesUtil.getInstance().createNewImagePath(absImagePath, imgPathLoc, 1);
                                }
                            }
                            String absImagePath = NotesUtil.getInstance().getTheAbsolutePath(imgPathLoc, 2);
                            if (NotesUtil.getInstance().fileExist(absImagePath)) {
                                String imageBodyTag = "<img src='" + absImagePath + "'/>";
                                Spanned htmlSpan = Html.fromHtml(imageBodyTag,
                                        new NotesUtil.imageGetter(getActivity(), maxWidth, 1), null);
                                ClickableImage clickableImage = new ClickableImage(absImagePath, imgPathLoc);
                                Editable editable = etnBody.getText();

                                // clearFilter is set only for this replace, so the image span is
                                // not passed through inputFilter. inputFilter is put back right
                                // after.
                                etnBody.setFilters(new InputFilter[]{clearFilter});
                                etnBody.getText().replace(start, end, htmlSpan);
                                try {
                                    if (editable instanceof Spannable) {
                                        Spannable spannable = (Spannable) editable;
                                        spannable.setSpan(clickableImage, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else {
                                        SpannableString spannableString = SpannableString.valueOf(editable);
                                        spannableString.setSpan(clickableImage, start, end,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        etnBody.setText(spannableString, TextView.BufferType.SPANNABLE);
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "Error Occurs in clickify hashtag");
                                }
                                etnBody.setFilters(new InputFilter[]{inputFilter});
                                final MovementMethod m = etnBody.getMovementMethod();
                                // Clickable spans only get taps under a LinkMovementMethod. It is
                                // installed only when not already present.
                                if ((m == null) || !(m instanceof LinkMovementMethod)) {
                                    etnBody.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            } else {
                                etnBody.setFilters(new InputFilter[]{clearFilter});
                                etnBody.getText().replace(start, end, "");
                                etnBody.setFilters(new InputFilter[]{inputFilter});
                            }
                        }
                    }
                    getClickableImage();
                }
            }
        });

        /*
         * Color words, bold words and italic words are applied
         * before the hashtag spans
         */
        //when pasting a copied text from here, color the word
        if (PageNotesFragment.getInstance().colorWord != null && PageNotesFragment.getInstance().colorWord.size() > 0) {
            for (int i = 0; i < PageNotesFragment.getInstance().colorWord.size(); i++) {
                String word = PageNotesFragment.getInstance().colorWord.get(i);
                String indexes = PageNotesFragment.getInstance().colorIndexes.get(i);
                int[] pair = NotesUtil.getInstance().getIndexes(indexes);
                int start = pair[0] + startPosition;
                int end = pair[1] + startPosition;

                String version = "KJV";
                String reference = word;
                if (word.contains("@")) {
                    if (word.contains("^")) {
                        version = word.substring(0, word.indexOf("@"));
                        reference = word.substring(word.indexOf("@") + 1, word.indexOf("^"));
                        word = word.substring(word.indexOf("^") + 1, word.length());
                    } else {
                        version = word.substring(0, word.indexOf("@"));
                        reference = word.substring(word.indexOf("@") + 1, word.length());
                        word = bodyText.substring(start, end);
                    }
                }
                if (start >= 0) {

                    // 1. find the end position of the word only alphabets
                    int endingPosition = NotesUtil.getInstance().lastAlpha(word) + 1;

                    // 2. look up the testament of the word
                    String currentTestaments = word.substring(0, endingPosition);
                    getTheCurrentTestament(currentTestaments);

                    // 3. Get the edittext and set the hashtag spans
                    String hashtagWord = word;

                    EditTextNotes editText = etnBody;
                    Editable editable = editText.getText();
                    ClickableHashtag ch = new ClickableHashtag(hashtagWord, reference, version, endingPosition, start, end);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffc000"));
                    // This return leaves pasteText entirely, so the bold and italic passes, the
                    // span refresh and the save below are skipped.
                    if (start == -1 || end == -1)
                        return;

                    try {
                        if (editable instanceof Spannable) {
                            Spannable spannable = (Spannable) editable;
                            spannable.setSpan(ch, start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(span, start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            SpannableString spannableString = SpannableString.valueOf(editable);
                            spannableString.setSpan(ch, start, end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(span, start, end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            editText.setText(spannableString);
                        }
                        final MovementMethod m = editText.getMovementMethod();
                        if ((m == null) || !(m instanceof LinkMovementMethod)) {
                            editText.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //when pasting a copied text from here, bold the word
        if (PageNotesFragment.getInstance().boWord != null && PageNotesFragment.getInstance().boWord.size() > 0) {
            for (int i = 0; i < PageNotesFragment.getInstance().boWord.size(); i++) {
                String word = PageNotesFragment.getInstance().boWord.get(i);
                String indexes = PageNotesFragment.getInstance().boIndexes.get(i);
                int[] pair = NotesUtil.getInstance().getIndexes(indexes);
                int start = pair[0] + startPosition;
                int end = pair[1] + startPosition;

                String styleName = "BoldString";
                textStyleSpan(etnBody, styleName, start, end);
            }
        }
        //when pasting a copied text from here, italic the word
        if (PageNotesFragment.getInstance().itaWord != null && PageNotesFragment.getInstance().itaWord.size() > 0) {
            for (int i = 0; i < PageNotesFragment.getInstance().itaWord.size(); i++) {
                String word = PageNotesFragment.getInstance().itaWord.get(i);
                String indexes = PageNotesFragment.getInstance().itaIndexes.get(i);
                int[] pair = NotesUtil.getInstance().getIndexes(indexes);
                int start = pair[0] + startPosition;
                int end = pair[1] + startPosition;

                String styleName = "ItalicString";
                textStyleSpan(etnBody, styleName, start, end);
            }
        }

        //get hastag spans, styleSpans, get clickable images what are all pasted from here
        getHashtagSpans();
        getStyleSpan();
        getClickableImage();

        //do auto save first before the further step
        autoSaveNotes();
        getPhotoTagsFromDatabase();
        insertPhoto();
    }

    /**
     * Applies the action recorded in typeAdd on return to the screen, then resets typeAdd to 0.
     */
    private void notesOnResume() {
        if (!ivHashtag.isEnabled()) {
            ivHashtag.setEnabled(true);
        }
        if (!ivCamera.isEnabled()) {
            ivCamera.setEnabled(true);
        }
        if (!ivFiles.isEnabled()) {
            ivFiles.setEnabled(true);
        }
        if (!ivFolders.isEnabled()) {
            ivFolders.setEnabled(true);
        }
        if (!ivTags.isEnabled()) {
            ivTags.setEnabled(true);
        }
        if (!ivLocation.isEnabled()) {
            ivLocation.setEnabled(true);
        }
        //set cursor Visible
        etnBody.setCursorVisible(true);
        //set sidebar for edit notes
        if (tvFolder.getText().toString().isEmpty()) {
            tvFolder.setVisibility(View.GONE);
            ivFolder.setVisibility(View.GONE);
            tableRowFolder.setVisibility(View.GONE);
        }
        if (tvTag.getText().toString().isEmpty()) {
            tvTag.setVisibility(View.GONE);
            ivTag.setVisibility(View.GONE);
            tableRowTag.setVisibility(View.GONE);
        }
        //typeAdd 4 inserts a photo, 5 inserts a hashtag
        boolean focusImageCursor = false;
        boolean hashtagInserted = false;
        boolean getDataBody = false;
        // Cases 1 to 3 mark an index-only change and reload the body at the end. Case 4 is a photo
        // insert. Case 5 depends on insertHashtag. Case 6 only reloads the body.
        switch (typeAdd) {
            case 1:
                changesInIndexOnly = true;
                hashtagInserted = false;
                getDataBody = true;
                break;
            case 2:
                changesInIndexOnly = true;
                hashtagInserted = false;
                getDataBody = true;
                break;
            case 3:
                changesInIndexOnly = true;
                hashtagInserted = false;
                getDataBody = true;
                break;
            case 4:
                changesInIndexOnly = false;
                break;
            case 5:
                hashtagInserted = insertHashtag();
                break;
            case 6:
                getDataBody = true;
                break;
        }


        //if the typeadd is not 4 (photos) then clear and get the latest photo tag and indexes from db
        if (typeAdd != 4 && typeAdd > 0) {
            photoTagIndexesPath.clear();
            getPhotoTagsFromDatabase();
        }

        //if any operations perform by user it save and notify the ui

        if (typeAdd > 0 && typeAdd < 5) {
            showToastSave = false;
            try {
                goToEditNotesAfterSave = true;
                saveNote();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Types 1 to 3 insert photos and reset typeAdd here, so the checks for 4 and 6 below
            // do not fire again.
            if (typeAdd != 4) {
                insertPhoto();
                typeAdd = 0;
            }
        }

        if (typeAdd == 4) {
            insertPhoto();
            typeAdd = 0;
            focusImageCursor = true;
        }

        if (typeAdd == 6) {
            insertPhoto();
            typeAdd = 0;
        }
        //show attachment menu
        showAttachment();
        attachmentNotesListAdapter.notifyDataSetChanged();
        if (focusImageCursor) {
            //enable focus
            etnBody.setSingleLine(false);
            etnBody.setFocusable(true);
            etnBody.setCursorVisible(true);
            etnBody.setFocusableInTouchMode(true);
            etnBody.requestFocus();
            if (etnBody.requestFocus())
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // setSelection throws past the end of the text, so imageSpanCursor is clamped to the
            // body length.
            if (imageSpanCursor <= etnBody.length())
                etnBody.setSelection(imageSpanCursor);
            else
                etnBody.setSelection(etnBody.length());
        } else {
            // typeAdd is already 0 for types 1 to 4 and 6 here, so they get the end-of-body focus.
            // Type 5 gets it only when no hashtag was inserted. Type -1 skips it.
            if (!hashtagInserted && (typeAdd != -1)) {
                bodyFocus(etnBody, etnBody.length());
                etnBody.requestFocus();
                showSoftKeyboard();
            }
        }

        // Type -1 restores the cursor at cursorNone instead of the end.
        if (typeAdd == -1) {
            bodyFocus(etnBody, cursorNone);
            etnBody.requestFocus();
        }

        if (getDataBody)
            getDataBody();
        // Reset so a later resume with no pending action only refocuses the body end.
        typeAdd = 0;
    }


    private void bodyFocus(EditText editText, int cursor) {
        editText.setSingleLine(false);
        editText.setFocusable(true);
        editText.setCursorVisible(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // -1 means the start of the body. Any other value must lie within the body length.
        int cursorLength = (cursor == -1) ? 0 : cursor;
        editText.setSelection(cursorLength); //body
    }

    private void showSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            //show soft keyboard
            inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(getActivity().getCurrentFocus(),
                    0);
        }

        // While the popup is showing, the keyboard is hidden again right after being shown.
        if (popupWindow != null) {
            if (!popupWindow.isShowing())
                return;
            hideSoftKeyboard();
        }
    }

    private void hideSoftKeyboard() {
        try {
            if (getActivity().getCurrentFocus() != null) {
                //hide the soft keyboard
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("notes", e.toString());
        }
    }

    /**
     * Each icon shows whether its action is currently available.
     */
    private void undoRedoUnselect() {
        if (editTextUndoRedo.getCanRedo())
            ivRedo.setImageResource(R.drawable.redo_icon);
        else
            ivRedo.setImageResource(R.drawable.redo_unselect);
        if (editTextUndoRedo.getCanUndo())
            ivUndo.setImageResource(R.drawable.undo_icon);
        else
            ivUndo.setImageResource(R.drawable.undo_unselect);
    }

    private void setTextStyleSpan(List<String> indexesRes, List<String> databasePathRes, String styleSpanType) {

        for (int i = 0; i < indexesRes.size(); i++) {
            String smallTempS = indexesRes.get(i);
            String databasePath = databasePathRes.get(i);
            // Index strings have the form "start-end"; for example "5-12" gives 5 and 12.
            int start = Integer.valueOf(smallTempS.substring(0, smallTempS.indexOf("-")));
            int end = Integer.valueOf(smallTempS.substring(
                    smallTempS.indexOf("-") + 1, smallTempS.length()));

            StyleSpan styleSpan = null;
            Editable editable = etnBody.getText();

            // Any other style name leaves styleSpan null.
            if (styleSpanType.equals("BoldString")) {
                styleSpan = new StyleSpan(Typeface.BOLD);
            } else if (styleSpanType.equals("ItalicString")) {
                styleSpan = new StyleSpan(Typeface.ITALIC);
            }

            // This is a return, not a continue, so it stops all remaining entries.
            if (start == -1 || end == -1)
                return;

            try {
                if (editable instanceof Spannable) {
                    Spannable spannable = (Spannable) editable;
                    spannable.setSpan(styleSpan, start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    SpannableString spannableString = SpannableString.valueOf(editable);
                    spannableString.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    etnBody.setText(spannableString);
                }
                final MovementMethod m = etnBody.getMovementMethod();
                if ((m == null) || !(m instanceof LinkMovementMethod)) {
                    etnBody.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }
        Log.d(TAG, "inside note utility");
    }

}
