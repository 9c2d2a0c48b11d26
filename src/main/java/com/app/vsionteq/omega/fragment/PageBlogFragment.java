package com.app.vsionteq.omega.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.ChooserArrayAdapter;
import com.app.vsionteq.omega.LinearLayout.MyLinearLayout;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBlogFullScreen;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperBlog;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.model.BibleVersion;
import com.app.vsionteq.omega.model.BlogAPI;
import com.app.vsionteq.omega.model.BlogModel;
import com.app.vsionteq.omega.view.DateUtils;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageBlogFragment extends Fragment {

    public static int width;
    public static int height;
    /**
     * Font size shared between the seek bar listener and the OK button of fontSetting; it is
     * static, so it outlives any one popup.
     */
    public static int seekValue;
    /**
     * Lazily created by getInstance without an arguments bundle, so it is a different object from
     * the fragments made by newInstance.
     */
    private static PageBlogFragment instance;
    /**
     * True until the first onResume, which clears it and runs runProject; later calls to onResume,
     * including the one from the font OK button, skip runProject.
     */
    public boolean booleanInstance = true;
    /**
     * Set when full-screen view is opened; the next onResume re-reads bookmark and tag state for
     * blogTitle and then clears it.
     */
    public boolean booleanBlogFullScreen = false;

    private SqliteHelperBible mDbHelperBible;
    private Dialog blogVersionDialog;
    private RadioGroup rgBlogVersions;
    private List<String> listBlogVersions;
    private RadioButton[] rbBlog;

    private String curBlogVersion;
    private TextView tvContent;
    private TextView tvSource;
    private TextView tvSource2;

    private View popupView;
    private PopupWindow popupWindow;

    private ImageButton fullscreenButton;
    private ImageButton bookmarkButton;
    private ImageButton share;
    private ImageButton font;

    /**
     * Post row read by page position; its content is what gets rendered, shared and read aloud.
     */
    private BlogAPI blogModel = new BlogAPI();
    /**
     * History row looked up by the post's title; title, date, tag and bookmark state come from
     * here, and checkBlogTag may replace it.
     */
    private BlogModel BlogItem = new BlogModel();

    public TextView blog_title, post_text;
    private RelativeLayout blogRelLayout;
    public TextView verse_month;
    public TextView txt_tag;
    private ImageView tagged;

    /**
     * Title captured when full screen is opened, so onResume can refresh that post on return.
     */
    private String blogTitle = "";

    /**
     * Book long name plus chapter and verse, shown as the popup's source line.
     */
    private String complete;
    private String popupBook;
    private String popupVerse, popupChapter, EXTRACTED_THREE;

    /**
     * Lazy singleton; it is created on the first call and the same object is returned afterwards.
     */
    public static PageBlogFragment getInstance(){
        if (instance == null)
            instance = new PageBlogFragment();
        return instance;
    }

    /**
     * pos picks the blog row that runProject loads, and scale is applied to the root layout in
     * onCreateView.
     */
    public static Fragment newInstance(Context context, int pos, float scale) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        return Fragment.instantiate(context, PageBlogFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no container nothing is inflated and no views are bound.
        if (container == null) {
            return null;
        }

        LinearLayout l = (LinearLayout) inflater.inflate(
                R.layout.fragment_page_blog, container, false);

        MyLinearLayout root = (MyLinearLayout) l.findViewById(R.id.root);
        // Applies the scale argument passed through newInstance to the root layout.
        root.setScaleBoth(getArguments().getFloat("scale"));

        blogRelLayout = (RelativeLayout) l.findViewById(R.id.content);

        blog_title = (TextView) l.findViewById(R.id.title);

        // Title font is loaded from the asset path stored under currentFontStyle, falling back to
        // futuranormal.ttf.
        blog_title.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf")), Typeface.BOLD);

        verse_month = (TextView) l.findViewById(R.id.verse_month);
        txt_tag = (TextView) l.findViewById(R.id.tag_text);

        fullscreenButton = (ImageButton) l.findViewById(R.id.fullscreenButton);
        bookmarkButton = (ImageButton) l.findViewById(R.id.bookmarkButton);
        share = (ImageButton) l.findViewById(R.id.shareButton);
        font = (ImageButton) l.findViewById(R.id.btn_font_settings);
        tagged = (ImageView) l.findViewById(R.id.tag);

        post_text = (TextView) l.findViewById(R.id.post_text);

        // The verse popup is inflated once here and reused; each initPopup call refills its three
        // text views and shows it again.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout, null);
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvContent = popupView.findViewById(R.id.verse);
        tvSource = popupView.findViewById(R.id.source);
        tvSource2 = popupView.findViewById(R.id.source2);

        // initPopup looks the helper up again with the current version, so a version picked later
        // in the chooser takes effect.
        mDbHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("blogMainVersion", "KJV"));

        return l;
    }

    public void runProject(){
        // Page position from the arguments bundle selects which API blog row is shown.
        final int pos = getArguments().getInt("pos");
        blogModel = SqliteHelperBlog.getInstance().getBlogfromAPI(pos);

        // Seeds the blog font size with 18 on first run, so later reads of "vofd_font_size_blog"
        // find a value.
        boolean b = SharedPrefsHelper.getInstance().has("vofd_font_size_blog");
        if (!b)
            SharedPrefsHelper.getInstance().save("vofd_font_size_blog", 18);

        //if user click the fullscreen button
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag makes onResume refresh the bookmark icon and tag for this title when
                // the fragment is shown again.
                booleanBlogFullScreen = true;

                blogTitle = BlogItem.getTitle();
                intentThis(pos);

            }
        });

        // The API row gives content, and the history row found by its title gives everything else
        // on the page.
        BlogItem = SqliteHelperBlog.getInstance().getHistorybyTitle(blogModel.getTitle());

        // A stored bookmark flag for this title picks the filled icon and the "already bookmarked"
        // spoken description; otherwise the gray icon is used.
        if (SqliteHelperBlog.getInstance().isBookmarkExist(BlogItem.getTitle(), 0)) {
            bookmarkButton.setImageResource(R.drawable.bookmark_outline_home);
            bookmarkButton.setContentDescription(App.getInstance().getResources().getString(R.string.alreadybookmarkblog));
        } else {
            bookmarkButton.setImageResource(R.drawable.bookmark_outline_gray);
            bookmarkButton.setContentDescription(App.getInstance().getResources().getString(R.string.bookmark_blog_label));
        }

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the bookmark for the current BlogItem and updates the icon to match.
                insertBlogtoPermanentDB(BlogItem, pos);

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Share text is the title, then a plain-text excerpt without its first character,
                // "...", and the store link.
                Spanned spanned = Html.fromHtml(blogModel.getContent());
                String shareIntentString = "";
                String tempOne = spanned.toString().substring(1, spanned.length());
                // Text longer than 250 characters keeps only characters 1 to 249; for example, 400
                // characters give a 249-character excerpt and 100 characters give 99.
                String tempTwo = (spanned.toString().length()>250? spanned.toString().substring(1, 250):tempOne);

                shareIntentString = BlogItem.getTitle() + tempTwo + "...\n\n" + "To read the full blog download Omega DigiBible: " + Constant.OMEGA_SHARE_LINK;

                setShareIntent(shareIntentString);
            }
        });

        font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fontSetting(v);
            }
        });

        // Stored size is an int in scaled pixels, so it follows the system font scale.
        post_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) SharedPrefsHelper.getInstance().get("vofd_font_size_blog", 18));

        verse_month.setText(DateUtils.convertDate(BlogItem.getDateCreated()));
        blog_title.setText(BlogItem.getTitle());
            // Renders the post content into post_text and attaches the verse links.
            setTextViewHTML(post_text, blogModel.getContent());


        // content description read out by text to speech
        blogRelLayout.setContentDescription(verse_month.getText() + " " + blog_title.getText() + " " +Html.fromHtml(Html.fromHtml(blogModel.getContent()).toString()) + " " + getActivity().getResources().getString(R.string.swipeblogoptions) + " " + App.getInstance().getResources().getString(R.string.swipeblogoptions2));

        // An empty tag hides the label and icon. Otherwise the first and last characters are
        // dropped, so a stored "[Faith]" shows as "Faith".
        if (BlogItem.getIstagged_permanent().equals("")){
            txt_tag.setVisibility(View.GONE);
            tagged.setVisibility(View.GONE);
        }
        else {
            txt_tag.setVisibility(View.VISIBLE);
            tagged.setVisibility(View.VISIBLE);
            txt_tag.setText(BlogItem.getIstagged_permanent().substring(1, BlogItem.getIstagged_permanent().length()-1));
        }
    }

    /**
     * Replaces BlogItem with the row for the given title, so later bookmark, share and full-screen
     * actions act on that row.
     */
    public void checkBlogTag (String newTitle){
        BlogItem = SqliteHelperBlog.getInstance().getHistorybyTitle(newTitle);

        if (BlogItem.getIstagged_permanent().equals("")){
            txt_tag.setVisibility(View.GONE);
            tagged.setVisibility(View.GONE);
        }
        else {
            txt_tag.setVisibility(View.VISIBLE);
            tagged.setVisibility(View.VISIBLE);
            txt_tag.setText(BlogItem.getIstagged_permanent().substring(1, BlogItem.getIstagged_permanent().length() - 1));
        }
    }

    /**
     * Only updates the bookmark icon and description; BlogItem is left as it is.
     */
    public void checkBookmarkExist(String newTitle){

        if (SqliteHelperBlog.getInstance().isBookmarkExist(newTitle, 0)) {
            bookmarkButton.setImageResource(R.drawable.bookmark_outline_home);
            bookmarkButton.setContentDescription(App.getInstance().getResources().getString(R.string.alreadybookmarkblog));
        } else {
            bookmarkButton.setImageResource(R.drawable.bookmark_outline_gray);
            bookmarkButton.setContentDescription(App.getInstance().getResources().getString(R.string.bookmark_blog_label));
        }
    }

    // function to handle HTML data with verse tags properly in blog fragment UI...

    protected void setTextViewHTML(TextView text, String html)
    {
        // Image placeholders are removed first, so they do not stay in the text.
        CharSequence sequence = removeImageSpanObjects(html);
        // Drops the first character of the parsed text; the result is trimmed before display.
        String sequenceToString = sequence.toString().substring(1, sequence.length());

        // collect the link spans of the parsed HTML
        Spannable spans = Spannable.Factory.getInstance().newSpannable(sequence);
        // The URL spans are taken from the parsed text, but the displayed string is plain, so only
        // their URLs are used; exeSpan finds each reference again by text search.
        URLSpan[] urls = spans.getSpans(0, spans.length(), URLSpan.class);

        // Displays the text and attaches a tap handler to every verse reference found.
        exeSpan(text, sequenceToString.trim(), urls);

    }

    /**
     * Parses the HTML and removes the object-replacement character that Html.fromHtml inserts for
     * each img tag, by replacing each image span's range with an empty string.
     */
    public static Spanned removeImageSpanObjects(String html)
    {
        // The cast relies on Html.fromHtml returning a SpannableStringBuilder, which is what the
        // platform returns.
        SpannableStringBuilder builder = (SpannableStringBuilder)Html.fromHtml(html.trim());

        // Get the existing spans from the built string
        Object[] spans = builder.getSpans(0, builder.length(), Object.class);

        for ( int i = 0; i < spans.length; i++ ) {
            // strip away any image spans
            if( spans[i] instanceof ImageSpan)  {
                ImageSpan is = (ImageSpan) spans[i];
                builder.replace(
                        builder.getSpanStart(is),
                        builder.getSpanEnd(is),
                        ""
                );
            }
        }
        // finally return the result
        return builder;
    }

    /**
     * Finds every activity that accepts plain-text ACTION_SEND. The package list is built in the
     * same order as resInfos, so a chooser index maps to the matching ResolveInfo. With more than
     * one target a chooser dialog is shown, with one the target is launched directly, and with
     * none nothing happens.
     */
    private void setShareIntent(String shareIntentString)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        List<String> packages = new ArrayList<>();
        List<ResolveInfo> resInfos = getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo info : resInfos){
            packages.add(info.activityInfo.packageName);
        }
        if(packages.size() > 1) {
            ChooserArrayAdapter adapter = new ChooserArrayAdapter(getActivity(), R.layout.app_selection_layout, android.R.id.text1, packages);
            new AlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.share_label)).setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // Facebook's main and lite apps get a Facebook ShareDialog carrying the app
                    // link, with the share text as the quote, instead of a plain-text intent.
                    if (packages.get(i).contains("com.facebook.katana") || packages.get(i).contains("com.facebook.lite")){

                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(Constant.OMEGA_SHARE_LINK))
                                .setQuote(shareIntentString)
                                .build();
                        // Every other target receives the share text through invokeApplication.
                        ShareDialog.show(PageBlogFragment.this, content);
                    } else
                        invokeApplication(packages.get(i), resInfos.get(i), shareIntentString);
                }

            }).show();

        } else if (packages.size() == 1){
            invokeApplication(packages.get(0), resInfos.get(0), shareIntentString);
        }
    }

    /**
     * Sets an explicit component and package, so only the chosen activity receives the plain-text
     * share.
     */
    private void invokeApplication(final String shareApplication, final ResolveInfo applicationResInfo,
                                   final String sharingContent){

        Intent newShareIntent = new Intent();
        newShareIntent.setComponent(new ComponentName(shareApplication, applicationResInfo.activityInfo.name));
        newShareIntent.setAction(Intent.ACTION_SEND);
        newShareIntent.setType("text/plain");
        newShareIntent.putExtra(Intent.EXTRA_TEXT, sharingContent);
        newShareIntent.setPackage(shareApplication);
        startActivity(newShareIntent);
    }

    public void intentThis(int pos) {
        Intent intent = new Intent(getActivity(), ActivityBlogFullScreen.class);
        // The full-screen activity gets the post's title under "stringValue"; pos is not sent.
        intent.putExtra("stringValue", BlogItem.getTitle());
        startActivity(intent);
    }

    /**
     * Looks up the bookmark by BlogItem's title but writes the passed model. An existing bookmark
     * is cleared to 0 and a missing one is set to 1, and each write stamps a new date. The icon
     * and spoken description then match the new state.
     */
    public void insertBlogtoPermanentDB(BlogModel model, int position){

        if (SqliteHelperBlog.getInstance().isBookmarkExist(BlogItem.getTitle(), 0)) {
            bookmarkButton.setImageResource(R.drawable.bookmark_outline_gray);
            bookmarkButton.setContentDescription(App.getInstance().getResources().getString(R.string.deletebookmarkblog));
            model.setIsbookmark_permanent(0);
            model.setBookmark_date_permanent(DateUtils.addNewDate());
            SqliteHelperBlog.getInstance().updateBookmarks(model);
        } else {
            bookmarkButton.setImageResource(R.drawable.bookmark_outline_home);
            bookmarkButton.setContentDescription(App.getInstance().getResources().getString(R.string.clickbookmarkblog));
            model.setIsbookmark_permanent(1);
            model.setBookmark_date_permanent(DateUtils.addNewDate());
            SqliteHelperBlog.getInstance().updateBookmarks(model);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Deferred to the first resume, after onCreateView has bound the views that runProject
        // uses.
        if (booleanInstance){
            booleanInstance = false;
            runProject();
        }

        // Back from full-screen view: re-read bookmark and tag for the title that was opened.
        if (booleanBlogFullScreen) {
            checkBookmarkExist(blogTitle);
            booleanBlogFullScreen = false;
            checkBlogTag(blogTitle);
        }

        // On every resume the bookmark icon is synced with the database for the current BlogItem.
        if (SqliteHelperBlog.getInstance() != null)
            if (SqliteHelperBlog.getInstance().isBookmarkExist(BlogItem.getTitle(), 0)){
                bookmarkButton.setImageResource(R.drawable.bookmark_outline_home);
            }
            else
                bookmarkButton.setImageResource(R.drawable.bookmark_outline_gray);

    }

    /**
     * Opens a focusable bottom popup with a seek bar. Progress 0 to 12 maps to 18 to 30 sp,
     * previewed live on post_text. Cancel restores the stored size, and OK saves seekValue.
     */
    public void fontSetting(View view){

        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_settings_vofd, null);
        final PopupWindow popupWindow = new PopupWindow(popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        Button btn_cancel = popupView.findViewById(R.id.btn_font_cancel);
        Button btn_ok = popupView.findViewById(R.id.btn_font_ok);
        final TextView txt_font = popupView.findViewById(R.id.txt_font_size);
        final SeekBar seekbar_font = popupView.findViewById(R.id.seekbar_font);

        seekbar_font.setMax(12);
        seekValue = (int) SharedPrefsHelper.getInstance().get("vofd_font_size_blog", 18);

        float originalize = txt_font.getTextSize();
        float density = getResources().getDisplayMetrics().scaledDensity;
        txt_font.setText(getActivity().getResources().getString(R.string.font_size) + ": " + String.valueOf((int) SharedPrefsHelper.getInstance().get("vofd_font_size_blog", seekValue)));
        // Progress is the stored size minus 18; for example, stored 22 gives progress 4. A stored
        // size below 18 gives a negative value, which the seek bar clamps to 0.
        seekbar_font.setProgress((18 - (int) SharedPrefsHelper.getInstance().get("vofd_font_size_blog", seekValue)) * (-1));

        seekbar_font.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // For example, progress 5 gives 23 sp.
                seekValue = 18 + (i * 1);
                if (i<18)
                {
                    txt_font.setText(getActivity().getResources().getString(R.string.font_size) + ": " + "18");
                }

                else {
                    seekValue = 18 + (i * 1);
                }

                // The label ends up showing seekValue whichever branch ran above.
                txt_font.setText(getActivity().getResources().getString(R.string.font_size) + ": " + seekValue);

                // Preview only; the size is stored only when OK is pressed.
                post_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekValue);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restores the stored size, which undoes the live preview.
                post_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) SharedPrefsHelper.getInstance().get("vofd_font_size_blog", 18));
                popupWindow.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // seekValue is static. It is set to the stored size when the popup opens and when
                // the bar moves, so pressing OK without moving it re-saves the stored size. Any other value below 18
                // is saved as 18.
                if (seekValue < 18) {

                    if (seekValue == 0) {


                        SharedPrefsHelper.getInstance().save("vofd_font_size_blog", (int)
                                SharedPrefsHelper.getInstance().get("vofd_font_size_blog", seekValue));
                    }

                    else
                        SharedPrefsHelper.getInstance().save("vofd_font_size_blog", 18);
                } else {
                    SharedPrefsHelper.getInstance().save("vofd_font_size_blog", seekValue);
                }

                // The previewed size is already on post_text. Because booleanInstance is already
                // false, this call only repeats the bookmark checks.
                onResume();
                popupWindow.dismiss();
            }
        });
    }

    public void exeSpan(final TextView tpostText, final String blogScripture, final URLSpan[] urls) {

        // set spannable for post text
        final SpannableString posts = new SpannableString(blogScripture);

        tpostText.setText(posts);

        ViewTreeObserver vto = tpostText.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the scan run only once, on the first layout
                // after the text is set.
                tpostText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                for (final URLSpan urlSpanPost : urls) {
                    if (urlSpanPost.getURL().contains("hrupin://verse")) {

                        String verseURL = urlSpanPost.getURL();

                        // Decodes encoded spaces, so "1%20John" becomes "1 John".
                        if (verseURL.contains("%20"))
                            verseURL = verseURL.replaceAll("%20", " ");

                        Log.d("webDebug2", urlSpanPost.getURL());
                        Log.d("webDebug2", verseURL);

                        String temp = verseURL.substring(verseURL.indexOf("_")+1, verseURL.length());
                        final String book = temp.substring(0, temp.indexOf("/"));
                        String textFinalized = temp.substring(temp.indexOf("/")+1, temp.length());
                        final String chapter = textFinalized.substring(0, textFinalized.indexOf(":"));
                        String testing1 = book + " " + chapter + ":";
                        textFinalized = textFinalized.substring(textFinalized.indexOf(":")+1, textFinalized.length());
                        final String verse = textFinalized.substring(0, textFinalized.length());

                        String searchedText = testing1 + verse;
                        // The reference is compiled as a regular expression and matched against a
                        // lowercased copy, so the match offsets are applied to posts.
                        Pattern pattern=Pattern.compile(searchedText.toLowerCase());

                        Matcher matcher=pattern.matcher(posts.toString().toLowerCase());

                        while (matcher.find()) {
                            int startIndex = matcher.start();
                            int endIndex = matcher.end();

                            ClickableSpan clickSpan=new ClickableSpan() {
                                @Override
                                public void onClick(View textView) {

                                    // Maps the full book name to the abbreviation used by the
                                    // Bible database. The reference is saved to preferences so the
                                    // version chooser can rebuild the popup later.
                                    String bookAbbrev = mDbHelperBible.getAbbv(book.trim().toLowerCase());
                                    Log.d("blog111", "abbreviation: " + bookAbbrev);

                                    SharedPrefsHelper.getInstance().save("blogBookPopup", bookAbbrev);
                                    SharedPrefsHelper.getInstance().save("blogVersePopup", verse);
                                    SharedPrefsHelper.getInstance().save("blogChapterPopup", chapter);

                                    popupBook = SharedPrefsHelper.getInstance().get("blogBookPopup");
                                    popupVerse = SharedPrefsHelper.getInstance().get("blogVersePopup");
                                    popupChapter = SharedPrefsHelper.getInstance().get("blogChapterPopup");

                                    initPopup(popupBook, popupChapter, popupVerse);

                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    // The reference keeps the text's look, with no underline.
                                    ds.setUnderlineText(false);

                                }
                            };

                            posts.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // Sets the text again so the new spans show. LinkMovementMethod routes taps to
                    // the ClickableSpans, and the transparent highlight hides the press colour.
                    tpostText.setText(posts);
                    tpostText.setMovementMethod(LinkMovementMethod.getInstance());
                    tpostText.setHighlightColor(Color.TRANSPARENT);
                }
            }
        });
    }

    /**
     * Shows the popup for one chapter and a verse spec such as "16", "16-18" or "16,18-20". Each
     * comma part is looked up separately from the current version's database, and its verses are
     * appended with superscript numbers. The source line, the version label (which opens the
     * chooser) and a dimmed background are then set up.
     */
    public void initPopup (String ABBV, String chapter, String verse) {

        Log.d("popupDebug", "initpopup " + ABBV);

        mDbHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("blogMainVersion", ""));

        String verseCode = verse;
        int start = 0;
        int end = 0;
        List<String> references = new ArrayList<String>();


        // Comma-separated parts are only trimmed. Only a reference with no comma has its
        // spaces removed. For example "16,18-20" becomes ["16", "18-20"], and "16 - 18" becomes
        // "16-18".
        if (verseCode.contains(",")) {

            String temp = verseCode;
            String[] tempArr = temp.split(",");
            for (String verseSep : tempArr) {

                references.add(verseSep.trim());

            }
        } else {
            verseCode = verseCode.replaceAll(" ", "");
            references.add(verseCode);
        }

        tvContent.setText("");

        for (int idx = 0; idx < references.size(); idx++) {
            String temp = "";
            String input = references.get(idx);

            // "a-b" fetches from a to b, and a single number is passed with end 0. For example,
            // "16,18-20" fetches verse 16 and then verses 18 to 20.
            if(input.contains("-")){

                String firstVerse = input.substring(0, input.indexOf("-"));
                String lastVerse = input.substring(input.lastIndexOf("-")+1, input.length());
                // Integer.valueOf throws on text that is not a number, for example a reference
                // left with letters or a space inside a comma part.
                start = Integer.valueOf(firstVerse);
                end = Integer.valueOf(lastVerse);
            }else{
                String firstVerse = input.substring(0, input.length());
                start = Integer.valueOf(firstVerse);
                end = 0;
            }

            List<String> verses = mDbHelperBible.getVerseOfTheDay(ABBV, Integer.valueOf(chapter),
                    start, end);

            for (int i = 0; i < verses.size(); i++){
                // Each verse is numbered start plus its index, so 18-20 are numbered 18, 19 and
                // 20. Each pass wraps the text built so far in a new div.
                temp = "<div>" + temp + "<sup><small>" + String.valueOf((i + start)) + "</small></sup> " + verses.get(i) + "</div>";
            }
            String temp2 = temp;

            tvContent.append(Html.fromHtml(temp2));
        }

        tvContent.scrollBy(0,0);

        Log.d("blog111", "book: " + ABBV);

        // The book's long name is looked up in the current version, and chapter and verse are
        // added exactly as they were given.
        complete = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("blogMainVersion", "KJV")).getBookLongNameLanguage(ABBV, SharedPrefsHelper.getInstance().get("blogMainVersion", "KJV")) + " " + chapter +":"+ verse;
        tvSource.setText(complete);
        // Shows the version's long name and abbreviation; tapping it opens the version chooser.
        tvSource2.setText(SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("blogMainVersion", "")) + " (" + SharedPrefsHelper.getInstance().get("blogMainVersion", "") + ")");
        tvSource2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bibleVersionsOptions();
            }
        });
        // Not focusable and not dismissed by outside touches; the chooser closes it by calling
        // dismiss.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        //display the popup at the center
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        View container;
        // The window to dim is the content's grandparent on API 23 and above and below 19, and the
        // direct parent on 19 to 22.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //Marshmallow
        {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }

        WindowManager wm1 = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // This assignment replaces all other window flags with dim-behind alone, at 30% dim.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; // dim the content behind the popup
        p.dimAmount = 0.3f; // set dim amount
        wm1.updateViewLayout(container, p);
    }

    /**
     * Closes the verse popup and lists downloaded versions except KJVStr as radio buttons with ids
     * 0 to n-1. The button whose text matches the stored version is pre-checked. OK saves the
     * picked abbreviation and long name and reopens the popup for the saved reference, while
     * Cancel only closes the dialog.
     */
    private void bibleVersionsOptions() {

        popupWindow.dismiss();


        blogVersionDialog = new Dialog(getActivity());
        blogVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        blogVersionDialog.setContentView(R.layout.dialog_choose_version);
        blogVersionDialog.show();

        TextView dialog_title = (TextView) blogVersionDialog.findViewById(R.id.txt_dialog_version_title);
        dialog_title.setText(getActivity().getResources().getString(R.string.blog_dialog_title));

        rgBlogVersions = (RadioGroup) blogVersionDialog.findViewById(R.id.rg_versions);
        Button rgButtonCancel = (Button) blogVersionDialog.findViewById(R.id.rg_cancelButton);
        Button rgButtonOkay = (Button) blogVersionDialog.findViewById(R.id.rg_okayButton);

        listBlogVersions = new ArrayList<>();
        listBlogVersions.clear();

        for (int idx=0;idx<SqliteHelperDownloads.getInstance().getBibleVersions().size();idx++) {
            if (SqliteHelperDownloads.getInstance().getBibleVersions().get(idx).getIsDownloaded() >= 1){
                if (!SqliteHelperDownloads.getInstance().getBibleVersions().get(idx).getVersionAbbv().equalsIgnoreCase("KJVStr")){
                    listBlogVersions.add(SqliteHelperDownloads.getInstance().getBibleVersions().get(idx).getVersionAbbv());
                }
            }
        }

        rbBlog = new RadioButton[listBlogVersions.size()];

        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        for (int i=0;i<listBlogVersions.size();i++) {
            rbBlog[i]  = new RadioButton(getActivity());
            rbBlog[i].setLayoutParams(rprms);
            rbBlog[i].setPadding(20, 20, 20, 20);
            rbBlog[i].setId(i);
            rbBlog[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listBlogVersions.get(i)) + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listBlogVersions.get(i)));
            // Checked when "abbreviation - long name" equals the stored blogMainVersion and
            // blogLongMainVersion pair.
            rbBlog[i].setChecked(rbBlog[i].getText().equals(SharedPrefsHelper.getInstance().get("blogMainVersion") + " - " + SharedPrefsHelper.getInstance().get("blogLongMainVersion")));
            rgBlogVersions.addView(rbBlog[i]);
        }

        rgButtonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int selectedId = rgBlogVersions.getCheckedRadioButtonId();
                // With nothing selected, OK does nothing and the dialog stays open.
                if (selectedId == View.NO_ID)
                    return;
                final RadioButton radioButton = (RadioButton) rgBlogVersions.findViewById(selectedId);
                int index = rgBlogVersions.indexOfChild(radioButton);
                RadioButton btn = (RadioButton) rgBlogVersions.getChildAt(index);
                final String selectedBibleVersion = btn.getText().toString();
                // For example, "KJV - King James Version" splits into "KJV" and "King James
                // Version".
                String[] bibleMainVersion = selectedBibleVersion.split(" - ");

                String mainBlogVer = bibleMainVersion[0];
                String blogLongVer = bibleMainVersion[1];

                SharedPrefsHelper.getInstance().save("blogMainVersion", mainBlogVer);
                SharedPrefsHelper.getInstance().save("blogLongMainVersion", blogLongVer);

                popupBook = SharedPrefsHelper.getInstance().get("blogBookPopup");
                popupVerse = SharedPrefsHelper.getInstance().get("blogVersePopup");
                popupChapter = SharedPrefsHelper.getInstance().get("blogChapterPopup");

                initPopup(popupBook, popupChapter, popupVerse);

                blogVersionDialog.dismiss();


            }


        });

        rgButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                blogVersionDialog.dismiss();
            }
        });
    }

    /**
     * For each book name from the Bible database, only the last case-insensitive match in the text
     * gets a ClickableSpan. Its click does nothing, and the span only removes the underline. A
     * book with no match gets a zero-length span at 0.
     */
    public SpannableString SearchFind (String finalQuery){

        SpannableString verseSpanQuery = new SpannableString(finalQuery);
        List<String> mDbBookList = mDbHelperBible.getAllTestamentBooks();
        String text2search;

        for (int i=0;i<mDbBookList.size();i++) {
            text2search = mDbBookList.get(i);

            int start = 0;
            int end = 0;

            Pattern pattern=Pattern.compile(text2search.toLowerCase());
            Matcher matcher=pattern.matcher(verseSpanQuery.toString().toLowerCase());

            while (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
            }

            ClickableSpan clickableSpan = new ClickableSpan(){

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {


                }
            };
            verseSpanQuery.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return verseSpanQuery;
    }

}
