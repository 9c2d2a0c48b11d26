package com.app.vsionteq.omega.adapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.fragment.PageParallelFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.BibleVerse;
import java.util.ArrayList;
import java.util.List;

// Adapter for parallel Bible verses shown in a RecyclerView.
public class VerseListParallelAdapter extends RecyclerView.Adapter<VerseListParallelAdapter.ViewHolder> {

    // Global Variables
    public static BibleVerse[] bverse;
    public static Context ctx;

    public static int selectedPosition = RecyclerView.NO_POSITION;
    public static int globalPosition;
    public static String currentBook = "";
    public static int currentChapter = 0;
    public static int currentVerse;
    public static String currentVerseText = "";

    public static boolean isLongClickParallel = false;

    public static boolean strongsOn = false;

    public static int background;
    public static boolean hasPrevious;
    public static List<Integer> commentReferences = new ArrayList<>();

    private static View tempItemView;
    private static TextView tempItemText;

    private static boolean optionsIsVisible;

    public int countHighlightedParallel = 0;
    private static RelativeLayout tempOptionsBtn;
    private static LinearLayout tempOptionsMenu;

    /**
     * Tapping a new row selects it and resets the previously selected row; tapping the selected
     * row again clears the selection. ctx and background must be set before this runs.
     */
    public void selectingRows(ViewHolder holder, int position, BibleVerse bverse){

                    if (selectedPosition != position) {
                        // Remember the first selected row, or reset the previously selected one
                        if(!hasPrevious){
                            // On the first selection there is no earlier row to restore, so the
                            // views are only remembered. Later selections read them back while
                            // hasPrevious is true.
                            tempOptionsBtn = holder.optionsBtn;
                            tempOptionsMenu = holder.optionsMenu;
                            tempItemView = holder.itemView;
                            tempItemText = holder.verseText;
                            hasPrevious = true;
                        }else{
                            tempOptionsBtn.setVisibility(View.INVISIBLE);
                            tempOptionsMenu.setVisibility(View.INVISIBLE);
                            tempItemView.setBackgroundColor(background);
                            if(strongsOn)
                                tempItemText.setTextIsSelectable(true);
                            else
                                tempItemText.setTextIsSelectable(false);
                            tempItemText.setLongClickable(false);

                            // Return focus to previous item
                            if (background == ctx.getResources().getColor(R.color.white_90))
                                tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
                            else
                                tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
                            // Set the text again as spannable
                            CharSequence x = tempItemText.getText();
                            tempItemText.setText(x, TextView.BufferType.SPANNABLE);

                            // New Previous
                            tempOptionsBtn = holder.optionsBtn;
                            tempItemView = holder.itemView;
                            tempItemText = holder.verseText;
                            tempOptionsMenu = holder.optionsMenu;
                        }

                        holder.verseText.setTextIsSelectable(true);
                        holder.verseText.setLongClickable(true);
                        holder.optionsBtn.setVisibility(View.VISIBLE);
                        holder.optionsMenu.setVisibility(View.INVISIBLE);
                        // Setting the flag to "true" first makes addCommentIcon keep the current
                        // text and attach a clickable span to the icon.
                        SharedPrefsHelper.getInstance().save("commentParallel", "true");

                        //Add comment icon, if any, to verse
                        if (commentReferences.contains(position)) {
                            // Add Comment Icon to verse Text
                            addCommentIcon(holder.verseText, holder.verseText.getText().toString());
                            globalPosition = position;
                            holder.optionsMenu.setVisibility(View.INVISIBLE);
                            currentBook = bverse.getBookAbbv();
                            currentChapter = bverse.getChapter();
                            currentVerse = bverse.getVerseNum();
                            currentVerseText = bverse.getVerseText().trim();
                        }
                        // Set background color of selected row to slightly darker than other rows
                        if (background == ctx.getResources().getColor(R.color.white_90))
                            holder.itemView.setBackgroundColor(Color.parseColor("#0c000000"));
                        else {
                            // tempItemView was just pointed at this holder's view, so this darkens
                            // the newly selected row in the dark theme.
                            tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.black));
                        }

                        holder.verseText.setCustomSelectionActionModeCallback(new StyleCallback(holder));

                        selectedPosition = position;
                        optionsIsVisible = false;

                        // Hide the options menu of the main adapter
                        VerseListAdapter.hideOptionsMenuMain();
                        // Check for LongClick activated
                        if (isLongClickParallel) {
                            // In multi-select mode, a tap toggles the verse's selection flag. The
                            // count follows the flag, and reaching zero leaves multi-select.
                            if (bverse.isSelectedParallel()) {
                                bverse.setSelectedParallel(false);
                                countHighlightedParallel--;

                                // Leave multi-select when nothing is selected anymore
                                if (countHighlightedParallel == 0)
                                    PageParallelFragment.cancelMultiSelect();
                                // Comment icons are not made clickable while several verses are
                                // being selected.
                                SharedPrefsHelper.getInstance().save("commentParallel", "false");
                            } else {
                                SharedPrefsHelper.getInstance().save("commentParallel", "false");
                                bverse.setSelectedParallel(true);
                                countHighlightedParallel++;
                            }

                            notifyDataSetChanged();
                            // Clearing the position lets the next tap on the same row toggle it
                            // again instead of taking the reset branch.
                            selectedPosition = RecyclerView.NO_POSITION;
                        }
                        // Runs after the single-selection colour so the multi-select colour wins.
                        isRowSelected(holder, bverse);
                        globalPosition = position;

                        // Reset
                    } else {
                        // The same row was tapped again, so it goes back to its unselected look.
                        holder.optionsBtn.setVisibility(View.INVISIBLE);
                        holder.optionsMenu.setVisibility(View.INVISIBLE);
                        holder.itemView.setBackgroundColor(background);
                        if(strongsOn)
                            holder.verseText.setTextIsSelectable(true);
                        else
                            holder.verseText.setTextIsSelectable(false);
                        holder.verseText.setLongClickable(false);
                        SharedPrefsHelper.getInstance().save("commentParallel", "false");
                        // Return focus to previous item
                        if (background == ctx.getResources().getColor(R.color.white_90))
                            tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
                        else
                            tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
                        selectedPosition = RecyclerView.NO_POSITION;
                    }
    }

    /**
     * With the flag "false", two spaces are appended and the icon takes the last one, e.g. "In the
     * beginning" becomes 18 characters with the icon at index 17. With "true", the existing last
     * character is used and a tap on the icon opens the comment popup.
     */
    public static void addCommentIcon(TextView verseText, String verse){
        Drawable icon = ctx.getResources().getDrawable( R.drawable.comment_icon );
        int iconSize = Math.round(verseText.getLineHeight() * 0.75f);
        icon.setBounds(0, 0, iconSize, iconSize);
        if(SharedPrefsHelper.getInstance().get("commentParallel", "false").equals("false"))
            verseText.setText(verse + "  ");

        Spannable mySpannable = Spannable.Factory.getInstance().newSpannable(verseText.getText());
        ImageSpan myImageSpan = new ImageSpan(ctx, R.drawable.comment_icon, ImageSpan.ALIGN_BASELINE);
        // The text must be non-empty here, or the span start would be -1.
        mySpannable.setSpan(myImageSpan, verseText.getText().length() - 1, verseText.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if(SharedPrefsHelper.getInstance().get("commentParallel", "false").equals("true")) {
            ClickableSpan myClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showCommentPopUp("single");
                    // After the popup opens, no row counts as selected, so the next tap selects
                    // again.
                    selectedPosition = RecyclerView.NO_POSITION;
                }
            };
            mySpannable.setSpan(myClickableSpan, verseText.getText().length() - 1, verseText.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        verseText.setText(mySpannable);
        MovementMethod movementMethod = verseText.getMovementMethod();
        // ClickableSpan only receives taps under LinkMovementMethod. An existing
        // LinkMovementMethod is left in place.
        if ( (movementMethod == null) || !(movementMethod instanceof LinkMovementMethod) )
            verseText.setMovementMethod(LinkMovementMethod.getInstance());

        // setText replaced the text above, so Strong's markup is added again for the verse at
        // globalPosition.
        if(strongsOn)
            insertStrongs(getViewHolder(globalPosition).verseText, bverse[globalPosition]);
    }

    /**
     * Only has an effect in multi-select mode. It uses grey for the light theme and black
     * otherwise, and hides the per-row options button.
     */
    public void isRowSelected(final ViewHolder holder, BibleVerse bverse){
         if(isLongClickParallel) {

            if(background== ctx.getResources().getColor(R.color.white_90))
                holder.itemView.setBackgroundColor(Color.parseColor("#BDBDBD"));
            else
                holder.itemView.setBackgroundColor(Color.parseColor("#000000"));

            holder.optionsBtn.setVisibility(View.INVISIBLE);
        }
    }
}
