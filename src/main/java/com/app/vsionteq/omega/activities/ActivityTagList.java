/*
 * Lists the blogs that carry one tag, taken from the launching intent's "getString" string extra.
 * onCreate applies the saved font style and theme background and looks up views through
 * initializeView. It then loads blog rows from SqliteHelperBlog for that tag and keeps those whose
 * stored tag list holds it. The kept rows go to BlogPerCategoryAdapter in a vertical list.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.BlogPerCategoryAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBlog;
import com.app.vsionteq.omega.model.BlogModel;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityTagList extends AppCompatActivity{

    private RecyclerView recyclerView;
    private RelativeLayout btn_back_btn, btn_add_tag;
    public RelativeLayout rlayout;
    LinearLayoutManager linearLayoutManager;
    private BlogPerCategoryAdapter adapter;
    /**
     * All rows returned for the tag; blogModelsFinal below receives only those that pass the tag
     * filter and is the list the adapter shows.
     */
    private ArrayList<BlogModel> blogModels = new ArrayList<>();
    private ArrayList<BlogModel> blogModelsFinal = new ArrayList<>();
    private TextView tvTitle;
    int background;
    private String stringFrom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // fragment_tag is also the layout ActivityTagSettings uses, so views it needs here, such
        // as btn_add_tag, come from that shared file.
        setContentView(R.layout.fragment_tag);
        super.onCreate(savedInstanceState);

        background = SharedPrefsHelper.getInstance().get("themeBackground");
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));
        initializeView ();
        // The shared layout carries an add-tag button, which this list-only screen hides.
        btn_add_tag.setVisibility(View.GONE);
        stringFrom = getIntent().getExtras().getString("getString");
        // With an empty tag nothing is loaded, no adapter is set and the title keeps whatever text
        // the layout gives it.
        if(!stringFrom.equals("")){
            blogModels = SqliteHelperBlog.getInstance().getHistoryByCategory(stringFrom);
            tvTitle.setText(stringFrom);
            // Keep only blogs whose stored tag list contains this tag, ignoring brackets and spaces
            for (int i = 0; i<blogModels.size();i++){
                String istagged_permanent = blogModels.get(i).getIstagged_permanent();
                if(istagged_permanent.contains(",")){
                    String[] asArray = istagged_permanent.split(",");
                    for (String isValue : asArray){
                        // Example: stored "[news, local]" splits into "[news" and " local]"; the
                        // second becomes "local" and matches tag "local". Spaces are dropped on
                        // both sides, so tag "my tag" also matches a stored "mytag".
                        String comparedTag = isValue.replaceFirst(" ","").replace("[", "").replace("]", "").replace(" ","");
                        if(comparedTag.equals(stringFrom.replace(" ",""))){
                            blogModelsFinal.add(blogModels.get(i));
                        }
                    }
                }else {
                    String comparedTag = istagged_permanent.replaceFirst(" ","").replace("[", "").replace("]", "").replace(" ","");
                    if(comparedTag.equals(stringFrom.replace(" ",""))){
                        blogModelsFinal.add(blogModels.get(i));
                    }
                }
            }
            adapter = new BlogPerCategoryAdapter(ActivityTagList.this, blogModelsFinal, stringFrom);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        background = SharedPrefsHelper.getInstance().get("themeBackground");
        rlayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        rlayout.setBackgroundColor(background);

    }

    /**
     * Has to run before onCreate touches recyclerView, tvTitle or btn_add_tag, since it is what
     * assigns them.
     */
    public void initializeView () {
        recyclerView = (RecyclerView) findViewById(R.id.rv_tags);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        tvTitle = (TextView)findViewById(R.id.txt_title);
        btn_add_tag = (RelativeLayout) findViewById(R.id.btn_add_tag);
    }

    /**
     * Takes a View so its signature fits a click handler; it just runs the normal back handling.
     */
    public void backButton(View v){
        onBackPressed();
    }

    /**
     * Wrapping the context lets Calligraphy apply the chosen font to the views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
