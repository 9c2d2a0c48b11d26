/*
 * Filters comments by a single folder or tag chosen from a list. The previous choice is read from
 * shared prefs ("commentsFiltered", plus "commentTagFolder" for its kind) into the static
 * listOfItems. The adapters change that list through addListOfFiltered and removeListOfFiltered.
 * The show button saves the list and its kind back to prefs, returns it as the "commentsFiltered"
 * result extra, then empties the list. Back leaves prefs unchanged.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.CommentFolderViewAdapter;
import com.app.vsionteq.omega.adapter.CommentTagViewAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.CommentFolders;
import com.app.vsionteq.omega.model.CommentTag;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Comment counterpart of ActivityBookmarkFilters. Lists comment folders or tags according to the
 * required "goto" extra and returns the chosen item as a "|"-terminated string.
 */
public class ActivityCommentFilters extends AppCompatActivity {

    public List<CommentFolders> commentFolders;
    public List<CommentTag> commentTags;
    private RecyclerView rvFiltered;
    private Button showCommentsBtn;
    /**
     * Static: CommentFolderViewAdapter and CommentTagViewAdapter change it through instances of
     * this class that were never started.
     */
    public static List<String> listOfItems = new ArrayList<>();
    public TextView txtCommentFilter;
    int background, titleColor;
    RelativeLayout viewCommentsFiltered;
    public TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_filtered);

        // Both colours are cast straight to int, so the prefs must already hold integers under
        // these keys.
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));

        viewCommentsFiltered = (RelativeLayout) findViewById(R.id.view_bookmarks_filtered);
        viewCommentsFiltered.setBackgroundColor(background);

        showCommentsBtn = (Button) findViewById(R.id.btn_show_bookmarks);

        rvFiltered = (RecyclerView) findViewById(R.id.rv_bookmark_filters);
        rvFiltered.setLayoutManager(new LinearLayoutManager(getApplication()));

        txtCommentFilter = (TextView) findViewById(R.id.txt_filter_label);
        txtCommentFilter.setTextColor(titleColor);

        toolbarTitle = (TextView) findViewById(R.id.txt_title);
        AutofitHelper.create(toolbarTitle);

        // Used unguarded below (goTo.equals), so callers must always pass this extra.
        final String goTo = getIntent().getStringExtra("goto");

        // The saved selection is restored only when it was made for the same kind.
        String list;
        // With no saved kind the default "folder" is compared, so a first visit to the folder list
        // still reads "commentsFiltered" (itself defaulting to ""). Example: saved "Work|" with
        // kind "folder" restores ["Work"], because split drops trailing empty strings.
        if (SharedPrefsHelper.getInstance().get("commentTagFolder", "folder").equals(goTo))
            list = SharedPrefsHelper.getInstance().get("commentsFiltered", "");
        else
            list = "";

        // As in ActivityBookmarkFilters, "" yields one empty item rather than an empty list.
        listOfItems = new ArrayList<>(Arrays.asList(list.split("[|]")));

        // Any value other than exactly "folder" shows the tag list.
        if (goTo.equals("folder")) {
            txtCommentFilter.setText(R.string.folders_title);

            // The returned list is appended to, so the extra row is always the last one shown.
            commentFolders = SqliteHelperProfile.getInstance().getCommentFolders();
            // "No folder" must match the string checked in ActivityCommentDetails.putValues.
            commentFolders.add(new CommentFolders("No folder", SqliteHelperProfile.getInstance().getNumBookmarkCommentWithNoFolders("comments")));

            // The adapter receives the same list object that the click handler below reads, so its
            // changes are what gets saved.
            rvFiltered.setAdapter(new CommentFolderViewAdapter(getApplication(), commentFolders, listOfItems));
        } else {
            txtCommentFilter.setText(R.string.tags_title);

            commentTags = SqliteHelperProfile.getInstance().getCommentTags();
            // Tag counterpart of the "No folder" row, counting comments without tags.
            commentTags.add(new CommentTag("No tag", SqliteHelperProfile.getInstance().getNumBookmarkCommentWithNoTags("comments")));

            rvFiltered.setAdapter(new CommentTagViewAdapter(getApplication(), commentTags, listOfItems));
        }

        showCommentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each item gets a trailing "|". ["Work"] gives "Work|", an empty list gives "",
                // and the [""] restored from an empty save gives "|".
                String listToView = "";
                for (int j = 0; j < listOfItems.size(); j++) {
                    listToView += listOfItems.get(j);
                    listToView += "|";
                }
                SharedPrefsHelper.getInstance().save("commentsFiltered", listToView);
                // Stored as "folder" or "tag", so the restore check above matches only when goTo
                // is exactly one of these.
                SharedPrefsHelper.getInstance().save("commentTagFolder", goTo.equals("folder") ? "folder" : "tag");

                // Emptied only after its contents are copied into listToView. Because the field is
                // static, the adapters that hold it see it empty too.
                listOfItems.clear();

                Intent intent = new Intent();
                intent.putExtra("commentsFiltered", listToView);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    // Only one folder/tag can be selected at a time
    public void addListOfFiltered(String category) {
        // Replaces the selection rather than adding to it. ["Work"] plus "Home" becomes ["Home"],
        // and re-adding "Home" changes nothing.
        if (!listOfItems.contains(category)) {
            listOfItems.clear();
            listOfItems.add(category);
        }
    }

    public void removeListOfFiltered(String category) {
        // Removes one occurrence and does nothing when the category is absent, which can leave the
        // list empty.
        if (listOfItems.contains(category))
            listOfItems.remove(category);
    }

    public void backButton(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the font set by
        // ScreenUtils.setFontStyle to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
