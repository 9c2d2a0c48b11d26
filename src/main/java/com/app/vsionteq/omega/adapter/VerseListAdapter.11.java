package com.app.vsionteq.omega.adapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperStrongs;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.StrongsReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Adapter for the verse rows of the bible view. Also places the clickable Strong's
 * number spans in verse text and shows their popup.
 */
public class VerseListAdapter extends RecyclerView.Adapter<VerseListAdapter.ViewHolder> {

    public static int highlightStart ;
    public static int highlightEnd ;
    public static String testament ;
    public static int currentVerse;
    private static PageMainBibleFragment pageMainBibleFragment;
    public static int background;
    public static int height;

    public static int globalPosition;

    public static List<BibleVerse> items = new ArrayList<>();
    public static String currentBook = "";
    public static int currentChapter = 0;
    public static String currentVerseText = "";

    public static List<StrongsReference> strongsReferences = new ArrayList<>();

    public static List<Integer> startList = new ArrayList<>();
    public static List<Integer> endList = new ArrayList<>();
    int descColor;
    int titleColor;
    Layout layout;
    public static Context ctx;

    //popup related verse
    private View popupVerses;
    public static View popupStrongsView;

    public static int posStrong;



    /**
     * A tap target for one Strong's number. It is built either from an index into
     * strongsReferences or from a guide string that is looked up when tapped.
     */
    public static class ClickableStrong extends ClickableSpan {
        private int strongRefNumber;
        private int start;
        private int end;
        private String strongGuide;

        public ClickableStrong(int strongRefNumber, int start, int end) {
            this.strongRefNumber = strongRefNumber;
            this.start = start;
            this.end = end;
            this.strongGuide = "";
        }


        public ClickableStrong(String strongGuide, int start, int end) {
            this.strongGuide = strongGuide;
            this.start = start;
            this.end = end;
        }

        // Change text color
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Reads the static ctx, so ctx must be set before any span is drawn.
            ds.setColor(ctx.getResources().getColor(R.color.pumpkin));
        }


        @Override
        public void onClick(View widget) {
            PageMainBibleFragment.showToolbarAgain();
            StrongsReference strongsObject;

            // A guide containing "H" is looked up as Hebrew, and any other guide as Greek. The
            // index form uses the object's type instead, where 0 means Greek.
            if (!strongGuide.isEmpty()) {
                if (strongGuide.contains("H")) {
                    strongsObject = SqliteHelperStrongs.getInstance().getHebrewReferenceWithoutWord(strongGuide);
                } else {
                    strongsObject = SqliteHelperStrongs.getInstance().getGreekReferenceWithoutWord(strongGuide);

                }
            } else {
                // The index is only valid while the shared list still holds the entries from
                // insertStrongs.
                strongsObject = strongsReferences.get(strongRefNumber);
            }

            LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
            popupStrongsView = layoutInflater.inflate(R.layout.popup_strongs, null);
            popupStrongsView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final PopupWindow popupWindowStrongs = new PopupWindow(popupStrongsView,ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout strongsLayout = (LinearLayout) popupStrongsView.findViewById(R.id.popup_strongs);
            ImageView aboveArrow = (ImageView) popupStrongsView.findViewById(R.id.above_arrow);
            ImageView bottomArrow = (ImageView) popupStrongsView.findViewById(R.id.bottom_arrow);

            strongsLayout.setClickable(true);
            aboveArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);

            // Tapping anywhere in the popup body closes it.
            strongsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PageMainBibleFragment.showToolbarAgain();
                    popupWindowStrongs.dismiss();

                }
            });
            if (strongGuide.isEmpty()) {
                if (strongsObject.getType() == 0) {
                    displayGreek(strongsObject);
                } else {

                    displayHebrew(strongsObject);
                }
            } else {
                if (strongGuide.contains("H")) {
                    displayHebrew(strongsObject);

                }
                else
                {

                    displayGreek(strongsObject);
                }
            }

            popupWindowStrongs.setFocusable(true);
            popupWindowStrongs.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With a background set, focusable plus outside-touchable lets a tap outside the popup
            // dismiss it.
            popupWindowStrongs.setOutsideTouchable(true);

            int[] location = new int[2];
            getViewHolder(posStrong).itemView.getLocationOnScreen(location);
            //get controlheight
            int controlHeight = getViewHolder(posStrong).itemView.getHeight();

            //get height screen size
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            //get popup height
            DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
            float  dpHeight = 210;
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, displayMetrics);
            height = display.getHeight();
            int Y = location[1]; // Y position
            int heightPopUp = Math.round(px);
            int itemheight = getViewHolder(posStrong).itemView.getHeight();
            int heightReal = height;

            // The popup spans the full width and is centred on screen, not anchored to the verse.
            popupWindowStrongs.showAtLocation(getViewHolder(posStrong).itemView, Gravity.CENTER, 0, 0);
            popupWindowStrongs.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PageMainBibleFragment.showToolbarAgain();

                    // Reads the static pageMainBibleFragment, so it must be assigned before a
                    // popup is dismissed.
                    pageMainBibleFragment.HandleRunnable();


                }
            });
            // Dim the screen behind the popup
            View container;
            // PopupWindow wraps the content in extra parent views when a background is set, and
            // adds one more level from API 23. The dimming flags must go on the outermost view.
            // Because a transparent background is set above, the second branch is the one taken
            // here.
            if (popupWindowStrongs.getBackground() == null) {
                if (Build.VERSION.SDK_INT >= 23) {
                    container = (View) popupWindowStrongs.getContentView().getParent();
                } else {
                    container = popupWindowStrongs.getContentView();
                }
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    container = (View) popupWindowStrongs.getContentView().getParent().getParent();
                } else {
                    container = (View) popupWindowStrongs.getContentView().getParent();
                }
            }
            WindowManager wm2 = (WindowManager) popupWindowStrongs.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Dims the content behind the popup to 30 percent.
            p.dimAmount = 0.3f;
            wm2.updateViewLayout(container, p);

        }
    }

    public static Spannable setSpanSpecial(TextView tv,String[] strongsArrayRef) {
        final SpannableStringBuilder spanRef = new SpannableStringBuilder(tv.getText().toString());
        List<String> listSpecialMatches = new ArrayList<String>();

        // A match is "$" plus any whitespace and the word characters after it, so both "$25" and
        // "$ 25" match. Matches are kept in text order, and each one is paired with the next word
        // that contains it.
        Pattern regex = Pattern.compile("[$]\\s*(\\w+)");
        Matcher m = regex.matcher(tv.getText().toString());


        //iterate through matches and add words to list
        while (m.find()) {
            listSpecialMatches.add(m.group(0));
        }

        //save verse text by spaces into array
        String strText = tv.getText().toString();
        // Offsets are rebuilt by adding each word's length plus one. This only matches real
        // character positions when words are separated by single spaces. The offset recorded is
        // where the containing word starts, not where "$" sits inside it.
        String[] wordsArray = strText.split(" ");
        String title = "";
        SpannableStringBuilder spanTitle = new SpannableStringBuilder(title);


        int countListNum = 0;
        int i = 0;
        int count = 0;
        List<Integer> listSpecialMatchesLength = new ArrayList<Integer>();

        while (i < wordsArray.length) {
            try {
                // Once every match has been placed, get(countListNum) throws for each remaining
                // word. The catch logs it and the loop goes on, and count is not needed after
                // that.
                if (listSpecialMatches.size() != 0) {
                    if (wordsArray[i].contains(listSpecialMatches.get(countListNum))) {
                        Log.d("span123", wordsArray[i] + " contains " + listSpecialMatches.get(countListNum) + " num " + countListNum + " count " + count);
                        listSpecialMatchesLength.add(count);
                        count += wordsArray[i].length() + 1;
                        countListNum++;
                    } else {
                        count += wordsArray[i].length() + 1;
                    }
                }
            } catch (Exception ex) {
                Log.e("error", ex.toString());
            }
            i++;
        }

        //set clickable words
        if (listSpecialMatches.size() != 0 && listSpecialMatchesLength.size() != 0) {
            int counter = 0;
            for (int a = 0; a < listSpecialMatchesLength.size(); a++) {

                // In "OT" the counter never advances, so strongsArrayRef[0] decides Greek or
                // Hebrew for every match in the verse.
                if (strongsArrayRef[counter].equals("GREEK")) {

                    // Replacing "$" with "G" keeps the same length, so the recorded offsets still
                    // mark the span bounds.
                    spanRef.replace(listSpecialMatchesLength.get(a), listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length(), listSpecialMatches.get(a).replaceAll("[$]", "G"));
                    // Turning "$" into "0" gives a parseable number, for example "$25" becomes
                    // "025", which parses to 25.
                    int strongNumber = Integer.parseInt(listSpecialMatches.get(a).replaceAll("[$]", "0"));
                    String stringStrongNumber = "";

                    // Pads the guide to five digits. For "$25" the length is 2, so "$" becomes
                    // "000" and the guide is "00025". It has no "H", so onClick looks it up as
                    // Greek.
                    if (String.valueOf(strongNumber).length() == 1) {
                        stringStrongNumber = "0000";
                    } else if (String.valueOf(strongNumber).length() == 2) {
                        stringStrongNumber = "000";
                    } else if (String.valueOf(strongNumber).length() == 3) {
                        stringStrongNumber = "00";
                    } else if (String.valueOf(strongNumber).length() == 4) {
                        stringStrongNumber = "0";
                    }

                    spanRef.setSpan(new ClickableStrong(listSpecialMatches.get(a).replaceAll("[$]", stringStrongNumber), listSpecialMatchesLength.get(a), listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length()), listSpecialMatchesLength.get(a)
                            , listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (listSpecialMatches.get(a).replaceAll("[$]", "").substring(0, 1).equals("0")) {
                        // Leading zeros are dropped, for example "$0430" gives "430" and the text
                        // "H430". The replaced range is the match plus one more character, and the
                        // span covers "H" plus the digits.
                        String strongZero = String.valueOf(Integer.parseInt(listSpecialMatches.get(a).replaceAll("[$]", "")));
                        spanRef.replace(listSpecialMatchesLength.get(a), listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length() + 1, "H" + strongZero);
                        spanRef.setSpan(new ClickableStrong("H" + strongZero, listSpecialMatchesLength.get(a), listSpecialMatchesLength.get(a) + strongZero.length() + 1), listSpecialMatchesLength.get(a)
                                , listSpecialMatchesLength.get(a) + strongZero.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Without a leading zero, "$430" becomes "H430", which is the same length.
                        // The guide keeps the "H", so onClick takes the Hebrew path.
                        spanRef.replace(listSpecialMatchesLength.get(a), listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length(), "H" + Integer.parseInt(listSpecialMatches.get(a).replaceAll("[$]", "")));
                        spanRef.setSpan(new ClickableStrong(listSpecialMatches.get(a).replaceAll("[$]", "H"), listSpecialMatchesLength.get(a), listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length()), listSpecialMatchesLength.get(a)
                                , listSpecialMatchesLength.get(a) + listSpecialMatches.get(a).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
                // advance to the next reference, staying on the last one once reached
                if (!testament.equals("OT")) {
                    if (counter + 1 != strongsArrayRef.length) {
                        counter++;
                    }
                }


            }
        }

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        final android.text.method.MovementMethod m2 = tv.getMovementMethod();
        if ((m2 == null) || !(m2 instanceof android.text.method.LinkMovementMethod)) {
            tv.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }

        return spanRef;
    }


    /**
     * Each comma-separated group has the form "a;b;from-to". Field [1] holds the number with "h"
     * or "g", and [2] is an inclusive character range. Field [0] is not read.
     */
    public static void insertStrongs(TextView tv, BibleVerse bible_verse) {
        try {
            String[] referenceGroupArray = bible_verse.getStrongs_ref().split(",");
            for (String referenceGroup : referenceGroupArray) {
                String[] referenceData = referenceGroup.split(";");

                String[] positionFromTo = referenceData[2].split("-");

                // startList, endList and strongsReferences are static and grow across verses. They
                // must grow one entry at a time together, because a ClickableStrong stores its
                // index into strongsReferences.
                startList.add(Integer.valueOf(positionFromTo[0]));
                int start = Integer.valueOf(positionFromTo[0]);

                if (referenceData[1].contains("h")) {
                    StrongsReference refHebrew = SqliteHelperStrongs.getInstance().getHebrewReference(referenceData[1], tv.getText().toString().substring(start, Integer.valueOf(positionFromTo[1]) + 1));
                    strongsReferences.add(refHebrew);

                } else {
                    // Greek numbers swap "g" for "0", for example "g25" becomes "025". Hebrew
                    // numbers are passed as given.
                    StrongsReference refGreek = SqliteHelperStrongs.getInstance().getGreekReference(referenceData[1].replace("g", "0"), tv.getText().toString().substring(start, Integer.valueOf(positionFromTo[1]) + 1));
                    strongsReferences.add(refGreek);

                }

                // The stored end is the inclusive end plus one, so "4-8" gives the span [4, 9).
                endList.add(Integer.valueOf(positionFromTo[1]) + 1);

            }
            CharSequence text = tv.getText();

            // Only the entries appended for this verse are spanned, because the shared lists
            // already hold earlier verses.
            for (int i = startList.size() - referenceGroupArray.length; i < startList.size(); i++) {
                try {
                    int start = startList.get(i);
                    int stop = endList.get(i);
                    if (text instanceof Spannable) {
                        ((Spannable) text).setSpan(new ClickableStrong(i, start, stop), start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // A plain CharSequence is copied into a SpannableString and set back on
                        // the view, because spans cannot be attached to it directly.
                        SpannableString s = SpannableString.valueOf(text);
                        s.setSpan(new ClickableStrong(i, start, stop), start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tv.setText(s);
                    }

                    final android.text.method.MovementMethod m = tv.getMovementMethod();
                    if ((m == null) || !(m instanceof android.text.method.LinkMovementMethod)) {
                        tv.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                    }
                } catch (Exception ex) {
                    Log.e("strongs123", "ClickableStrong: ");
                    Log.e("strongs123", ex.toString());
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure ends this verse without spans. Entries appended before
            // the failure stay in the shared lists.
            Log.e("error", "crash strongs");
        }
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever it moves.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView verseNum, verseText;
        public RelativeLayout btnShare;
        public RelativeLayout btnBookmark;
        public RelativeLayout btnCopy;
        public RelativeLayout btnMultiSelect;
        public RelativeLayout btnHighlight;
        public RelativeLayout btnComment;
        public RelativeLayout optionsBtn;
        public RelativeLayout rowVerses;
        public LinearLayout optionsMenu;
        public LinearLayout recyclerLayout;
        public TextView bookmarkVerseNum;
        public TextView versenumBookmark;
        public ImageView bookmarkMarker;

        public ViewHolder(View v) {
            super(v);
            // The casts need these preference keys to hold Integer values. They are read again for
            // every holder created.
            background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
            titleColor  = (int) SharedPrefsHelper.getInstance().get("titleColor");

            descColor  = (int) SharedPrefsHelper.getInstance().get("descColor");

            rowVerses = (RelativeLayout) v.findViewById(R.id.item_verses_row);
            recyclerLayout = (LinearLayout) v.findViewById(R.id.verses_layout);




            verseNum = (TextView) v.findViewById(R.id.verse_number_plain);
            versenumBookmark = (TextView) v.findViewById(R.id.verse_number);
            bookmarkMarker = (ImageView) v.findViewById(R.id.img_bookmark_marker);

            verseText = (TextView) v.findViewById(R.id.verse_text);

            //Popup menu related
            popupVerses = v.findViewById(R.id.popup_verses);
            optionsBtn = (RelativeLayout) popupVerses.findViewById(R.id.btn_options);
            optionsMenu = (LinearLayout) popupVerses.findViewById(R.id.show_options_layout);
            btnShare = (RelativeLayout) popupVerses.findViewById(R.id.btn_share);
            btnBookmark = (RelativeLayout) popupVerses.findViewById(R.id.btn_bookmark);
            btnHighlight = (RelativeLayout) popupVerses.findViewById(R.id.btn_highlight);
            btnComment = (RelativeLayout) popupVerses.findViewById(R.id.btn_comment);
            btnMultiSelect = (RelativeLayout) popupVerses.findViewById(R.id.btn_multiple_verses);
            btnCopy = (RelativeLayout) popupVerses.findViewById(R.id.btn_copy_verses);
            bookmarkVerseNum = (TextView) v.findViewById(R.id.verse_number);


            // INVISIBLE keeps the menu's space in the row layout, unlike GONE.
            optionsMenu.setVisibility(View.INVISIBLE);
            ConnectivityManager connManager = (ConnectivityManager) v.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        }
    }

    class StyleCallback implements ActionMode.Callback {
        ViewHolder holder;
        public StyleCallback(ViewHolder holder){
            this.holder = holder;
        }
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.contextual_menu, menu);
            // Removes the system "select all" entry from the inflated contextual menu.
            menu.removeItem(android.R.id.selectAll);
            return true;
        }
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is never changed after it is created.
            return false;
        }
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Highlight: store the selected verse and range, then show the highlight popup
            switch (item.getItemId()) {
                case R.id.item_highlight:

                    currentBook = items.get(globalPosition).getBookAbbv();
                    currentChapter = items.get(globalPosition).getChapter();
                    currentVerse = items.get(globalPosition).getVerseNum();
                    currentVerseText = items.get(globalPosition).getVerseText();
                    highlightStart = 0;
                    highlightEnd = 0;
                    highlightStart = getViewHolder(globalPosition).verseText.getSelectionStart();
                    // The selection end is clamped to the stored verse text length, so the saved
                    // range never runs past currentVerseText.
                    if (getViewHolder(globalPosition).verseText.getSelectionEnd() > currentVerseText.length()) {
                        highlightEnd = currentVerseText.length();
                    } else {
                        highlightEnd = getViewHolder(globalPosition).verseText.getSelectionEnd();
                    }

                    showPopupHighlight("single");

                    return true;
                default:
                    return false;
            }
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }


    }


}
