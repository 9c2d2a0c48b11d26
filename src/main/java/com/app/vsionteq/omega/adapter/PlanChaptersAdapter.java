/*
 * Lists the chapters or verse ranges of a reading plan and handles taps on them. Each row has a
 * disabled check box showing whether the item is done. Labels and accessibility text use the Bible
 * helper in the "rp_bible_version" language. When the plan opened on screen ("openedReadingPlan")
 * equals the current plan ("currentReadingPlan", default "WBY"), a tap saves the item under plan*
 * preference keys and opens ActivityReadingPlanBible. Otherwise a dialog offers to make the opened
 * plan current, and after a second confirmation the list is rebound. swap replaces the list
 * contents and redraws.
 */
package com.app.vsionteq.omega.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBiblePlan;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivityReadingPlanBible;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlan;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.model.PlanChapter;

import java.util.ArrayList;
import java.util.List;

public class PlanChaptersAdapter extends RecyclerView.Adapter<PlanChaptersAdapter.ViewHolder>{

    /**
     * Both helpers are assigned in onCreateViewHolder and stay null until the first holder is
     * created; binding, taps and getTheNumOfBook all rely on them.
     */
    public SqliteHelperBible sqliteHelperBible;
    public SqliteHelperReadingPlan sqliteHelperReadingPlan;
    /**
     * Holds the caller's list from the constructor; swap clears and refills that same list object
     * when it is not null.
     */
    private List<PlanChapter> items = new ArrayList<>();
    private Context context;
    ActivityBiblePlan activityBiblePlan;
    int titleColor;
    Dialog dialog;
    /**
     * Recomputed on every bind from the two plan preferences and read when a row is tapped, so a
     * tap uses the value from the most recent bind of any row.
     */
    boolean isActive;

    List<String> fromTracker = new ArrayList<>();



    public class ViewHolder extends RecyclerView.ViewHolder {

        public CheckBox cb_done;
        public TextView tv_plan_bookname;
        public RelativeLayout rl_planChapter;
        public String chapterItem;

        public ViewHolder(View v) {
            super(v);
            tv_plan_bookname = (TextView) v.findViewById(R.id.tv_plan_bookname);
            rl_planChapter = (RelativeLayout) v.findViewById(R.id.rl_plan_chapter_item);
            cb_done = (CheckBox) v.findViewById(R.id.checkbox);
        }
    }

    public PlanChaptersAdapter(Context ctx, List<PlanChapter> items) {
        this.context = ctx;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_plan_chapters, parent, false);
        // Fetched again for each new holder so the helpers follow the current version and plan
        // preferences; the version defaults to "KJV" and the plan to "WBY".
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV"));
        sqliteHelperReadingPlan = SqliteHelperReadingPlan.getInstance(SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"));
        activityBiblePlan = new ActivityBiblePlan();
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
        return new PlanChaptersAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PlanChaptersAdapter.ViewHolder holder, final int position) {
        final PlanChapter p = items.get(position);

        holder.tv_plan_bookname.setTextColor(titleColor);

        String chapterItem;

        // A verseTo of 0 means a whole chapter. For example, chapter 5 shows the long book name
        // followed by " 5", while chapter 5, verses 1 to 10, shows " 5:1-10".
        if (p.getVerseTo() == 0) {
            holder.tv_plan_bookname.setText(sqliteHelperBible.getBookLongNameLanguage(p.getBookName(), SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV"))
                    + " " + p.getChapter());

            holder.tv_plan_bookname.setContentDescription(App.getInstance().getResources().getString(R.string.read) + " " +
                         holder.tv_plan_bookname.getText() + " " +
                            context.getResources().getString(R.string.chapter) + " " +
                            p.getChapter());

            chapterItem = p.getBookName() + " " + p.getChapter();


        } else {
            holder.tv_plan_bookname.setText(sqliteHelperBible.getBookLongNameLanguage(p.getBookName(), SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV"))
                    + " " + p.getChapter() + ":" + p.getVerseFrom() + "-" + p.getVerseTo());
            holder.tv_plan_bookname.setContentDescription(App.getInstance().getResources().getString(R.string.read) + " " +
                        sqliteHelperBible.getBookLongNameLanguage(p.getBookName(), SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV")) + " " +
                        context.getResources().getString(R.string.chapter) + " " +
                        p.getChapter() + " " + context.getResources().getString(R.string.verse) + " " + p.getVerseFrom()
                + " " +  context.getResources().getString(R.string.verseto)+ " " + p.getVerseTo());

            chapterItem = p.getBookName() + " " + p.getChapter() + ":" + p.getVerseFrom() + "-" + p.getVerseTo();
        }

        // The description is set again here with a "read" or "donereading" prefix, replacing the
        // one built above. The check box is disabled in both branches, so it only shows state and
        // is checked when isDone is non-zero.
        if (p.getIsDone() == 0){
            if (p.getVerseTo() == 0) {
                holder.tv_plan_bookname.setContentDescription(App.getInstance().getResources().getString(R.string.read) + " " +
                            holder.tv_plan_bookname.getText() + " " +
                            context.getResources().getString(R.string.chapter) + " " +
                            p.getChapter());

            } else {
                       holder.tv_plan_bookname.setContentDescription(App.getInstance().getResources().getString(R.string.read) + " " +
                            sqliteHelperBible.getBookLongNameLanguage(p.getBookName(), SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV")) + " " +
                                     context.getResources().getString(R.string.chapter) + " " +
                                    p.getChapter() + " " + context.getResources().getString(R.string.verse) + " " + p.getVerseFrom()
                                     + " " +  context.getResources().getString(R.string.verseto)+ " " + p.getVerseTo());
                    }
            holder.cb_done.setEnabled(false);
            holder.cb_done.setChecked(false);
            holder.cb_done.setVisibility(View.VISIBLE);


        } else {

            if (p.getVerseTo() == 0) {
                        holder.tv_plan_bookname.setContentDescription(App.getInstance().getResources().getString(R.string.donereading) + " " +
                            holder.tv_plan_bookname.getText() + " " +
                                    context.getResources().getString(R.string.chapter) + " " +
                                    p.getChapter());


            } else {
                         holder.tv_plan_bookname.setContentDescription(App.getInstance().getResources().getString(R.string.donereading) + " " +
                             sqliteHelperBible.getBookLongNameLanguage(p.getBookName(), SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV")) + " " +
                                context.getResources().getString(R.string.chapter) + " " +
                                p.getChapter() + " " + context.getResources().getString(R.string.verse) + " " + p.getVerseFrom()
                                 + " " +  context.getResources().getString(R.string.verseto)+ " " + p.getVerseTo());
                    }

            holder.cb_done.setEnabled(false);
            holder.cb_done.setVisibility(View.VISIBLE);
            holder.cb_done.setChecked(true);
        }



        // True only when the opened plan equals the current plan; the current plan falls back to
        // "WBY" when unset, the opened plan to an empty string.
        if (SharedPrefsHelper.getInstance().get("openedReadingPlan", "").equals(SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"))) {
            isActive = true;
        } else
            isActive = false;


        holder.rl_planChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isActive) {
                    // planTestament and planBook are written first, then the display title,
                    // chapter, verse range and position, all before the activity is started.
                    getTheNumOfBook(p.bookName);
                    SharedPrefsHelper.getInstance().save("planBookName", sqliteHelperBible.getBookLongNameLanguage(p.getBookName(), SharedPrefsHelper.getInstance().get("rp_bible_version", "KJV")) + " " + p.getChapter());
                    SharedPrefsHelper.getInstance().save("planChapter", p.chapter);
                    SharedPrefsHelper.getInstance().save("planVerseFrom", p.verseFrom);
                    SharedPrefsHelper.getInstance().save("planVerseTo", p.verseTo);
                    // Stored 1-based, so tapping the first row saves 1.
                    SharedPrefsHelper.getInstance().save("planItemPos", position + 1);

                    Intent intent = new Intent(v.getContext(), ActivityReadingPlanBible.class);
                    // If ActivityReadingPlanBible is already in the task, the activities above it
                    // are cleared and that instance receives the intent instead of a new one being
                    // created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    v.getContext().startActivity(intent);
                } else {
                    AlertDialog.Builder dialogStartPlan = new AlertDialog.Builder(v.getContext());
                    dialogStartPlan.setMessage(R.string.start_plan_dialog);

                    dialogStartPlan.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            // The order matters. The old current plan's flag is set to "false"
                            // before currentReadingPlan is overwritten, because the key is built
                            // from the value being replaced. Only then is the opened plan's flag
                            // set to "true".
                            SharedPrefsHelper.getInstance().save("planIsActive_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), "false");
                            SharedPrefsHelper.getInstance().save("currentReadingPlan", SharedPrefsHelper.getInstance().get("openedReadingPlan"));
                            SharedPrefsHelper.getInstance().save("planIsActive_" + SharedPrefsHelper.getInstance().get("openedReadingPlan"), "true");

                            activityBiblePlan.btnStartPlan.setBackgroundColor(v.getContext().getResources().getColor(R.color.orangeRed));
                            activityBiblePlan.btnStartPlan.setText(R.string.stop_plan);
                            ActivityMain.refreshReadingPlanData();
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(v.getContext());
                            builder1.setMessage(R.string.active_plan_message);
                            // Not cancelable, so the list is rebound only through the OK button.
                            builder1.setCancelable(false);

                            builder1.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Copies the new current plan into openedReadingPlan
                                            // so the next bind finds both equal and sets isActive,
                                            // then rebinds every row.
                                            SharedPrefsHelper.getInstance().save("openedReadingPlan", SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"));
                                            notifyDataSetChanged();

                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog alert11 = builder1.create();
                            alert11.show();

                        }
                    });

                    // Declining closes the dialog and leaves every preference unchanged.
                    dialogStartPlan.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    dialogStartPlan.create().show();

                }
            }

        });
    }

    /**
     * Matches the book name exactly, first in the Old Testament list and then in the New Testament
     * list, and saves its zero-based index under "planBook" with "planTestament" set to "OT" or
     * "NT". Both loops always run, so a name in both lists keeps the NT values. A name in neither
     * list writes nothing, and the earlier plan values stay. For example, the first OT entry saves
     * "OT" and 0.
     */
    public void getTheNumOfBook(String bookName){
        List<String> otBookList = new ArrayList<>();
        List<String> ntBookList = new ArrayList<>();
        otBookList = sqliteHelperBible.getOldTestamentBooks();
        ntBookList = sqliteHelperBible.getNewTestamentBooks();

        for (int i = 0; i < otBookList.size(); i++) {
            if(bookName.equals(otBookList.get(i))){
                SharedPrefsHelper.getInstance().save("planTestament", "OT");
                SharedPrefsHelper.getInstance().save("planBook", i);
                break;
            }
        }


        for (int i = 0; i < ntBookList.size(); i++) {
            if(bookName.equals(ntBookList.get(i))){
                SharedPrefsHelper.getInstance().save("planTestament", "NT");
                SharedPrefsHelper.getInstance().save("planBook", i);
                break;
            }
        }



    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes whenever the list is reordered or
        // refilled.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void getCompareFromTracker(){
        SqliteHelperReadingPlanList.getInstance().getIsFinishedValue(SharedPrefsHelper.getInstance().get("openedReadingPlan", ""));
        String[] parts = "Day-1^Ps 1|Ps 3|Ps 5|".split("\\^");
        String day = parts[0];
        String[] temp2 = day.split("-");
        String[] books = parts[1].split("\\|");

        for (int j = 0; j < books.length; j++) {
            fromTracker.add(books[j]);
            Log.d("sample123", books[j]);
        }
    }

    /**
     * When a list is already held, it is cleared and refilled in place, so the list passed to the
     * constructor changes too; when the held list is null, planChapters itself is kept.
     */
    public void swap(List<PlanChapter> planChapters){
        if (items!= null){
            items.clear();
            items.addAll(planChapters);
        } else {
            items = planChapters;
        }
        notifyDataSetChanged();
    }
}
