package com.app.vsionteq.omega.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.CustomEdittext.EditTextNotes;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.utils.NotesUtil;
import java.util.ArrayList;
import java.util.List;

public class FragmentCreateNotes extends Fragment {
    private String TAG;

    public static List<String> hashTagIndex = new ArrayList<>();
    private List<String> hashTagIndexTemp;
    private List<String> hashTagWordTemp;
    private List<String> imageSpanIndexes;
    private List<String> imageSpanIndexesPath;

    public static List<String> newTestaments, oldTestaments, otherBooks;
    public String hashTagVerse;
    public String hashTagChapter;
    public String hashTagBook;
    private String currentTestament;


    private int cursorPosition;
    private int hashTagCursorPos;
    private int bodyLength;
    private int cursorNone;
    private boolean getSpanNow;


    public static boolean changeHashTag = false;
    public static boolean imageViewerDeleteClick = false;
    public static boolean changesInIndexOnly = false;
    private boolean deleteHashTag;
    private boolean deleteImageLocally;
    public static boolean performSaveUndoRedo = false;
    private boolean clickSpankeyOff;
    private boolean keyboardOpen;
    public int typeAdd;




    private int hashStart, hashEnd;
    private int delStart, delEnd;


    private int EditNotesSecondTime;


    private String mTypeOfNotes;

    public EditTextNotes etnBody;

    public static ConstraintLayout rootView;
    public ViewTreeObserver.OnGlobalLayoutListener listener;
    private LinearLayout linearLayoutDisplay;



    private RecyclerView recyclerViewAttachment;

    private InputFilter inputFilter;
    private InputFilter clearFilter;

    private FragmentManager fragmentManager;
    public static FragmentTransaction fragmentTransaction;
    private ImageView ivHashtag;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onResume() {
        // Notes state is restored before the lifecycle call here, while callOnResume runs them the
        // other way round.
        notesOnResume();
        super.onResume();
        if (ActivityMain.tabLayout.getVisibility() == View.VISIBLE) {
            ActivityMain.tabLayout.setVisibility(View.GONE);
        }
    }

    public void callOnResume(){
        super.onResume();
        notesOnResume();
    }




    /**
     * Returns [testament, index] pairs, e.g. ["OT", "4"] for the fifth old testament name; a name
     * found in several lists yields several pairs, and an unknown name an empty list.
     */
    public List<String> getTheNumOfBookTestament(String getHashWord) {
        List<String> listIndexTestament = new ArrayList<>();
        for (int x = 0; x < oldTestaments.size(); x++) {
            if (getHashWord.equals(oldTestaments.get(x))) {
                listIndexTestament.add("OT");
                listIndexTestament.add(String.valueOf(x));
                break;
            }
        }
        for (int x = 0; x < newTestaments.size(); x++) {
            if (getHashWord.equals(newTestaments.get(x))) {
                listIndexTestament.add("NT");
                listIndexTestament.add(String.valueOf(x));
                break;
            }
        }
        for (int x = 0; x < otherBooks.size(); x++) {
            if (getHashWord.equals(otherBooks.get(x))) {
                Log.d("taz", "otherBooks: " + String.valueOf(x));
                listIndexTestament.add("other");
                listIndexTestament.add(String.valueOf(x));
                break;
            }
        }
        return listIndexTestament;
    }

    /**
     * Later lists win when a name appears in more than one; currentTestament is left unchanged
     * when nothing matches.
     */
    private void getTheCurrentTestament(String book) {

        for (int x = 0; x < oldTestaments.size(); x++) {
            if (book.equals(oldTestaments.get(x))) {
                currentTestament = "OT";
                break;
            }
        }

        for (int x = 0; x < newTestaments.size(); x++) {
            if (book.equals(newTestaments.get(x))) {
                currentTestament = "NT";
                break;
            }
        }

        for (int x = 0; x < otherBooks.size(); x++) {
            if (book.equals(otherBooks.get(x))) {
                currentTestament = "other";
                break;
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Frees the helper's memory before the view is torn down.
        NotesUtil.getInstance().freeMemory();
        super.onDestroyView();
    }

    public void layoutListener() {
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = rootView.getRootView().getHeight();
                // Root height minus the visible bottom, e.g. 2000 - 1400 = 600, above the 300
                // threshold.
                int heightDiff = height - r.bottom;
                // the keyboard counts as open when it hides more than 15% of the root view
                if (heightDiff > height * 0.15) {
                    linearLayoutDisplay.setVisibility(View.GONE);
                    recyclerViewAttachment.setVisibility(View.GONE);

                    keyboardOpen = true;

                } else {
                    keyboardOpen = false;
                    // A pending request to close the keyboard is handled once and then cleared
                    // instead of showing the panels.
                    if (clickSpankeyOff == true) {
                        hideSoftKeyboard();
                        clickSpankeyOff = false;
                    }
                    else{
                        linearLayoutDisplay.setVisibility(View.VISIBLE);
                        recyclerViewAttachment.setVisibility(View.VISIBLE);
                        ActivityMain.tabLayout.getSelectedTabPosition();
                    }


                }
            }
        };

    }


    private void inputClearFilter() {
        clearFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null accepts every edit unchanged; it is swapped in while the code
                // edits the text itself.
                return null;
            }
        };
    }


    private void inputFilterNotes() {
        inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                cursorPosition = etnBody.getSelectionStart();
                boolean inBetween = false;
                boolean inBetweenI = false;
                boolean spaceBefore = false;
                boolean spaceAfter = false;

                // When the deleted range reaches the end of the text and covers an object
                // replacement character (U+FFFC), the selection is pulled back to end at the first
                // such character.
                if ((dstart >= 0 && dend > 0) && (etnBody.length() <= dend)) {
                    CharSequence textSelected = etnBody.getText().subSequence(dstart, dend);
                    if ((textSelected.toString().contains("\uFFFC"))) {
                        String textSelectedCharSequence = etnBody.getText().toString();
                        int indexofSpecWord = textSelectedCharSequence.indexOf("\uFFFC");
                        etnBody.setSelection(dstart, indexofSpecWord);
                    }
                }

                boolean ultraSpace = (dstart != dend && dest.toString().length() != 0);

                boolean deleteInBetween = (source.equals("") && dest.toString().length() != 0);

                // A shorter replacement than the range it replaces marks a deletion, e.g.
                // backspace gives source length 0 against a range of 1.
                boolean backspaceSpanDelete = (source.length() < dest.subSequence(dstart, dend).length());


                if (deleteInBetween || ultraSpace || backspaceSpanDelete) {
                    Log.d("image123","backspace delete image");
                    // Returning the replaced text unchanged cancels the edit, so nothing is
                    // removed until the dialog or the hashtag handling acts.
                    CharSequence toReturn = dest.subSequence(dstart, dend);
                    if (imageSpanIndexes.size() > 0 && etnBody.length() > 0) {//if have image span in edit
                        for (int x = 0; x < imageSpanIndexes.size(); x++) { // iterate through index list and compare from the toReturn data
                            String word = imageSpanIndexes.get(x);///get list
                            int[] indexes = NotesUtil.getInstance().getIndexes(word);
                            int theStart = indexes[0];
                            int theEnd = indexes[1];
                            // An image span matches only when its end equals dend and it lies
                            // inside the range; with an entry "10-11", backspace at 11 gives
                            // dstart 10 and dend 11.
                            if ((dend == theEnd) && (theStart >= dstart && theEnd <= dend)) {
                                hideSoftKeyboard();
                                AlertDialog.Builder mBuildera = new AlertDialog.Builder(getActivity());
                                mBuildera.setCancelable(false);
                                mBuildera.setTitle(getActivity().getResources().getString(R.string.delete_image));
                                final int imageIndex = x;
                                mBuildera.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        if (dend > 0) {
                                            String afterPath = "";
                                            String convertForEdit = imageSpanIndexesPath.get(imageIndex);
                                            afterPath = NotesUtil.getInstance().getTheAbsolutePath(convertForEdit, 2);
                                            if (NotesUtil.getInstance().fileExist(afterPath))
                                                NotesUtil.getInstance().createNewImagePath(afterPath, convertForEdit, 3);

                                            imageViewerDeleteClick = true;
                                            deleteImageLocally = true;
                                            // The replace is done under the pass-through filter,
                                            // so this filter does not intercept its own deletion
                                            // and show the dialog again; the notes filter is put
                                            // back right after.
                                            etnBody.setFilters(new InputFilter[]{clearFilter});
                                            etnBody.getText().replace(dstart, dend, "");
                                            etnBody.setFilters(new InputFilter[]{inputFilter});
                                            getHashtagSpans();
                                            changesInIndexOnly = true;

                                        }
                                    }
                                });

                                mBuildera.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        etnBody.getText().append(" ", etnBody.getSelectionStart(), etnBody.getSelectionEnd());
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog mb = mBuildera.create();
                                mb.show();
                                // Only the first matching image span is handled; the dialog's Yes
                                // button does the real removal later.
                                return toReturn;
                            }
                        }
                    }

                    if (deleteInBetween || backspaceSpanDelete) {
                        Log.d("image123","backspace delete image -- 2");

                        if (hashTagIndex.size() > 0 && etnBody.length() > 0) { // if we have word span
                            for (int x = 0; x < hashTagIndex.size(); x++) { // iterate through index list and compare from the toReturn data
                                String word = hashTagIndex.get(x);///get list
                                int[] indexes = NotesUtil.getInstance().getIndexes(word);
                                int theStart = indexes[0];
                                int theEnd = indexes[1];
                                // The cursor counts as inside a hashtag when start < cursor <=
                                // end, e.g. for "5-12" positions 6 to 12; the bounds are kept in
                                // delStart and delEnd and the edit is refused.
                                if ((cursorPosition > theStart && cursorPosition <= theEnd) && theStart != theEnd) { // compared the index of save word against textwatcher toreturn
                                    delStart = theStart;
                                    delEnd = theEnd;
                                    deleteHashTag = true;
                                    performSaveUndoRedo = false;
                                    return toReturn;
                                }
                            }

                        }
                    }
                }

                // Span entries are "start-end" strings, so matching "-N" or "N-" in the list text
                // finds a cursor at an image span edge, e.g. "[3-4]" with cursor 4.
                if (end == 0 || dstart < dend) {
                    String catchBefore = "";
                    String catchAfter = "";
                    String getImageSpanList = imageSpanIndexes.toString();
                    catchBefore = "-" + cursorPosition;
                    catchAfter = cursorPosition + "-";
                    if (getImageSpanList.contains(catchBefore) || getImageSpanList.contains(catchAfter)) { // cursor at an edge of an image span
                        spaceBefore = true;
                        spaceAfter = true;

                    }
                }


                inBetween = (hashTagIndex.size() > 0 && etnBody.length() > 0) ? NotesUtil.getInstance().inBetween(hashTagIndex, cursorPosition, 1) : false;

                if (imageSpanIndexes.size() > 0 && etnBody.length() > 0)
                    inBetweenI = NotesUtil.getInstance().inBetween(imageSpanIndexes, cursorPosition, 2);//check if the cursor is inside an attachment

                // Returning "" drops typed text inside a hashtag; inside an image it becomes a
                // newline unless the cursor sits on a span edge; null accepts the input as typed.
                if (inBetween) {
                    return "";
                } else if (inBetweenI)  {

                    if (spaceBefore && spaceAfter)
                        return "";
                    else
                        return "\n";
                } else {
                    return null;
                }
            }
        };
    }


    public void selectHashtag() {
        if (etnBody.hasFocus()) {
            ivHashtag.setEnabled(false);
            cursorPosition = etnBody.getSelectionStart();
            boolean inBetweenI = false;
            boolean inBetween = false;

            inBetween = NotesUtil.getInstance().inBetween(hashTagIndex, cursorPosition, 1);
            inBetweenI = NotesUtil.getInstance().inBetween(imageSpanIndexes, cursorPosition, 2);
            if(etnBody.requestFocus()) {
                if (hashTagIndex.size() > 0 || imageSpanIndexes.size() > 0) {
                    // The picker opens only when the cursor is not inside a hashtag or an image
                    // span.
                    if (!(inBetween || inBetweenI)) {
                        if (etnBody.getSelectionEnd() >= 0)
                            chooseHashtag(false, "","",0,"");//ADD
                    }
                }
                else {
                    if (etnBody.getSelectionEnd() >= 0)
                        chooseHashtag(false, "","",0,"");//ADD
                }
            }
        } else {
            Log.d("insert123","it went here "+etnBody.length());
            ivHashtag.setEnabled(false);
            // Without focus the hashtag is placed at the end of the body.
            cursorPosition = etnBody.length();// placed it in the last of the body
            NotesUtil.getInstance().inBetween(hashTagIndex, cursorPosition, 1);
            NotesUtil.getInstance().inBetween(imageSpanIndexes, cursorPosition, 2);
            if(etnBody.requestFocus()) {
                chooseHashtag(false, "","",0,"");//ADD
            }
        }
        // insertHashtag makes the body focusable again after a successful insert.
        etnBody.setFocusable(false);
    }

    @SuppressLint("ResourceType")
    private void chooseHashtag(boolean edit, String version, String b, int c, String v) {
        etnBody.setCursorVisible(false);
        hideSoftKeyboard();
        changeHashTag = edit;
        typeAdd = -1;
        getSpanNow = false;
        cursorNone = etnBody.getSelectionEnd();
        hashTagCursorPos = etnBody.getSelectionStart();
        // An empty body starts at 0; with no selection at all the insert goes to the end; a start
        // still below 0 only logs.
        if (hashTagCursorPos < 0 && etnBody.length() == 0) {
            hashTagCursorPos = 0;
        } else if (etnBody.getSelectionStart() < 0 && etnBody.getSelectionEnd() < 0) {
            hashTagCursorPos = etnBody.length();
        }
        if (hashTagCursorPos >= 0) {
            etnBody.setSingleLine(false);
            String whichTag;
            Fragment we;
            if (edit == true) {
                getTheCurrentTestament(b);
                whichTag = "FragmentHashVerse";
                we = FragmentHashVerse.newInstance(b, String.valueOf(c), v, version,currentTestament,whichTag);
                // insertHashtag reads this version back under the same key.
                SharedPrefsHelper.getInstance().save("notesMainVersion", version);
            } else {
                whichTag = "FragmentHashBook";
                we = FragmentHashBook.newInstance(0, "","",whichTag);
            }
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_in_right);
            fragmentTransaction.add(R.id.container, we, whichTag);
            // commit can throw once the activity state is saved; the exception is only printed.
            try {
                fragmentTransaction.addToBackStack(whichTag);
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These are cleared so insertHashtag inserts nothing until all three are set again.
            hashTagVerse = "";
            hashTagChapter = "";
            hashTagBook = "";
            // Snapshot used by insertHashtag to decide whether a leading space is needed.
            bodyLength = etnBody.length();
        } else {
            Log.e(TAG, "Edit HashTag: No Focus");
        }
        hideSoftKeyboard();
    }

    private boolean insertHashtag() {
        // Reads the version that chooseHashtag saved when editing; "KJV" when nothing is saved.
        String locVersion = SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
        boolean alright = false;
        String abbvLang = SqliteHelperBible.getInstance(locVersion).getAbbvLangFromAbbv(hashTagBook, locVersion);//get the abbreviation of the book full detail
        getSpanNow = false;
        hideSoftKeyboard();
        String toAddStringSpace = "";
        // Nothing is inserted unless book, chapter and verse are all non-empty; the lines after
        // this block run either way.
        if (!(hashTagBook.isEmpty()) && !hashTagChapter.isEmpty() && !hashTagVerse.isEmpty()) {
            String abbrToAppend = "";
            int cursorPos = 0;
            String toAddString = "";
            if (changeHashTag) {
                // When changing an existing hashtag, its old text is removed first and the new one
                // goes at its start.
                etnBody.getText().replace(hashStart, hashEnd, "");
                hashTagCursorPos = hashStart;
                changeHashTag = false;
            }
            etnBody.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            cursorPos = hashTagCursorPos;//currentCursor
            //bodyLength 0 means that the textbody is empty so we dont insert an extra space twice
            if (bodyLength <= 0 || (etnBody.getText().length() <= 0)) {
                abbrToAppend = abbvLang + " " + hashTagChapter + ":" + hashTagVerse;
                toAddStringSpace = abbrToAppend.substring(0, abbrToAppend.length());
                toAddString = abbrToAppend + " ";
            }
            //If textBody Greater than 0 or we type somthing already
            else if ((bodyLength > 0) && (etnBody.getText().length() > 0)) {
                //if cursor sit infornt of a text space
                if ((hashTagCursorPos > 0)) {
                    String textBeforeCursor = etnBody.getText().toString();
                    char compareBefore = textBeforeCursor.substring(hashTagCursorPos - 1, hashTagCursorPos).charAt(0);
                    if (Character.isWhitespace(compareBefore)) {
                        abbrToAppend = abbvLang + " " + hashTagChapter + ":" + hashTagVerse;
                        toAddStringSpace = abbrToAppend.substring(0, abbrToAppend.length());
                        toAddString = abbrToAppend + " ";
                    }
                    //if cursor sit infront of a word, prepend a space
                    else {
                        // The cursor follows a non-space character, so a space is prepended and
                        // the recorded start moves past it; for "Gen 1:3" inserted at 10 the text
                        // is " Gen 1:3 " and the index is "11-18".
                        abbrToAppend = " " + abbvLang + " " + hashTagChapter + ":" + hashTagVerse;
                        toAddStringSpace = abbrToAppend.substring(1, abbrToAppend.length());
                        cursorPos = hashTagCursorPos + 1;
                        toAddString = abbrToAppend + " ";
                    }
                }
                else if (hashTagCursorPos == 0 ) {
                    //if the cursor sits at the start of the body
                    abbrToAppend = abbvLang + " " + hashTagChapter + ":" + hashTagVerse;
                    toAddStringSpace = abbrToAppend.substring(0, abbrToAppend.length());
                    toAddString = abbrToAppend + " ";
                }
            }

            String fullHashTag = hashTagBook + " " + hashTagChapter + ":" + hashTagVerse;
            // Inserting under the pass-through filter keeps the notes filter from dropping the
            // text when the cursor touches a span.
            etnBody.setFilters(new InputFilter[]{clearFilter});
            etnBody.getText().insert(hashTagCursorPos, toAddString);
            if (mTypeOfNotes.equals("typeNotesEdit") && EditNotesSecondTime == 0) {
                EditNotesSecondTime = 1;
            }
            hashTagWordTemp.clear();//free space
            hashTagIndexTemp.clear();//free space

            // Entry format is version@book chapter:verse^shown text, with the version read from
            // the preferences.
            hashTagWordTemp.add(locVersion + "@" + fullHashTag +"^"+toAddStringSpace);
            // The index covers only the abbreviation, not the added spaces; end = start + length.
            hashTagIndexTemp.add(cursorPos + "-" + (cursorPos + toAddStringSpace.length()));
            // The book name is the prefix through the index lastAlpha returns, used to set
            // currentTestament.
            String getBookTest =  toAddStringSpace.substring(0,NotesUtil.getInstance().lastAlpha(toAddStringSpace)+1);
            getTheCurrentTestament(getBookTest);
            getHashtagSpans();
            getHashtag();
            etnBody.setFilters(new InputFilter[]{inputFilter});
            etnBody.setSingleLine(false);
            etnBody.setFocusable(true);
            etnBody.setCursorVisible(true);
            etnBody.setFocusableInTouchMode(true);
            etnBody.requestFocus();
            // Puts the cursor after the trailing space of the inserted text.
            etnBody.setSelection(hashTagCursorPos + toAddString.length());
            showSoftKeyboard();
            autoSaveNotes();
            alright = true;
        }
        // Runs whether or not a hashtag was inserted, so the note is saved in both cases.
        typeAdd = 0;
        changesInIndexOnly = true;
        getClickableImage();
        autoSaveNotes();
        return alright;
    }

}
