package com.app.vsionteq.omega.fragment;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.app.vsionteq.omega.CustomEdittext.EditTextNotes;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.utils.NotesUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for creating notes. Hashtags referencing Bible verses open a popup
 * showing the verse text, from which the reference or its version can be changed.
 */
public class FragmentCreateNotes extends Fragment {

    private View view;
    private String currentTestament;
    public static List<String> oldTestaments, newTestaments, otherBooks;
    private PopupWindow popupWindow;
    private TextView tvVerse;
    private String book;
    private int chapter;
    public List<String> verseInSeqList;
    public String listOfVerses;
    public EditTextNotes etnBody;
    public String[] verseText;
    public String[] verseDetails;
    private TextView tvVerseDetails;
    private TextView tvVerseBibleVersion;
    private int hashStart, hashEnd;
    public static ConstraintLayout rootView;
    private boolean keyboardOpen;
    public static SqliteHelperBible sqliteHelperBible;

    /**
     * Span for one hashtag in the note body. Clicking it parses the hashtag into book, chapter and
     * verses, then shows the verse text in a popup anchored at the hashtag.
     */
    private class ClickableHashtag extends ClickableSpan {
        private String mBibleVersion;
        private String linkText, langLinkText;
        private int cursorPositionStart, cursorPositionEnd;
        private ImageView ivArrowAbove, ivArrowBottom;
        private View popupView;
        private RelativeLayout popupLayout, popupMainLayout, popupTopLayout;
        private TextView tvEditHashtag;
        private String finalVersion;
        private int lastalpha;

        /**
         * Fills book, chapter, listOfVerses and verseInSeqList from linkText. For "John
         * 3:16,18-20" with book "John" this gives chapter 3, listOfVerses "16,18-20" and the list
         * ["16", "18-20"]. Integer.valueOf throws NumberFormatException if the text between the
         * book name and ':' is not a number once spaces are removed.
         */
        private void showVersesInPopUp() {

            // Adding 1 turns the index from lastAlpha into an exclusive end, so the substring is
            // the book-name prefix of the hashtag.
            lastalpha = NotesUtil.getInstance().lastAlpha(linkText) + 1;
            // Sets currentTestament, which picks the book list searched below, so it must run
            // before the branches.
            getTheCurrentTestament(linkText.substring(0, lastalpha));
            // The editor stays unfocusable while the popup is open; the popup's dismiss listener
            // makes it focusable again.
            etnBody.setFocusable(false);
            // Reset the shared fields so a book, chapter or verse list from an earlier hashtag
            // cannot carry over when nothing matches.
            book = "";
            chapter = 0;
            verseInSeqList = new ArrayList<>();
            listOfVerses = "";

            if (currentTestament.equals("OT")) {

                for (int i = 0; i < oldTestaments.size(); i++) {
                    String book1 = oldTestaments.get(i);
                    // The first book in list order whose name contains the prefix wins, and the
                    // loop stops there.
                    if (book1.contains(linkText.substring(0, lastalpha))) {
                        book = book1;

                        // If the hashtag is no longer than the book name, neither branch runs and
                        // chapter stays 0.
                        if (book.length() < linkText.length() && !linkText.contains(":")) {
                            String bookChapter = linkText.substring(book1.length(), linkText.length()).replaceAll(" ", "");
                            chapter = Integer.valueOf(bookChapter);

                        } else if (book.length() < linkText.length() && linkText.contains(":")) {
                            String bookChapter = linkText.substring(book1.length(), linkText.indexOf(":")).replaceAll(" ", "");
                            chapter = Integer.valueOf(bookChapter);
                        }

                        if (linkText.contains(":")) {
                            listOfVerses = linkText.substring(linkText.indexOf(":") + 1, linkText.length());

                            if (!listOfVerses.isEmpty()) {

                                // Each comma-separated part is either a single verse or a range
                                // such as "18-20".
                                String[] separator = listOfVerses.split(",");
                                for (String aSeparator : separator) {
                                    verseInSeqList.add(aSeparator);
                                }
                            }
                        }
                        break;
                    }
                }

            } else if (currentTestament.equals("NT")) {

                for (int i = 0; i < newTestaments.size(); i++) {
                    String book1 = newTestaments.get(i);
                    if (book1.contains(linkText.substring(0, lastalpha))) {
                        book = book1;

                        if (book.length() < linkText.length() && !linkText.contains(":")) {
                            String bookChapter = linkText.substring(book1.length(), linkText.length()).replaceAll(" ", "");
                            chapter = Integer.valueOf(bookChapter);

                        } else if (book.length() < linkText.length() && linkText.contains(":")) {
                            String bookChapter = linkText.substring(book1.length(), linkText.indexOf(":")).replaceAll(" ", "");
                            chapter = Integer.valueOf(bookChapter);
                        }

                        if (linkText.contains(":")) {
                            listOfVerses = linkText.substring(linkText.indexOf(":") + 1, linkText.length());

                            if (!listOfVerses.isEmpty()) {

                                String[] separator = listOfVerses.split(",");
                                for (String aSeparator : separator) {
                                    verseInSeqList.add(aSeparator);
                                }
                            }
                        }
                        break;
                    }
                }

            } else if (currentTestament.equals("other")) {
                if (otherBooks.size() != 0) {
                    for (int i = 0; i < otherBooks.size(); i++) {
                        String book1 = otherBooks.get(i);
                        if (book1.contains(linkText.substring(0, lastalpha))) {
                            book = book1;

                            if (book.length() < linkText.length() && !linkText.contains(":")) {
                                String bookChapter = linkText.substring(book1.length(), linkText.length()).replaceAll(" ", "");
                                chapter = Integer.valueOf(bookChapter);

                            } else if (book.length() < linkText.length() && linkText.contains(":")) {
                                String bookChapter = linkText.substring(book1.length(), linkText.indexOf(":")).replaceAll(" ", "");
                                chapter = Integer.valueOf(bookChapter);
                            }

                            if (linkText.contains(":")) {
                                listOfVerses = linkText.substring(linkText.indexOf(":") + 1, linkText.length());

                                if (!listOfVerses.isEmpty()) {

                                    String[] separator = listOfVerses.split(",");
                                    for (String aSeparator : separator) {
                                        verseInSeqList.add(aSeparator);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Builds and shows the hashtag popup. It places the popup relative to the hashtag's line,
         * sizes the verse area and fills in the verse text. It expects showVersesInPopUp to have
         * set book, chapter and verseInSeqList.
         */
        private void showVerseDetailInPopUp() {
            // Inflate the hashtag popup layout
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            popupView = layoutInflater.inflate(R.layout.popup_hashtag, null);
            ivArrowAbove = popupView.findViewById(R.id.above_arrow);
            ivArrowBottom = popupView.findViewById(R.id.bottom_arrow);
            popupLayout = popupView.findViewById(R.id.rl_whole);
            popupMainLayout = popupView.findViewById(R.id.rl_main);
            popupTopLayout = popupView.findViewById(R.id.rl_top);
            tvEditHashtag = popupView.findViewById(R.id.changehash);

            tvVerseDetails = (TextView) popupView.findViewById(R.id.txt_versedetails);
            tvVerseBibleVersion = (TextView) popupView.findViewById(R.id.txt_bibleversion);
            tvVerse = (TextView) popupView.findViewById(R.id.verse);

            DisplayMetrics metrics;

            int offset = cursorPositionStart, line;

            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            Layout layout = etnBody.getLayout();
            line = layout.getLineForOffset(offset);
            int baseline = layout.getLineBaseline(line);
            int ascent = layout.getLineAscent(line);
            int bottom = layout.getLineBottom(line);
            int top = layout.getLineTop(line);

            int px = Math.round(getResources().getDisplayMetrics().xdpi / 160 * 161);

            int[] location = new int[2];
            int[] locationWindow = new int[2];
            etnBody.getLocationOnScreen(location);
            etnBody.getLocationInWindow(locationWindow);

            metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;

            int xpix, popupWidth;
            double ypix;
            int layoutHeight = metrics.heightPixels;
            int layoutWidth = metrics.widthPixels;
            double halflayout = (rootView.getMeasuredHeight() * 0.55);
            Point pointClick = new Point();

            // X position of the middle character of the hashtag. This becomes the arrow's left
            // margin, so the arrow points at the hashtag.
            popupWidth = (int) layout.getPrimaryHorizontal((offset + Math.round(langLinkText.length() / 2)));
            xpix = popupWidth;
            // Screen Y of the top of the hashtag's line. The ascent is negative, so baseline plus
            // ascent is the line top. The editor's screen offset is added and its scroll is
            // removed.
            ypix = baseline + ascent + location[1] - etnBody.getScrollY();

            pointClick.x = xpix;
            pointClick.y = (int) ypix;

            int cry = (int) ypix;

            ivArrowBottom.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ivArrowAbove.getLayoutParams());
            lp.setMargins(pointClick.x, 0, 0, 0);
            ivArrowAbove.setLayoutParams(lp);

            // On a 1920 px tall screen, adjustHeight is 640 and adjustHeightPoP is 480.
            int adjustHeight = layoutHeight / 3;
            int adjustHeightPoP = layoutHeight / 4;
            /*Adjust verse height*/

            int w = View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.AT_MOST);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            tvVerse.measure(w, h);
            tvVerseDetails.measure(w, h);
            int totheight = tvVerse.getMeasuredHeight() + tvVerseDetails.getMeasuredHeight() + tvVerseBibleVersion.getMeasuredHeight();
            int adjustVerse = tvVerse.getMeasuredHeight() / 3;
            int threeLine = tvVerseDetails.getMeasuredHeight();
            int fourLine = tvVerseBibleVersion.getMeasuredHeight();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvVerse.getLayoutParams();
            // Short content gets a fixed verse area of one eighth of the screen (240 px on a 1920
            // px screen). Longer content gets a quarter (480 px), or 400 px while the keyboard is
            // open.
            if (totheight < adjustHeight) {
                layoutParams.height = adjustHeightPoP / 2;
                tvVerse.setLayoutParams(layoutParams);
            } else {
                if (keyboardOpen) {
                    layoutParams.height = (int) (adjustHeightPoP / 1.2);
                } else {
                    layoutParams.height = adjustHeightPoP;
                }
                tvVerse.setLayoutParams(layoutParams);
                popupMainLayout.setMinimumHeight(adjustHeight);
            }

            // Measure the popup so it can be moved above the hashtag
            popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // 30 dp in pixels, for example 90 px at 480 dpi.
            float dp = (displayMetrics.densityDpi / 160f) * 30;
            /*When the hashtag is in the lower part of the screen, show the popup above it with the bottom arrow*/
            int popwhere = 0;
            // A hashtag below 55% of the root height gets the popup above it. The popup moves up
            // by its measured height minus 30 dp, and the bottom arrow is used instead.
            if (cry > halflayout) {
                cry = cry - (popupView.getMeasuredHeight() - (int) dp);
                popwhere = 1;
            }

            if (popwhere == 1) {
                ivArrowAbove.setVisibility(View.GONE);
                ivArrowBottom.setVisibility(View.VISIBLE);
                // The bottom arrow reuses the same params, so it keeps the same horizontal margin
                // as the top arrow.
                ivArrowBottom.setLayoutParams(lp);
            }

            // Initialize a new instance of popup window
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // Not focusable and not outside-touchable. The popup is closed only by taps on its own
            // layouts or by the edit action.
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(false);
            popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, cry);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    etnBody.setFocusable(true);
                    etnBody.setFocusableInTouchMode(true);

                    Log.d("clickify", "onDismiss");
                }
            });


            View container;
            // The container must be the popup window's root view so its params cast to
            // WindowManager.LayoutParams. The later M check runs last and sets the grandparent for
            // every API level from 23 up.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //android 7.0
                container = (View) popupWindow.getContentView().getParent().getParent();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // android 6.0
                container = (View) popupWindow.getContentView().getParent().getParent();
            }

            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            // This is an assignment, so the popup window ends up with only the dim-behind flag.
            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.3f;
            // The dim takes effect only after the changed params are pushed to the window manager.
            windowManager.updateViewLayout(container, p);

            popupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            popupTopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            tvVerseBibleVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeNotesBibleVersion();
                }
            });

            tvEditHashtag.setVisibility(View.VISIBLE);
            tvEditHashtag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    // Remember the hashtag's span so the text chosen in chooseHashtag can replace
                    // it.
                    hashStart = cursorPositionStart;
                    hashEnd = cursorPositionEnd;
                    // List.toString gives "[16, 18-20]". Removing whitespace and the brackets
                    // leaves "16,18-20". An empty list gives "".
                    String verseseq = verseInSeqList.toString();
                    verseseq = verseseq.replaceAll("\\s", "");
                    String verseseq2 = verseseq.substring(1, (verseseq.length() - 1));
                    chooseHashtag(true, mBibleVersion, book, chapter, verseseq2);
                }
            });

            // Only index 0 of verseDetails is filled here.
            verseText = new String[3];
            verseDetails = new String[3];

            tvVerse.setMovementMethod(new ScrollingMovementMethod());

            // Clear the view first, because the verses below are appended.
            tvVerse.setText(Html.fromHtml(""));

            // If no verses were parsed, reload otherBooks from the database and parse the hashtag
            // against it. The list fills only if the hashtag has verses after ':'.
            if (verseInSeqList.size() == 0) {
                otherBooks = sqliteHelperBible.getOtherTestamentBooks();

                for (int i = 0; i < otherBooks.size(); i++) {
                    String book1 = otherBooks.get(i);
                    if (book1.contains(linkText.substring(0, lastalpha))) {
                        book = book1;

                        if (book.length() < linkText.length() && !linkText.contains(":")) {
                            String bookChapter = linkText.substring(book1.length(), linkText.length()).replaceAll(" ", "");
                            chapter = Integer.valueOf(bookChapter);

                        } else if (book.length() < linkText.length() && linkText.contains(":")) {
                            String bookChapter = linkText.substring(book1.length(), linkText.indexOf(":")).replaceAll(" ", "");
                            chapter = Integer.valueOf(bookChapter);
                        }

                        if (linkText.contains(":")) {
                            listOfVerses = linkText.substring(linkText.indexOf(":") + 1, linkText.length());

                            if (!listOfVerses.isEmpty()) {

                                String[] separator = listOfVerses.split(",");
                                for (String aSeparator : separator) {
                                    verseInSeqList.add(aSeparator);
                                }
                            }
                        }
                        break;
                    }
                }
            }

            for (int count = 0; count < verseInSeqList.size(); count++) {
                String seq = verseInSeqList.get(count);
                String verse1, verse2;
                // "18-20" gives v1 18 and v2 20. A single verse "16" gives v2 0. The end is taken
                // after the last '-', so "1-2-3" gives 1 and 3.
                if (seq.contains("-")) {
                    verse1 = seq.substring(0, seq.indexOf("-"));
                    verse2 = seq.substring(seq.lastIndexOf("-") + 1, seq.length());
                } else {
                    verse1 = seq.substring(0, seq.length());
                    verse2 = "0";
                }
                int v1 = Integer.valueOf(verse1);
                int v2 = Integer.valueOf(verse2);

                List<String> verseList = sqliteHelperBible.getVerseOfTheDay(book, chapter, v1, v2);
                String verseText = "";
                for (int v = 0; v < verseList.size(); v++) {

                    // Each verse is numbered v1 + v in superscript. The text built so far is
                    // wrapped in a new div each time.
                    verseText = "<div>" + verseText + "<sup><small>" + (v1 + v) + " </small></sup> " + verseList.get(v) + "</div>";
                }
                tvVerse.append(Html.fromHtml(verseText));
            }

            String getBookLong = sqliteHelperBible.notesGetBookLongNameLanguage(book, finalVersion);

            verseDetails[0] = getBookLong + " " + chapter + ":" + listOfVerses;
            tvVerseDetails.setText(verseDetails[0]);
            tvVerseBibleVersion.setText(SqliteHelperDownloads.getInstance().getVersionLongName(finalVersion) + " (" + finalVersion + ")");

            // An empty long name means the book was not found for finalVersion. The popup then
            // shows a warning and the raw hashtag, and editing is hidden.
            if (getBookLong.equals("")) {
                tvVerse.setText(R.string.warning_version);
                tvVerseDetails.setText(linkText);
                tvEditHashtag.setVisibility(View.GONE);
            }
        }
    }

}
