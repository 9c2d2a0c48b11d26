/*
 * Runs each blog flow from a fresh launcher start against a local Python server on port 8088,
 * started in setUp unless something already answers there. openBlog and follow move from screen to
 * screen, page picks the visible carousel fragment, and row forces a RecyclerView to lay out so
 * its view holders exist. Network outcomes are controlled in two ways: answer swaps ApiHelper's
 * Volley queue, and setOnline clears the active network. Tags are written and read directly
 * through SqliteHelperBlog as a bracketed, comma-separated string such as "[T2, T20]".
 */
package com.app.vsionteq.omega.blog;

import static com.app.vsionteq.omega.AppSteps.follow;
import static com.app.vsionteq.omega.AppSteps.idle;
import static com.app.vsionteq.omega.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.app.vsionteq.omega.ApiHelper;
import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.AppStartTest;
import com.app.vsionteq.omega.AppSteps;
import com.app.vsionteq.omega.FreshAppRunner;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBlog;
import com.app.vsionteq.omega.activities.ActivityBlogBookmark;
import com.app.vsionteq.omega.activities.ActivityBlogFullScreen;
import com.app.vsionteq.omega.activities.ActivityBlogTag;
import com.app.vsionteq.omega.activities.ActivityBlogTagView;
import com.app.vsionteq.omega.activities.ActivityBookmarkCategory;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivityTagList;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBlog;
import com.app.vsionteq.omega.model.BlogCategoryModel;
import com.app.vsionteq.omega.model.BlogModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Blog jobs 44-49, each from the launcher, against the stand-in server (stubs/server). */
@RunWith(FreshAppRunner.class)
public class BlogJobsTest {
    /**
     * The title the server's data puts on the first carousel page. Several tests also use it to
     * find the post in the blog database.
     */
    private static final String NEWEST = "Rest on the Seventh Day";

    @Before
    public void setUp() throws Exception {
        // AppSteps.server returns at once if the port already answers, so one server process
        // serves every test in the JVM.
        AppSteps.server("stubs/server/server.py", 8088);
    }

    /**
     * Returns the fragment whose "pos" argument equals the pager's current item and that is
     * resumed, and null while no such fragment exists. The waitFor in openBlog relies on that
     * null.
     */
    static Fragment page(ActivityBlog blog) {
        for (Fragment f : blog.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("pos") == blog.pager.getCurrentItem() && f.isResumed()) return f;
        return null;
    }

    static ActivityBlog openBlog(ActivityMain main) {
        main.findViewById(R.id.btn_blog).performClick();
        ActivityBlog blog = follow(main, ActivityBlog.class);
        // Waits up to 20 s for the pager field and its current page, because the posts arrive from
        // the server on worker threads. idle(300) then moves the clock on for work posted after
        // that.
        waitFor(() -> blog.pager != null && page(blog) != null);
        idle(300);
        return blog;
    }

    static ActivityBlogFullScreen openFullPost(ActivityBlog blog) {
        // Needs page(blog) to be non-null, which openBlog ensures.
        page(blog).getView().findViewById(R.id.fullscreenButton).performClick();
        return follow(blog, ActivityBlogFullScreen.class);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null leaves no active network, which the app reads as being offline. Every test
        // here calls this only with false.
        shadowOf(cm).setActiveNetworkInfo(online ? cm.getActiveNetworkInfo() : null);
    }

    /** Gives every request from now on this reply, or a failed connection when it is null. */
    static void answer(String reply) {
        // NoCache sends every request straight to this network lambda. A null reply throws
        // NoConnectionError, which Volley hands back as a failed request, and any other reply
        // becomes a success response carrying those bytes.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            if (reply == null) throw new NoConnectionError();
            return new NetworkResponse(reply.getBytes());
        });
        queue.start();
        // queue.start launches the dispatcher threads. The reflective set replaces the queue
        // inside the ApiHelper singleton, so the reply holds for every later request in the test.
        ReflectionHelpers.setField(ApiHelper.getInstance(), "requestQueue", queue);
    }

    /** One app that takes shared text, so share opens it directly. */
    static void installShareTarget() throws Exception {
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Share");
        // Registers a single activity for ACTION_SEND with text/plain on the shadow package
        // manager, so the share intent shows up in getNextStartedActivity.
        ShadowPackageManager pm = shadowOf(App.getInstance().getPackageManager());
        pm.addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(notes, filter);
    }

    static PopupWindow popup() {
        return shadowOf(App.getInstance()).getLatestPopupWindow();
    }

    static String dialogMessage() {
        // Reads the standard android.R.id.message view, so this works only for dialogs that show
        // their message there.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static String string(int id) {
        return App.getInstance().getString(id);
    }

    static RecyclerView.ViewHolder row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // Measures and lays out the list at 1080x1920 so findViewHolderForAdapterPosition has
        // holders. Positions that do not fit on that screen give null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Tags a post the way ActivityBlogTag stores it. */
    static void tag(String title, String tags) {
        // Strips the first and last characters, then splits on ", ". "[T2, T20]" becomes T2 and
        // T20, and any of them not yet stored is added as a tag category. The post must already be
        // in the history table, otherwise getHistorybyTitle gives nothing to update.
        for (String t : tags.substring(1, tags.length() - 1).split(", ")) {
            if (!SqliteHelperBlog.getInstance().isTagExist(t)) {
                BlogCategoryModel category = new BlogCategoryModel();
                category.setCategory(t);
                SqliteHelperBlog.getInstance().insertTagCategory(category);
            }
        }
        BlogModel post = SqliteHelperBlog.getInstance().getHistorybyTitle(title);
        // The whole bracketed string is stored on the post, not the separate tags.
        post.setIstagged_permanent(tags);
        SqliteHelperBlog.getInstance().updateBookmarks(post);
    }

    static String tagsOf(String title) {
        return SqliteHelperBlog.getInstance().getHistorybyTitle(title).getIstagged_permanent();
    }

    // ---- job 44 ----
    @Test
    public void carouselShowsServerPostsAndKeepsThemOffline() throws Exception {
        ActivityMain main = AppStartTest.launch();
        ActivityBlog blog = openBlog(main);
        // 5 published posts plus copies of the first two for the wrap-around; the newest shows.
        assertEquals(7, ActivityBlog.PAGES);
        // Seven pages are expected: five posts plus two wrap-around copies.
        View page = page(blog).getView();
        assertEquals(NEWEST, ((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView post = page.findViewById(R.id.post_text);
        assertTrue(post.getText().toString().startsWith("After six days of work"));

        // The key verse link opens the verse in the blog's Bible version.
        Spanned text = (Spanned) post.getText();
        // The first clickable span in the post text is taken to be the key verse link, and
        // clicking it opens the verse popup.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(post);
        View verse = popup().getContentView();
        assertTrue(((TextView) verse.findViewById(R.id.verse)).getText().toString().contains("Thus the heavens and the earth were finished"));
        assertTrue(((TextView) verse.findViewById(R.id.source2)).getText().toString().endsWith("(KJV)"));
        popup().dismiss();

        page.findViewById(R.id.btn_font_settings).performClick();
        View font = popup().getContentView();
        ((SeekBar) font.findViewById(R.id.seekbar_font)).setProgress(4);
        font.findViewById(R.id.btn_font_ok).performClick();
        assertEquals(22, (int) SharedPrefsHelper.getInstance().get("vofd_font_size_blog"));

        // The share target must be registered before the click so that the share intent can be
        // read back from the blog screen.
        installShareTarget();
        page.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(blog).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(NEWEST + "\n\nAfter six days"));

        page.findViewById(R.id.bookmarkButton).performClick();
        assertTrue(SqliteHelperBlog.getInstance().isBookmarkExist(NEWEST, 0));

        // A failed request, or a reply that is not a success, shows the posts kept so far.
        blog.backButton(null);
        for (String reply : new String[]{null, "{\"success_flag\": false}"}) {
            // First a failed connection, then a reply whose success_flag is false. Both keep the
            // seven pages already stored.
            answer(reply);
            ActivityBlog kept = openBlog(main);
            assertEquals(7, ActivityBlog.PAGES);
            kept.backButton(null);
        }

        // Offline, the carousel is built from the posts kept in the blog database.
        setOnline(false);
        ActivityBlog offline = openBlog(main);
        assertEquals(7, ActivityBlog.PAGES);
        assertEquals(NEWEST, ((TextView) page(offline).getView().findViewById(R.id.title)).getText().toString());
    }

    // ---- job 45 ----
    @Test
    public void fullPostShowsContentVersesBookmarkAndShare() throws Exception {
        ActivityBlogFullScreen full = openFullPost(openBlog(AppStartTest.launch()));
        WebView web = full.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("After six days of work"));
        assertEquals(NEWEST, ((TextView) full.findViewById(R.id.tv_blog_title)).getText().toString());

        // A verse link in the post opens the verse; its version line opens the blog version picker.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hrupin://verse_Genesis/2:1-3");
        TextView source2 = popup().getContentView().findViewById(R.id.source2);
        assertTrue(((TextView) popup().getContentView().findViewById(R.id.verse)).getText().toString().contains("Thus the heavens"));
        source2.performClick();
        android.widget.RadioGroup versions = ShadowDialog.getLatestDialog().findViewById(R.id.rg_versions);
        // Checks the radio button whose label starts with ESV, then confirms with the dialog's OK
        // button.
        for (int i = 0; i < versions.getChildCount(); i++)
            if (((TextView) versions.getChildAt(i)).getText().toString().startsWith("ESV")) versions.check(versions.getChildAt(i).getId());
        ShadowDialog.getLatestDialog().findViewById(R.id.rg_okayButton).performClick();
        assertEquals("ESV", SharedPrefsHelper.getInstance().get("blogMainVersion"));
        // The open verse popup relabels its source line with the newly chosen version.
        assertTrue(((TextView) popup().getContentView().findViewById(R.id.source2)).getText().toString().endsWith("(ESV)"));
        popup().dismiss();

        // The bookmark image toggles, so two clicks add the bookmark and then remove it.
        full.findViewById(R.id.img_bookmark).performClick();
        assertTrue(SqliteHelperBlog.getInstance().isBookmarkExist(NEWEST, 0));
        full.findViewById(R.id.img_bookmark).performClick();
        assertFalse(SqliteHelperBlog.getInstance().isBookmarkExist(NEWEST, 0));

        installShareTarget();
        full.findViewById(R.id.relativeLayout11).performClick();
        // The full-post share text is the title followed by three line breaks, while the carousel
        // share uses two.
        assertTrue(shadowOf(full).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith(NEWEST + "\n\n\n"));
    }

    // ---- job 46 ----
    @Test
    public void askThePreacherChecksFieldsAndSendsTheQuestion() throws Exception {
        // Sets a fixed device ID before launch so the udevice_id sent with the question can be
        // checked.
        Settings.Secure.putString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ActivityBlogFullScreen full = openFullPost(openBlog(AppStartTest.launch()));
        WebView web = full.findViewById(R.id.webView);
        // The question form is checked only after the page-finished call and 2.1 s of main-thread
        // clock.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        idle(2100);
        assertEquals(View.VISIBLE, full.findViewById(R.id.blog_layout).getVisibility());
        EditText name = full.findViewById(R.id.et_name_entry);
        EditText email = full.findViewById(R.id.et_email_entry);
        EditText question = full.findViewById(R.id.et_question_entry);
        View submit = full.findViewById(R.id.btn_submit);

        // An email without a domain fails first and is reported in a dialog. An empty question is
        // reported in a toast.
        email.setText("reader@");
        question.setText("Why rest?");
        submit.performClick();
        assertEquals(string(R.string.invalid_email), dialogMessage());

        email.setText("reader@example.org");
        question.setText("");
        submit.performClick();
        assertEquals(string(R.string.fill_in_required_field), ShadowToast.getTextOfLatestToast());

        question.setText("Why rest on the seventh day?");
        // "Why rest on the seventh day?" is 28 characters, counted against the limit of 250.
        assertEquals("28/250 " + string(R.string.characters_label), ((TextView) full.findViewById(R.id.tv_chars_label)).getText().toString());
        submit.performClick();
        // Waits for the server's reply to show the confirmation dialog. The empty name is then
        // expected on the server as "Anonymous", and the form is cleared.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && dialogMessage().equals(string(R.string.question_submitted)));
        assertEquals("", email.getText().toString());
        // The last line of the log the server writes holds the question just sent.
        List<String> sent = Files.readAllLines(new File("stubs/server/var/questions.jsonl").toPath());
        String last = sent.get(sent.size() - 1);
        assertTrue(last.contains("\"uname\": \"Anonymous\"") && last.contains("\"uquestion\": \"Why rest on the seventh day?\"")
                && last.contains("\"udevice_id\": \"9774d56d682e549c\""));

        setOnline(false);
        name.setText("Ann");
        // Offline, the submit shows the no-internet toast instead of sending.
        submit.performClick();
        assertEquals(string(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    // ---- job 47 ----
    @Test
    public void tagAPostWithANewTag() throws Exception {
        ActivityBlogFullScreen full = openFullPost(openBlog(AppStartTest.launch()));
        full.findViewById(R.id.img_tag_blog).performClick();
        ActivityBlogTag tags = follow(full, ActivityBlogTag.class);
        // A tag added in the popup appears as the first row, already switched on. Going back
        // stores it on the post as "[Sabbath]".
        tags.findViewById(R.id.btn_add_tag).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.tagName)).setText("Sabbath");
        popup().getContentView().findViewById(R.id.ok).performClick();
        RecyclerView.ViewHolder sabbath = row(tags, R.id.rv_tags, 0);
        assertEquals("Sabbath", ((TextView) sabbath.itemView.findViewById(R.id.text)).getText().toString());
        assertTrue(((android.widget.ToggleButton) sabbath.itemView.findViewById(R.id.toggleButton)).isChecked());
        tags.findViewById(R.id.btn_back).performClick();
        assertEquals("[Sabbath]", tagsOf(NEWEST));
    }

    // ---- job 48 ----
    @Test
    public void browseTagsRenameAndSearchTheServer() throws Exception {
        ActivityBlog blog = openBlog(AppStartTest.launch());
        // Tagging is done in the database before the tag screen opens, so the Sabbath row counts 1
        // post.
        tag(NEWEST, "[Sabbath]");
        blog.findViewById(R.id.btn_blog_tags).performClick();
        ActivityBlogTagView tagView = follow(blog, ActivityBlogTagView.class);
        RecyclerView.ViewHolder sabbath = row(tagView, R.id.rv_blog_search, 0);
        assertEquals("1", ((TextView) sabbath.itemView.findViewById(R.id.counter)).getText().toString());

        sabbath.itemView.findViewById(R.id.containerView).performClick();
        ActivityTagList list = follow(tagView, ActivityTagList.class);
        assertEquals("Sabbath", ((TextView) list.findViewById(R.id.txt_title)).getText().toString());
        // The first row of the tag's list opens that post's full screen, named by the stringValue
        // extra.
        row(list, R.id.rv_tags, 0).itemView.findViewById(R.id.bookmark_details_layout).performClick();
        assertEquals(NEWEST, follow(list, ActivityBlogFullScreen.class).getIntent().getStringExtra("stringValue"));

        sabbath.itemView.findViewById(R.id.edit).performClick();
        // The 600 ms idle lets the rename popup appear before its field is filled.
        idle(600);
        ((EditText) popup().getContentView().findViewById(R.id.tagName)).setText("Rest");
        popup().getContentView().findViewById(R.id.ok).performClick();
        assertTrue(SqliteHelperBlog.getInstance().isTagExist("Rest"));
        assertEquals("[Rest]", tagsOf(NEWEST));

        // Online, the search button asks the server, and a result opens as a full post.
        ((EditText) tagView.findViewById(R.id.et_blog_search)).setText("psalms month");
        tagView.findViewById(R.id.btn_search).performClick();
        // adapter_search is set only when the server's search reply arrives, hence the wait.
        waitFor(() -> tagView.adapter_search != null);
        assertEquals(1, tagView.adapter_search.getItemCount());
        row(tagView, R.id.rv_blog_search, 0).itemView.findViewById(R.id.bookmark_details_layout).performClick();
        ActivityBlogFullScreen full = follow(tagView, ActivityBlogFullScreen.class);
        assertEquals("Reading Through the Psalms", full.getIntent().getStringExtra("stringValue"));
        assertTrue(shadowOf((WebView) full.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Five psalms a day"));
    }

    // ---- job 49 ----
    @Test
    public void blogBookmarksFromTheBookmarksScreen() throws Exception {
        ActivityMain main = AppStartTest.launch();
        ActivityBlog blog = openBlog(main);
        // Bookmarks the newest post and closes the blog screen before the bookmarks are opened
        // from home.
        page(blog).getView().findViewById(R.id.bookmarkButton).performClick();
        blog.backButton(null);
        // The post has since left the server's list, so the full post is fetched by its guid.
        SqliteHelperBlog.getInstance().deleteBlogFromApi();

        main.findViewById(R.id.bookmarkBtn).performClick();
        ActivityBookmarkCategory categories = follow(main, ActivityBookmarkCategory.class);
        // The second row of the category list opens the blog bookmarks.
        row(categories, R.id.rv_bookmark_categories, 1).itemView.performClick();
        ActivityBlogBookmark bookmarks = follow(categories, ActivityBlogBookmark.class);
        View saved = row(bookmarks, R.id.rv_bookmark_details, 0).itemView;
        assertEquals(NEWEST, ((TextView) saved.findViewById(R.id.text)).getText().toString());

        saved.findViewById(R.id.bookmark_details_layout).performClick();
        WebView web = follow(bookmarks, ActivityBlogFullScreen.class).findViewById(R.id.webView);
        // The full post is fetched from the server, so the test waits until its content is loaded.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("After six days of work"));

        // The item view is reused after the full-post screen was opened. Deleting removes the
        // adapter's only row and the permanent blog record.
        saved.findViewById(R.id.delete).performClick();
        assertEquals(0, bookmarks.adapter.getItemCount());
        assertTrue(SqliteHelperBlog.getInstance().getFromBlogPermanent().isEmpty());
    }

    // ---- rules ----
    @Test
    public void tagLimitAndRenameReachEveryPost() throws Exception {
        ActivityBlogFullScreen full = openFullPost(openBlog(AppStartTest.launch()));
        full.findViewById(R.id.img_tag_blog).performClick();
        ActivityBlogTag tags = follow(full, ActivityBlogTag.class);
        // Calls addCount directly six times. Only five tags go onto the post, which
        // undoRedoUnselect shows.
        for (int i = 1; i <= 6; i++) tags.addCount("T" + i);
        // A sixth tag is made but not put on the post, and its toggle stays off.
        assertEquals(5, ActivityBlogTag.undoRedoUnselect.size());
        View sixth = row(tags, R.id.rv_tags, 5).itemView;
        assertEquals("0", ((TextView) sixth.findViewById(R.id.counter)).getText().toString());
        // Clicking the sixth row while five tags are set leaves it off and its counter at 0. After
        // the first row is switched off, the same click takes the sixth tag, giving T2 to T6.
        sixth.findViewById(R.id.itemView).performClick();
        assertFalse(((android.widget.ToggleButton) sixth.findViewById(R.id.toggleButton)).isChecked());
        row(tags, R.id.rv_tags, 0).itemView.findViewById(R.id.itemView).performClick();
        sixth.findViewById(R.id.itemView).performClick();
        assertEquals("1", ((TextView) sixth.findViewById(R.id.counter)).getText().toString());
        tags.findViewById(R.id.btn_back).performClick();
        assertEquals("[T2, T3, T4, T5, T6]", tagsOf(NEWEST));

        // Renaming a tag rewrites it on every post that has it, and only that tag.
        tag("A Minute of Prayer", "[T2, T20]");
        tag("The Word Became Flesh", "[T3]");
        // Builds the tag screen directly, without going through the blog screen, to call edit.
        // Renaming T2 leaves T20 unchanged on "A Minute of Prayer" and leaves the post with only
        // T3 unchanged.
        ActivityBlogTagView tagView = Robolectric.buildActivity(ActivityBlogTagView.class).setup().get();
        tagView.edit("T2", "Habit");
        assertEquals("[Habit, T3, T4, T5, T6]", tagsOf(NEWEST));
        assertEquals("[Habit, T20]", tagsOf("A Minute of Prayer"));
        assertEquals("[T3]", tagsOf("The Word Became Flesh"));
    }

    @Test
    public void offlineSearchLooksInLocalTitles() throws Exception {
        ActivityBlog blog = openBlog(AppStartTest.launch());
        // Goes offline only after the blog has loaded, so the posts are already in the local
        // database.
        setOnline(false);
        blog.findViewById(R.id.btn_blog_tags).performClick();
        ActivityBlogTagView tagView = follow(blog, ActivityBlogTagView.class);
        EditText search = tagView.findViewById(R.id.et_blog_search);
        // Typing alone runs the search, without the search button. Lowercase "flesh" finds the
        // title "The Word Became Flesh".
        search.setText("flesh");
        assertEquals(1, tagView.adapter_search.getItemCount());
        View found = row(tagView, R.id.rv_blog_search, 0).itemView;
        assertEquals("The Word Became Flesh", ((TextView) found.findViewById(R.id.text)).getText().toString());
        // Text of the post is not searched offline, and a found post opens only online.
        search.setText("incarnation");
        assertEquals(0, tagView.adapter_search.getItemCount());
        search.setText("the");
        // "the" matches four of the locally stored titles.
        assertEquals(4, tagView.adapter_search.getItemCount());
        // Opening a found post while offline shows the no-internet toast instead of a screen.
        row(tagView, R.id.rv_blog_search, 0).itemView.findViewById(R.id.bookmark_details_layout).performClick();
        assertEquals(string(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
