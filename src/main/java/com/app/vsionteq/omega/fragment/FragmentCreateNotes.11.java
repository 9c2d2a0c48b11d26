package com.app.vsionteq.omega.fragment;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.CustomEdittext.EditTextNotes;
import com.app.vsionteq.omega.ImageViewNotes;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBibleVersion;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentCreateNotes extends Fragment {
    private String TAG;
    public EditTextNotes etnBody;
    public EditText etTitle;
    private int cursorPosition;
    private List<String> imageSpanIndexes;
    private List<String> imageSpanIndexesPath;
    private ClipboardManager clipboardManager;
    public static boolean actionMode = false;
    private InputFilter clearFilter;
    private InputFilter inputFilter;
    public static List<String> hashTagIndex = new ArrayList<>();
    public static List<String> hashTagIndexWord = new ArrayList<>();
    private List<String> hashTagIndexDb;
    private List<String> hashTagWordIndexDb;
    private boolean noteSelection;
    private int delStart;
    private int delEnd;
    private String beforeBodyText;
    private boolean bodyFocus;
    private boolean getSpanNow;
    private boolean clickSpankeyOff;
    private boolean deleteHashTag;
    private int previousLength;
    public static SqliteHelperBible sqliteHelperBible;
    public static ImageViewer imageViewer;
    /**
     * Watches the note body: it snapshots state before each edit, removes a marked hashtag range
     * during the edit, and rebuilds spans and autosaves afterwards.
     */
    private class BodyTextWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            // Refresh the hashtag lists before the edit lands, then record the cursor, the old
            // text, the focus state and the old length so afterTextChanged can compare against
            // them.
            getHashtagSpans();
            /* get cursor position */
            cursorPosition = etnBody.getSelectionStart();
            // Kept so afterTextChanged can skip span rebuilding and autosave when the text is
            // unchanged.
            beforeBodyText = etnBody.getText().toString();
            // Captured before the change so that edits made while the body is not focused never
            // trigger autosave.
            bodyFocus = etnBody.hasFocus();
            previousLength = charSequence.length();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            /* delete and reset hashtag span detection on location where hashtag was inserted */
           if (delStart != delEnd && delStart >= 0 && delEnd > 0 && deleteHashTag)
            {
                // Cleared before the replace, because replace() re-enters this watcher; otherwise
                // the same range would be deleted again.
                deleteHashTag = false;
                // Swap to clearFilter so inputFilter does not act on this deletion, then restore
                // inputFilter for normal typing.
                etnBody.setFilters(new InputFilter[] {clearFilter});
                etnBody.getText().replace(delStart,delEnd,"");
                etnBody.setFilters(new InputFilter[] {inputFilter});
            }

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            getStyleSpan();
            if (getSpanNow)
            {
                getHashtagSpans();
                hashTagIndexDb.clear();
                hashTagWordIndexDb.clear();
                // After this, the Db fields refer to the same list objects as the static
                // hashTagIndex lists, so a later clear() through either name empties both.
                hashTagIndexDb = hashTagIndex;
                hashTagWordIndexDb = hashTagIndexWord;
            }

            // Autosave and the span rebuild only happen for a focused body whose text really
            // changed; programmatic edits while unfocused are ignored.
            if (bodyFocus && !beforeBodyText.equals(editable.toString()))
            {
                getBodyTextSpans();
                hashTagIndexDb.clear();
                hashTagWordIndexDb.clear();
                hashTagIndexDb = hashTagIndex;
                hashTagWordIndexDb = hashTagIndexWord;
                autoSaveNotes();
                showSoftKeyboard();
                etnBody.setCursorVisible(true);
            }

            // Runs on every change, so URLs typed or pasted anywhere in the body become links.
            Linkify.addLinks(editable,Linkify.WEB_URLS); /* add links for web URLs in text */
            undoRedoUnselect();
        }
    }

    //-----------------------------------------------------------
    /* Notes selection menu for title */
    private class NotesInsertionTitle implements ActionMode.Callback
    {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
        {
            // The system paste is removed so that only the custom paste_item handles pasting.
            menu.removeItem(android.R.id.paste);
            getActivity().getMenuInflater().inflate(R.menu.notes_insertion,menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            MenuItem item = menu.findItem(R.id.paste_item);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item)
        {
            switch (item.getItemId())
            {
                case R.id.paste_item:
                {
                    if (etTitle.isFocused())
                    {
                        int pasteLocation = etTitle.getSelectionStart();
                        // getSelectionStart() is -1 when there is no cursor; then nothing is
                        // inserted, but the mode still finishes.
                        if (pasteLocation >= 0)
                        {
                            // Newlines and U+FFFC, the object replacement character that stands in
                            // for embedded objects, are stripped so the title stays one line of
                            // plain text.
                            String pasteText = clipboardManager.getText().toString()
                                    .replaceAll("\\n","")
                                    .replaceAll("\ufffc","");
                            etTitle.getText().insert(pasteLocation,pasteText);
                        }
                    }
                    actionMode.finish();
                    return true;
                }

            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode)
        {

        }
    }

    /* Notes selection menu for body */
    private class NotesInsertion implements ActionMode.Callback
    {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
        {
            menu.removeItem(android.R.id.paste);
            getActivity().getMenuInflater().inflate(R.menu.notes_insertion,menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            MenuItem item = menu.findItem(R.id.paste_item);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item)
        {
            switch (item.getItemId())
            {
                case R.id.paste_item:

                    if (etnBody.isFocused())
                    {
                        int pasteLocation = etnBody.getSelectionStart();
                        if (pasteLocation >= 0)
                        {
                            try {
                                String pasteText = clipboardManager.getText().toString();
                                // Insert with clearFilter so inputFilter does not alter the pasted
                                // text; inputFilter is restored right after.
                                etnBody.setFilters(new InputFilter[] {clearFilter});
                                etnBody.getText().insert(pasteLocation,pasteText);
                                etnBody.setFilters(new InputFilter[] {inputFilter});
                                // Inserted text carries no spans, so hashtags, image spans and
                                // styles are rebuilt over the new content.
                                getHashtagSpans();
                                getClickableImage();
                                getStyleSpan();
                                // This has its own try block so a failure here leaves the plain
                                // paste in place.
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    {
                                        // Only when the clipboard matches the text copied in
                                        // PageNotesFragment is pasteText() also run at the paste
                                        // position, and only on API 23 and above.
                                        if(PageNotesFragment.getInstance().copiedText.equals(pasteText))
                                        {
                                            pasteText(pasteLocation);
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    actionMode.finish();
                    return true;

            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode)
        {

        }
    }

    /* Selection context menu for body */
    private class NotesSelection implements ActionMode.Callback
    {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
        {
            // True only while this selection menu is open; every item and onDestroyActionMode set
            // it back to false.
            noteSelection = true;
            // The system share, cut, paste, copy and select items are removed so that only the
            // custom notes_context items act on the selection.
            menu.removeItem(android.R.id.shareText);
            menu.removeItem(android.R.id.cut);
            menu.removeItem(android.R.id.paste);
            menu.removeItem(android.R.id.copy);
            menu.removeItem(android.R.id.selectTextMode);

            getActivity().getMenuInflater().inflate(R.menu.notes_context,menu);
            FragmentCreateNotes.actionMode = true;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
        {
            MenuItem menuItem3 = menu.findItem(R.id.italic_item);
            menuItem3.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem menuItem1 = menu.findItem(R.id.copy_item);
            menuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem menuItem2 = menu.findItem(R.id.cut_item);
            menuItem2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem menuItem4 = menu.findItem(R.id.bold_item);
            menuItem4.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item)
        {

            // Defaults cover the whole body, which is used when the body is not focused.
            int max = etnBody.getText().length();
            int min = 0;
            switch (item.getItemId())
            {
                case R.id.bold_item:

                    noteSelection = false;
                    if (etnBody.isFocused())
                    {
                        int selStart = etnBody.getSelectionStart();
                        int selEnd = etnBody.getSelectionEnd();
                        // The selection can run backwards and is -1 when absent, so it is sorted
                        // and clamped; e.g. start 12, end 5 gives min 5, max 12.
                        min = Math.max(0, Math.min(selStart, selEnd));
                        max = Math.max(0, Math.max(selStart, selEnd));
                    }
                    noteSelectionTextStyle(etnBody,min,max,"BoldString");
                    getStyleSpan();
                    autoSaveNotes();
                    // Leaves the cursor at the end of the styled range.
                    etnBody.setSelection(max);

                    actionMode.finish();
                    return true;

                case R.id.italic_item:

                    noteSelection = false;
                    if (etnBody.isFocused())
                    {
                        int selStart = etnBody.getSelectionStart();
                        int selEnd = etnBody.getSelectionEnd();
                        min = Math.max(0, Math.min(selStart, selEnd));
                        max  = Math.max(0, Math.max(selStart, selEnd));
                    }
                    noteSelectionTextStyle(etnBody,min,max,"ItalicString");
                    getStyleSpan();
                    autoSaveNotes();
                    etnBody.setSelection(max);
                    Log.d("invisible","max: "+max);
                    actionMode.finish();
                    return true;

                case R.id.copy_item:

                    noteSelection = false;
                    // 1 means copy and 2 means cut.
                    copyOrCutText(1);
                    actionMode.finish();
                    return true;

                case R.id.cut_item:

                    noteSelection = false;
                    copyOrCutText(2);
                    actionMode.finish();
                    return true;

            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode)
        {
            noteSelection = false;
        }
    }
    //-----------------------------------------------------------

    //-----------------------------------------------------------
    /* Clickable Spans */

    /* image spans */
    private class ClickableImage extends ClickableSpan
    {
        private String mpathAbs;
        private String mname;
        private String pathIndex = "";
        public ClickableImage(String mpathAbs,String mname)
        {
            this.mpathAbs = mpathAbs;
            this.mname = mname;
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View view)
        {
            try {

                // Stored paths are relative; each is rebuilt as external storage +
                // STORAGE_PATH_MEDIA + path and compared with the absolute path of this span.
                for (int i=0; i<imageSpanIndexesPath.size(); i++)
                {
                    String pathImage = Environment.getExternalStorageDirectory()+ Constant.STORAGE_PATH_MEDIA+imageSpanIndexesPath.get(i);
                    if (pathImage.equals(mpathAbs))
                    {
                        pathIndex = imageSpanIndexes.get(i);
                        break;
                    }
                }
                // If no stored path matches, nothing is shown. pathIndex is a field, so a value
                // found on an earlier click is kept.
                if (pathIndex.length() > 0)
                {
                    hideSoftKeyboard();
                    List<String> imageList = new ArrayList<>();
                    // The viewer gets a one-item list holding this file's URI, so the start
                    // position is always 0.
                    String imageUri = String.valueOf(Uri.fromFile(new File(String.valueOf(mpathAbs))));
                    imageList.add(imageUri);
                    ImageViewNotes imageViewOverlay = new ImageViewNotes(getActivity(), mpathAbs, mname, pathIndex, etnBody, true);
                    imageViewer = new ImageViewer.Builder<>(getActivity(), imageList)
                            .setStartPosition(0)
                            .hideStatusBar(true)
                            .setOverlayView(imageViewOverlay)
                            .setOnDismissListener(getOnDismissListener())
                            .show();
                }
            }
            catch (Exception e)
            {
                Log.d(TAG,"Error in ClickableImage onClick()");
                e.printStackTrace();
            }
        }
    }

    /* hashtag spans */
    private class ClickableHashtag extends ClickableSpan
    {
        private String TAG = "ClickableHashtag";
        private String mBibleVerse;
        private String mBibleVerseOrig;
        private String mBibleVersion;
        private int mAlpha;
        private String linkText;
        private int cursorPositionStart;
        private int cursorPositionEnd;
        private TextView tvEditHashtag;
        private TextView tvNotesTitle;
        private ImageView ivArrowAbove;
        private ImageView ivArrowBottom;
        private int lastalpha;
        private RelativeLayout popupMainLayout;
        private RelativeLayout popupLayout;
        private RelativeLayout popupTopLayout;
        private String langLinkText;
        private Button btnCancelVersion;
        private Button btnOkayVersion;
        private String finalVersion;
        private View popupView;
        private int mStart;
        private int mEnd;
        /**
         * The linkText argument is stored as mBibleVerseOrig; the linkText field is only set on
         * click.
         */
        public ClickableHashtag(String mBibleVerse, String linkText, String mBibleVersion,int mAlpha,int mStart,int mEnd)
        {
            this.mBibleVerse = mBibleVerse;
            this.mBibleVerseOrig = linkText;
            this.mBibleVersion = mBibleVersion;
            this.mAlpha = mAlpha;
            this.mStart = mStart;
            this.mEnd = mEnd;
        }

        @Override
        public void onClick(View view)
        {
            clickSpankeyOff = true;
            this.linkText = mBibleVerseOrig;
            this.langLinkText = mBibleVerse;
            hideSoftKeyboard();
            cursorPositionStart = etnBody.getSelectionStart();
            cursorPositionEnd = etnBody.getSelectionEnd();

            Editable spannable = etnBody.getText();
            // Editable extends Spannable, so this block always runs and replaces the selection
            // range with the bounds of the matching span.
            if (spannable instanceof Spannable || cursorPositionStart < 0)
            {
                ClickableHashtag[] spans = (ClickableHashtag[])spannable.getSpans(0,etnBody.length(),ClickableHashtag.class);
                for (ClickableHashtag span1 : spans)
                {
                    // Matching uses ==, so only a span holding this exact String instance matches,
                    // not just an equal string.
                    if (span1.mBibleVerse == mBibleVerse)
                    {
                        cursorPositionStart = spannable.getSpanStart(span1);
                        cursorPositionEnd = spannable.getSpanEnd(span1);
                        break;
                    }
                }
            }

            finalVersion = mBibleVersion;

            // When the span's version is downloaded, the popup uses it directly; otherwise the
            // user chooses below.
            if (SqliteHelperDownloads.getInstance().checkIfVersionDownloadedText(mBibleVersion))
            {
                sqliteHelperBible = SqliteHelperBible.getInstance(finalVersion);
                Log.d("insert123","final version: " +finalVersion);
                try {
                    showVersesInPopUp();
                    showVerseDetailInPopUp();
                }
                catch (Exception e)
                {
                    Log.e(TAG,e.toString());
                    e.printStackTrace();
                }
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.version_not_available);
                builder.setMessage(App.getInstance().getResources().getString(R.string.download_or_proceed1)+" "+mBibleVersion+" "+App.getInstance().getResources().getString(R.string.download_or_proceed2));
                builder.setPositiveButton(R.string.proceed_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Proceeding falls back to KJV for this popup.
                        sqliteHelperBible = SqliteHelperBible.getInstance("KJV");
                        finalVersion = "KJV";
                        sqliteHelperBible = SqliteHelperBible.getInstance(finalVersion);
                        Log.d("insert123","final version: " +finalVersion);
                        try {
                            showVersesInPopUp();
                            showVerseDetailInPopUp();
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG,e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Choosing download opens the version screen without showing the popup.
                        Intent intent = new Intent(getActivity(),ActivityBibleVersion.class);
                        getActivity().startActivity(intent);
                    }
                });
                builder.create().show();
            }
        }

    }
    //-----------------------------------------------------------
}
