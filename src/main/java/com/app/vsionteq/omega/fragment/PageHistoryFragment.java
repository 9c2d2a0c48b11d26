/*
 * Shows the saved history either as a vertical RecyclerView list or as a ViewPager of cards, and
 * lets the user switch between the two, search, go back or clear the history. Each redraw goes
 * through displayLists or displayCards. Both reload the history from SqliteHelperHistory into the
 * static historyList and then build a fresh adapter over it. The current mode is tracked in two
 * places: currentHighlight stores the radio choice for refreshHistoryValues, while onResume works
 * it out from whether the pager is visible. The views and adapters are held in static fields,
 * which onDestroyView sets back to null.
 */
package com.app.vsionteq.omega.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.adapter.HistoryCardsAdapter;
import com.app.vsionteq.omega.adapter.HistoryListAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperHistory;
import com.app.vsionteq.omega.model.History;
import com.app.vsionteq.omega.model.HistoryItem;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

public class PageHistoryFragment extends Fragment {
    public static final int PAGES = 5;
    public static final int FIRST_PAGE = 2500;
    public static final int LOOPS = 1000;
    public static ViewPager pager;
    public static PagerAdapter adapter;
    /**
     * Holds the radio-group index last chosen, 0 for the list and 1 for the cards;
     * refreshHistoryValues reads it, and because it is static it keeps its value from one view to
     * the next.
     */
    public static int currentHighlight = 0;
    private static List<com.app.vsionteq.omega.model.History> historyList;
    public static HistoryListAdapter listAdapter;
    public static RecyclerView recyclerView;
    public static RadioGroup radiogroup;
    /**
     * Screen size in pixels, written by each displayCards call, where width sets the page margin.
     */
    public static int width, height;
    private View view;
    RadioButton cards, lists;
    private RelativeLayout searchBtn;
    private RelativeLayout deleteBtn;
    private RelativeLayout backBtn;
    private List<HistoryItem> historyItem = new ArrayList<HistoryItem>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_fragment_history, container, false);

        setHasOptionsMenu(true);

        pager = (ViewPager) view.findViewById(R.id.viewpager);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_history);
        searchBtn = view.findViewById(R.id.btn_search);
        deleteBtn = view.findViewById(R.id.btn_delete);
        backBtn = view.findViewById(R.id.back);

        // Builds the list right away, so the fragment opens in list mode with the pager gone;
        // onResume then sees the hidden pager and keeps that mode.
        displayLists();

        cards = view.findViewById(R.id.rg_cards);
        lists = view.findViewById(R.id.rg_lists);
        AutofitHelper.create(cards);
        AutofitHelper.create(lists);
        radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The switch uses the checked button's position among the group's children, not
                // its id, so which button gives the list (0) and which the cards (1) depends on
                // the child order in the layout; any other index leaves the display as it is.
                View rb = radiogroup.findViewById(checkedId);
                //display selection
                int idx = radiogroup.indexOfChild(rb);
                switch (idx) {
                    case 0:
                        currentHighlight = 0;
                        displayLists();
                        break;
                    case 1:
                        currentHighlight = 1;
                        displayCards();
                        break;
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain) v.getContext()).viewMore();
            }
        });


        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain) v.getContext()).viewSearchFromHistory();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });


        // Split the radio group width equally between both buttons once it is laid out
        ViewTreeObserver vto = radiogroup.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removing the listener first makes this run only once; the width changes below
                // trigger another layout pass, which would otherwise call it again.
                radiogroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // This local shadows the static width field; integer division drops the odd pixel,
                // so 725 px gives each button 362 px.
                int width = radiogroup.getWidth()/2;

                ViewGroup.LayoutParams cards_params = cards.getLayoutParams();
                cards_params.width = width;

                ViewGroup.LayoutParams lists_params = lists.getLayoutParams();
                lists_params.width = width;

                cards.setLayoutParams(cards_params);
                lists.setLayoutParams(lists_params);
            }
        });


        return view;
    }

    public void getHistoryData() {
        // Replaces the shared list with a fresh read from the database; each display path calls
        // this before it builds an adapter.
        historyList = SqliteHelperHistory.getInstance().getHistory();
    }

    /**
     * Rebuilds both the list adapter and the card adapter over the current historyList, so both
     * modes show the data left after a delete; HistoryCardsAdapter must implement
     * ViewPager.PageTransformer, because it is cast to one below.
     */
    public void initAdapter() {
        listAdapter = new HistoryListAdapter(getActivity(), historyList);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        FragmentManager fm = getChildFragmentManager();
        adapter = new HistoryCardsAdapter(getActivity(), fm, historyList);

        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pager.setPageTransformer(false, (ViewPager.PageTransformer) adapter);

        pager.findViewWithTag(0);
        pager.setCurrentItem(0);
        pager.setOffscreenPageLimit(3);

        // Raises a stored history font size below 18 up to 18: a stored 14 is overwritten with 18,
        // while a missing value reads as 18 and nothing is saved.
        int font_int = SharedPrefsHelper.getInstance().get("vofd_font_size_history", 18);
        if(font_int < 18) {
            SharedPrefsHelper.getInstance().save("vofd_font_size_history", 18);
        }
    }

    public void onResume() {
        super.onResume();
        // Pager visibility marks the mode here, since displayCards makes it VISIBLE and
        // displayLists sets it GONE, so resuming redraws whichever mode was shown last, using
        // freshly loaded data.
        if (pager.getVisibility() == View.VISIBLE) {
            displayCards();
        } else {
            displayLists();
        }

    }

    public void displayLists() {
        getHistoryData();
        pager.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(false);
        listAdapter = new HistoryListAdapter(getActivity(), historyList);
        listAdapter.setOnItemClickListener(new HistoryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on any list row re-runs onResume, which rebuilds the list from the
                // database.
                PageHistoryFragment.this.onResume();
            }
        });
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter.notifyDataSetChanged();
    }

    public void displayCards() {
        getHistoryData();
        recyclerView.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);

        // page margin is scaled from the screen width
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // A negative margin lets neighbouring cards overlap the current one, scaled so that a 1440
        // px wide screen gets -220 px; at 1080 px it is -220*1080/1440 = -165 px, with integer
        // division truncating toward zero.
        int pagemargin = (-220 * width) / 1440;
        pager.setPageMargin(pagemargin);

        FragmentManager fm = getChildFragmentManager();
        // A new adapter is built on the child fragment manager, so the card fragments belong to
        // this fragment.
        adapter = new HistoryCardsAdapter(getActivity(), fm, historyList);

        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pager.setPageTransformer(false, (ViewPager.PageTransformer) adapter);
        // Each switch to cards starts again at the first item.
        pager.setCurrentItem(0);
        pager.setOffscreenPageLimit(2);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shows the chosen item's title followed by " Clicked", then leaves the rest to the
        // default handling.
        Snackbar.make(view, item.getTitle() + " Clicked", Snackbar.LENGTH_SHORT).show();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the static fields would keep the destroyed view hierarchy and adapters
        // reachable; any display method called later needs onCreateView to have run again.
        pager = null;
        adapter = null;
        listAdapter = null;
        recyclerView = null;
        radiogroup = null;
    }

    /**
     * Asks for confirmation first. Only the positive button deletes the history, reloads it,
     * rebuilds both adapters and redraws the current mode through onResume; cancel just closes the
     * dialog.
     */
    public void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_history)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SqliteHelperHistory.getInstance().deleteHistory();
                        getHistoryData();
                        initAdapter();
                        PageHistoryFragment.this.onResume();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();


    }


    /**
     * Redraws from the remembered radio choice instead of the pager's visibility, picking the list
     * when currentHighlight is 0 and the cards for any other value.
     */
    public void refreshHistoryValues(){
        if (currentHighlight == 0){
            displayLists();
        }else {
            displayCards();
        }
    }
}
