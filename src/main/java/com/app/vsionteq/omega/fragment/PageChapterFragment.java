/*
 * Lists the BibleBook rows from a SqliteHelperBible instance in a vertical RecyclerView and passes
 * a chosen book to the host activity. onCreateView sets up the list and loads it once. The adapter
 * receives this fragment, and goToVerses hands the selected book to ActivityAudioDetailed.
 */
package com.app.vsionteq.omega.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityAudioDetailed;
import com.app.vsionteq.omega.adapter.AudioDetailedAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.model.BibleBook;
import com.app.vsionteq.omega.model.DividerItemDecorator;

import java.util.ArrayList;
import java.util.List;

public class PageChapterFragment extends Fragment {
    View view;
    public AudioDetailedAdapter audioDetailedAdapter;
    private RecyclerView chapterRview;
    private boolean taskRunning = false;
    private SqliteHelperBible sqliteHelperBible = null;
    private List<BibleBook> items = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_chapter_fragment, container, false);
        // The mainVersion preference is read each time the view is created, so the helper that is
        // fetched reflects the preference at that moment.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", ""));


        chapterRview = view.findViewById(R.id.chapter_recycler);
        chapterRview.addItemDecoration(new DividerItemDecorator(getContext(), DividerItemDecoration.VERTICAL));
        chapterRview.setLayoutManager(new LinearLayoutManager(getContext()));
        chapterRview.setHasFixedSize(true);
        // Scrolling is left to an enclosing scrolling parent rather than handled as nested
        // scrolling by this list.
        chapterRview.setNestedScrollingEnabled(false);

        loadBooksAudo();


        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    private void loadBooksAudo() {
        items.clear();
        chapterRview.setVisibility(View.GONE);
        // getBibleBook returns a new list that replaces items, so the clear above only empties the
        // previous list object.
        items = sqliteHelperBible.getBibleBook("*");
        chapterRview.setVisibility(View.VISIBLE);
        audioDetailedAdapter = new AudioDetailedAdapter(getContext(), items,this);
        chapterRview.setAdapter(audioDetailedAdapter);

    }

    /**
     * The host must be ActivityAudioDetailed. Any other host makes the cast throw
     * ClassCastException, and calling this while detached fails because getActivity returns null.
     */
    public void goToVerses(BibleBook selectedBook){
        ((ActivityAudioDetailed)getActivity()).setArguments(selectedBook);


    }

}
