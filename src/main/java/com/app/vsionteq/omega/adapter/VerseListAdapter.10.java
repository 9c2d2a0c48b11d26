package com.app.vsionteq.omega.adapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.ChooserArrayAdapter;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityReadingPlanBible;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.BibleVerse;
import com.app.vsionteq.omega.model.StrongsReference;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RecyclerView adapter for Bible verses. Selection and share state is held in static fields, so it
 * is shared by every instance and read by other classes.
 */
public class VerseListAdapter extends RecyclerView.Adapter<VerseListAdapter.ViewHolder> {

    private static View tempItemView;
    private static TextView tempItemText;
    private static LinearLayout tempOptionsMenu;
    private static RelativeLayout tempOptionsBtn;
    public static boolean hasPrevious = false;
    private static boolean optionsIsVisible = false;
    public static int background;
    public static Context ctx;
    public static String testament;

    public static View popupStrongsView;
    public static boolean strongsOn = false;
    private static PageMainBibleFragment pageMainBibleFragment;
    private static ActivityReadingPlanBible activityReadingPlanBible;
    public int countHighlightedMain = 0;
    public boolean isReadingPlan = false;
    public static List<BibleVerse> items = new ArrayList<>();
    public static int selectedPosition = -1;
    public static int globalPosition;
    public static int currentVerse;
    public static String currentBook = "";
    public static int currentChapter = 0;
    public static String currentVerseText = "";
    public static List<Integer> commentReferences = new ArrayList<>();
    public static boolean isLongClick = false;
    public static List<Integer> multipleReference = new ArrayList<>();
    Layout layout;


    /**
     * A tap on a row that is not the selected one selects it and restores the earlier row; a tap
     * on the selected row deselects it. selectedPosition is -1 when nothing is selected.
     */
    public void selectingRows(VerseListAdapter.ViewHolder holder, final int position, final BibleVerse verse){
        CharSequence text;



        if(selectedPosition != position) {



            //if this is not the first selection, hide the previous clicked item
            if (!hasPrevious) {
                // On the first selection there is no earlier row to restore, so only this row's
                // views are remembered.
                tempOptionsBtn = holder.optionsBtn;
                tempOptionsMenu = holder.optionsMenu;
                tempItemView = holder.itemView;
                tempItemText = holder.verseText;
                hasPrevious = true;
            } else {
                // The temp fields hold the earlier row's views, not its position, and are restored
                // before being pointed at this row.
                tempOptionsBtn.setVisibility(View.INVISIBLE);
                tempOptionsMenu.setVisibility(View.INVISIBLE);
                tempItemView.setBackgroundColor(background);
                if(strongsOn) {
                    tempItemText.setTextIsSelectable(true);
                } else {
                    tempItemText.setTextIsSelectable(false);
                }
                tempItemText.setLongClickable(false);
                // Only two backgrounds are handled: anything other than white_90 falls back to
                // grey_dark.
                if(background == ctx.getResources().getColor(R.color.white_90)){
                    tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
                } else {
                    tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
                }
                text = tempItemText.getText();
                tempItemText.setText(text, TextView.BufferType.EDITABLE);

                tempOptionsBtn = holder.optionsBtn;
                tempItemView = holder.itemView;
                tempItemText = holder.verseText;
                tempOptionsMenu = holder.optionsMenu;
            }
            holder.verseText.setTextIsSelectable(true);
            holder.verseText.setLongClickable(true);
            holder.optionsBtn.setVisibility(View.VISIBLE);
            holder.optionsMenu.setVisibility(View.INVISIBLE);

            // A single selection sets "comment" to "true"; every long-click path below sets it to
            // "false".
            SharedPrefsHelper.getInstance().save("comment", "true");
            // Only rows listed in commentReferences get the comment icon and update the current
            // verse fields.
            if(commentReferences.contains(position)){
                addCommentIcon(holder.verseText, holder.verseText.getText().toString());
                globalPosition = position;
                holder.optionsMenu.setVisibility(View.INVISIBLE);

                currentBook = verse.getBookAbbv();
                currentChapter = verse.getChapter();
                currentVerse = verse.getVerseNum();
                currentVerseText = verse.getVerseText().trim();
            }

            if(background == ctx.getResources().getColor(R.color.white_90)){
                holder.itemView.setBackgroundColor(Color.parseColor("#0c000000"));
            } else {
                tempItemView.setBackgroundColor(ctx.getResources().getColor(R.color.black));
            }

            holder.verseText.setCustomSelectionActionModeCallback(new StyleCallback(holder));
            // Set before the long-click branch, which resets it to -1 so the next tap on this row
            // counts as a new selection rather than a deselect.
            selectedPosition = position;
            optionsIsVisible = false;

            //for parallel
            VerseListParallelAdapter.hideOptionsMenuParallel();

            // Multi-select mode: each tap toggles isSelectedMain and keeps countHighlightedMain
            // and multipleReference in step with it.
            if(isLongClick) {
                if (verse.isSelectedMain()) {
                    verse.setSelectedMain(false);
                    countHighlightedMain--;

                    // Clearing the last highlighted verse ends multi-select in whichever screen
                    // hosts the list and empties the reference list.
                    if (countHighlightedMain == 0) {
                        if(isReadingPlan) ActivityReadingPlanBible.cancelMultiSelect();
                        else PageMainBibleFragment.cancelMultiSelect();
                        SharedPrefsHelper.getInstance().save("comment", "false");

                        multipleReference.clear();
                    } else {
                        SharedPrefsHelper.getInstance().save("comment", "false");
                        // Removes by position: the verse number is looked up with indexOf first,
                        // because remove(int) on a List<Integer> would treat the number itself as
                        // an index.
                        multipleReference.remove(multipleReference.indexOf(verse.getVerseNum()));
                    }

                } else {
                    verse.setSelectedMain(true);
                    countHighlightedMain++;
                    SharedPrefsHelper.getInstance().save("comment", "false");
                    multipleReference.add(verse.getVerseNum());
                }
                // Rebinds every row so each one shows its own selectedMain state.
                notifyDataSetChanged();
                selectedPosition = -1;
            }


            isRowSelected(holder, verse);
            globalPosition = position;

        } else {
            // A second tap on the selected row clears its options and highlight.
            holder.optionsBtn.setVisibility(View.INVISIBLE);
            holder.optionsMenu.setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundColor(background);
            if(strongsOn) {
                holder.verseText.setTextIsSelectable(true);
            } else {
                holder.verseText.setTextIsSelectable(false);
            }
            holder.verseText.setLongClickable(false);

            if(background == ctx.getResources().getColor(R.color.white_90)){
                holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.white_90));
            } else {
                holder.itemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_dark));
            }
            selectedPosition  = -1;

        }
    }

    /**
     * Applies only in long-click mode: the row gets a light grey highlight on the white_90 theme
     * and black otherwise, and its options button is hidden.
     */
    public void isRowSelected(VerseListAdapter.ViewHolder holder, BibleVerse verse){
        if(isLongClick) {
            if(background == ctx.getResources().getColor(R.color.white_90)){
                holder.itemView.setBackgroundColor(Color.parseColor("#CFD0CF"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#000000"));
            }
            holder.optionsBtn.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Offers every app that accepts plain-text ACTION_SEND. With several apps the user picks one
     * in a dialog, with one it opens directly, and with none nothing happens.
     */
    private void setShareIntent(final String shareText, final String shareTextNoLink) {

        final List<String> packages = new ArrayList<>();
        Intent shareIntent;

        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(shareIntent, 0);

        for (ResolveInfo resolveInfo : resInfos) {
            String applicationID = resolveInfo.activityInfo.packageName;
            packages.add(applicationID);
        }

        if (packages.size() > 1) {
            final ChooserArrayAdapter ca = new ChooserArrayAdapter(ctx, R.layout.app_selection_layout,android.R.id.text1, packages);

            // packages and resInfos are filled in the same loop, so the dialog index "which"
            // points to the same app in both lists.
            final List<ResolveInfo> finalResInfos = resInfos;
            new AlertDialog.Builder(ctx)
                    .setTitle(ctx.getResources().getString(R.string.share_label))
                    .setAdapter(ca, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Facebook apps get a link share with the no-link text as a quote
                            // instead of EXTRA_TEXT.
                            if (packages.get(which).contains("com.facebook.katana") || packages.get(which).contains("com.facebook.lite")) {
                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(Constant.OMEGA_SHARE_LINK))
                                        .setQuote(shareTextNoLink)
                                        .build();

                                // The dialog opens from whichever host is set; if neither is set,
                                // nothing is shown.
                                if(pageMainBibleFragment != null) {
                                    ShareDialog.show(pageMainBibleFragment, content);
                                } else if(activityReadingPlanBible != null) {
                                    ShareDialog.show(activityReadingPlanBible, content);
                                }
                            } else {

                                invokeApplication(packages.get(which), finalResInfos.get(which), shareText);
                            }
                        }
                    })
                    .show();
        } else if (packages.size() == 1) {
            invokeApplication(packages.get(0), resInfos.get(0), shareText);
        }
    }

    /**
     * Targets the exact resolved activity, so the system chooser is skipped.
     */
    private void invokeApplication(final String packageName,  ResolveInfo resolveInfo, String shareString) {
        Intent waIntent = new Intent();

        ComponentName name = new ComponentName(packageName, resolveInfo.activityInfo.name);



        waIntent.setComponent(name);

        waIntent.setAction(Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        waIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        waIntent.setPackage(packageName);
        ctx.startActivity(waIntent);
    }

    /**
     * Fills the Greek Strong's popup; popupStrongsView must already be inflated.
     */
    public static void displayGreek(StrongsReference strongsReference){
        TextView txtOriginal = (TextView) popupStrongsView.findViewById(R.id.txt_original_word);
        TextView txtTranslitTitle = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_translit_title);
        TextView txtDefinition = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_definition);
        TextView txtDerivation = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_derivation);
        TextView txtNumber = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_number);
        TextView txtRefNo = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_ref_no);

        // Replaced by LinkMovementMethod when setSpanSpecial2 runs on a non-empty definition.
        txtDefinition.setMovementMethod(new ScrollingMovementMethod());

        // getSee is a comma-separated list of "x:y" pairs; x goes to greek and y to hebrew, e.g.
        // "GREEK:25,HEBREW:7" gives greek [GREEK, HEBREW] and hebrew [25, 7]. An entry without ':'
        // ends parsing, and the entries read before it are kept.
        String[] strongsIDs = strongsReference.getSee().split(",");
        List<String> greek = new ArrayList<>();
        List<String> hebrew = new ArrayList<>();
        String[] spans = new String[strongsIDs.length];

        // Drops the one-character prefix and parses the rest, so leading zeros vanish, e.g.
        // "G0025" is shown as "G25".
        txtRefNo.setText("G" + Integer.parseInt(strongsReference.getStrongs_id().substring(1, strongsReference.getStrongs_id().length())) + " " + strongsReference.getUnicode() + " " + strongsReference.getTranslit() + " (" + strongsReference.getPronunciation() + ")");
        try {
            for(int i=0; i<strongsIDs.length; i++){
                String[] s = strongsIDs[i].split(":");
                greek.add(s[0]);
                hebrew.add(s[1]);
                spans[i] = s[0];
            }
        } catch (Exception e){
            Log.d("error", e.toString());
        }

        try {
            if(strongsReference.getDerivation().length() > 0) {
                txtDerivation.setText(strongsReference.getDerivation());
                txtDerivation.setText(setSpanSpecial2(txtDerivation, greek, hebrew));
            } else if(strongsReference.getDerivation() != null || !strongsReference.getDerivation().isEmpty()) {
                txtDerivation.setText(strongsReference.getDerivation());
            }

            if(strongsReference.getDefinition().length() > 0){
                txtDefinition.setText(strongsReference.getDefinition().trim() + strongsReference.getKjv_def());
                txtDefinition.setText(setSpanSpecial2(txtDefinition, greek, hebrew));
            } else if(strongsReference.getDefinition() != null || !strongsReference.getDefinition().isEmpty()){
                txtDefinition.setText(strongsReference.getDefinition().trim() + strongsReference.getKjv_def());
            }

            txtOriginal.setText(strongsReference.getOrigin());
            txtTranslitTitle.setText(strongsReference.getUnicode());
            txtNumber.setText("G" + Integer.parseInt(strongsReference.getStrongs_id().substring(1, strongsReference.getStrongs_id().length())));
        } catch (Exception e){
            Log.e("errorstrongs", e.toString());
        }
    }

    /**
     * Fills the Hebrew popup. Unlike the Greek one, the id is shown as stored, and the usage
     * follows the definition after ": - ".
     */
    public static void displayHebrew(StrongsReference strongsReference){
        String[] s = {"H"};

        TextView txtOriginal = (TextView) popupStrongsView.findViewById(R.id.txt_original_word);
        TextView txtTranslitTitle = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_translit_title);
        TextView txtDefinition = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_definition);
        TextView txtDerivation = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_derivation);
        TextView txtNumber = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_number);
        TextView txtRefNo = (TextView) popupStrongsView.findViewById(R.id.txt_strongs_ref_no);

        try {
            txtDefinition.setMovementMethod(new ScrollingMovementMethod());
            txtRefNo.setText(strongsReference.getStrongs_id() + " " + strongsReference.getUnicode() + " " + strongsReference.getTranslit() + " (" + strongsReference.getPronunciation() + ")");
            txtOriginal.setText(strongsReference.getOrigin());
            txtDerivation.setText(strongsReference.getDerivation());
            txtDerivation.setText(setSpanSpecial(txtDerivation, s));
            txtDefinition.setText(strongsReference.getDefinition().trim() + ": - " + strongsReference.getUsage());
            txtDefinition.setText(setSpanSpecial(txtDefinition, s));
            txtTranslitTitle.setText(strongsReference.getUnicode());
            txtNumber.setText(strongsReference.getStrongs_id());
        } catch (Exception e){
            Log.e("strongserror", e.toString());
        }
    }

    /**
     * Finds "$" followed by optional spaces and word characters, e.g. "$25" or "$ 25". Each match
     * is rewritten as a G or H id and made clickable with ClickableStrong.
     */
    public static Spannable setSpanSpecial2(TextView textView, List<String> greek, List<String> hebrew){
        String sentence = textView.getText().toString();
        SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText().toString());

        Pattern p = Pattern.compile("[$]\\s*(\\w+)");
        Matcher m = p.matcher(textView.getText().toString());
        List<String> strongsID = new ArrayList<>();
        while (m.find()) strongsID.add(m.group(0));

        String[] text = textView.getText().toString().split(" ");
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("");
        int nth = 0;
        int characterCount = 0;
        List<Integer> wordStrongsIndex = new ArrayList<>();
        // find the character offset of each word holding a strongs reference
        for(int i=0; i<text.length; i++){
            // Offsets assume words are split on single spaces, each word adding its length plus
            // one, e.g. in "see $25 and" the word "see" starts at 0 and "$25" at 4.
            if(strongsID.size() != 0) {
                try {
                    // References are matched in the order the regex found them; nth only advances
                    // on a hit, and once it runs past the last id the lookup throws and is logged.
                    if (text[i].contains(strongsID.get(nth))) {
                        Log.d("span123", text[i] + " contains " + strongsID.get(nth) + " num " + nth + " count " + characterCount);
                        wordStrongsIndex.add(characterCount);
                        characterCount = characterCount + text[i].length() + 1;
                        nth++;
                    } else {
                        characterCount = characterCount + text[i].length() + 1;
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        }

        if(strongsID.size() != 0 && wordStrongsIndex.size() != 0) {
            for (int i = 0, j = 0; i < wordStrongsIndex.size(); i++) {

                if (greek.get(hebrew.indexOf(strongsID.get(j).replaceAll("[$]", ""))).equals("GREEK")) {

                    // Greek: "$" becomes "G", which is the same length, so the offsets in
                    // wordStrongsIndex stay valid for later references, e.g. "$25" becomes "G25".
                    spannable.replace(wordStrongsIndex.get(i), wordStrongsIndex.get(i) + strongsID.get(i).length(), strongsID.get(i).replaceAll("[$]", "G"));
                    int n = Integer.parseInt(strongsID.get(i).replaceAll("[$]", "0"));
                    String strG = "";

                    // Pads the id to five digits in place of "$", e.g. "$25" gives 25, whose two
                    // digits take "000", so the result is "00025"; five or more digits take no
                    // padding.
                    if (String.valueOf(n).length() == 1) {
                        strG = "0000";
                    } else if (String.valueOf(n).length() == 2) {
                        strG = "000";
                    } else if (String.valueOf(n).length() == 3) {
                        strG = "00";
                    } else if (String.valueOf(n).length() == 4) {
                        strG = "0";
                    }

                    spannable.setSpan(new ClickableStrong(strongsID.get(i).replaceAll("[$]", strG), wordStrongsIndex.get(i), wordStrongsIndex.get(i) + strongsID.get(i).length()),
                            wordStrongsIndex.get(i), wordStrongsIndex.get(i) + strongsID.get(i).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {

                    // Hebrew: parsing drops leading zeros, so the text can change length, e.g.
                    // "$0007" becomes "H7"; positions therefore come from sentence, not
                    // wordStrongsIndex.
                    String n = "H" + String.valueOf(Integer.parseInt(strongsID.get(i).replaceAll("[$]", "")));
                    Log.d("spannable123", "index " + sentence.indexOf(strongsID.get(i)) + " - " + (sentence.indexOf(strongsID.get(i)) + strongsID.get(i).length() + 1) + " - " + strongsID.get(i) + " = " +  n);
                    spannable.replace(sentence.toString().toString().indexOf(strongsID.get(i)), sentence.indexOf(strongsID.get(i)) + strongsID.get(i).length(), n);
                    spannable.setSpan(new ClickableStrong(n, sentence.indexOf(strongsID.get(i)), sentence.indexOf(strongsID.get(i)) + n.length()),
                            sentence.indexOf(strongsID.get(i)), sentence.indexOf(strongsID.get(i)) + n.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // sentence is refreshed after each replace so the next indexOf sees the
                    // shortened text.
                    sentence = spannable.toString();
                    sentence.replace(strongsID.get(i), n);
                    Log.d("spannable123", "sentence " + sentence);
                }

                // In the OT j stays at 0; otherwise it advances with i but never past the last
                // entry of greek.
                if (testament.equals("OT")) {

                } else {
                    if (j + 1 == greek.size()) {

                    } else {
                        j++;
                    }
                }
            }
        }

        // ClickableStrong spans only react to taps under LinkMovementMethod; an existing one is
        // kept.
        MovementMethod m2 = textView.getMovementMethod();
        if ((m2 == null) || !(m2 instanceof LinkMovementMethod)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return spannable;
    }
}
