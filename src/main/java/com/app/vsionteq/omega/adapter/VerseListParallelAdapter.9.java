package com.app.vsionteq.omega.adapter;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.BookmarkVerse;
import com.app.vsionteq.omega.model.CommentVerse;
import com.app.vsionteq.omega.model.HighlightVerse;
import com.app.vsionteq.omega.model.StrongsReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the parallel verse list. Nearly all state is static, so every instance and every
 * static helper share one selection, one context and one set of verse caches.
 */
public class VerseListParallelAdapter extends RecyclerView.Adapter<VerseListParallelAdapter.ViewHolder> {
    private static TextView tempItemText;
    public static Context ctx;
    public static int background;
    public static String bibleVersion;
    private static RelativeLayout tempOptionsBtn;
    private static LinearLayout tempOptionsMenu;
    private static View tempItemView;
    public static int globalPosition;
    /**
     * Indexed by adapter position, which is the verse number minus one.
     */
    public static BibleVerse bverse[];
    /**
     * -1 means no row is selected.
     */
    public static int selectedPosition=-1;
    public static List<HighlightVerse> highlightVerses= new ArrayList<>();
    public static List<BookmarkVerse> bookmarkedVerses= new ArrayList<>();
    public static List<CommentVerse> commentVerses= new ArrayList<>();
    /**
     * The three reference lists hold zero-based positions (verse number minus one), rebuilt from
     * the database for one book and chapter at a time.
     */
    public static List<Integer> bookmarkedReferences= new ArrayList<>();
    public static List<Integer> commentReferences= new ArrayList<>();
    public static List<Integer> highlightReferences= new ArrayList<>();
    public static boolean strongsOn=false;
    public static View popupStrongsView;

    /**
     * Restores the last selected row to its unselected look. Only tempOptionsBtn is null-checked,
     * so the other temp views must have been set with it.
     */
    public static void hideOptionsMenuParallel() {
            if (tempOptionsBtn  != null) {
                tempOptionsBtn.setVisibility(View.INVISIBLE);
                tempOptionsMenu.setVisibility(View.INVISIBLE);
                tempItemText.setShadowLayer(0, 0, 0,R.color.white_90);
                tempItemText.setTextIsSelectable(true);
                tempItemText.setLongClickable(false);
                // Without a context the shadow and menu are still reset, but the row background is
                // left as it is.
                if(ctx!=null) {
                    // Any background other than white_90 is treated as the dark theme.
                    if (background == ctx.getResources().getColor(R.color.white_90))
                        tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
                    else
                        tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
                }
            }
            // Reset even when no row was shown, so later calls see no selection.
            selectedPosition=-1;
    }

    /**
     * Removes highlights from each verse in verList, then redraws its row. The range
     * [startingIndex, endIndex) counts characters of the verse text.
     */
    public static void multipleRemoveHighlightFunction(List<BibleVerse> verList,int startingIndex,int endIndex){
            for(int a=0;a<verList.size();a++) {
                List<String> folderTags=new ArrayList<>();
                // Work for a verse runs only when the range is empty (both 0, or start equals end)
                // or covers the whole verse from 0 to its length.
                if((startingIndex==0&&endIndex==0)||startingIndex == endIndex || (startingIndex==0&&endIndex==verList.get(a).getVerseText().length())) {
                    // Folder counts are reduced before the delete, while the folder entries can
                    // still be looked up by this verse key.
                    if(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText(), 0, verList.get(a).getVerseText().length())!=null) {
                        folderTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText(), 0, verList.get(a).getVerseText().length()));
                        for (int h = 0; h < folderTags.size(); h++) {
                            if (!folderTags.get(h).isEmpty() || !folderTags.get(h).equals("")) {
                                SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTags.get(h));
                            }
                        }
                        // A whole-verse row may be stored with an end of length or length + 2. If
                        // neither delete matches, the row is found by
                        // getHighlightFolderEntriesWholeExceeds and removed with
                        // deleteFullHighlight.
                        if(!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText(), 0, verList.get(a).getVerseText().length())
                                && !SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText(), 0, verList.get(a).getVerseText().length() + 2)) {
                            folderTags=getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntriesWholeExceeds(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText(), 0, verList.get(a).getVerseText().length()));
                            for (int h = 0; h < folderTags.size(); h++) {
                                if (!folderTags.get(h).isEmpty() || !folderTags.get(h).equals("")) {
                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTags.get(h));
                                }
                            }
                            SqliteHelperProfile.getInstance().deleteFullHighlight(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText(), startingIndex);
                        }
                        Log.d("high123", "index " + verList.get(a).getVerseText().length());
                    }else {
                        // substring needs 0 <= startingIndex <= endIndex <= text length, or it
                        // throws StringIndexOutOfBoundsException.
                        if (SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText().substring(startingIndex, endIndex), startingIndex, endIndex) != null) {
                            folderTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getHighlightFolderEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText().substring(startingIndex, endIndex), startingIndex, endIndex));
                            for (int h = 0; h < folderTags.size(); h++) {
                                if (!folderTags.get(h).equals("") || !folderTags.get(h).isEmpty()) {
                                    SqliteHelperProfile.getInstance().removeCountHighlightFolders(folderTags.get(h));
                                }
                            }
                        }
                        if(!SqliteHelperProfile.getInstance().deleteHighlight(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText().substring(startingIndex, endIndex), startingIndex, endIndex)) {
                            SqliteHelperProfile.getInstance().deleteFullHighlight(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), verList.get(a).getVerseText().substring(startingIndex,endIndex), 0);
                        }
                    }
                    folderTags.clear();
                    if(commentReferences.contains(verList.get(a).getVerseNum()-1)){
                        addCommentIcon(getViewHolder(verList.get(a).getVerseNum()-1).verseText,getViewHolder(verList.get(a).getVerseNum()-1).verseText.getText().toString());
                    }else{
                        // Setting the plain string drops every span on the row, so the highlights
                        // still stored are painted again below.
                        getViewHolder(verList.get(a).getVerseNum()-1).verseText.setText(getViewHolder(verList.get(a).getVerseNum()-1).verseText.getText().toString());
                        selectedPosition=-1;
                    }
                    highlightReferences.clear();
                    highlightVerses.clear();
                    // Rebuilt for the whole chapter of this verse, not only the verse itself.
                    highlightVerses=SqliteHelperProfile.getInstance().getHighlightedVerses(bibleVersion,verList.get(a).getBookAbbv(), verList.get(a).getChapter());
                    for(int r=0;r<highlightVerses.size();r++){
                        highlightReferences.add(highlightVerses.get(r).getVerse()-1);
                    }
                    // If the count and the fetched list disagree, the index error is logged here
                    // and the rest of this verse's highlights are not painted.
                    try {
                        for(int v=0;v<SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion,verList.get(a).getBookAbbv(),verList.get(a).getChapter(),verList.get(a).getVerseNum());v++) {
                            List<HighlightVerse> verseList = new ArrayList<>();
                            verseList = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum());
                            // If the view text equals the stored verse text, the stored end is
                            // read as a length and added to the start. For example, start 5 and 10
                            // give end 15. Otherwise the stored end is used as is.
                            if (getViewHolder(verList.get(a).getVerseNum() - 1).verseText.getText().toString().trim().equals(verseList.get(v).getVerseText().trim())) {
                                getViewHolder(verList.get(a).getVerseNum() - 1).verseText.setText(highlightColorVerse(getViewHolder(verList.get(a).getVerseNum() - 1).verseText, verseList.get(v).getHighlightColor(), verseList.get(v).getIsFullHighlight(), verseList.get(v).getHighlightedStarted(), verseList.get(v).getHighlightedStarted() + verseList.get(v).getHighlightedEnded()));

                            } else {
                                getViewHolder(verList.get(a).getVerseNum() - 1).verseText.setText(highlightColorVerse(getViewHolder(verList.get(a).getVerseNum() - 1).verseText, verseList.get(v).getHighlightColor(), verseList.get(v).getIsFullHighlight(), verseList.get(v).getHighlightedStarted(), verseList.get(v).getHighlightedEnded()));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("highlightError", e.toString());
                    }
                    if(strongsOn){
                        insertStrongs(getViewHolder(a).verseText, bverse[a]);
                    }
                }
            }
    }

    /**
     * Gives every verse in verList the same comment text from et. A verse with no comment gets a
     * new row with a fresh GUID and the current date. A verse that already has one only has its
     * text updated, and its row is not redrawn.
     */
    public static void multipleCommentVerseFunction(List<BibleVerse> verList,TextView et){
            for(int a=0;a<verList.size();a++) {
                if (!SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), "comments")) {
                    CommentVerse cv=new CommentVerse(generateGUID(),bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), et.getText().toString(),getFormattedDate(),"","");
                        SqliteHelperProfile.getInstance().insertBibleComment(cv);
                    // Cleared and reloaded from the chapter after each insert, so addCommentIcon
                    // below finds the new verse in the list.
                    commentReferences.clear();
                    commentVerses.clear();
                    commentVerses= SqliteHelperProfile.getInstance().getCommentVersesBible(verList.get(a).getBookAbbv(), verList.get(a).getChapter(), bibleVersion);

                    for(int i=0;i<commentVerses.size();i++){
                        commentReferences.add(commentVerses.get(i).getVerse()-1);
                    }
                    // Written on every insert, not once per call.
                    SharedPrefsHelper.getInstance().save("commentParallel", "false");

                    // addCommentIcon re-renders the text, so the highlights are painted again
                    // after it. The loop below has no exception handler, so an error stops the
                    // remaining verses.
                    addCommentIcon(getViewHolder(verList.get(a).getVerseNum()-1).verseText,getViewHolder(verList.get(a).getVerseNum()-1).verseText.getText().toString());
                    for(int v=0;v<SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion,verList.get(a).getBookAbbv(),verList.get(a).getChapter(),verList.get(a).getVerseNum());v++) {
                        List<HighlightVerse> verseList =new ArrayList<>();
                        verseList=SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion,verList.get(a).getBookAbbv(),verList.get(a).getChapter(),verList.get(a).getVerseNum());

                        if (getViewHolder(verList.get(a).getVerseNum()-1).verseText.getText().toString().trim().equals(verseList.get(v).getVerseText().trim())) {
                            getViewHolder(verList.get(a).getVerseNum()-1).verseText.setText(highlightColorVerse(getViewHolder(verList.get(a).getVerseNum()-1).verseText,verseList.get(v).getHighlightColor(),verseList.get(v).getIsFullHighlight(), verseList.get(v).getHighlightedStarted(), verseList.get(v).getHighlightedStarted() + verseList.get(v).getHighlightedEnded()));

                        } else {
                            getViewHolder(verList.get(a).getVerseNum()-1).verseText.setText(highlightColorVerse(getViewHolder(verList.get(a).getVerseNum()-1).verseText,verseList.get(v).getHighlightColor(),verseList.get(v).getIsFullHighlight(), verseList.get(v).getHighlightedStarted(), verseList.get(v).getHighlightedEnded()));
                        }
                    }

                } else {
                    SqliteHelperProfile.getInstance().updateCommentText(bibleVersion,verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), et.getText().toString());

                }
            }
    }
    /**
     * Removes the comment on each verse in verList, then redraws the row without its icon.
     */
    public static void multipleRemoveCommentFunction(List<BibleVerse> verList){
            for(int a=0;a<verList.size();a++) {
                // Folder and tag counts are reduced before deleteBookmarkComment, because both
                // lookups use the verse key and find nothing after the delete.
                List<String> folderTags=new ArrayList<>();
                List<String> tagsItems=new ArrayList<>();
                if(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), "comments")!=null) {
                    folderTags = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentFolderEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), "comments"));
                    for (int h = 0; h < folderTags.size(); h++) {
                        if (!folderTags.get(h).equals("")||!folderTags.get(h).isEmpty()) {
                            SqliteHelperProfile.getInstance().removeCountBookmarkCommentFolders(folderTags.get(h), "comments");

                        }
                    }
                }
                if(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), "comments")!=null) {
                    tagsItems = getItemsFoldersTags(SqliteHelperProfile.getInstance().getBookmarkCommentTagEntries(bibleVersion, verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), "comments"));
                    for (int h = 0; h < tagsItems.size(); h++) {
                        if (!tagsItems.get(h).equals("")||!tagsItems.get(h).isEmpty()) {
                            SqliteHelperProfile.getInstance().removeCountBookmarkCommentTags(tagsItems.get(h), "comments");

                        }
                    }
                }
                folderTags.clear();
                tagsItems.clear();
                SqliteHelperProfile.getInstance().deleteBookmarkComment(bibleVersion,verList.get(a).getBookAbbv(), verList.get(a).getChapter(), verList.get(a).getVerseNum(), "comments");
                // Plain verse text removes the comment icon and every highlight span. The stored
                // highlights are painted again below.
                getViewHolder(globalPosition).verseText.setText(verList.get(a).getVerseText());
                for(int v=0;v<SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion,verList.get(a).getBookAbbv(),verList.get(a).getChapter(),verList.get(a).getVerseNum());v++) {
                    List<HighlightVerse> verseList =new ArrayList<>();
                    verseList=SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion,verList.get(a).getBookAbbv(),verList.get(a).getChapter(),verList.get(a).getVerseNum());

                    if (getViewHolder(verList.get(a).getVerseNum()-1).verseText.getText().toString().trim().equals(verseList.get(v).getVerseText().trim())) {
                        getViewHolder(verList.get(a).getVerseNum()-1).verseText.setText(highlightColorVerse(getViewHolder(verList.get(a).getVerseNum()-1).verseText,verseList.get(v).getHighlightColor(),verseList.get(v).getIsFullHighlight(), verseList.get(v).getHighlightedStarted(), verseList.get(v).getHighlightedStarted() + verseList.get(v).getHighlightedEnded()));

                    } else {
                        getViewHolder(verList.get(a).getVerseNum()-1).verseText.setText(highlightColorVerse(getViewHolder(verList.get(a).getVerseNum()-1).verseText,verseList.get(v).getHighlightColor(),verseList.get(v).getIsFullHighlight(), verseList.get(v).getHighlightedStarted(), verseList.get(v).getHighlightedEnded()));
                    }
                }
                // Refreshed after the delete, so the removed verse is no longer listed.
                commentReferences.clear();
                commentVerses.clear();
                commentVerses= SqliteHelperProfile.getInstance().getCommentVersesBible(verList.get(a).getBookAbbv(), verList.get(a).getChapter(), bibleVersion);

                for(int i=0;i<commentVerses.size();i++){
                    commentReferences.add(commentVerses.get(i).getVerse()-1);
                }
                if(strongsOn){
                    insertStrongs(getViewHolder(a).verseText,bverse[a]);
                }
            }
    }

    /**
     * Bookmarks a verse into the "Bible Verses" folder unless it is already bookmarked, so repeat
     * calls add no duplicate. The references are rebuilt for the chapter in both cases.
     */
    public static void bookmarkVerseFunction(String abbv,int chapter,int verse){
        if (!SqliteHelperProfile.getInstance().bookmarkCommentExisting(bibleVersion, abbv,chapter, verse, "bookmarks")) {
                BookmarkVerse cv=new BookmarkVerse(generateGUID(), bibleVersion,abbv, chapter, verse,getFormattedDate(), "Bible Verses","","");
                SqliteHelperProfile.getInstance().insertBibleBookmark(cv);

        }
        bookmarkedReferences.clear();
        bookmarkedVerses.clear();
        bookmarkedVerses= SqliteHelperProfile.getInstance().getBookmarkedVersesBible(abbv,chapter, bibleVersion);
        for(int i=0;i<bookmarkedVerses.size();i++){
            bookmarkedReferences.add(bookmarkedVerses.get(i).getVerse()-1);
        }
    }
    /**
     * Fills the Strongs popup for a Greek entry. popupStrongsView must already be inflated.
     */
    public static void displayGreek(StrongsReference sr){
        TextView originalWord=(TextView)popupStrongsView.findViewById(R.id.txt_original_word);

        TextView originalWordTitle=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_translit_title);
        TextView desObj=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_definition);
        TextView derObj=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_derivation);
        TextView strongsNum=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_number);
        TextView refNos=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_ref_no);
        desObj.setMovementMethod(new ScrollingMovementMethod());
        // "see" is a comma-separated list of id:text pairs. id and keywordText stay aligned by
        // index and are used to mark keywords in the derivation and definition.
        String[] keywords = sr.getSee().split(",");
        List<String>id=new ArrayList<>();
        List<String>keywordText=new ArrayList<>();
        String[] idArray= new String[keywords.length];

        // The id loses its first character and is parsed as an int, which drops leading zeros:
        // "G0025" shows as "G25". A non-numeric id throws here, outside any try.
        refNos.setText("G"+ Integer.parseInt(sr.getStrongs_id().substring(1,sr.getStrongs_id().length()))+" "+sr.getUnicode()+" "+sr.getTranslit()+" ("+sr.getPronunciation()+")");
        try {
            // An entry without ':' throws at k[1]. The error is logged, the entries after it are
            // skipped, and their idArray slots stay null.
            for(int i = 0; i < keywords.length; i++) {
                String k[]=keywords[i].split(":");
                id.add(k[0]);
                keywordText.add(k[1]);
                idArray[i]= k[0];
            }
        }catch(Exception e){
            Log.d("error",e.toString());
        }
        try {
            // A null derivation throws NullPointerException at length(). It is logged by the catch
            // below, and the fields after it are left unset.
            if (sr.getDerivation().length() > 0) {
                derObj.setText(sr.getDerivation());
                derObj.setText(setSpanSpecial2(derObj,id,keywordText));
            } else if(sr.getDerivation()!=null||!sr.getDerivation().isEmpty()){
                derObj.setText(sr.getDerivation());
            }

            if (sr.getDefinition().length() > 0) {
                // The KJV definition is joined straight after the trimmed definition, with no
                // separator.
                desObj.setText(sr.getDefinition().trim()+ sr.getKjv_def());
                desObj.setText(setSpanSpecial2(desObj,id,keywordText));
            } else if(sr.getDefinition()!=null||!sr.getDefinition().isEmpty()){
                desObj.setText(sr.getDefinition().trim() + sr.getKjv_def());
            }
            originalWord.setText(sr.getOrigin());

            originalWordTitle.setText(sr.getUnicode());
            strongsNum.setText("G"+Integer.parseInt(sr.getStrongs_id().substring(1,sr.getStrongs_id().length())));
        }catch(Exception e){
            Log.e("errorstrongs",e.toString());
        }
    }
    /**
     * Fills the same popup for a Hebrew entry. The only keyword passed to setSpanSpecial is "H".
     * The id is shown as stored, without the numeric form used for Greek.
     */
    public static void displayHebrew(StrongsReference sr){
        String cashTemp = "H";
        String[] keywords = {cashTemp};
        TextView originalWord=(TextView)popupStrongsView.findViewById(R.id.txt_original_word);
        TextView originalWordTitle=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_translit_title);
        TextView desObj=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_definition);
        TextView derObj=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_derivation);
        TextView strongsNum=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_number);
        TextView refNos=(TextView)popupStrongsView.findViewById(R.id.txt_strongs_ref_no);
        try {
            desObj.setMovementMethod(new ScrollingMovementMethod());
            refNos.setText(sr.getStrongs_id() + " " + sr.getUnicode() + " " + sr.getTranslit() + " (" + sr.getPronunciation() + ")");

            originalWord.setText(sr.getOrigin());

            derObj.setText(sr.getDerivation());
            derObj.setText(setSpanSpecial(derObj,keywords));

            // Definition and usage are joined with ": - ".
            desObj.setText(sr.getDefinition().trim() + ": - " + sr.getUsage());
            desObj.setText(setSpanSpecial(desObj,keywords));
            originalWordTitle.setText(sr.getUnicode());

            strongsNum.setText(sr.getStrongs_id());
        } catch(Exception e){
            Log.e("strongserror", e.toString());
        }
    }
}
