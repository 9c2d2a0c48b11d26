/*
 * Lists the entries stored for one selected location, tag or folder in a RecyclerView inside the
 * settings activity that hosts it. newInstance stores a query type and the selected name, and
 * onCreate copies them into fields. onCreateView loads the matching rows with
 * SqliteHelperNotes.getdata, hides the host's toolbar and wires the back button, which asks the
 * host to show its main list again, restores the toolbar and pops this fragment off the back
 * stack. The host activity's class must match the query type, because getActivity() is cast
 * according to it.
 */
package com.app.vsionteq.omega.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityFolderSettings;
import com.app.vsionteq.omega.activities.ActivityLocationSettings;
import com.app.vsionteq.omega.activities.ActivityTagSettings;
import com.app.vsionteq.omega.adapter.ContentsListAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.Information;

import java.util.ArrayList;
import java.util.List;

public class FragmentSettingsContents extends Fragment {
    private static final String ARG_TYPE_OF_QUERY = "param1";
    /**
     * Holds the selected name, used both as the query value and as the screen title.
     */
    private static final String ARG_SELECTED= "param2";
    private RecyclerView recyclerView;
    private ContentsListAdapter adapter;
    private String typeOfQuery;
    private String title;
    private View view;
    private int background;
    private int titleColor;
    public RelativeLayout btn_back;
    private RelativeLayout relativeLayout;
    private TextView txtTitle;
    public FragmentSettingsContents(){

    }
    /**
     * Set to the newest fragment in onCreate; getInstance only builds an argument-less one when
     * none was created yet.
     */
    private static FragmentSettingsContents instance = null;
    public static FragmentSettingsContents getInstance() {
        if (instance == null ) {
            instance = new FragmentSettingsContents();
        }

        return instance;
    }
    public static FragmentSettingsContents newInstance(String param1, String param2) {
        FragmentSettingsContents fragment = new FragmentSettingsContents();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE_OF_QUERY, param1);
        args.putString(ARG_SELECTED, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (getArguments() != null) {
            typeOfQuery = getArguments().getString(ARG_TYPE_OF_QUERY);
            title = getArguments().getString(ARG_SELECTED);
        }
    }
    /**
     * Starts empty, so a fragment without a query type shows an empty list.
     */
    private List<Information> data = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_content_location, container, false);
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");

        relativeLayout = view.findViewById(R.id.rl_layout);
        relativeLayout.setBackgroundColor(background);

        if(typeOfQuery!=null){
            // Rows are fetched once per view creation, filtered by query type and selected name.
            data = SqliteHelperNotes.getInstance().getdata(typeOfQuery,title);
        }

        // Constant-first comparisons let a null query type skip every branch; otherwise the cast
        // throws ClassCastException if a different activity hosts the fragment.
        if ("typeOfQueryLocation".equals(typeOfQuery)){
            ActivityLocationSettings activityLocationSettings = (ActivityLocationSettings) getActivity();
            if (activityLocationSettings.toolbar != null) {
                activityLocationSettings.toolbar.setVisibility(View.GONE);
            }
        }else if ("typeOfQueryTag".equals(typeOfQuery)) {
            ActivityTagSettings activityTagSettings = (ActivityTagSettings) getActivity();
            if (activityTagSettings.toolbar != null) {
                activityTagSettings.toolbar.setVisibility(View.GONE);
            }
        }else if ("typeOfQueryFolder".equals(typeOfQuery)) {
            ActivityFolderSettings activityFolderSettings = (ActivityFolderSettings) getActivity();
            if (activityFolderSettings.toolbar != null) {
                activityFolderSettings.toolbar.setVisibility(View.GONE);
            }
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_location_contents);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtTitle.setText(title);
        btn_back = (RelativeLayout)view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch first asks the host to show its own list, then makes its toolbar
                // visible again to undo the hiding done in onCreateView.
                if ("typeOfQueryLocation".equals(typeOfQuery)){
                    ((ActivityLocationSettings) getActivity()).showLocations();
                    ActivityLocationSettings activityLocationSettings = (ActivityLocationSettings) getActivity();
                    if (activityLocationSettings.toolbar != null) {
                        activityLocationSettings.toolbar.setVisibility(View.VISIBLE);
                    }
                }else if ("typeOfQueryTag".equals(typeOfQuery)){
                    ((ActivityTagSettings) getActivity()).showTag();
                    ActivityTagSettings activityTagSettings = (ActivityTagSettings) getActivity();
                    if (activityTagSettings.toolbar != null) {
                        activityTagSettings.toolbar.setVisibility(View.VISIBLE);
                    }
                } else if ("typeOfQueryFolder".equals(typeOfQuery)){
                    ((ActivityFolderSettings) getActivity()).showFolders();
                    ActivityFolderSettings activityFolderSettings = (ActivityFolderSettings) getActivity();
                    if (activityFolderSettings.toolbar != null) {
                        activityFolderSettings.toolbar.setVisibility(View.VISIBLE);
                    }
                }
                // The "FragmentSettingsContents" entry and everything above it are popped.
                getActivity().getFragmentManager().popBackStackImmediate("FragmentSettingsContents", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        showContentsList();

        return view;
    }

    @Override
    public void onResume() {
        // The adapter is rebuilt before the superclass call, but data is not re-queried here, so
        // the rows are still those loaded in onCreateView; on first display the adapter is
        // therefore built twice.
        showContentsList();
        super.onResume();
    }

    /**
     * Each call creates a new adapter over the current data and the activity's fragment manager
     * and also replaces the layout manager, so getActivity() must not be null.
     */
    private void showContentsList() {
        FragmentManager manager = getActivity().getFragmentManager();
        adapter = new ContentsListAdapter(getActivity(),data,manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
}
