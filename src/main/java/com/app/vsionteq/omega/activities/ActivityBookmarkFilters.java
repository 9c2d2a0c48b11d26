/*
 * Lets the user pick the folder or tag that filters the bookmark list, then hands the choice back
 * to the screen that started it. The "goto" extra decides whether folders or tags are loaded from
 * SqliteHelperProfile, and a "No folder" or "No tag" entry with its count is appended. The saved
 * selection from preferences is restored only when it was made for the same kind. The selection
 * lives in the static listOfItems, which is given to the list adapter and edited by
 * addListOfFiltered and removeListOfFiltered. The show button joins it into a pipe-separated
 * string, saves it with its kind to preferences and returns it as the result.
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
import com.app.vsionteq.omega.adapter.BookmarkFolderViewAdapter;
import com.app.vsionteq.omega.adapter.BookmarkTagViewAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.BookmarkFolders;
import com.app.vsionteq.omega.model.BookmarkTag;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityBookmarkFilters extends AppCompatActivity {


    public  List<BookmarkFolders> bookmarkFolders;
    public List<BookmarkTag> bookmarkTags;
    private BookmarkFolderViewAdapter folderAdapter;
    private BookmarkTagViewAdapter tagAdapter;
    public Intent intent;
    public String list;
    private RecyclerView rvFiltered;
    private Button showBookmarksBtn;
    /**
     * Static, so it outlives any one instance. onCreate replaces it with the restored selection
     * and the show button empties it.
     */
    public static List<String> listOfItems = new ArrayList<>();
    public List<String> listBookmarksToView;
    private boolean taskRunning = false;
    public TextView txtBookmarkFilter;
    int background, titleColor;
    RelativeLayout viewBookmarksFiltered;
    public TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_filtered);


        // Both stored values are cast to int colours, so both preferences are expected to hold
        // Integers.
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));


         intent = getIntent();
        listBookmarksToView = new ArrayList<>();

        viewBookmarksFiltered = (RelativeLayout)findViewById(R.id.view_bookmarks_filtered);
        viewBookmarksFiltered.setBackgroundColor(background);

        showBookmarksBtn = (Button) findViewById(R.id.btn_show_bookmarks);

        rvFiltered = (RecyclerView) findViewById(R.id.rv_bookmark_filters);

        rvFiltered.setLayoutManager(new LinearLayoutManager(getApplication()));

        txtBookmarkFilter = (TextView) findViewById(R.id.txt_filter_label);
        txtBookmarkFilter.setTextColor(titleColor);

        toolbarTitle = (TextView) findViewById(R.id.txt_title);
        AutofitHelper.create(toolbarTitle);

        String currentBookmarkCategory = SharedPrefsHelper.getInstance().get("bookmarkTagFolder","folder");

        // Restores the saved selection only when it belongs to the kind being opened; switching
        // from folders to tags starts from an empty string instead.
        if(currentBookmarkCategory.equals(getIntent().getStringExtra("goto")))
            list  = SharedPrefsHelper.getInstance().get("bookmarksFiltered","");
        else
            list = "";

        // Replaces the static list with a new one parsed from list. An empty string gives a list
        // holding a single empty item.
        if(listOfItems!=null)
            listOfItems = getItemsFoldersTags(list);

        if(getIntent().getStringExtra("goto").equals("folder"))
        {
            txtBookmarkFilter.setText(R.string.folders_title);

            bookmarkFolders = SqliteHelperProfile.getInstance().getBookmarkFolders();

            // The extra entry uses the name "No folder", which ActivityBookmarkDetails recognises
            // as a request for bookmarks with no folder.
            BookmarkFolders noFolder = new BookmarkFolders("No folder", SqliteHelperProfile.getInstance().getNumBookmarkCommentWithNoFolders("bookmarks"));
            bookmarkFolders.add(noFolder);
        }


        else
            {

            txtBookmarkFilter.setText(R.string.tags_title);

            bookmarkTags = SqliteHelperProfile.getInstance().getBookmarkTags();

            BookmarkTag noTag = new BookmarkTag("No tag",  SqliteHelperProfile.getInstance().getNumBookmarkCommentWithNoTags("bookmarks"));
            bookmarkTags.add(noTag);


        }


        if(getIntent().getStringExtra("goto").equals("folder"))
        {
            // The adapter is given the static listOfItems along with the rows, so the restored
            // selection is available when it binds them.
            folderAdapter  = new BookmarkFolderViewAdapter(getApplication(),bookmarkFolders,listOfItems);
            rvFiltered.setAdapter(folderAdapter);

        }
        else
            {
            tagAdapter  = new BookmarkTagViewAdapter(getApplication(),bookmarkTags,listOfItems);
            rvFiltered.setAdapter(tagAdapter);

        }



        showBookmarksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String listToView = "";


                // Appends "|" after every item, so ["Work"] becomes "Work|" and an empty selection
                // becomes "".
                for(int j=0; j<listOfItems.size(); j++)
                {

                    listToView += listOfItems.get(j);
                    listToView +="|";


                }
                // The string and its kind are saved together so the next visit can restore the
                // selection for the same kind.
                SharedPrefsHelper.getInstance().save("bookmarksFiltered",listToView);
                if(getIntent().getStringExtra("goto").equals("folder"))

                    SharedPrefsHelper.getInstance().save("bookmarkTagFolder","folder");

                else

                    SharedPrefsHelper.getInstance().save("bookmarkTagFolder","tag");

                // Emptied only after the string is built, so the returned result still carries the
                // selection.
                listOfItems.clear();

                Intent intent = new Intent();
                intent.putExtra("bookmarksFiltered",listToView);
                setResult(RESULT_OK, intent);
                finish();



            }
        });



    }

    // Only one folder/tag can be selected at a time
    public void addListOfFiltered(String category)
    {
        // Clears before adding, so a new pick replaces the previous one; picking the item already
        // held changes nothing.
        if(!listOfItems.contains(category)) {
            listOfItems.clear();
            listOfItems.add(category);
        }

    }

    public void removeListOfFiltered(String category)
    {

        // Removes the first equal entry; a name that is not held leaves the list unchanged.
        if(listOfItems.contains(category))
            listOfItems.remove(category);
    }

    // Splits a comma- or pipe-separated list of folders/tags into trimmed items
    public List<String> getItemsFoldersTags(String itemsFolders)
    {
        List<String> items = new ArrayList<>();

        // For example, "Home, Work" is split on commas into ["Home", "Work"], while "Home|Work,
        // Bible" is split only on the pipe into ["Home", "Work, Bible"].
        if(itemsFolders.contains(",") && !itemsFolders.contains("|")) {
            String[] str = itemsFolders.split(",");

            for (int i = 0; i < str.length; i++)
                items.add(str[i].trim());

        }
        else
        {
            String[] str = itemsFolders.split("[|]");

            for (int i = 0; i < str.length; i++)
                items.add(str[i].trim());

        }

        return items;
    }

    public void backButton(View view)
    {
        onBackPressed();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The caller gets a result that is not RESULT_OK, so ActivityBookmarkDetails keeps its
        // current list.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
