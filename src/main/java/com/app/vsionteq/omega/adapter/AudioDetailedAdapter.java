/*
 * Lists Bible audio choices in a RecyclerView in one of two modes, chosen by the constructor that
 * is called. Given a book list and a PageChapterFragment, it shows one row per book and passes a
 * tapped book to that fragment's goToVerses. Given one BibleBook, a PageVerseFragment and a
 * version abbreviation, it shows one row per chapter. Tapping a chapter row or its listen button
 * finds the book's index in its testament's book list, stores testament, book, chapter, verse and
 * version in SharedPrefsHelper, can add the chapter to the playlist, and opens ActivityMain. The
 * add button only inserts a playlist entry. Versions whose abbreviation contains "TAB" get a toast
 * instead of any of this.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.fragment.PageChapterFragment;
import com.app.vsionteq.omega.fragment.PageVerseFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.model.AudioPlaylist;
import com.app.vsionteq.omega.model.BibleBook;

import java.util.ArrayList;
import java.util.List;

public class AudioDetailedAdapter extends RecyclerView.Adapter<AudioDetailedAdapter.ViewHolder> {

    /**
     * Starts as an empty list so size() and clear() work in chapter mode, where the chapter-mode
     * constructor leaves it untouched and the row count comes from bibleBook.
     */
    private List<BibleBook> items = new ArrayList<>();
    private Context ctx;

    /**
     * One holder class serves both row layouts. Only chapter-mode binding touches listenBtn and
     * addBtn, so only row_audio_chapters needs to provide those views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout audioDetailedLayout;
        public TextView book;
        public ImageButton listenBtn;
        public ImageView addBtn;


        public ViewHolder(Context ctx, View v) {
            super(v);

            audioDetailedLayout = (RelativeLayout) v.findViewById(R.id.audio_detailed_layout);
            book = (TextView) v.findViewById(R.id.title);
            listenBtn = (ImageButton) v.findViewById(R.id.audioIcon);
            addBtn = (ImageView) v.findViewById(R.id.addIcon);


        }
    }

    /**
     * Set only by the chapter-mode constructor; getItemCount checks whether it is non-null to
     * choose its source.
     */
    private BibleBook bibleBook;
    private SqliteHelperBible sqliteHelperBible;
    /**
     * Version abbreviation for chapter mode. It is checked for "TAB", saved as "mainVersion" and
     * stored on playlist entries.
     */
    private String abbv;
    /**
     * Set only by the book-list constructor; onCreateViewHolder and onBindViewHolder check whether
     * it is null to choose the mode.
     */
    private PageChapterFragment fragment;
    private PageVerseFragment vfragment;
    /**
     * Chapter-mode constructor. It leaves fragment null and items empty, so rows come from
     * bibleBook's chapter count.
     */
    public AudioDetailedAdapter(Context ctx, BibleBook bibleBook, PageVerseFragment vfragment, String abbv) {

        this.bibleBook = bibleBook;
        this.ctx = ctx;
        this.vfragment = vfragment;
        this.abbv = abbv;
        // The Bible helper is opened for the version saved as "mainVersion" when the adapter is
        // built, with "" as the fallback; saving abbv in a listener later does not change it.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", ""));

    }

    /**
     * Book-list mode. The caller's list is stored as-is, so clear() empties that same list object.
     */
    public AudioDetailedAdapter(Context ctx, List<BibleBook> items, PageChapterFragment fragment) {
        this.ctx = ctx;
        this.items = items;
        this.fragment = fragment;
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("mainVersion", ""));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The layout follows the mode: row_audio_detailed for book rows and row_audio_chapters for
        // chapter rows.
        if(fragment!=null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_detailed, parent, false);
            return new ViewHolder(ctx,v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_chapters, parent, false);
            return new ViewHolder(ctx,v);
        }


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The stored "titleColor" value is cast to Integer, so the preference must hold an
        // Integer.
        holder.book.setTextColor((Integer) SharedPrefsHelper.getInstance().get("titleColor"));

        if(fragment!=null){
            // Declared final so the click listener below can capture it.
            final BibleBook p = items.get(position);

            holder.book.setText(p.getBookName());



            holder.audioDetailedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  fragment.goToVerses(p);
                }
            });
        } else {
            // Chapters are numbered from 1, so position 2 shows the book name followed by "3".
            holder.book.setText(bibleBook.getBookName() + " " + String.valueOf(position + 1));
            // When the list was opened from the playlist screen, the listen button is hidden.
            // INVISIBLE keeps its space in the row, so the layout does not shift.
            if(SharedPrefsHelper.getInstance().getString("openedFromPlaylist","false").equals("true")){

                holder.listenBtn.setVisibility(View.INVISIBLE);
            }

            holder.listenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // A version abbreviation containing "TAB" only shows the unavailable toast.
                    // Nothing is saved and nothing opens.
                    if (abbv.contains("TAB")) {
                        Toast toast = Toast.makeText(ctx, R.string.audio_unavailable, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                        toast.show();
                    } else {
                        AudioPlaylist p = new AudioPlaylist();
                        SharedPrefsHelper.getInstance().save("testament", bibleBook.getBookTestament());

                        List<String> books = new ArrayList<>();
                        // Any testament value other than exactly "OT" is treated as New Testament.
                        // The preference saved just above is overwritten with the normalised "OT"
                        // or "NT".
                        if (bibleBook.getBookTestament().equals("OT")) {
                            books = sqliteHelperBible.getOldTestamentBooks();
                            SharedPrefsHelper.getInstance().save("testament", "OT");
                            p.setTestament("OT");
                        } else {
                            books = sqliteHelperBible.getNewTestamentBooks();
                            SharedPrefsHelper.getInstance().save("testament", "NT");
                            p.setTestament("NT");
                        }

                        // The saved book number is the book's zero-based index in its testament's
                        // list, matched by abbreviation. A book in the third slot saves 2. With no
                        // match, the "book" preference keeps its earlier value.
                        for (int i = 0; i < books.size(); i++) {
                            if (bibleBook.getBookAbbv().equals(books.get(i))) {
                                SharedPrefsHelper.getInstance().save("book", i);
                                p.setBook(i);
                                break;
                            }
                        }



                        SharedPrefsHelper.getInstance().save("mainVersion", abbv);


                        // The position becomes a 1-based chapter, so position 0 saves chapter 1.
                        // The verse is reset to 1.
                        SharedPrefsHelper.getInstance().save("chapter", position + 1);
                        SharedPrefsHelper.getInstance().save("verse", 1);

                        SqliteHelperProfile.getInstance().getPlaylist();

                        // When coming from the playlist screen, the chosen chapter is also added
                        // to the playlist. The flag is set back to "false" before the insert, so
                        // later taps only navigate.
                        if(SharedPrefsHelper.getInstance().getString("openedFromPlaylist","false").equals("true")){


                            p.setChapter(position+1);
                            p.setVersion(abbv);
                            p.setUrl("none");
                            String versionLongName = SqliteHelperDownloads.getInstance().getVersionLongName(abbv);
                            p.setVersionName(versionLongName);
                            SharedPrefsHelper.getInstance().save("openedFromPlaylist", "false");
                            SqliteHelperProfile.getInstance().insertToPlaylist(p);
                        }

                        // ActivityMain starts only after the version, chapter and verse
                        // preferences are written.
                        Intent intent = new Intent(ctx, ActivityMain.class);
                        // Clear activities above the main screen
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("fromAudio", true);
                        ctx.startActivity(intent);
                    }
                }
            });


            // Tapping the whole row runs the same steps as the listen button. Here the version,
            // chapter and verse preferences are written after the playlist step.
            holder.audioDetailedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(abbv.contains("TAB")){
                        Toast toast = Toast.makeText(ctx, R.string.audio_unavailable, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER,0,50);
                        toast.show();
                    }else{

                        AudioPlaylist p = new AudioPlaylist();
                        SharedPrefsHelper.getInstance().save("testament", bibleBook.getBookTestament());

                        List<String> books = new ArrayList<>();
                        if (bibleBook.getBookTestament().equals("OT")) {
                            books = sqliteHelperBible.getOldTestamentBooks();
                            SharedPrefsHelper.getInstance().save("testament", "OT");

                            p.setTestament("OT");
                        } else {
                            books = sqliteHelperBible.getNewTestamentBooks();
                            SharedPrefsHelper.getInstance().save("testament", "NT");

                            p.setTestament("NT");
                        }

                        for (int i = 0; i < books.size(); i++) {
                            if (bibleBook.getBookAbbv().equals(books.get(i))) {
                                SharedPrefsHelper.getInstance().save("book", i);
                                    p.setBook(i);
                                break;
                            }
                        }

                        SqliteHelperProfile.getInstance().getPlaylist();

                        if(SharedPrefsHelper.getInstance().getString("openedFromPlaylist","false").equals("true")) {
                            p.setChapter(position+1);
                            p.setVersion(abbv);
                            p.setUrl("none");
                            String versionLongName = SqliteHelperDownloads.getInstance().getVersionLongName(abbv);
                            p.setVersionName(versionLongName);
                            SharedPrefsHelper.getInstance().save("openedFromPlaylist", "false");
                            SqliteHelperProfile.getInstance().insertToPlaylist(p);
                        }


                        SharedPrefsHelper.getInstance().save("mainVersion", abbv);
                        SharedPrefsHelper.getInstance().save("chapter", position+1);
                        SharedPrefsHelper.getInstance().save("verse", 1);

                        Intent intent = new Intent(ctx, ActivityMain.class);
                        // Clear activities above the main screen
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("fromAudio", true);
                        ctx.startActivity(intent);
                    }


                }
            });

            // Adds the chapter to the playlist without writing preferences or leaving the screen,
            // then confirms with a toast.
            holder.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(abbv.contains("TAB")){
                        Toast toast = Toast.makeText(ctx, R.string.audio_unavailable, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER,0,50);
                        toast.show();
                    }else{
                        AudioPlaylist p = new AudioPlaylist();


                        List<String> books = new ArrayList<>();
                        if (bibleBook.getBookTestament().equals("OT")) {
                            books = sqliteHelperBible.getOldTestamentBooks();
                            p.setTestament("OT");
                        } else {
                            books = sqliteHelperBible.getNewTestamentBooks();
                            p.setTestament("NT");
                        }

                        // Same zero-based index lookup by abbreviation as the other handlers. With
                        // no match, setBook is not called.
                        for (int i = 0; i < books.size(); i++) {
                            if (bibleBook.getBookAbbv().equals(books.get(i))) {
                                p.setBook(i);
                                break;
                            }
                        }

                        p.setVersion(abbv);
                        // The entry stores the 1-based chapter, matching the row label.
                        p.setChapter(position+1);
                        p.setUrl("none");
                        String versionLongName = SqliteHelperDownloads.getInstance().getVersionLongName(abbv);
                        p.setVersionName(versionLongName);

                        SqliteHelperProfile.getInstance().insertToPlaylist(p);

                        Toast toast = Toast.makeText(ctx, R.string.added_to_playlist, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER,0,50);
                        toast.show();
                    }
                }
            });
        }




    }

    @Override
    public int getItemCount() {
        // In chapter mode there is one row per chapter. A book with 50 chapters yields positions 0
        // to 49, shown as 1 to 50.
        if(bibleBook!=null)
            return bibleBook.getChapterCount();
        else
            return items.size();
    }



    public void clear() {
        // The size is read before clearing because the list is empty afterwards. The removal
        // notice must cover the rows that were there.
        final int size = items.size();
        items.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever rows shift.
        return position;
    }
}
