package com.app.vsionteq.omega.fragment;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.app.vsionteq.omega.CustomEdittext.EditTextNotes;
import com.app.vsionteq.omega.utils.NotesUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Note editor fragment with a title and a body. Body spans are saved as "start-end" offset
 * strings, with a parallel list of words or paths at the same positions.
 */
public class FragmentCreateNotes extends Fragment{
    private boolean titleFocus;
    private String TAG;
    private List<String> hashTagWordIndexDb;
    private List<String> indexOfSpan,hashTagIndexDb;
    /**
     * Static, so every instance shares these lists. getHashtagSpans swaps in new list objects, so
     * any reference taken earlier goes stale.
     */
    public static List<String> hashTagIndex = new ArrayList<>();
    public static List<String> hashTagIndexWord = new ArrayList<>();
    private List<String> imageSpanIndexes,imageSpanIndexesPath;
    public EditText etTitle;
    public EditTextNotes etnBody;
    private int bodySelectionEnd;
    private String beforeTitleText;
    private String bodyText;
    private List<String> boldSpanIndex,boldSpanWord,italicSpanIndex,italicSpanWord;

    public void noteSelectionTextStyle(EditText editText,int selectionStart, int selectionEnd, String textStyle){
        Editable str = editText.getText();
        boolean spanBold = false;
        // Toggles bold on the selection. If a bold span overlaps it, the span is removed and only
        // its parts outside the selection are restored. Bold 2-10 with selection 4-6 becomes bold
        // 2-4 and 6-10. If no bold span overlaps, the whole selection is made bold.
        if(textStyle.equals("BoldString")) {
            StyleSpan bold[] = str.getSpans(selectionStart,selectionEnd, StyleSpan.class);
            for (StyleSpan span : bold) {
                int szStart = str.getSpanStart(span);
                int szEnd = str.getSpanEnd(span);
                // getSpans returns bold and italic StyleSpans alike, so other styles are skipped
                // here and left alone.
                if(span.getStyle()!= Typeface.BOLD){
                    continue;
                }
                str.removeSpan(span);
                if (szStart < selectionStart) {
                    textStyleSpan(editText,textStyle,szStart, selectionStart);
                }
                if (selectionEnd < szEnd) {
                    textStyleSpan(editText,textStyle,selectionEnd, szEnd);
                }
                spanBold = true;
            }
            if (!spanBold) {
                // An offset of -1 means there is no selection, so nothing is styled.
                if (selectionStart!= -1 && selectionEnd != -1) {
                    textStyleSpan(editText,textStyle,selectionStart,selectionEnd);
                    MovementMethod m = editText.getMovementMethod();
                    if (!(m instanceof LinkMovementMethod)) {
                        editText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        }
        else if(textStyle.equals("ItalicString")){
            StyleSpan bold[] = str.getSpans(selectionStart,selectionEnd, StyleSpan.class);
            for (StyleSpan span : bold) {
                int szStart = str.getSpanStart(span);
                int szEnd = str.getSpanEnd(span);
                if(span.getStyle()!= Typeface.ITALIC){
                    continue;
                }
                str.removeSpan(span);
                if (szStart < selectionStart) {
                    textStyleSpan(editText,textStyle,szStart, selectionStart);
                }
                if (selectionEnd < szEnd) {
                    textStyleSpan(editText,textStyle,selectionEnd, szEnd);
                }
                spanBold = true;
            }
            if (!spanBold) {
                if (selectionStart!= -1 && selectionEnd != -1) {
                    textStyleSpan(editText,textStyle,selectionStart,selectionEnd);
                    MovementMethod m = editText.getMovementMethod();
                    if (!(m instanceof LinkMovementMethod)) {
                        editText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }

        }
    }

    /**
     * Any style other than the two names leaves textSpan null, and nothing changes.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge unstyled.
     */
    public void textStyleSpan(EditText edt,String textStyle,int selectedStartIndex,int selectedEndIndex){
        Editable text = edt.getText();
        StyleSpan textSpan = null;
        if(textStyle.equals("BoldString")){
            textSpan = new StyleSpan(Typeface.BOLD);
        }else if(textStyle.equals("ItalicString")){
            textSpan = new StyleSpan(Typeface.ITALIC);
        }
        if(textSpan != null){
            if(text instanceof Spannable){
                ((Spannable)text).setSpan(textSpan, selectedStartIndex, selectedEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                // This branch replaces the field's whole text with a spannable copy, which resets
                // its content.
                SpannableString spanString = SpannableString.valueOf(text);
                spanString.setSpan(textSpan, selectedStartIndex, selectedEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                edt.setText(spanString);
            }
            // LinkMovementMethod is needed for clickable spans in the field to receive taps.
            MovementMethod m = edt.getMovementMethod();
            if (!(m instanceof LinkMovementMethod)) {
                edt.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    // Sets the hashtag spans for the default body text
    private void setHashtagSpan() {
        ForegroundColorSpan foregroundColorSpan;
        for(int i=0;i<hashTagWordIndexDb.size();i++){
            String wordHash = hashTagWordIndexDb.get(i);
            // Each entry has the form "start-end", so "12-20" gives 12 and 20. An entry without
            // "-" makes substring throw.
            int indexPos = hashTagIndexDb.get(i).indexOf("-");
            String locStartIndex = hashTagIndexDb.get(i).substring(0,indexPos);
            String locEndIndex = hashTagIndexDb.get(i).substring(indexPos+1,hashTagIndexDb.get(i).length());
            int startIndex = Integer.parseInt(locStartIndex);
            int endIndex = Integer.parseInt(locEndIndex);
            String verseWord, phrase, versionHeader = "KJV";
            // Word format is "version@verse^phrase". "ABC@x^y" gives version "ABC", verse "x" and
            // phrase "y". Without "^", the phrase is read from bodyText at the stored offsets.
            // Without "@", the whole word is both verse and phrase, and the version stays "KJV".
            if (wordHash.contains("@")) {
                if (wordHash.contains("^")) {
                    versionHeader = wordHash.substring(0, wordHash.indexOf("@"));
                    verseWord = wordHash.substring(wordHash.indexOf("@")+1, wordHash.indexOf("^"));
                    phrase = wordHash.substring(wordHash.indexOf("^")+1, wordHash.length());
                } else {
                    versionHeader = wordHash.substring(0, wordHash.indexOf("@"));
                    verseWord = wordHash.substring(wordHash.indexOf("@")+1, wordHash.length());
                    phrase = bodyText.substring(startIndex,endIndex);
                }
            } else {
                verseWord = wordHash;
                phrase = wordHash;
            }

            if (startIndex >= 0) {
                // endOfChapter is the phrase up to and including the index lastAlpha returns.
                int lstAlpha = NotesUtil.getInstance().lastAlpha(phrase) + 1;
                String endOfChapter = phrase.substring(0, lstAlpha);
                getTheCurrentTestament(endOfChapter);
                EditTextNotes edt = etnBody;
                Editable str = edt.getText();
                ClickableHashtag clickableHashtag = new ClickableHashtag(phrase, verseWord,versionHeader,lstAlpha,startIndex,endIndex);
                foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffc000"));
                int start = startIndex;
                int end = endIndex;

                // This returns rather than continues, so the remaining entries are not applied.
                if(start == -1 || end == -1){
                    return;
                }

                // Offsets past the current body length make setSpan throw. The error is logged and
                // the loop goes on with the next entry.
                try{
                    if(str instanceof Spannable){
                        ((Spannable)str).setSpan(clickableHashtag, start ,
                                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((Spannable)str).setSpan(foregroundColorSpan, start,
                                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else{
                        SpannableString spanString = SpannableString.valueOf(str);
                        spanString.setSpan(clickableHashtag, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanString.setSpan(foregroundColorSpan, start,
                                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        edt.setText(spanString);
                    }
                    MovementMethod m = edt.getMovementMethod();
                    if (!(m instanceof LinkMovementMethod)) {
                        edt.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void getHashtagSpans(){
        List<String> spanIndex = new ArrayList<>();
        List<String> spanWord = new ArrayList<>();
        spanIndex.clear();
        spanWord.clear();
        hashTagIndex.clear();
        hashTagIndexWord.clear();
        indexOfSpan.clear();
        EditTextNotes edt = etnBody;
        Editable str = edt.getText();
        ClickableHashtag cl[] = str.getSpans(0, edt.length(), ClickableHashtag.class);
        int szI = -1,elI = -1;
        for(ClickableHashtag span : cl){
            int szStart = str.getSpanStart(span);
            int szEnd = str.getSpanEnd(span);
            // Skips spans that share a start or end with the previously kept span, or whose
            // "start-end" is already listed.
            if(szStart == szI || szEnd == elI){
                continue;
            }
            if(spanIndex.toString().contains(szStart+"-"+szEnd)){
                continue;
            }
            str.subSequence(szStart, szEnd).toString();
            spanIndex.add(szStart + "-" + szEnd);
            // Saved in the "version@verse^phrase" form that setHashtagSpan parses.
            spanWord.add(span.mBibleVersion+"@"+span.mBibleVerseOrig+"^"+span.mBibleVerse);
            szI = szStart;
            elI = szEnd;
        }
        // The old lists are emptied first, so anything still holding them sees them empty. After
        // this, indexOfSpan and hashTagIndex are the same list object.
        hashTagIndex.clear();
        hashTagIndexWord.clear();
        indexOfSpan = spanIndex;
        hashTagIndex = spanIndex;
        hashTagIndexWord = spanWord;
    }

    // Collects the body text spans
    public void getBodyTextSpans(){
        // Each call rebuilds its own lists from the current body, so every call reflects the text
        // as it is now.
        getHashtagSpans();
        getClickableImage();
        getStyleSpan();
    }

    private void getClickableImage(){
        List<String> spanImgPath = new ArrayList<String>();
        List<String> spanIndex = new ArrayList<String>();
        EditTextNotes edt = etnBody;
        Editable str = edt.getText();
        ClickableImage cl[] = str.getSpans(0, edt.length(), ClickableImage.class);
        int szI = -1,elI = -1;
        for(ClickableImage span : cl){
            int szStart = str.getSpanStart(span);
            int szEnd = str.getSpanEnd(span);
            if(szStart == szI || szEnd == elI){
                continue;
            }
            if(spanIndex.toString().contains(szStart+"-"+szEnd)){
                continue;
            }
            // 2: temporary photo path after, 1: temporary photo path before
            String imagePathAfter = NotesUtil.getInstance().getTheAbsolutePath(span.mname, 2);

            String imagePathBefore = NotesUtil.getInstance().getTheAbsolutePath(span.mname, 1);

            // createNewImagePath is asked for type 2 only when no file exists at the type-2 path
            // but one exists at the type-1 path. The span is recorded either way.
            boolean we = NotesUtil.getInstance().fileExist(imagePathAfter);
            if(!we){
                if(NotesUtil.getInstance().fileExist(imagePathBefore)) {
                    NotesUtil.getInstance().createNewImagePath(imagePathBefore,span.mname,
                            2);
                }
            }
            spanImgPath.add(span.mname);
            spanIndex.add(szStart + "-" + szEnd);
            szI = szStart;
            elI = szEnd;
        }
        // Filled in place, so existing references to these lists see the new contents.
        imageSpanIndexes.clear();
        imageSpanIndexesPath.clear();
        imageSpanIndexes.addAll(spanIndex);
        imageSpanIndexesPath.addAll(spanImgPath);
    }

    private void getStyleSpan() {
        List<String> spanIndex = new ArrayList<String>();
        List<String> spanWord = new ArrayList<String>();
        List<String> spanIndexIta = new ArrayList<String>();
        List<String> spanWordIta = new ArrayList<String>();
        // These lists are cleared and then replaced by the new lists below. Anything holding the
        // old lists is left with empty ones.
        boldSpanIndex.clear();
        boldSpanWord.clear();
        italicSpanIndex.clear();
        italicSpanWord.clear();
        EditTextNotes edt = etnBody;
        Editable str = edt.getText();
        StyleSpan cl[] = str.getSpans(0, edt.length(), StyleSpan.class);
        int szI = -1,szIta = -1,elI= -1,elIta = -1;
        for (StyleSpan span : cl) {
            int szStart = str.getSpanStart(span);
            int szEnd = str.getSpanEnd(span);
            if(span.getStyle() == Typeface.BOLD){
                if(szStart == szI || szEnd == elI){
                    continue;
                }
                if(spanIndex.toString().contains(szStart+"-"+szEnd)){
                    continue;
                }
                spanIndex.add(szStart + "-" + szEnd);
                // Stores the styled text itself, not a hashtag-style encoded word.
                spanWord.add(str.toString().substring(szStart,szEnd));
                szI = szStart;
                elI = szEnd;
            }else if(span.getStyle() == Typeface.ITALIC){
                if(szStart == szIta || szEnd == elIta){
                    continue;
                }
                if(spanIndexIta.toString().contains(szStart+"-"+szEnd)){
                    continue;
                }
                spanIndexIta.add(szStart + "-" + szEnd);
                spanWordIta.add(str.toString().substring(szStart,szEnd));
                szIta = szStart;
                elIta = szEnd;
            }
        }
        boldSpanWord = spanWord;
        boldSpanIndex = spanIndex;
        italicSpanWord = spanWordIta;
        italicSpanIndex = spanIndexIta;
    }

    // Collects the spans of the selected range for pasting
    private void getSpanForPaste(int cursorSt,int cursorEnd){
        EditTextNotes edt = etnBody;
        // Offsets of spans in the copy are relative to cursorSt. With selection 10-30, a span at
        // 12-15 is recorded as "2-5". Spans that cross the selection edges are clipped to it.
        Editable str = (Editable) edt.getText().subSequence(cursorSt,cursorEnd);

        ClickableHashtag cl[] = str.getSpans(0, str.length() , ClickableHashtag.class);

        ClickableImage clIm[] = str.getSpans(0, str.length(), ClickableImage.class);

        StyleSpan cIt[] = str.getSpans(0, str.length(), StyleSpan.class);

        // Each call gives PageNotesFragment fresh lists and drops the previous paste data.
        PageNotesFragment.getInstance().imgIndexes = new ArrayList<>();
        PageNotesFragment.getInstance().imgPath = new ArrayList<>();
        PageNotesFragment.getInstance().imgName = new ArrayList<>();
        PageNotesFragment.getInstance().colorIndexes = new ArrayList<>();
        PageNotesFragment.getInstance().colorWord = new ArrayList<>();
        PageNotesFragment.getInstance().boIndexes = new ArrayList<>();
        PageNotesFragment.getInstance().boWord = new ArrayList<>();
        PageNotesFragment.getInstance().itaIndexes = new ArrayList<>();
        PageNotesFragment.getInstance().itaWord = new ArrayList<>();

        PageNotesFragment.getInstance().imgIndexes.clear();
        PageNotesFragment.getInstance().imgPath.clear();
        PageNotesFragment.getInstance().imgName.clear();
        PageNotesFragment.getInstance().colorIndexes.clear();
        PageNotesFragment.getInstance().colorWord.clear();
        PageNotesFragment.getInstance().boIndexes.clear();
        PageNotesFragment.getInstance().boWord.clear();
        PageNotesFragment.getInstance().itaIndexes.clear();
        PageNotesFragment.getInstance().itaWord.clear();

        int szI = -1,elIn = -1,szC = -1,elC = -1,szB = -1,elB = -1,szIt = -1,elIt = -1;
        for(ClickableImage span : clIm) {
            int szStart = str.getSpanStart(span);
            int szEnd = str.getSpanEnd(span);
            if(szStart == szI || szEnd == elIn){
                continue;
            }
            if(PageNotesFragment.getInstance().imgIndexes.toString().contains(szStart+"-"+szEnd)){
                continue;
            }
            PageNotesFragment.getInstance().imgName.add(span.mname);
            PageNotesFragment.getInstance().imgPath.add(span.mpathAbs);
            PageNotesFragment.getInstance().imgIndexes.add(szStart + "-" + szEnd);
            szI = szStart;
            elIn = szEnd;
        }

        for(ClickableHashtag span : cl) {
            int szStart = str.getSpanStart(span);
            int szEnd = str.getSpanEnd(span);
            if(szStart == szC || szEnd == elC){
                continue;
            }
            if(PageNotesFragment.getInstance().colorIndexes.toString().contains(szStart+"-"+szEnd)){
                continue;
            }
            String spanWord = str.subSequence(szStart, szEnd).toString();
            // Unlike getHashtagSpans, this stores the visible text after "^", not mBibleVerse.
            PageNotesFragment.getInstance().colorWord.add(span.mBibleVersion+"@"+span.mBibleVerseOrig+"^"+spanWord);
            PageNotesFragment.getInstance().colorIndexes.add(szStart + "-" + szEnd);
            szC = szStart;
            elC = szEnd;
        }

        for (StyleSpan span : cIt){
            int szStart = str.getSpanStart(span);
            int szEnd = str.getSpanEnd(span);
            if(span.getStyle() == Typeface.BOLD){
                if(szStart == szB || szEnd == elB){
                    continue;
                }
                if(PageNotesFragment.getInstance().boIndexes.toString().contains(szStart+"-"+szEnd)){
                    continue;
                }
                PageNotesFragment.getInstance().boIndexes.add(szStart + "-" + szEnd);
                PageNotesFragment.getInstance().boWord.add(str.subSequence(szStart, szEnd).toString());
                szB = szStart;
                elB = szEnd;
            }else if(span.getStyle() == Typeface.ITALIC){
                if(szStart == szIt || szEnd == elIt){
                    continue;
                }
                if(PageNotesFragment.getInstance().itaIndexes.toString().contains(szStart+"-"+szEnd)){
                    continue;
                }
                PageNotesFragment.getInstance().itaIndexes.add(szStart + "-" + szEnd);
                PageNotesFragment.getInstance().itaWord.add(str.subSequence(szStart, szEnd).toString());
                szIt = szStart;
                elIt = szEnd;
            }
        }
    }

    // Watching Title Text
    private class TitleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // This snapshot lets afterTextChanged tell a real edit from a no-op. The focus flag
            // ensures changes made while the title is unfocused do not autosave.
            beforeTitleText = etTitle.getText().toString();
            titleFocus = etTitle.hasFocus();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The loop walks backwards, so removing a character does not shift positions not yet
            // visited. "a\nb" becomes "ab", and focus moves to the end of the body.
            for(int i = s.length(); i > 0; i--){
                try {
                    if(s.subSequence(i-1, i).toString().equals("\n")) {
                        s.replace(i-1, i, "");
                        etnBody.setSingleLine(false);
                        etnBody.setFocusable(true);
                        etnBody.setCursorVisible(true);
                        etnBody.setFocusableInTouchMode(true);
                        etnBody.requestFocus();
                        etnBody.setSelection(etnBody.length());
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Error in version SDK");
                    e.printStackTrace();
                }
            }
            // Autosaves and shows the keyboard only for focused edits that actually changed the
            // title.
            if(titleFocus) {
                if(!beforeTitleText.equals(s.toString())) {
                    autoSaveNotes();
                    showSoftKeyboard();
                }
            }
        }
    }

    private class BodyOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            // The tap offset is recorded here for BodyOnClick. A negative offset is clamped to 0.
            int cursorPos = etnBody.getOffsetForPosition(event.getX(), event.getY());
            if (cursorPos < 0) {
                cursorPos = 0;
            }
            bodySelectionEnd = cursorPos;
            // Returning false lets the EditText handle the touch. On API 21 only ACTION_DOWN is
            // passed on and later events of the gesture are consumed. API 22, API 23+ and pre-21
            // pass everything through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                    return false;
                } else return event.getAction() != MotionEvent.ACTION_DOWN;
            } else {
                return false;
            }
        }
    }

    private class BodyOnClick implements View.OnClickListener{

        @Override
        public void onClick(View v)
        {
            etnBody.getSelectionEnd();

            etnBody.setCursorVisible(true);
            // An empty body always gets the cursor at 0. Otherwise a tap that resolved to offset 0
            // leaves the body as it was, and only taps past the start move the cursor and show the
            // keyboard.
            if (etnBody.length() == 0) {
                etnBody.setSingleLine(false);
                etnBody.setFocusable(true);
                etnBody.setCursorVisible(true);
                etnBody.setFocusableInTouchMode(true);
                etnBody.requestFocus();
                etnBody.setSelection(0);

            } else {
                if (bodySelectionEnd > 0) {
                    etnBody.setSingleLine(false);
                    etnBody.setFocusable(true);
                    etnBody.setCursorVisible(true);
                    etnBody.setFocusableInTouchMode(true);
                    etnBody.requestFocus();
                    etnBody.setSelection(bodySelectionEnd);
                    showSoftKeyboard();
                }
            }

        }
    }
}
