package com.app.vsionteq.omega.adapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityHighlightFolder;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.HighlightVerse;
import java.util.ArrayList;
import java.util.List;

/**
 * show verses, feature highlighting verses texts
 */
public class VerseListAdapter extends RecyclerView.Adapter<VerseListAdapter.ViewHolder> {
    /**
     * Adapter position of the selected row, used to find its view holder and its screen position.
     */
    public static int globalPosition;
    /**
     * The array position is the color code passed to addHighlight, so reordering it changes which
     * code each name is stored with.
     */
    private static String[] highlightName = {"Yellow", "Green", "Blue", "Red", "Violet", "Gray"};
    public static boolean isLongClick = false;
    public static Context ctx;
    public static TextView textAddFolderHighlight;
    public static ImageView folderImgHighlight;
    public static PopupWindow highlightPopupWindow;
    public static String bibleVersion;
    public static String currentBook = "";
    public static int currentChapter = 0;
    public static int currentVerse;
    public static String currentVerseText = "";
    public static int height;
    /**
     * Character offsets into currentVerseText. Both being 0, or both being equal, means no partial
     * selection.
     */
    public static int highlightStart;
    public static int highlightEnd;
    Layout layout;


    /**
     * Shows the highlight color popup for the current selection. type "single" uses the static
     * current* fields and globalPosition. Any other value takes the verse list from
     * PageMainBibleFragment. Only the exact value "multiple" gets the fixed top placement; any
     * other non-"single" value gets multiple-style text but single-style placement. ctx,
     * bibleVersion and the current* fields must be set before the call.
     */
    public static void showPopupHighlight(String type) {
        View popupView = LayoutInflater.from(ctx).inflate(R.layout.popupmenu_highlight, null);
        highlightPopupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        hideSoftKeyboard();
        LinearLayout highlightContainer = (LinearLayout) popupView.findViewById(R.id.highlight_container);
        Button btnYellow = (Button) popupView.findViewById(R.id.btn_yellow);
        Button btnGreen = (Button) popupView.findViewById(R.id.btn_green);
        Button btnBlue = (Button) popupView.findViewById(R.id.btn_blue);
        Button btnRed = (Button) popupView.findViewById(R.id.btn_pink);
        Button btnViolet = (Button) popupView.findViewById(R.id.btn_purple);
        Button btnGray = (Button) popupView.findViewById(R.id.btn_gray);
        LinearLayout layoutColor = (LinearLayout) popupView.findViewById(R.id.popup_highlight);
        LinearLayout layoutFolderCover = (LinearLayout) popupView.findViewById(R.id.addfolder_layout);
        ImageView bottomArrow = (ImageView) popupView.findViewById(R.id.bottom_arrow);
        ImageView topArrow = (ImageView) popupView.findViewById(R.id.top_arrow);
        TextView btnRemove = (TextView) popupView.findViewById(R.id.btn_remove_highlight);
        textAddFolderHighlight = (TextView) popupView.findViewById(R.id.txt_add_folder);
        folderImgHighlight = (ImageView) popupView.findViewById(R.id.img_folder);
        TextView txtVerse = (TextView) popupView.findViewById(R.id.txt_verse);
        bottomArrow.setVisibility(View.INVISIBLE);
        topArrow.setVisibility(View.INVISIBLE);
        List<BibleVerse> highlightedVerse = PageMainBibleFragment.showHighlightedVerse();
        // A background drawable is set so that outside touches dismiss the popup; older platforms
        // ignore setOutsideTouchable without one.
        highlightPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A non-focusable popup does not take input focus from the activity underneath.
        highlightPopupWindow.setFocusable(false);
        highlightPopupWindow.setOutsideTouchable(true);
        int[] location = new int[2];

        if (type.equals("single")) {
            // The visible text uses the book abbreviation. The content description spells out the
            // book name in the language of the "mainVersion" setting (default "KJV"), plus the
            // long version name, for screen readers.
            txtVerse.setText(SqliteHelperBible.getInstance(bibleVersion).getAbbvLangFromAbbv(currentBook, bibleVersion) + " " + currentChapter + ":" + currentVerse + ", " + bibleVersion);
            txtVerse.setContentDescription(SqliteHelperBible.getInstance(bibleVersion).getBookLang(currentBook, SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + currentChapter + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + currentVerse + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));
            layoutFolderCover.setVisibility(View.VISIBLE);

        } else {
            layoutFolderCover.setVisibility(View.GONE);

            String verses = "";
            // Builds the verse label from the selected verse numbers. A number that directly
            // follows the previous one is joined with "-", any other with ",". For example, verses
            // 3, 4 and 7 give "3-4,7".
            for (int i = 0; i < highlightedVerse.size(); i++) {
                if (i == 0) {
                    verses = verses + highlightedVerse.get(i).getVerseNum();
                } else if (highlightedVerse.get(i - 1).getVerseNum() == highlightedVerse.get(i).getVerseNum() - 1) {
                    verses = verses + "-" + highlightedVerse.get(i).getVerseNum();
                } else {
                    verses = verses + "," + highlightedVerse.get(i).getVerseNum();
                }
            }
            // Labels shorter than 5 characters are shown in full. Longer ones are cut to their
            // first 5 characters plus "...": "3-4,7,9" becomes "3-4,7...". The spoken description
            // keeps the same 5 characters but drops the "...".
            if (verses.length() < 5) {
                // This branch needs at least one selected verse. With an empty list, get(0) throws
                // IndexOutOfBoundsException. Book, chapter and version are all taken from the
                // first selected verse.
                txtVerse.setText(highlightedVerse.get(0).getBookAbbv() + " " + highlightedVerse.get(0).getChapter() + ":" + verses + ", " + bibleVersion);
                txtVerse.setContentDescription(SqliteHelperBible.getInstance(bibleVersion).getBookLang(highlightedVerse.get(0).getBookAbbv(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + highlightedVerse.get(0).getChapter() + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + verses + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));

            } else {
                txtVerse.setText(highlightedVerse.get(0).getBookAbbv() + " " + highlightedVerse.get(0).getChapter() + ":" + verses.substring(0, 5) + "..." + ", " + bibleVersion);
                txtVerse.setContentDescription(SqliteHelperBible.getInstance(bibleVersion).getBookLang(highlightedVerse.get(0).getBookAbbv(), SharedPrefsHelper.getInstance().get("mainVersion", "KJV")) + " " + App.getInstance().getResources().getString(R.string.chapter) + " " + highlightedVerse.get(0).getChapter() + ":" + App.getInstance().getResources().getString(R.string.verse) + " " + verses.substring(0, 5) + ", " + SqliteHelperDownloads.getInstance().getVersionLongName(bibleVersion));

            }

        }
        // The selection counts as the whole verse when nothing is selected (0,0), the range is
        // empty, or it starts at 0 and ends at the text length or the length plus 2. Both end
        // values appear because stored full-verse highlights may use either one. The same test is
        // repeated in the folder and remove handlers, so all three must change together.
        if (highlightStart == 0 && highlightEnd == 0 || (highlightStart == highlightEnd) || (highlightStart == 0 && highlightEnd == currentVerseText.length() + 2) || (highlightStart == 0 && highlightEnd == currentVerseText.length())) {
            getListHighlightFolder(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length());
        } else {
            // The count is queried again and the list fetched again on every pass. When a stored
            // highlight's text equals the whole verse, highlightEnd - highlightStart is passed in
            // place of highlightEnd.
            for (int count = 0; count < SqliteHelperProfile.getInstance().countHighlightsInVerse(bibleVersion, currentBook, currentChapter, currentVerse); count++) {
                List<HighlightVerse> highlightVerseList = new ArrayList<>();
                highlightVerseList = SqliteHelperProfile.getInstance().getExactHighlightedVerses(bibleVersion, currentBook, currentChapter, currentVerse);
                if (highlightVerseList.get(count).getVerseText().trim().equals(currentVerseText.trim())) {
                    getListHighlightFolder(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, highlightStart, highlightEnd - highlightStart);
                } else {
                    getListHighlightFolder(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, highlightStart, highlightEnd);
                }
            }
        }


        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        if (type.equals("multiple")) {
            // In multiple mode the location array is still {0,0}, because getLocationOnScreen runs
            // only in the single branch. The popup is pinned 50 dp below the top of the screen.
            highlightPopupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, location[0], (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, ctx.getResources().getDisplayMetrics()));
            topArrow.setVisibility(View.VISIBLE);
            // Adding a folder is offered only for a single verse, so here it is disabled and drawn
            // at half opacity.
            layoutFolderCover.setEnabled(false);
            layoutFolderCover.setAlpha(.5f);
            folderImgHighlight.setEnabled(false);
            folderImgHighlight.setAlpha(.5f);
        } else {
            getViewHolder(globalPosition).itemView.getLocationOnScreen(location);
            getViewHolder(globalPosition).itemView.getHeight();
            highlightContainer.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The popup height is taken as a fixed 235 dp, not from the measure call above.
            // Placement goes wrong if the layout's real height differs.
            float popUpMenuHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 235, ctx.getResources().getDisplayMetrics());

            // top left
            int leftTopPositionHeight = location[1] - Math.round(popUpMenuHeight) - getViewHolder(globalPosition).itemView.getHeight();


            // This is the distance from the row's top to the bottom of the screen. If it cannot
            // fit the popup plus the row, the popup opens above the row with the bottom arrow.
            // Otherwise it opens at the row's bottom minus 30 px with the top arrow. For example,
            // height 1920, row top 1500 and row height 100 give 420, less than 470 + 100, so the
            // popup goes above.
            int screenHeight = height - location[1]; // space from selected row to end

            // Both API branches place the popup the same way; the version check does not change
            // the result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (screenHeight < popUpMenuHeight + getViewHolder(globalPosition).itemView.getHeight()) {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], leftTopPositionHeight + getViewHolder(globalPosition).itemView.getHeight());
                    bottomArrow.setVisibility(View.VISIBLE);
                } else {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], location[1] + getViewHolder(globalPosition).itemView.getHeight() - 30);
                    topArrow.setVisibility(View.VISIBLE);
                }
            } else {
                if (screenHeight < popUpMenuHeight + getViewHolder(globalPosition).itemView.getHeight()) {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], leftTopPositionHeight + getViewHolder(globalPosition).itemView.getHeight());
                    bottomArrow.setVisibility(View.VISIBLE);
                } else {
                    highlightPopupWindow.showAtLocation(getViewHolder(globalPosition).itemView, Gravity.TOP, location[0], location[1] + getViewHolder(globalPosition).itemView.getHeight() - 30);
                    topArrow.setVisibility(View.VISIBLE);
                }
            }


        }


        // Find the popup's root window view: the grandparent below KITKAT, the parent on KITKAT
        // and LOLLIPOP, and the grandparent again from M on, because the M and N checks below
        // override the first choice. Only that view carries WindowManager.LayoutParams, so the
        // cast fails on any other view.
        View container;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            container = (View) highlightPopupWindow.getContentView().getParent().getParent();
        else
            container = (View) highlightPopupWindow.getContentView().getParent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            container = (View) highlightPopupWindow.getContentView().getParent().getParent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            container = (View) highlightPopupWindow.getContentView().getParent().getParent();
        // This must run after showAtLocation. Before the popup is shown its content view has no
        // parent, so there is no window to update.
        WindowManager wm2 = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p2 = (WindowManager.LayoutParams) container.getLayoutParams();
        // This is an assignment, not an OR, so it replaces every flag the popup window had with
        // FLAG_DIM_BEHIND alone. The content behind is then dimmed to 30%.
        p2.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p2.dimAmount = 0.3f;
        wm2.updateViewLayout(container, p2);




        layoutFolderCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Resources res = v.getContext().getResources();
                if ((highlightStart == 0 && highlightEnd == 0) || (highlightStart == highlightEnd) || (highlightStart == 0 && highlightEnd == currentVerseText.length() + 2) || (highlightStart == 0 && highlightEnd == currentVerseText.length())) {
                    {
                        // An exact full-verse highlight stored with either end value leads
                        // straight to the folder screen. Otherwise the "exceeds" lookups decide,
                        // and with no match at all the user is asked to choose a color first.
                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) == 0 &&
                                SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length() + 2) == 0) {
                            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) == 0 &&
                                    SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) == 0) {
                                Toast toast = Toast.makeText(v.getContext(), res.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                                toast.show();
                            } else {
                                Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                                intent.putExtra("version", bibleVersion);
                                intent.putExtra("book", currentBook);
                                intent.putExtra("chapter", currentChapter);
                                intent.putExtra("verse", currentVerse);
                                intent.putExtra("verseText", currentVerseText);
                                intent.putExtra("highlightStart", 0);
                                // highlightEnd is sent as length + 2 only when a stored highlight
                                // uses that end; otherwise the plain length is sent. The folder
                                // screen receives whichever end the stored record has.
                                if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length() + 2) != 0)
                                    intent.putExtra("highlightEnd", currentVerseText.length() + 2);
                                else
                                    intent.putExtra("highlightEnd", currentVerseText.length());
                                intent.putExtra("isFullHighlight", 1);
                                intent.putExtra("type", type);
                                intent.putExtra("from", "main");
                                // Dismissing first runs the dismiss listener, which restores the
                                // toolbar and cancels multi-select, before the folder screen
                                // opens.
                                highlightPopupWindow.dismiss();
                                v.getContext().startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                            intent.putExtra("version", bibleVersion);
                            intent.putExtra("book", currentBook);
                            intent.putExtra("chapter", currentChapter);
                            intent.putExtra("verse", currentVerse);
                            intent.putExtra("verseText", currentVerseText);
                            intent.putExtra("highlightStart", 0);
                            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length() + 2) != 0) {
                                intent.putExtra("highlightEnd", currentVerseText.length() + 2);
                            } else {
                                intent.putExtra("highlightEnd", currentVerseText.length());
                            }
                            intent.putExtra("isFullHighlight", 1);
                            intent.putExtra("type", type);
                            intent.putExtra("from", "main");
                            highlightPopupWindow.dismiss();
                            v.getContext().startActivity(intent);

                        }
                    }
                } else {
                    // The end is clamped to the verse length so substring cannot go past the text.
                    // If the start is at or beyond the length, the handler does nothing at all,
                    // not even the toast.
                    if (highlightEnd > currentVerseText.length()) {
                        highlightEnd = currentVerseText.length();
                    }
                    if (highlightStart < currentVerseText.length()) {
                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != 0) {
                            Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                            intent.putExtra("version", bibleVersion);
                            intent.putExtra("book", currentBook);
                            intent.putExtra("chapter", currentChapter);
                            intent.putExtra("verse", currentVerse);
                            intent.putExtra("verseText", currentVerseText.substring(highlightStart, highlightEnd));
                            intent.putExtra("highlightStart", highlightStart);
                            intent.putExtra("highlightEnd", highlightEnd);
                            intent.putExtra("isFullHighlight", 0);
                            intent.putExtra("type", type);
                            intent.putExtra("from", "main");
                            highlightPopupWindow.dismiss();
                            v.getContext().startActivity(intent);
                        } else if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length()) != 0) {
                            Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                            intent.putExtra("version", bibleVersion);
                            intent.putExtra("book", currentBook);
                            intent.putExtra("chapter", currentChapter);
                            intent.putExtra("verse", currentVerse);
                            intent.putExtra("verseText", currentVerseText.substring(highlightStart, highlightEnd));
                            intent.putExtra("highlightStart", highlightStart);
                            intent.putExtra("highlightEnd", highlightEnd);
                            intent.putExtra("isFullHighlight", 0);
                            intent.putExtra("type", type);
                            intent.putExtra("from", "main");
                            highlightPopupWindow.dismiss();
                            v.getContext().startActivity(intent);
                        } else if (getViewHolder(currentVerse - 1).verseText.getText().toString().trim().equals(currentVerseText)) {
                            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightStart), highlightStart, highlightEnd - highlightStart) != 0) {
                                Intent intent = new Intent(ctx, ActivityHighlightFolder.class);
                                intent.putExtra("version", bibleVersion);
                                intent.putExtra("book", currentBook);
                                intent.putExtra("chapter", currentChapter);
                                intent.putExtra("verse", currentVerse);
                                intent.putExtra("verseText", currentVerseText.substring(highlightStart, highlightEnd));
                                intent.putExtra("highlightStart", highlightStart);
                                intent.putExtra("highlightEnd", highlightEnd - highlightStart);
                                intent.putExtra("isFullHighlight", 0);
                                intent.putExtra("type", type);
                                intent.putExtra("from", "main");
                                highlightPopupWindow.dismiss();
                                v.getContext().startActivity(intent);
                            } else {
                                Toast toast = Toast.makeText(v.getContext(), res.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(v.getContext(), res.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                            toast.show();
                        }
                    }
                }
            }
        });

        btnYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("single")) {
                    // The color index passed here must match the position of the name in
                    // highlightName: 0 is yellow and 5 is gray.
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[0], 0, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < highlightedVerse.size(); i++) {
                        // In multiple mode each verse's row is found at position verseNum - 1, so
                        // position n must hold verse n + 1. The verse's own book, chapter and text
                        // are stored, not the static current* values.
                        addHighlight(getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).verseText, getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).btnHighlight, highlightName[0], 0, bibleVersion, highlightedVerse.get(i).getBookAbbv(), highlightedVerse.get(i).getChapter(), highlightedVerse.get(i).getVerseNum(), highlightedVerse.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + highlightedVerse.get(i).getVerseNum() + "");
                    }
                }
            }


        });
        btnGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[1], 1, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < highlightedVerse.size(); i++) {
                        addHighlight(getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).verseText, getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).btnHighlight, highlightName[1], 1, bibleVersion, highlightedVerse.get(i).getBookAbbv(), highlightedVerse.get(i).getChapter(), highlightedVerse.get(i).getVerseNum(), highlightedVerse.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + highlightedVerse.get(i).getVerseNum() + "");
                    }
                }
            }


        });
        btnBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[2], 2, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < highlightedVerse.size(); i++) {
                        addHighlight(getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).verseText, getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).btnHighlight, highlightName[2], 2, bibleVersion, highlightedVerse.get(i).getBookAbbv(), highlightedVerse.get(i).getChapter(), highlightedVerse.get(i).getVerseNum(), highlightedVerse.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + highlightedVerse.get(i).getVerseNum() + "");
                    }
                }
            }


        });
        btnRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[3], 3, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < highlightedVerse.size(); i++) {
                        addHighlight(getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).verseText, getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).btnHighlight, highlightName[3], 3, bibleVersion, highlightedVerse.get(i).getBookAbbv(), highlightedVerse.get(i).getChapter(), highlightedVerse.get(i).getVerseNum(), highlightedVerse.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + highlightedVerse.get(i).getVerseNum() + "");
                    }
                }
            }


        });
        btnViolet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[4], 4, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < highlightedVerse.size(); i++) {
                        addHighlight(getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).verseText, getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).btnHighlight, highlightName[4], 4, bibleVersion, highlightedVerse.get(i).getBookAbbv(), highlightedVerse.get(i).getChapter(), highlightedVerse.get(i).getVerseNum(), highlightedVerse.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + highlightedVerse.get(i).getVerseNum() + "");
                    }
                }
            }


        });
        btnGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("single")) {
                    addHighlight(getViewHolder(globalPosition).verseText, getViewHolder(globalPosition).btnHighlight, highlightName[5], 5, bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, type);
                } else {
                    for (int i = 0; i < highlightedVerse.size(); i++) {
                        addHighlight(getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).verseText, getViewHolder(highlightedVerse.get(i).getVerseNum() - 1).btnHighlight, highlightName[5], 5, bibleVersion, highlightedVerse.get(i).getBookAbbv(), highlightedVerse.get(i).getChapter(), highlightedVerse.get(i).getVerseNum(), highlightedVerse.get(i).getVerseText(), type);
                        Log.d("highlight123", "verses " + highlightedVerse.get(i).getVerseNum() + "");
                    }
                }
            }


        });

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d("highlight1234", "highlight start - " + highlightStart + " text length - " + currentVerseText.length());
                Resources res = v.getContext().getResources();
                // In the whole-verse case every branch ends in removeHighlight, so the lookups do
                // not change the outcome. Only a partial selection with no matching record shows
                // the toast.
                if ((highlightStart == 0 && highlightEnd == 0) || (highlightStart == highlightEnd) || (highlightStart == 0 && highlightEnd == currentVerseText.length() + 2) || (highlightStart == 0 && highlightEnd == currentVerseText.length())) {
                    if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) == 0 &&
                            SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length() + 2) == 0) {
                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) == 0 &&
                                SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText, 0, currentVerseText.length()) == 0) {

                            removeHighlight(type, highlightedVerse);
                        } else {

                            removeHighlight(type, highlightedVerse);
                        }

                    } else {

                        removeHighlight(type, highlightedVerse);
                    }
                } else {
                    if (highlightEnd > currentVerseText.length()) {
                        highlightEnd = currentVerseText.length();
                    }
                    if (highlightStart < currentVerseText.length()) {
                        if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, highlightEnd) != 0) {

                            removeHighlight(type, highlightedVerse);
                        } else if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExactExceeds(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightEnd), highlightStart, currentVerseText.length()) != 0) {

                            removeHighlight(type, highlightedVerse);
                        } else if (getViewHolder(currentVerse - 1).verseText.getText().toString().trim().equals(currentVerseText)) {
                            if (SqliteHelperProfile.getInstance().checkIfHighlightExistsExact(bibleVersion, currentBook, currentChapter, currentVerse, currentVerseText.substring(highlightStart, highlightStart), highlightStart, highlightEnd - highlightStart) != 0) {

                                removeHighlight(type, highlightedVerse);
                            } else {
                                Toast toast = Toast.makeText(v.getContext(), res.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(v.getContext(), res.getString(R.string.first_choose_color), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                            toast.show();
                        }
                    }
                }
            }
        });


        final View finalPopupView = popupView;
        highlightPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PageMainBibleFragment.showToolbarOnly();
                // isLongClick marks a selection started by long press; closing the popup then also
                // ends multi-select mode.
                if (isLongClick) {
                    PageMainBibleFragment.cancelMultiSelect();
                }
                // The keyboard is hidden through the popup's window token and again through
                // hideSoftKeyboard, so it stays closed after dismissal.
                if (finalPopupView != null) {
                    InputMethodManager imm = (InputMethodManager) finalPopupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(finalPopupView.getWindowToken(), 0);
                }
                highlightPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                hideSoftKeyboard();
            }
        });
        hideSoftKeyboard();
    }

}
