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
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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

public class VerseListParallelAdapter extends RecyclerView.Adapter<VerseListParallelAdapter.ViewHolder> {
    public static String currentBook = "";
    public static int currentChapter = 0;
    public static int currentVerse;
    public static String currentVerseText = "";
    public static int posStrong;
    private List<BibleVerse> items = new ArrayList<>();
    public static int background;

    private View popupVerses;
    int titleColor, descColor;

    public static int height;
    Layout layout;
    public static Context ctx;


    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static Spannable setSpanSpecial2(TextView tv, List<String> languages, List<String> numbers) {
        String sentence = tv.getText().toString();
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(tv.getText().toString());
        Pattern p = Pattern.compile("[$]\\s*(\\w+)");
        Matcher m = p.matcher(tv.getText().toString());
        List<String> match = new ArrayList<String>();
        while (m.find()) {
            match.add(m.group(0));
        }

        String[] words = tv.getText().toString().split(" ");
        List<Integer> startlist = new ArrayList<>();
        int count = 0;
        int lastWord = 0;
        // find the character offset of each word holding a marker
        for (int i = 0; i < words.length; i++) {

            if (match.size() != 0) {
                try {

                    // Offsets assume words are split by exactly one space, since each step adds
                    // the word length plus 1. A recorded start is the start of the whole word, so
                    // it equals the marker offset only when the marker begins the word. Markers
                    // are matched in order. Once all are found, match.get(count) runs past the
                    // end, and the catch logs it while the loop finishes.
                    if (words[i].contains(match.get(count))) {

                        Log.d("span123", words[i] + " contains " + match.get(count) + " num " + count + " count " + lastWord);
                        startlist.add(lastWord);
                        lastWord = lastWord + words[i].length() + 1;
                        count = count + 1;

                    } else {
                        lastWord = lastWord + words[i].length() + 1;
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        }

        if (match.size() != 0 && startlist.size() != 0) {
            int lang = 0;
            for (int i = 0; i < startlist.size(); i++) {
                // The language is found by the marker's digits in numbers, and languages holds the
                // matching entry at the same index. A number missing from numbers gives index -1,
                // and get throws. The marker used for this lookup is chosen by lang, not i.
                if (languages.get(numbers.indexOf(match.get(lang).replaceAll("[$]", ""))).equals("GREEK")) {
                    int start = startlist.get(i);
                    int end = start + match.get(i).length();
                    // "$" becomes "G" at the same length, so the offsets in startlist stay valid
                    // for later markers.
                    strBuilder.replace(start, end, match.get(i).replaceAll("[$]", "G"));

                    // Example: "$25" reads as "025", which is 25 with two digits, so the guide
                    // becomes "00025", padded to five digits. Five or more digits get no padding.
                    // Leading zeros in the marker add to the padding, so "$025" gives "000025".
                    int number = Integer.parseInt(match.get(i).replaceAll("[$]", "0"));
                    int digits = String.valueOf(number).length();
                    String modification = "";
                    if (digits == 1) {
                        modification = "0000";
                    } else if (digits == 2) {
                        modification = "000";
                    } else if (digits == 3) {
                        modification = "00";
                    } else if (digits == 4) {
                        modification = "0";
                    }
                    strBuilder.setSpan(new ClickableStrong(match.get(i).replaceAll("[$]", modification), start, end),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Hebrew numbers lose their leading zeros, so the text can shrink: "$0430"
                    // becomes "H430", going from 5 to 4 chars. The position comes from indexOf on
                    // sentence, which is refreshed after each replace so later lookups see the
                    // shortened text.
                    String hebrew = "H" + Integer.parseInt(match.get(i).replaceAll("[$]", ""));
                    int index = sentence.indexOf(match.get(i));
                    Log.d("spannable123", "index " + index + " - " + (index + match.get(i).length() + 1) + " - " + match.get(i) + " = " + hebrew);
                    strBuilder.replace(index, index + match.get(i).length(), hebrew);
                    strBuilder.setSpan(new ClickableStrong(hebrew, index, index + hebrew.length()),
                            index, index + hebrew.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sentence = strBuilder.toString();
                    Log.d("spannable123", "sentence " + sentence);
                }
                // testament must be set before this call, because equals on null throws. For "OT",
                // lang stays 0, so every marker uses the first marker's language. Otherwise lang
                // advances one per marker and stops at the last language.
                if (!testament.equals("OT")) {
                    if (lang + 1 != languages.size()) {
                        lang = lang + 1;
                    }
                }
            }
        }

        MovementMethod m1 = tv.getMovementMethod();
        // Spans only receive clicks under LinkMovementMethod. It is installed only if the view
        // lacks it.
        if ((m1 == null) || !(m1 instanceof LinkMovementMethod)) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return strBuilder;
    }

    public static Spannable setSpanSpecial(TextView tv, String[] languages) {

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(tv.getText().toString());
        Pattern p = Pattern.compile("[$]\\s*(\\w+)");
        Matcher m = p.matcher(tv.getText().toString());
        List<String> match = new ArrayList<String>();
        while (m.find()) {
            match.add(m.group(0));
        }

        String[] words = tv.getText().toString().split(" ");
        List<Integer> startlist = new ArrayList<>();
        int count = 0;
        int lastWord = 0;
        // find the character offset of each word holding a marker
        for (int i = 0; i < words.length; i++) {

            if (match.size() != 0) {
                try {

                    if (words[i].contains(match.get(count))) {

                        Log.d("span123", words[i] + " contains " + match.get(count) + " num " + count + " count " + lastWord);
                        startlist.add(lastWord);
                        lastWord = lastWord + words[i].length() + 1;
                        count = count + 1;

                    } else {
                        lastWord = lastWord + words[i].length() + 1;
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        }

        if (match.size() != 0 && startlist.size() != 0) {
            int lang = 0;
            for (int i = 0; i < startlist.size(); i++) {
                int start = startlist.get(i);
                // Here languages is indexed by marker order, not looked up by number.
                if (languages[lang].equals("GREEK")) {
                    int end = start + match.get(i).length();
                    strBuilder.replace(start, end, match.get(i).replaceAll("[$]", "G"));

                    int number = Integer.parseInt(match.get(i).replaceAll("[$]", "0"));
                    int digits = String.valueOf(number).length();
                    String modification = "";
                    if (digits == 1) {
                        modification = "0000";
                    } else if (digits == 2) {
                        modification = "000";
                    } else if (digits == 3) {
                        modification = "00";
                    } else if (digits == 4) {
                        modification = "0";
                    }
                    strBuilder.setSpan(new ClickableStrong(match.get(i).replaceAll("[$]", modification), start, end),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (match.get(i).replaceAll("[$]", "").substring(0, 1).equals("0")) {
                    String number = String.valueOf(Integer.parseInt(match.get(i).replaceAll("[$]", "")));
                    // A leading-zero number is written without its zeros. The replaced range runs
                    // one char past the marker, so the character after it is removed too: "$0430 "
                    // (6 chars) becomes "H430". The span covers only "H430".
                    strBuilder.replace(start, start + match.get(i).length() + 1, "H" + number);
                    strBuilder.setSpan(new ClickableStrong("H" + number, start, start + number.length() + 1),
                            start, start + number.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Without a leading zero, "$" becomes "H" at the same length, so start and end
                    // still hold. The guide is the same text, e.g. "$430" becomes "H430".
                    int end = start + match.get(i).length();
                    strBuilder.replace(start, end, "H" + Integer.parseInt(match.get(i).replaceAll("[$]", "")));
                    strBuilder.setSpan(new ClickableStrong(match.get(i).replaceAll("[$]", "H"), start, end),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!testament.equals("OT")) {
                    if (lang + 1 != languages.length) {
                        lang = lang + 1;
                    }
                }
            }
        }

        MovementMethod m1 = tv.getMovementMethod();
        if ((m1 == null) || !(m1 instanceof LinkMovementMethod)) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return strBuilder;
    }

    public static List<StrongsReference> strongsReferences = new ArrayList<>();
    public static List<Integer> startList = new ArrayList<>();
    public static List<Integer> endList = new ArrayList<>();

    public static void insertStrongs(TextView showTv, BibleVerse bVerse) {
        // Each comma-separated entry is split on ';' and needs at least three parts: part 1 is the
        // code and part 2 is "start-end" with an inclusive end. A code containing "h" is Hebrew.
        // Otherwise "g" becomes "0", so "g25" turns into "025". The word passed along is the shown
        // text from start to end inclusive.
        String[] points = bVerse.getStrongs_ref_parallel().split(",");
        for (int i = 0; i < points.length; i++) {

            String[] divisions = points[i].split(";");
            String[] positions = divisions[2].split("-");
            startList.add(Integer.valueOf(positions[0]));
            int start = Integer.valueOf(positions[0]);
            if (divisions[1].contains("h")) {
                strongsReferences.add(SqliteHelperStrongs.getInstance().getHebrewReferenceParallel(divisions[1], showTv.getText().toString().substring(start, Integer.valueOf(positions[1]) + 1)));
            } else {
                strongsReferences.add(SqliteHelperStrongs.getInstance().getGreekReferenceParallel(divisions[1].replace("g", "0"), showTv.getText().toString().substring(start, Integer.valueOf(positions[1]) + 1)));
            }
            // Adding 1 makes the end exclusive for setSpan, so "4-9" covers characters 4 to 9.
            endList.add(Integer.valueOf(positions[1]) + 1);
        }

        CharSequence text = showTv.getText();
        // The three static lists grow across calls and stay aligned by index. This loop covers
        // only the entries just added. Each span keeps its index a into strongsReferences and
        // reads that entry on click.
        for (int a = startList.size() - points.length; a < startList.size(); a++) {
            try {
                int start = startList.get(a);
                int end = endList.get(a);
                if (text instanceof Spannable) {
                    ((Spannable) text).setSpan(new ClickableStrong(a, start, end), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    SpannableString ss2 = SpannableString.valueOf(text);
                    ss2.setSpan(new ClickableStrong(a, start, end), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showTv.setText(ss2);
                }
                MovementMethod m = showTv.getMovementMethod();
                if ((m == null) || !(m instanceof LinkMovementMethod)) {
                    showTv.setMovementMethod(LinkMovementMethod.getInstance());
                }

            } catch (Exception e) {
                Log.e("strongs123", "ClickableStrong: ");
                Log.e("strongs123", e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * A span built with an int reads strongsReferences at that index. One built with a string
     * looks up the entry by that guide: a guide containing "H" is Hebrew, otherwise Greek.
     */
    public static class ClickableStrong extends ClickableSpan {
        private int strongRefNumber;
        private int start, end;
        private String strongGuide;

        public ClickableStrong(int number, int start, int end) {
            strongRefNumber = number;
            this.start = start;
            this.end = end;
            strongGuide = "";
        }

        public ClickableStrong(String numberGuide, int start, int end) {
            strongGuide = numberGuide;
            this.start = start;
            this.end = end;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // set to false to remove underline
            // ctx is static and must be set before any span is drawn or clicked.
            ds.setColor(ctx.getResources().getColor(R.color.pumpkin));
        }

        @Override
        public void onClick(View tv) {
            PageMainBibleFragment.showToolbarAgain();
            StrongsReference curStrong;
            if (strongGuide.isEmpty()) {
                curStrong = strongsReferences.get(strongRefNumber);
            } else {
                if (strongGuide.contains("H")) {
                    curStrong = SqliteHelperStrongs.getInstance().getHebrewReferenceWithoutWord(strongGuide);
                } else {
                    curStrong = SqliteHelperStrongs.getInstance().getGreekReferenceWithoutWord(strongGuide);
                }
            }
            popupStrongsView = LayoutInflater.from(ctx).inflate(R.layout.popup_strongs, null);
            popupStrongsView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            final PopupWindow popupWindowStrongs = new PopupWindow(
                    popupStrongsView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            LinearLayout popupStrong = popupStrongsView.findViewById(R.id.popup_strongs);
            ImageView itemAbove = popupStrongsView.findViewById(R.id.above_arrow);
            ImageView itemBottom = popupStrongsView.findViewById(R.id.bottom_arrow);
            popupStrong.setClickable(true);
            itemAbove.setVisibility(View.GONE);
            itemBottom.setVisibility(View.GONE);

            popupStrong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageMainBibleFragment.showToolbarAgain();
                    popupWindowStrongs.dismiss();
                }
            });

            // Int-built spans choose the display by the entry's type, where 0 is Greek.
            // Guide-built spans choose it by the "H" in the guide.
            if (strongGuide.isEmpty()) {
                if (curStrong.getType() == 0) {
                    //Greek
                    displayGreek(curStrong);
                } else {
                    //Hebrew
                    displayHebrew(curStrong);
                }
            } else {
                if (strongGuide.contains("H")) {
                    displayHebrew(curStrong);
                } else {
                    displayGreek(curStrong);
                }
            }
            // Being focusable with a non-null background lets outside touches and Back dismiss the
            // popup.
            popupWindowStrongs.setFocusable(true);
            popupWindowStrongs.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindowStrongs.setOutsideTouchable(true);

            int[] location = new int[2];
            // posStrong must point at a row that currently has a bound holder.
            getViewHolder(posStrong).itemView.getLocationOnScreen(location);

            int z = getViewHolder(posStrong).itemView.getHeight();
            WindowManager manager1 = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
            height = manager1.getDefaultDisplay().getHeight();

            float dpHeight = 210;
            float displayPixelDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, ctx.getResources().getDisplayMetrics());
            int locationYAxis = location[1];
            int midPoint = Math.round(displayPixelDensity);
            int popHeight = getViewHolder(posStrong).itemView.getHeight();
            int h = height;
            int locW = location[1];

            popupWindowStrongs.showAtLocation(getViewHolder(posStrong).itemView, Gravity.CENTER, 0, 0);

            popupWindowStrongs.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PageMainBibleFragment.showToolbarAgain();
                    PageMainBibleFragment.HandleRunnable();
                }
            });

            View container;
            // The dim flag has to go on the popup's own window root, and its depth varies by
            // platform: from API 23 the content sits inside an extra decor wrapper, and a set
            // background adds one more wrapper. A ColorDrawable is set above, so the else branch
            // is the one taken here.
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
            // This runs after showAtLocation because the container only carries
            // WindowManager.LayoutParams once the popup window has been added. updateViewLayout
            // then applies the 0.3 dim to what lies behind it.
            WindowManager wm = (WindowManager) popupWindowStrongs.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND; // dim the window behind the popup
            p.dimAmount = 0.3f;
            wm.updateViewLayout(container, p);
        }
    }

    public static View popupStrongsView;

    public static int highlightStart, highlightEnd, globalPosition;
    public static String testament;

    class StyleCallback implements ActionMode.Callback {


        ViewHolder holder;

        public StyleCallback(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.contextual_menu, menu);
            // Select-all is taken out of the selection menu.
            menu.removeItem(android.R.id.selectAll);
            return true;

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the system the menu was not changed.
            return false;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only the highlight item is handled here. Returning false leaves every other item to
            // default handling.
            if (item.getItemId() != R.id.item_highlight) {
                return false;
            }
            // The verse comes from globalPosition, not from holder, so globalPosition must be set
            // to the selected row before this runs.
            currentBook = items.get(globalPosition).getBookAbbv();
            currentChapter = items.get(globalPosition).getChapter();
            currentVerse = items.get(globalPosition).getVerseNum();
            currentVerseText = items.get(globalPosition).getVerseText();
            highlightStart = 0;
            highlightEnd = 0;
            highlightStart = getViewHolder(globalPosition).verseText.getSelectionStart();

            // The selection end is clamped to the stored verse text length. The start is taken as
            // is.
            if (getViewHolder(globalPosition).verseText.getSelectionEnd() > currentVerseText.length()) {
                highlightEnd = currentVerseText.length();
            } else {
                highlightEnd = getViewHolder(globalPosition).verseText.getSelectionEnd();
            }

            showPopupHighlight("single");
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView verseText, verseNum, versenumBookmark;
        public TextView bookmarkVerseNum;
        public RelativeLayout rowVerses;
        public LinearLayout recyclerLayout;
        public RelativeLayout optionsBtn;
        public LinearLayout optionsMenu;
        public RelativeLayout btnShare, btnBookmark, btnComment, btnMultiSelect, btnCopy, btnHighlight;
        public ImageView bookmarkMarker;


        public ViewHolder(View view) {
            super(view);
            // Theme values are read for each holder, and the int casts need these preference keys
            // to hold ints. background is static, so the last holder created sets it for all rows.
            background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
            titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
            descColor = (int) SharedPrefsHelper.getInstance().get("descColor");

            rowVerses = view.findViewById(R.id.item_verses_row);
            recyclerLayout = view.findViewById(R.id.verses_layout);
            verseNum = view.findViewById(R.id.verse_number_plain);
            versenumBookmark = view.findViewById(R.id.verse_number);
            bookmarkMarker = view.findViewById(R.id.img_bookmark_marker);
            verseText = view.findViewById(R.id.verse_text);
            // popupVerses is an adapter field that each new holder overwrites. The lookups below
            // use the value taken from this row's view.
            popupVerses = view.findViewById(R.id.popup_verses);
            optionsBtn = popupVerses.findViewById(R.id.btn_options);
            optionsMenu = popupVerses.findViewById(R.id.show_options_layout);
            btnShare = popupVerses.findViewById(R.id.btn_share);
            btnBookmark = popupVerses.findViewById(R.id.btn_bookmark);
            btnHighlight = popupVerses.findViewById(R.id.btn_highlight);
            btnComment = popupVerses.findViewById(R.id.btn_comment);
            btnMultiSelect = popupVerses.findViewById(R.id.btn_multiple_verses);
            btnCopy = popupVerses.findViewById(R.id.btn_copy_verses);
            bookmarkVerseNum = view.findViewById(R.id.verse_number);

            // INVISIBLE keeps the menu's space in the layout.
            optionsMenu.setVisibility(View.INVISIBLE);
            ConnectivityManager cm =
                    (ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }
}
