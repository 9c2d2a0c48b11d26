/*
 * Shows a vertical list of verses for one Bible book. onCreateView inflates the layout and
 * prepares the RecyclerView, and setVerse later builds an AudioDetailedAdapter from the given book
 * and abbreviation and attaches it. setVerse must run after onCreateView, because verseRecycler is
 * only assigned there.
 */
package com.app.vsionteq.omega.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.AudioDetailedAdapter;
import com.app.vsionteq.omega.model.BibleBook;

public class PageVerseFragment extends Fragment {
    public BibleBook bibleBook;
    View view;
    public RecyclerView verseRecycler;
    public AudioDetailedAdapter audioDetailedAdapter;
    String abbv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {

        view = layoutInflater.inflate(R.layout.page_verse_fragment, viewGroup, false);
        verseRecycler = view.findViewById(R.id.verse_recycler);

        verseRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        verseRecycler.setHasFixedSize(true);
        verseRecycler.setNestedScrollingEnabled(false);

        return view;

    }


    public void setVerse(BibleBook bibleBook, String abbv) {

        this.bibleBook = bibleBook;
        this.abbv = abbv;
        // getContext() is null when the fragment is not attached, so this needs an attached
        // fragment; each call replaces the previous adapter.
        audioDetailedAdapter = new AudioDetailedAdapter(getContext(), this.bibleBook, this, abbv);
        verseRecycler.setAdapter(audioDetailedAdapter);

    }
}
