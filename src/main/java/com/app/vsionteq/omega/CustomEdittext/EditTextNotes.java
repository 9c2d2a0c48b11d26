/*
 * Notes editor that routes every keyboard edit through a wrapping input connection. That
 * connection can refuse text depending on the FragmentCreateNotes hashtag index, and it reports
 * deletions to an EditTextBatchListener, while an internal text watcher reports single-character
 * insertions to the same listener. Focus changes go to an EditTextFocusListener and, when
 * autofocus is on, also open or close the soft keyboard. The class also controls the selection
 * menu, can clear the clipboard, checks which keyboard is the default, can mask input, and can
 * turn whole words matching regex patterns into clickable spans. Several input and selection paths
 * read shared state from the FragmentCreateNotes instance: its etnBody field, its hashTagIndex and
 * its actionMode flag.
 */
package com.app.vsionteq.omega.CustomEdittext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.utils.NotesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextNotes extends AppCompatEditText {

    /**
     * Input method ids compared verbatim with the system default input method setting by the
     * keyboard checks below.
     */
    private static final String EDITTEXT_KEYBOARD_SWYPE_DRAGON = "com.nuance.swype.trial/com.nuance.swype.input.IME";
    private static final String EDITTEXT_KEYBOARD_SWIFTKEY = "com.touchtype.swiftkey/com.touchtype.KeyboardService";
    private static final String EDITTEXT_KEYBOARD_SWIFTKEY_TRIAL = "com.touchtype.swiftkey.phone.trial/com.touchtype.KeyboardService";
    private static final String EDITTEXT_KEYBOARD_SENSE = "com.htc.android.htcime/.HTCIMEService";
    private static final String EDITTEXT_KEYBOARD_OLD_SAMSUNG = "com.sec.android.inputmethod.axt9/.AxT9IME";
    private static final String EDITTEXT_KEYBOARD_SAMSUNG = "com.sec.android.inputmethod/.SamsungKeypad";
    private static final String EDITTEXT_KEYBOARD_LG = "com.lge.ime/.LgeImeImpl";
    private static final String EDITTEXT_ATTRIBUTE_AUTO_FOCUS = "autofocus";
    private static final String EDITTEXT_OS_ATTRIBUTE_TEXT_ALL_CAPS = "textAllCaps";
    /**
     * This and the next two attribute names are looked up in the PixlUIContants.SCHEMA_URL
     * namespace by the private attribute readers below.
     */
    private static final String EDITTEXT_ATTRIBUTE_FONT_NAME = "typeface";
    private static final String EDITTEXT_ATTRIBUTE_COPY_AND_PASTE = "copyandpaste";
    private static final String EDITTEXT_ATTRIBUTE_CANCEL_CLIPBOARD_CONTENT = "clearclipboardcontent";
    private CustomTextWatcher listenerTextWatcherInternal;
    private EditTextBatchListener listenerBatch;
    private EditTextFocusListener listenerFocus;
    private boolean mAutoFocus;
    private InputMethodManager mImm;
    private boolean mCustomPassWordTransformation;
    private boolean mOldDeviceTextAllCaps;
    private boolean mOldDeviceKeyboard;
    /**
     * Filled by gatherLinksForText: the spanned copy of the text and the links found in it, whose
     * offsets updateLinksSpan later shifts.
     */
    private SpannableString linkableText;
    private ArrayList<Hyperlink> listOfLinks;
    private WeakReference<TextLinkClickListener> textLinkClickListenerWeakReference;

    public EditTextNotes(Context context) {
        super(context);
        editTextVersion();
    }

    public EditTextNotes(Context context, AttributeSet attrs) {
        super(context, attrs);
        editTextVersion();
    }

    public EditTextNotes(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        editTextVersion();
    }

    /**
     * Every keyboard edit goes through CustomInputConnection, which wraps the connection TextView
     * would create, so text can be refused and deletions reported before they reach the view.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new CustomInputConnection(super.onCreateInputConnection(outAttrs), true, this);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
    }

    /**
     * Shared setup run by every constructor, so mImm and the internal watcher always exist before
     * any input or focus event. Autofocus and password masking start off.
     */
    private void editTextVersion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setOldDeviceKeyboard(true);
            setOldDeviceTextAllCaps(true);
        } else {
            setOldDeviceKeyboard(true);
            setOldDeviceTextAllCaps(false);
        }
        setListenerTextWatcherInternal(new CustomTextWatcher(this));
        addTextChangedListener(getListenerTextWatcherInternal());
        mImm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mAutoFocus = false;
        mCustomPassWordTransformation = false;
    }

    /**
     * Applies a font only when the layout sets the typeface attribute; otherwise the current
     * typeface stays.
     */
    private void setCustomFont(Context context, AttributeSet attributeSet) {
        String customFont = attributeSet.getAttributeValue(PixlUIContants.SCHEMA_URL,
                EDITTEXT_ATTRIBUTE_FONT_NAME);
        if (customFont != null) {
            setCustomFont(context, customFont);
        }
    }

    /**
     * copyandpaste defaults to true, so only an explicit false disables the menu; the layout
     * preview is skipped.
     */
    private void setDisableCopyAndPaste(Context context, AttributeSet attrs) {
        boolean copyAndPaste = attrs.getAttributeBooleanValue(
                PixlUIContants.SCHEMA_URL, EDITTEXT_ATTRIBUTE_COPY_AND_PASTE, true);
        if (!copyAndPaste && !isInEditMode()) {
            disableCopyAndPaste();
        }
    }

    /**
     * clearclipboardcontent defaults to false, so the clipboard is cleared only when the layout
     * asks for it.
     */
    private void setCancelClipboard(Context context, AttributeSet attrs) {
        boolean cancelClipboardCont = attrs.getAttributeBooleanValue(
                PixlUIContants.SCHEMA_URL, EDITTEXT_ATTRIBUTE_CANCEL_CLIPBOARD_CONTENT, false);
        if (cancelClipboardCont && !isInEditMode()) {
            cancelClipBoardContent();
        }
    }

    /**
     * Returns true only when FontFactory yields a typeface; on false nothing about the view
     * changes.
     */
    public boolean setCustomFont(Context context, String customFont) {
        Typeface tf = FontFactory.getInstance(context).getFont(customFont);

        if (tf != null) {
            setTypeface(tf);
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public void disableCopyAndPaste() {

        // Before Honeycomb, selection actions live in the long-press context menu, so emptying
        // that menu removes them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v,
                                                ContextMenu.ContextMenuInfo menuInfo) {

                    menu.clear();

                }
            });
        } else {

            // Returning false from onCreateActionMode stops the selection action bar from starting
            // at all. The view holds a single callback, so this replaces one set by
            // enableCopyAndPaste, and the reverse also holds.
            setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
            });

        }

    }

    @SuppressLint("NewApi")
    public void enableCopyAndPaste() {

        setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            // The stock share, cut, paste, copy and select items are removed, and the
            // notes_context menu is added in their place.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                menu.removeItem(android.R.id.shareText);
                menu.removeItem(android.R.id.cut);
                menu.removeItem(android.R.id.paste);
                menu.removeItem(android.R.id.copy);
                menu.removeItem(android.R.id.selectTextMode);

                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.notes_context, menu);

                return true;
            }

            // R.menu.notes_context must contain italic_item, copy_item and bold_item; findItem
            // would return null otherwise.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                menu.findItem(R.id.italic_item).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.copy_item).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.bold_item).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                return true;
            }

            // Returning true marks the item as handled; false for unknown ids lets the system deal
            // with them.
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                int minValue=0;
                int maxValue=0;
                int textLength=0;
                textLength = FragmentCreateNotes.getInstance().etnBody.getText().length();
                switch (item.getItemId()) {
                    case R.id.bold_item:
                        if (FragmentCreateNotes.getInstance().etnBody.isFocused()) {
                            int selStart = FragmentCreateNotes.getInstance().etnBody.getSelectionStart();
                            int selEnd = FragmentCreateNotes.getInstance().etnBody.getSelectionEnd();

                            // Orders and clamps the etnBody selection, so a backwards selection of
                            // 8 to 3 gives min 3 and max 8.
                            minValue = Math.max(0, Math.min(selStart, selEnd));
                            maxValue = Math.max(0, Math.max(selStart, selEnd));
                        }
                        mode.finish(); // Action picked, so close the CAB
                        return true;

                    case R.id.italic_item:
                        if (FragmentCreateNotes.getInstance().etnBody.isFocused()) {
                            int selStart = FragmentCreateNotes.getInstance().etnBody.getSelectionStart();
                            int selEnd = FragmentCreateNotes.getInstance().etnBody.getSelectionEnd();

                            minValue = Math.max(0, Math.min(selStart, selEnd));
                            maxValue = Math.max(0, Math.max(selStart, selEnd));
                        }
                        mode.finish(); // Action picked, so close the CAB
                        return true;
                    // Copy only closes the action bar here.
                    case R.id.copy_item:
                        mode.finish(); // Action picked, so close the CAB
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });

    }

    @SuppressLint("NewApi")
    public void cancelClipBoardContent() {

        // Pre-Honeycomb uses the older text clipboard API; newer versions replace the primary clip
        // only when one exists with at least one item.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setText("");
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() > 0) {
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        }

    }

    /**
     * The focus listener is told before TextView handles the change. With autofocus on, gaining
     * focus forces the soft keyboard open and losing it hides the keyboard for this window.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        EditTextFocusListener listenerFocus = getFocusListener();
        if (listenerFocus != null) {
            if (focused) {
                listenerFocus.requestFocus(this);
            } else {
                listenerFocus.loseFocus(this);
            }
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (isAutoFocus()) {
            if (focused) {
                mImm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED);
            } else {
                mImm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * Requests focus, asks the window to keep the keyboard visible, then feeds a synthetic
     * ACTION_UP at the view's right edge on its top row, so TextView's touch handling opens the
     * input method.
     */
    public void showKeyboard() {

        requestFocus();
        if (Activity.class.isInstance(getContext())) {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Simulate hardware input to ensure keyboard opens
        MotionEvent me = MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, getMeasuredWidth(), 0, 0);
        onTouchEvent(me);
        // Returns the event to the pool; it must not be used afterwards.
        me.recycle();
    }

    public void hideKeyboard() {
        hideKeyboard(true);
    }

    /**
     * When clearFocus is true focus is cleared; when false, focus stays. In both cases the open
     * keyboard is hidden and the window's keyboard mode changes.
     */
    public void hideKeyboard(boolean clearFocus) {
        mImm.hideSoftInputFromWindow(getWindowToken(), 0);
        if (clearFocus) {
            clearFocus();
        }
        if (Activity.class.isInstance(getContext())) {
            ((Activity) getContext())
                    .getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Reads the secure setting holding the id of the current default input method; each
     * isA...Keyboard check compares it with one constant.
     */
    private String getKeyboardName() {
        return Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    public boolean isASenseKeyboard() {
        return getKeyboardName().equals(EDITTEXT_KEYBOARD_SENSE);
    }

    public boolean isASwypeDragonKeyboard() {
        return getKeyboardName().equals(EDITTEXT_KEYBOARD_SWYPE_DRAGON);
    }

    public boolean isASwiftKeyTrialKeyboard() {
        return getKeyboardName().equals(EDITTEXT_KEYBOARD_SWIFTKEY_TRIAL);
    }

    public boolean isASwiftKeyKeyboard() {
        return getKeyboardName().equals(EDITTEXT_KEYBOARD_SWIFTKEY);
    }

    public boolean isAOldSamsungKeyboard() {
        return getKeyboardName().equals(EDITTEXT_KEYBOARD_OLD_SAMSUNG);
    }

    public boolean isASamsungKeyboard() {
        return getKeyboardName().equals(EDITTEXT_KEYBOARD_SAMSUNG);
    }

    public boolean isALGKeyboard() {
        return getKeyboardName().equals(EDITTEXT_KEYBOARD_LG);
    }

    /**
     * True only when the default input method appears in the enabled list and its app lacks the
     * system flag.
     */
    public boolean isUsingCustomInputMethod() {

        InputMethodManager imManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputMethods = imManager.getEnabledInputMethodList();

        final int methodCount = inputMethods.size();
        // Each enabled method's id is compared with the default id, so at most the default one can
        // match.
        for (int i = 0; i < methodCount; i++) {
            InputMethodInfo info = inputMethods.get(i);
            // If system app, then it is not a custom input method
            if (info.getId().equals(Settings.Secure.getString(getContext().getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD))
                    && (info.getServiceInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Wraps the view's real InputConnection. Typing and composing are checked against the hashtag
     * index, and deletions are detected in two ways: from DEL key events, and from a length drop
     * inside a batch edit when no key event arrived.
     */
    private class CustomInputConnection extends InputConnectionWrapper {

        /**
         * Key event seen since the current batch began; null means the batch's change came from
         * text edits, not a key.
         */
        private KeyEvent mKeyEvent;
        private EditTextNotes mEdittext;
        /**
         * Text length of the outer view when the batch began, compared with the length in
         * endBatchEdit.
         */
        private int mLastLength;
        private boolean notAllowed;

        public CustomInputConnection(InputConnection target, boolean mutable, EditTextNotes parent) {
            super(target, mutable);
            setEdittext(parent);
        }

        /**
         * length() is the outer view's TextView.length(), captured before the keyboard edits.
         * Clearing mKeyEvent starts a fresh batch.
         */
        @Override
        public boolean beginBatchEdit() {
            mLastLength = length();
            mKeyEvent = null;
            return super.beginBatchEdit();
        }

        /**
         * Composing text is refused, and the view keeps its text, when NotesUtil's inBetween check
         * on hashTagIndex and the etnBody cursor end returns true.
         */
        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            int currentIndex = FragmentCreateNotes.getInstance().etnBody.getSelectionEnd();
            notAllowed = NotesUtil.getInstance().inBetween(FragmentCreateNotes.hashTagIndex, currentIndex, 1);
            if (notAllowed) {
                return false;
            }
            return super.setComposingText(text, newCursorPosition);
        }


        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {

            // Same gate as setComposingText, applied to committed text.
            int currentIndex = FragmentCreateNotes.getInstance().etnBody.getSelectionEnd();
            notAllowed = NotesUtil.getInstance().inBetween(FragmentCreateNotes.hashTagIndex, currentIndex, 1);

            if (notAllowed) {
                if (text.toString().equals(" ")) {
                }

                return false;
            } else {
                // An IndexOutOfBoundsException raised while inserting is swallowed and reported to
                // the keyboard as success.
                try {
                    return super.commitText(text, newCursorPosition);
                } catch (IndexOutOfBoundsException e) {
                    return true;
                }
            }

        }

        /**
         * Records the event, so the batch check in endBatchEdit will not report the same deletion
         * a second time.
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            mKeyEvent = event;
            EditTextBatchListener listener = getEdittext().getBatchListener();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                String text = getEdittext().getText().toString();
                if (listener != null) {
                    // Only the key-down half of a DEL press is reported, so one press gives one
                    // callback. isLastChar is true when the text was already empty before the
                    // delete.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (text.length() == 0) {
                            listener.deleteKeyboardButton(getEdittext(), true);
                        } else {
                            listener.deleteKeyboardButton(getEdittext(), false);
                        }
                    }
                }
            }
            return super.sendKeyEvent(event);
        }

        /**
         * Reports deletions made by text edits rather than key events. A drop of exactly one
         * character, such as 5 to 4, reports deleteKeyboardButton(false). An empty field that
         * stays empty, 0 to 0, reports true. A drop of two or more characters reports nothing.
         */
        @Override
        public boolean endBatchEdit() {
            int newLength = length();
            EditTextBatchListener listener = getEdittext().getBatchListener();
            if (listener != null) {
                if (newLength <= mLastLength) {
                    if (mLastLength - newLength == 1) {
                        if (mKeyEvent == null) {
                            listener.deleteKeyboardButton(getEdittext(), false);
                        }
                    } else if (mLastLength == 0 && newLength == 0) {
                        if (mKeyEvent == null) {
                            listener.deleteKeyboardButton(getEdittext(), true);
                        }
                    }
                }
            }
            return super.endBatchEdit();
        }

        public EditTextNotes getEdittext() {
            return mEdittext;
        }

        public void setEdittext(EditTextNotes mEdittext) {
            this.mEdittext = mEdittext;
        }
    }

    public boolean isOldDeviceTextAllCaps() {
        return mOldDeviceTextAllCaps;
    }

    public void setOldDeviceTextAllCaps(boolean oldDeviceTextAllCaps) {
        this.mOldDeviceTextAllCaps = oldDeviceTextAllCaps;
    }

    public boolean isOldDeviceKeyboard() {
        return mOldDeviceKeyboard;
    }

    public void setOldDeviceKeyboard(boolean oldDeviceKeyboard) {
        this.mOldDeviceKeyboard = oldDeviceKeyboard;
    }

    private EditTextBatchListener getBatchListener() {
        return listenerBatch;
    }

    public void setBatchListener(EditTextBatchListener listenerBatch) {
        this.listenerBatch = listenerBatch;
    }

    private EditTextFocusListener getFocusListener() {
        return listenerFocus;
    }

    public void setFocusListener(EditTextFocusListener listenerFocus) {
        this.listenerFocus = listenerFocus;
    }

    public boolean isAutoFocus() {
        return mAutoFocus;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.mAutoFocus = autoFocus;
    }

    public boolean isCustomPassWordTransformation() {
        return mCustomPassWordTransformation;
    }

    /**
     * Passing true installs the asterisk mask; passing false only updates the flag and leaves any
     * current transformation in place.
     */
    public void setCustomPassWordTransformation(boolean customPassWordTransformation) {
        this.mCustomPassWordTransformation = customPassWordTransformation;
        if (mCustomPassWordTransformation) {
            setTransformationMethod(new CustomPasswordTransformationMethod());
        }
    }

    /**
     * Rebuilds listOfLinks from scratch on each call and writes the spanned text back with
     * setText, which also runs the internal text watcher.
     */
    public void gatherLinksForText(){
        String allText = getText().toString();
        linkableText = new SpannableString(allText);

        listOfLinks = new ArrayList<Hyperlink>();

        // Splits on single whitespace characters, so runs of spaces produce empty words; these
        // keep the offsets computed in gatherLinks2 aligned with the real text.
        String[] words = allText.split("\\s");

        // Every pattern scans every word, so a word that matches several patterns gets one span
        // per pattern.
        for(Pattern pattern : RegexPatternsConstants.patterns){
            gatherLinks2(listOfLinks, words, pattern);
        }

        for (int x = 0; x < listOfLinks.size(); x++)
        {
            Hyperlink hyperlink = listOfLinks.get(x);
            // EXCLUSIVE_EXCLUSIVE keeps text typed right at either edge of a link outside its
            // span.
            linkableText.setSpan(hyperlink.span, hyperlink.start, hyperlink.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        setText(linkableText);
    }

    /**
     * Marks every match of the pattern anywhere in the spannable, with the offsets the matcher
     * reports.
     */
    private final void gatherLinks(ArrayList<Hyperlink> links, Spannable s, Pattern pattern)
    {
        // Matcher matching the pattern
        Matcher m = pattern.matcher(s);

        while (m.find())
        {
            int start = m.start();
            int end = m.end();

            Hyperlink spec = new Hyperlink();
            spec.textSpan = s.subSequence(start, end);
            spec.span = new InternalURLSpan(spec.textSpan.toString());
            spec.start = start;
            spec.end = end;

            links.add(spec);
        }
    }

    public void linespacing(){
    }
    /**
     * Works out offsets from word lengths, adding one for the separator. For the text "see a.com
     * now", "a.com" gets start 4 and end 9, and the next word starts at 10.
     */
    private final void gatherLinks2(ArrayList<Hyperlink> links, String[] words, Pattern pattern){
        int indexOffset = 0;
        for (String word : words)
        {
            // Matcher matching the pattern
            Matcher m = pattern.matcher(word);
            int start = indexOffset;

            indexOffset += word.length()+1;
            int end = start+word.length();

            // A word only becomes a link if it matches the pattern as a whole
            if(m.matches()) {
                Hyperlink spec = new Hyperlink();
                spec.textSpan = word;
                spec.span = new InternalURLSpan(spec.textSpan.toString());
                spec.start = start;
                spec.end = end;
                links.add(spec);
            }
        }
    }

    /**
     * Moves only links that start strictly after startPostion. With lengthChanged 3 and
     * startPostion 4, a link at 10 to 15 becomes 13 to 18, while a link starting at 4 stays where
     * it is.
     */
    private void updateLinksSpan(int startPostion, int lengthChanged){
        if(listOfLinks != null){
            for(Hyperlink h : listOfLinks){
                if(h.start > startPostion){
                    h.start = h.start + lengthChanged;
                    h.end = h.end + lengthChanged;
                }
            }
        }
    }

    /**
     * Registered by editTextVersion, so every instance reports insertions to the batch listener.
     */
    private class CustomTextWatcher implements TextWatcher {

        private EditTextNotes mEdittext;
        private String previousText;

        public CustomTextWatcher(EditTextNotes parent) {
            setEdittext(parent);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditTextBatchListener listener = getEdittext().getBatchListener();
            // count is the number of new characters in the changed range, so a single typed
            // character fires addNewChar. A paste of three characters (count 3) or a pure deletion
            // (count 0) does not.
            if (listener != null && count == 1) {
                listener.addNewChar(getEdittext());

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        public EditTextNotes getEdittext() {
            return mEdittext;
        }

        public void setEdittext(EditTextNotes mEdittext) {
            this.mEdittext = mEdittext;
        }
    }

    /**
     * Normalises invalid bounds before TextView sees them. A negative end with a start of 4
     * collapses both to getSelectionStart(), and a start after the end collapses both to 0.
     */
    @Override
    protected void onSelectionChanged(int selStart,int selEnd){

        if (selStart != selEnd) {//checks to see if there is a selection or just the cursor moving around
            if (selStart < 0) {//checks whether the start of the selection is invalid
                selEnd = selStart = getSelectionEnd();//collapses the selection to its end
                setSelected(false);
            } else if (selEnd < 0) {
                selEnd = selStart = getSelectionStart();//does the same thing but with the ends of selection
                setSelected(false);
            }
            if (selStart > selEnd) {
                selEnd = selStart = 0;//if the end of the selection occurs before the beginning.
                setSelected(false);
            }
        }
        else { //checks if selection is at -1, -1
            if (selStart == -1 && selEnd == -1) {
                selEnd = selStart = 0;
                setSelected(false); // get out of selection mode
            }
        }

        // When the fragment flagged an action mode, or text is selected, the normalised range is
        // applied and the flag is cleared, so the flag works for only one selection change.
        if(FragmentCreateNotes.getInstance().actionMode || hasSelection()) {
            setSelection(selStart, selEnd);
            FragmentCreateNotes.getInstance().actionMode=false;
        }
        super.onSelectionChanged(selStart,selEnd);
    }

    public CustomTextWatcher getListenerTextWatcherInternal() {
        return listenerTextWatcherInternal;
    }

    public void setListenerTextWatcherInternal(CustomTextWatcher listenerTextWatcher) {
        this.listenerTextWatcherInternal = listenerTextWatcher;
    }
}
