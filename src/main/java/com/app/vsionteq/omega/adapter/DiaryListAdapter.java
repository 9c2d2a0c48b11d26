/*
 * Lists notes in a RecyclerView whose rows can be swiped open to show delete and share buttons.
 * onBindViewHolder turns each row's creation and modified text into java.sql.Timestamp values,
 * fills the date badge and detail rows, and sets click handlers. Tapping a row clears the back
 * stack, starts ModifyNotesFromIpad on a pool thread and opens FragmentViewNotes. Delete asks for
 * confirmation, removes attachment and inline photo files, deletes the database rows, reloads the
 * list and lowers folder, tag and location counters. Long titles are cut to MAX_LINES by
 * addReadMore and expanded by addReadLess, each building the shared ssbTitle.
 */
package com.app.vsionteq.omega.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.fragment.FragmentViewNotes;
import com.app.vsionteq.omega.fragment.PageNotesFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.Information;
import com.app.vsionteq.omega.model.Notes;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.balysv.materialripple.MaterialRippleLayout;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.grantland.widget.AutofitHelper;

/**
 * Builds on the swipe library's adapter; mItemManger records which rows are swiped open, and
 * getSwipeLayoutResourceId tells it which child view is the swipe layout.
 */
public class DiaryListAdapter extends RecyclerSwipeAdapter<DiaryListAdapter.ViewHolder> {

    /**
     * Working lists for displayPhotoTags and insertPhotoInEdittext: photoTagIndexesPath holds the
     * raw '|' pieces, tempDbPhotoTagIndexesPath a copy of them, and imageSpanIndexes with
     * imageSpanIndexesPath hold matching "start-end" ranges and image paths.
     */
    private List<String> imageSpanIndexesPath, imageSpanIndexes, tempDbPhotoTagIndexesPath, photoTagIndexesPath;
    /**
     * Read by highlight together with hashTagIndexDb: entry i of hashTagIndexDb is the "start-end"
     * range for entry i here, so hashTagIndexDb must be at least as long as this list.
     */
    private List<String> hashTagWordIndexDb;
    private List<String> hashTagIndexDb;
    private boolean deleteClicked = false;
    /**
     * Marker added after a cut title; its length (five characters with the leading space) feeds
     * the cut arithmetic in addReadMore, and an image span later covers it.
     */
    private String moreString = " MORE";
    /**
     * Shared by addReadMore and addReadLess; each run builds a new builder here before setting it
     * on the TextView, so nothing carries over between titles.
     */
    private SpannableStringBuilder ssbTitle;
    /**
     * Keys that setStyleSpan compares against to choose a bold or an italic StyleSpan.
     */
    private final String boldSpan = "BoldString", italicSpan = "ItalicString";
    private Bitmap bitmap, bitmapResized;
    /**
     * Titles laid out on more lines than this are cut; getLineVisibleEnd(MAX_LINES - 1) gives the
     * character offset where the last kept line ends.
     */
    public static final int MAX_LINES = 3;
    public static final String TWO_SPACES = " ";
    private Context ctx;
    /**
     * Set to the bound position inside the row and share click handlers just before data is read,
     * so it holds the position of the last row clicked.
     */
    private int selectedPosition;
    /**
     * Used by the share handler; the row click handler takes ActivityMain's fragment manager
     * instead.
     */
    private FragmentManager fm;
    private static String TAG = "DiaryListAdapter";
    /**
     * Tracks swipe state per adapter position; bindView at the end of onBindViewHolder ties each
     * recycled row to it and the delete handler closes the deleted row's entry.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    /**
     * Static, so one value is shared by all adapter instances; insertPhotoInEdittext writes inline
     * images into bodyText.
     */
    public static TextView titleText,bodyText;
    /**
     * Assigned in each ViewHolder constructor, so they point at the views of the most recently
     * created holder rather than at any particular row.
     */
    public LinearLayout first_row;
    public RelativeLayout second_row, third_row, fourth_row, fifth_row;

    /**
     * Parsed with Color.parseColor in highlight for the hashtag colour span.
     */
    private static String primaryColor = "#ffc000";
    // create a data source
    List<Information> data= Collections.emptyList();

    /**
     * ctx has to be an Activity for hideSoftKeyboard's cast to work and is also used for assets,
     * resources, dialogs and toasts; data is the list read by getItemCount and is replaced after a
     * successful delete.
     */
    public DiaryListAdapter(Context ctx, List<Information> data, FragmentManager fm){
        imageSpanIndexesPath = new ArrayList<String>();
        imageSpanIndexes = new ArrayList<String>();
        tempDbPhotoTagIndexesPath = new ArrayList<String>();
        photoTagIndexesPath = new ArrayList<String>();
        hashTagWordIndexDb = new ArrayList<String>();
        hashTagIndexDb = new ArrayList<String>();

        this.ctx = ctx;
        this.data = data;
        this.fm = fm;
        deleteClicked = false;

    }

    /**
     * Inflates row_notes without attaching it, since RecyclerView adds the view to the parent
     * itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte a layout from xml and return the holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notes, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Runs on every bind of a recycled holder, so each visibility change is reset here and every
     * listener is set again with the current position and Information.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Kept final so the click and delete handlers use the Information captured at bind time,
        // even if data is replaced later.
        final Information current = data.get(position);
        Log.d(TAG, current.getReference() + " "+ current.getTitle());
        String create = current.getTimestamp();

        // values that Timestamp cannot parse get a millisecond suffix
        try {
            // Timestamp.valueOf needs the JDBC form with date, 24-hour time and optional fraction;
            // text it rejects gets ".123" added so later steps work on one shape.
            create = current.getTimestamp();
            Timestamp ts = Timestamp.valueOf(current.getTimestamp());
        } catch (Exception e) {
            create = current.getTimestamp()+".123";
        }

        // 12-hour text is parsed with a pattern that reads only the leading date and time, so the
        // marker and any added suffix are dropped; "hh" is the 12-hour field, so the formatted
        // hour is 01 to 12 with no marker.
        if (create.contains("PM")||create.contains("AM")||create.contains("pm")||create.contains("am")){

            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            try {
                create = spf.format(spf.parse(create));
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        Timestamp ts;

        try {
            // Second attempt after the fixes above; when valueOf still rejects the text it is
            // reformatted with the same pattern and parsed again.
            ts = Timestamp.valueOf(create);
        } catch (Exception e) {
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            try {
                create = spf.format(spf.parse(create));
            } catch (java.text.ParseException e0) {
                e0.printStackTrace();
            }
            Log.d("notes111", "outside with: "+create);
            // This final valueOf has no catch of its own, so if the reformatted text is still
            // rejected the IllegalArgumentException leaves onBindViewHolder.
            ts= Timestamp.valueOf(create);
        }

        // Day and month strings for the date badge come from NotesUtil, which reads the creation
        // Timestamp.
        String month = NotesUtil.getInstance().timestampToMonth(ts);
        String day = NotesUtil.getInstance().timestampToDay(ts);
        final String getTitle = current.getTitle();
        // The font asset path comes from the saved "currentFontStyle" preference, with the bundled
        // futura font as default, and is always drawn bold.
        holder.title.setTypeface(Typeface.createFromAsset(ctx.getAssets(), SharedPrefsHelper.getInstance().
                get("currentFontStyle", "fonts/futuranormal.ttf")), Typeface.BOLD);

        // A title with text goes through addReadMore, which waits for layout before deciding
        // whether to cut it.
        if (getTitle != null && !getTitle.isEmpty()) {
            holder.title.setText(getTitle);

            addReadMore(getTitle, holder.title, holder.itemVieListener);

        }
        else{
            // Untitled notes show a placeholder label, and clicks on it are passed to the row's
            // click handler so the whole row opens the note.
            holder.title.setText("("+ctx.getResources().getString(R.string.untitled_label)+")");
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemVieListener.performClick();
                }
            });
        }

        // The body preview is hidden on every row.
        holder.body.setVisibility(View.GONE);
        holder.day.setText(day);
        holder.date.setText(month);


        String loc = current.getLocation();
        String photoTags = current.getNumberPhotoTags();
        String fold = current.getFolder();
        String tag = current.getTags();
        String file = current.getFile();
        String timestamp = current.getDateModified();

        // Same normalisation as for the creation time, applied to the date-modified text.
        try {
            timestamp = current.getDateModified();
            Timestamp ts2 = Timestamp.valueOf(current.getDateModified());
        } catch (Exception e) {
            timestamp = current.getDateModified()+".123";
        }

        if (timestamp.contains("PM")||timestamp.contains("AM")||timestamp.contains("pm")||timestamp.contains("am")){

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            try {
                timestamp = sdf.format(sdf.parse(timestamp));
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }

        Timestamp ts2;

        try {
            ts2 = Timestamp.valueOf(timestamp);
        } catch (Exception e) {
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            try {
                timestamp = spf.format(spf.parse(timestamp));
            } catch (java.text.ParseException e0) {
                e0.printStackTrace();
            }
            Log.d("notes111", "outside with: "+timestamp);
            // If the reformatted text is still rejected, the creation Timestamp stands in and
            // timestamp is emptied, which hides the last-updated line further down.
            try {
                ts2 = Timestamp.valueOf(timestamp);
            } catch (IllegalArgumentException e1) {
                ts2 = ts;
                timestamp = "";
            }
        }


        String year2 = NotesUtil.getInstance().timestampToYear(ts2);
        String month2 = NotesUtil.getInstance().timestampToMonth(ts2);
        String day2 = NotesUtil.getInstance().timestampToDay(ts2);

        // Reset to visible first because a recycled holder may still be hidden from an earlier
        // row.
        holder.dateUpdatedLayout.setVisibility(View.VISIBLE);

        if (!timestamp.isEmpty()) {
            holder.dateModified.setText(ctx.getResources().getString(R.string.last_updated)+" " + day2 + " " + month2 + " " + year2);
        } else {
            holder.dateUpdatedLayout.setVisibility(View.GONE);
        }

        String address = current.getLocation();

        // Addresses of 50 characters or more are cut to 50 and get "...", so a 50-character
        // address becomes 53 characters and a 60-character one also becomes 53.
        if (address.length() >= 50) {
            String first50 = address.substring(0, 50)+"...";
            address = first50;
        }

        holder.location.setText(address);
        holder.tags.setText(tag);
        holder.photos.setText(photoTags);
        holder.folder.setText(fold);
        holder.file.setText(file);


        // The location row is looked up from the item view on each bind, shown first because of
        // recycling, then hidden when the note has no location.
        LinearLayout holderFirstRow = (LinearLayout) holder.itemView.findViewById(R.id.first_row);
        holderFirstRow.setVisibility(View.VISIBLE);
        if (loc.isEmpty() || loc.equals("")) {
            holderFirstRow.setVisibility(View.GONE);
        }



        // Opening a note: clears the back stack, records the reference in PageNotesFragment,
        // starts the separator rewrite and shows FragmentViewNotes.
        holder.itemVieListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentManager fm = ActivityMain.activity.getFragmentManager();
                // popBackStack only queues a pop, so the count read by the loop does not drop
                // while it runs, and one pop is queued per entry present at the start.
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    Log.d("resumee", "backstack: "+fm.getBackStackEntryAt(i));
                    fm.popBackStack();
                }

                // position is the value from the last bind; the handler is set again on each
                // rebind, so it matches the list after notifyDataSetChanged.
                selectedPosition = position;
                String ref = data.get(selectedPosition).getReference();
                Log.d(TAG, ref);
                // The chosen reference and view mode are stored in PageNotesFragment's shared
                // fields before the fragment opens.
                PageNotesFragment.getInstance().RIDDuplicate = ref;
                hideSoftKeyboard();
                PageNotesFragment.typeSelectedViewer = PageNotesFragment.typeSelectedViewNotes;

                ModifyNotesFromIpad modifyNotesFromIpad = new ModifyNotesFromIpad();
                // Runs on the thread pool without being waited for, so the database rewrite can
                // still be running while the fragment transaction commits.
                modifyNotesFromIpad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                FragmentViewNotes fragment = FragmentViewNotes.newInstance("View", ref);
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment, "FragmentViewNotes");

                try {
                    // Added to the back stack so Back returns to the list; commit can throw once
                    // the activity state is saved, which is caught, and then the display flag is
                    // left unchanged.
                    fragmentTransaction.addToBackStack("FragmentViewNotes");
                    fragmentTransaction.commit();
                    PageNotesFragment.getInstance().display = "fragment";
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Set whether or not the commit succeeded.
                PageNotesFragment.getInstance().viewNotes = true;
            }
        });

        // Deleting a note: a dialog asks for confirmation, and only the positive button does any
        // work.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                alert.setTitle(ctx.getResources().getString(R.string.delete_note));


                alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> filePaths = new ArrayList<String>();
                        List<String> filePaths2 = new ArrayList<String>();
                        List<String> filePaths3 = new ArrayList<String>();
                        // Every row stored under this reference is read, but each pass overwrites
                        // the three strings, so with several rows only the last row's attachment
                        // name, photo path and photo tag indexes are used; with none they stay
                        // empty.
                        List<Notes> data = SqliteHelperNotes.getInstance().getAllData(current.getReference());
                        String attachFiles = "", thumbAttachFiles = "", photoTagIndex = "";
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {

                                String s1 = data.get(i).getAttachmentName();
                                attachFiles = s1;

                                String s2 = data.get(i).getPhotoPath();
                                thumbAttachFiles = s2;

                                String s3 = data.get(i).getPhotoTagIndexes();
                                photoTagIndex = s3;
                            }
                        }

                        // When the attachment name is empty, the photo path list is used in its
                        // place.
                        if (attachFiles.isEmpty() || attachFiles == null) {
                            attachFiles = thumbAttachFiles;
                        }

                        // The value is split on '|' by counting bars and taking one piece more
                        // than the count, so "a.pdf|b.jpg" gives two paths and "a.pdf|" gives
                        // "a.pdf" and an empty piece.
                        if (!attachFiles.isEmpty()) {
                            int attachFilesCount = 0;

                            // convert String to char array
                            char[] arr = attachFiles.toCharArray();
                            for (int k = 0; k < arr.length; k++) {
                                if (arr[k] == '|') {
                                    attachFilesCount++;
                                }
                            }

                            for (int l = 0; l <= attachFilesCount; l++) {
                                if (l == attachFilesCount) {
                                    filePaths.add(attachFiles);
                                } else {
                                    String path = attachFiles.substring(0, attachFiles.indexOf("|"));
                                    filePaths.add(path);
                                    attachFiles = attachFiles.substring(attachFiles.indexOf("|") + 1);
                                }
                            }

                            // filePaths2 is a copy of the split pieces that is then turned into
                            // bare file names.
                            filePaths2.addAll(filePaths);

                            // An entry with '^' is split at its first and last '^', keeping the
                            // middle part, so "dir^photo.jpg^jpg" gives "photo.jpg". An entry with
                            // a single '^' keeps the part before it, so "photo.jpg^jpg" gives
                            // "photo.jpg".
                            for (int j = 0; j < filePaths2.size(); j++) {
                                if (filePaths2.get(j).contains("^")) {
                                    int thumbAttachFilesCount = 0;

                                    // convert String to char array
                                    char[] arr2 = filePaths2.get(j).toCharArray();
                                    for (int k = 0; k < arr2.length; k++) {
                                        if (arr2[k] == '^') {
                                            thumbAttachFilesCount++;
                                        }
                                    }


                                    String path = "";
                                    String file = "";

                                    for (int l = 0; l <= thumbAttachFilesCount; l++) {
                                        path = filePaths2.get(j).substring(0, filePaths2.get(j).indexOf("^"));
                                        file = NotesUtil.getInstance().attachmentFileName(filePaths2.get(j));
                                        String ext = filePaths2.get(j).substring(filePaths2.get(j).lastIndexOf("^") + 1, filePaths2.get(j).length());
                                    }

                                    filePaths3.add(file);


                                }
                                else if (filePaths2.get(j).contains(".")) {

                                    // A piece with no '^' is kept whole only when it contains a
                                    // '.', so empty pieces and names without an extension are
                                    // skipped.
                                    filePaths3.add(filePaths2.get(j));

                                }
                            }

                            String strPath;
                            File fCamPath;
                            if (!filePaths3.isEmpty()) {

                                for (int y = 0; y < filePaths3.size(); y++) {
                                    strPath = filePaths3.get(y);
                                    boolean tobeDeleted;
                                    // FileHasDuplicate reports how many notes refer to this name;
                                    // a count of 2 or more leaves the file on disk, and a count of
                                    // 1 or 0 lets it be deleted.
                                    int x = SqliteHelperNotes.getInstance().FileHasDuplicate(strPath);

                                    if (x > 1){ // has duplicate
                                        tobeDeleted = false;
                                    }
                                    else {  // only one
                                        tobeDeleted = true;
                                    }

                                    Log.d("attachSelectedFilePath", "x: "+x+ " strPath: "+strPath);
                                    // Bare names are turned into full paths under external storage
                                    // plus the attachment folder.
                                    if (!strPath.contains(Constant.STORAGE_PATH_ATTACHMENT)) {

                                        String filepath = Environment.getExternalStorageDirectory() + Constant.STORAGE_PATH_ATTACHMENT;
                                        strPath = filepath + strPath;
                                    }

                                    // Only paths containing "notes/" are deleted, and only when
                                    // the file exists and no other note refers to it.
                                    if (strPath.contains("notes/")) {
                                        fCamPath = new File(strPath);
                                        if (fCamPath.exists() && tobeDeleted) {
                                            fCamPath.delete();
                                        }

                                    }

                                }
                            }
                        }


                        //start delete images inserted into notes
                        List<String> photoTagIndexPath2 = new ArrayList<>();
                        // Inline photos are stored as "range^path" entries joined by '|', split
                        // the same way as the attachments above.
                        List<String> photoTagIndexForTag = new ArrayList<>();


                        String strPath2;
                        File fCamPath2;
                        // An empty photo tag value leaves the list empty, so the loops below do
                        // nothing.
                        if (!photoTagIndex.isEmpty()){
                            photoTagIndexForTag.clear();
                            int photoTagIndexCount = 0;

                            // convert String to char array
                            char[] arr = photoTagIndex.toCharArray();
                            for (int k = 0; k < arr.length; k++) {
                                if (arr[k] == '|') {
                                    photoTagIndexCount++;
                                }
                            }

                            for (int l = 0; l <= photoTagIndexCount; l++) {
                                if (l == photoTagIndexCount) {
                                    photoTagIndexForTag.add(photoTagIndex);
                                } else {
                                    String path = photoTagIndex.substring(0, photoTagIndex.indexOf("|"));
                                    photoTagIndexForTag.add(path);
                                    photoTagIndex = photoTagIndex.substring(photoTagIndex.indexOf("|") + 1);
                                }
                            }
                        }

                        for (int j = 0; j < photoTagIndexForTag.size(); j++) {
                            if (photoTagIndexForTag.get(j).contains("^")) {
                                String indexes = photoTagIndexForTag.get(j).substring(0, photoTagIndexForTag.get(j).indexOf("^"));
                                String imagePathCaption = photoTagIndexForTag.get(j).substring(photoTagIndexForTag.get(j).indexOf("^") + 1, photoTagIndexForTag.get(j).length());
                                // The duplicate test compares whole entries, so only a path
                                // identical to an already added path is skipped.
                                if (!photoTagIndexPath2.contains(imagePathCaption)) {
                                    photoTagIndexPath2.add(imagePathCaption);
                                }
                            }
                        }

                        // Each collected path is given the media folder prefix if it lacks it;
                        // unlike attachments, no reference count is checked before deleting.
                        if (!photoTagIndexPath2.isEmpty()) {

                            for (int y = 0; y < photoTagIndexPath2.size(); y++) {
                                strPath2 = photoTagIndexPath2.get(y);

                                if (!strPath2.contains(Constant.STORAGE_PATH_MEDIA)) {

                                    String filepath = Environment.getExternalStorageDirectory() + Constant.STORAGE_PATH_MEDIA;
                                    strPath2 = filepath + strPath2;
                                }

                                if (strPath2.contains("notes/")) {
                                    fCamPath2 = new File(strPath2);
                                    if (fCamPath2.exists()) {
                                        fCamPath2.delete();
                                    }

                                }

                            }
                        }

                        //end delete images inserted into notes



                        boolean deleted = SqliteHelperNotes.getInstance().deleteNotes(current.getReference());
                        // Files are removed above before this result is known; on success the list
                        // is reloaded from the database and rebound.
                        if (deleted) {
                            // The qualified name is needed because the local list of Notes called
                            // data hides the adapter field.
                            DiaryListAdapter.this.data = SqliteHelperNotes.getInstance().getdata("typeOfQueryNotes", null);
                            notifyDataSetChanged();

                            Toast toast = Toast.makeText(ctx, R.string.note_deleted, Toast.LENGTH_SHORT);
                            // Shown at the bottom centre, raised 50 pixels.
                            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
                            toast.show();

                        } else {
                            Toast toast = Toast.makeText(ctx, R.string.failed_to_delete, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
                            toast.show();

                        }

                        // Counters are adjusted after the dialog closes, using the Information
                        // captured at bind time, and only when deleteNotes succeeded.
                        dialog.dismiss();

                        //update folder counters
                        String update = current.getFolder();
                        // Folders are split on ", ", the separator ModifyNotesFromIpad writes;
                        // with 2 to 5 pieces each one is counted down, while one piece or more
                        // than five sends the whole string as one name, so "A, B" gives two calls
                        // and six folders give one.
                        if (deleted && !update.isEmpty()){
                            String[] textToCut = update.split(", ");
                            int ctrFolder = textToCut.length;
                            if (ctrFolder > 1 && ctrFolder <= 5) {
                                for (String word : textToCut) {
                                    Log.d("Database", "Need to Deleted Word Count: " + word);
                                    Log.d("Database", "DiaryList Need to Deleted Word Count: " + word);
                                    if (SqliteHelperNotes.getInstance().updateDataFolder(word,FragmentCreateNotes.counterDown)) {
                                        Log.d("Database", "Folder Counter Down --");
                                    } else {
                                        Log.d("Database", "FAILED Folder Counter Down");
                                    }
                                }
                            } else {
                                Log.d("Database", "deleteFold one word only");
                                if (SqliteHelperNotes.getInstance().updateDataFolder(update,FragmentCreateNotes.counterDown)) {
                                    Log.d("Database", "Folder Counter Down --");
                                } else {
                                    Log.d("Database", "FAILED Folder Counter Down");
                                }

                            }

                        }

                        //update tag counters
                        String updateTag = current.getTags();
                        // Tags follow the same rule as folders: 2 to 5 pieces are counted down one
                        // by one, and anything else is passed whole.
                        if (deleted && !updateTag.isEmpty()){

                            String[] textToCut = updateTag.split(", ");
                            int ctrFolder = textToCut.length;
                            if (ctrFolder > 1 && ctrFolder <= 5) {
                                for (String word : textToCut) {
                                    Log.d("Database", "Need to Deleted Word Count: " + word);
                                    if (SqliteHelperNotes.getInstance().updateDataTag(word,FragmentCreateNotes.counterDown)) {
                                        Log.d("Database", "Tag Counter Down --");
                                    } else {
                                        Log.d("Database", "FAILED Tag Counter Down");
                                    }
                                }
                            } else {
                                Log.d("Database", "deleteFold one word only");
                                if (SqliteHelperNotes.getInstance().updateDataTag(updateTag,FragmentCreateNotes.counterDown)) {
                                    Log.d("Database", "Tag Counter Down --");
                                } else {
                                    Log.d("Database", "FAILED Tag Counter Down");
                                }

                            }

                        }
                        //update location counters
                        String updateLocation = current.getLocation();
                        // For a location without ", " the single piece equals the whole value, and
                        // a location with several pieces is also passed whole, so in those cases
                        // the counter is lowered once for the full string.
                        if (deleted && !updateLocation.isEmpty()){

                            String[] textToCut = updateLocation.split(", ");
                            int ctrFolder = textToCut.length;
                            if (ctrFolder == 1) {
                                for (String word : textToCut) {
                                    Log.d("Database", "Need to Deleted Word Count: " + word);
                                    if (SqliteHelperNotes.getInstance().updateDataLocation(word,FragmentCreateNotes.counterDown)) {
                                        Log.d("Database", "Location Counter Down --");
                                    } else {
                                        Log.d("Database", "FAILED Tag Counter Down");
                                    }
                                }
                            } else {
                                Log.d("Database", "deleteFold one word only");
                                if (SqliteHelperNotes.getInstance().updateDataLocation(updateLocation,FragmentCreateNotes.counterDown)) {
                                    Log.d("Database", "Tag Counter Down --");
                                } else {
                                    Log.d("Database", "FAILED Tag Counter Down");
                                }

                            }

                        }


                        // The swipe view and the manager entry for the captured position are
                        // closed before the rebind, so the next row to take this position does not
                        // show up swiped open.
                        holder.swipeLayout.close();
                        mItemManger.closeItem(position);

                        notifyDataSetChanged();

                    }
                });

                // Cancelling only closes the dialog; nothing is deleted.
                alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alert.create().show();
            }
        });


        // Share opens FragmentViewNotes in preview mode, using the localised preview label as the
        // type and the adapter's own fragment manager.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String typeSelectedViewer;


                selectedPosition = position;
                String reference = data.get(selectedPosition).getReference();

                typeSelectedViewer = ctx.getResources().getString(R.string.preview);
                FragmentViewNotes fragment = FragmentViewNotes.newInstance(typeSelectedViewer, reference);
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment, "FragmentViewNotes");

                try {
                    fragmentTransaction.addToBackStack("FragmentViewNotes");
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The preview flag is set and the add button hidden even if the commit above
                // threw.
                PageNotesFragment.getInstance().preview = true;
                PageNotesFragment.getInstance().fabAddNotes.hide();

            }
        });

        // Registers the row with the swipe manager so its open or closed state follows the
        // position across recycling.
        mItemManger.bindView(holder.itemView, position);
    }


    /**
     * Looks up the row's views once per inflated row; it also writes the adapter's shared row
     * fields as a side effect.
     */
    public class ViewHolder  extends RecyclerView.ViewHolder {
        private LinearLayout dateUpdatedLayout, itemVieListener;
        public TextView title, body, dateModified;
        public TextView location, photos, folder, tags, file;
        public TextView day, date;
        public ImageView location_image, imgViewMore;
        private Button delete, share, edit;
        public MaterialRippleLayout layout;
        public SwipeLayout swipeLayout;

        public ViewHolder(View v) {
            super(v);

            first_row = (LinearLayout)  v.findViewById(R.id.first_row);

            second_row = (RelativeLayout) v.findViewById(R.id.second_row);
            third_row = (RelativeLayout) v.findViewById(R.id.third_row);
            fourth_row = (RelativeLayout) v.findViewById(R.id.fourth_row);
            fifth_row = (RelativeLayout) v.findViewById(R.id.fifth_row);


            dateUpdatedLayout = (LinearLayout) v.findViewById(R.id.date_updated);

            day = (TextView) v.findViewById(R.id.diary_date);
            date = (TextView) v.findViewById(R.id.diary_month);

            title = (TextView) v.findViewById(R.id.diary_title);
            body = (TextView) v.findViewById(R.id.diary_body);
            dateModified = (TextView) v.findViewById(R.id.date_updated_text);

            location = (TextView) v.findViewById(R.id.first_row_text);
            photos = (TextView) v.findViewById(R.id.second_row_text);
            folder = (TextView) v.findViewById(R.id.third_row_text);
            tags = (TextView) v.findViewById(R.id.fourth_row_text);
            file = (TextView) v.findViewById(R.id.fifth_row_text);
            delete = (Button) v.findViewById(R.id.delete);
            share = (Button) v.findViewById(R.id.share);

            layout = (MaterialRippleLayout) v.findViewById(R.id.lyt_parent);
            swipeLayout = (SwipeLayout) v.findViewById(R.id.swipe);

            itemVieListener = (LinearLayout) v.findViewById(R.id.itemView);

            // Lets the delete and share labels shrink their text to fit the buttons.
            AutofitHelper.create(delete);
            AutofitHelper.create(share);

        }
    }

    /**
     * Posted to the TextView so it runs after layout, when getLineCount and getLayout return real
     * values; titles of MAX_LINES lines or fewer are left as set in bind.
     */
    private void addReadMore(final String title, final TextView tvTitle, final LinearLayout itemview) {
        tvTitle.post(new Runnable() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void run() {

                if (tvTitle.getLineCount() > MAX_LINES) {

                    // Offset just past the last visible character of the third line.
                    int lineEndIndex = tvTitle.getLayout().getLineVisibleEnd(MAX_LINES - 1);

                    tvTitle.setMaxLines(MAX_LINES);

                    int lengthText = moreString.length();

                    // The cut leaves room for the marker and ellipsis: with lineEndIndex 90 the
                    // title keeps 82 characters, then "..." and four spaces are added, then "
                    // MORE", for 94 characters in all.
                    String text = title.substring(0,lineEndIndex-lengthText - 3)
                            +"..." + "    " + moreString;

                    // In that example the first " MORE" starts at 89, so the icon covers 89 to 94.
                    final int index = text.indexOf(moreString);
                    ssbTitle = new SpannableStringBuilder(text);

                    ssbTitle.setSpan(new ImageSpan(itemview.getContext(),
                            R.drawable.fullscreen), index, index + moreString.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    // the icon at the end expands the title
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            addReadLess(title,tvTitle, itemview);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                ds.setColor(ctx.getResources().getColor(
                                        R.color.black_50));
                            } else { ds.setColor(ctx.getResources().getColor(R.color.black_50));}
                        }
                    };


                    // the rest of the title opens the note
                    ClickableSpan secondClickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            itemview.performClick();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    };

                    // The expand span covers the last ten characters (84 to 94 in the example) and
                    // the open-note span covers 0 to length minus 15 (0 to 79), leaving the
                    // characters between them with no click span.
                    ssbTitle.setSpan(clickableSpan, ssbTitle.length()-10, ssbTitle.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    ssbTitle.setSpan(secondClickableSpan, 0, ssbTitle.length()-15,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                    tvTitle.setText(ssbTitle);
                    // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                    tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
                }

            }
        });
    }

    /**
     * Shows the full title with a collapse icon; its icon span calls addReadMore, so the two
     * methods switch a title between states and each rebuilds ssbTitle.
     */
    private void addReadLess(final String title, final TextView tvTitle, final LinearLayout itemview) {
        tvTitle.post(new Runnable() {
            @Override
            public void run() {
                // Removes the line cap addReadMore set.
                tvTitle.setMaxLines(Integer.MAX_VALUE);

                String text = title + "     LESS";

                // The title is followed by five spaces and "LESS", so " LESS" starts four
                // characters after the title; for a 20-character title the text is 29 long and the
                // icon covers 24 to 29.
                final int index = text.indexOf(" LESS");


                ssbTitle = new SpannableStringBuilder(text);


                ssbTitle.setSpan(new ImageSpan(ctx,
                        R.drawable.fullscreen_exit), index, index + 5,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // the icon at the end collapses the title
                ClickableSpan clickableSpan1 = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        addReadMore(title, tvTitle, itemview);

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ds.setColor(ctx.getResources().getColor(
                                    R.color.black_50));
                        } else { ds.setColor(ctx.getResources().getColor(R.color.black_50));}
                    }
                };


                // the rest of the title opens the note
                ClickableSpan secondClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {

                        itemview.performClick();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };


                // For the same 20-character title the collapse span covers 19 to 29 and the
                // open-note span covers 0 to 14.
                ssbTitle.setSpan(clickableSpan1, ssbTitle.length()-10, ssbTitle.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ssbTitle.setSpan(secondClickableSpan, 0, ssbTitle.length()-15,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                tvTitle.setText(ssbTitle);
                tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    /**
     * Splits a '|'-joined value into photoTagIndexesPath, clearing it first, with the same
     * count-then-cut method as the delete handler; an empty value leaves the list empty.
     */
    private void displayPhotoTags(String imageSpanIndex) {
        int imageSpanIndexCount = 0;
        String tempDbPhotoTagIndex = String.valueOf(imageSpanIndex);

        // convert String to char array
        if (!tempDbPhotoTagIndex.isEmpty()) {
            photoTagIndexesPath.clear();

            char[] arr = tempDbPhotoTagIndex.toCharArray();
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] == '|') {
                    imageSpanIndexCount++;
                }
            }

            for (int j = 0; j <= imageSpanIndexCount; j++) {
                if (j == imageSpanIndexCount) {
                    photoTagIndexesPath.add(tempDbPhotoTagIndex);

                } else {
                    String path = tempDbPhotoTagIndex.substring(0, tempDbPhotoTagIndex.indexOf("|"));

                    photoTagIndexesPath.add(path);


                    tempDbPhotoTagIndex = tempDbPhotoTagIndex.substring(tempDbPhotoTagIndex.indexOf("|") + 1);

                }

            }
        }else{
            photoTagIndexesPath.clear();

        }
    }

    /**
     * Colours each hashtag range: entry i of hashTagIndexDb is split at its first '-' into start
     * and end, and the span goes on the TextView's current text.
     */
    private void highlight(TextView tv)
    {
        if (hashTagWordIndexDb.size() > 0) {
            for (int i = 0; i < hashTagWordIndexDb.size(); i++) {
                String hashText = hashTagWordIndexDb.get(i);

                int hashIndex = hashTagIndexDb.get(i).indexOf("-");
                String azIndexStr = hashTagIndexDb.get(i).substring(0, hashIndex);
                String zaIndexStr = hashTagIndexDb.get(i).substring(hashIndex + 1, hashTagIndexDb.get(i).length());

                // parseInt runs outside the try, so a range that is not numeric throws out of
                // highlight.
                int azIndex = Integer.parseInt(azIndexStr);
                int zaIndex = Integer.parseInt(zaIndexStr);

                // A negative start skips only this entry, while an end of -1 returns from the
                // method and skips any entries after it.
                if (azIndex >= 0) {
                    CharSequence text = tv.getText();
                    String str = text.toString();
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor(primaryColor));
                    int start = azIndex;
                    int end = zaIndex;
                    if ((start == -1) || (end == -1))
                        return;


                    // Ranges past the end of the text make setSpan throw, which is caught and
                    // printed, and the loop goes on to the next entry.
                    try {
                        if ((text instanceof Spannable)) {
                            ((Spannable) text).setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            SpannableString newtext = SpannableString.valueOf(text);
                            newtext.setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            tv.setText(newtext);

                        }
                        // The movement method is installed only if another one is set, so
                        // clickable spans on the same text keep working.
                        MovementMethod m = tv.getMovementMethod();
                        if ((m == null) || (!(m instanceof LinkMovementMethod))) {
                            tv.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }


    }


    /**
     * Applies bold or italic to each "start-end" range in indexIndicator, chosen by comparing
     * formattingString with boldSpan or italicSpan; dbTextFormattingIndexesWord has to be at least
     * as long, because it is read at each index.
     */
    private void setStyleSpan(List<String> indexIndicator, List<String> dbTextFormattingIndexesWord, TextView tvViewer, String formattingString) {

        for (int i = 0; i < indexIndicator.size(); i++) {
            String bIndex2 = indexIndicator.get(i);

            String word = dbTextFormattingIndexesWord.get(i);

            int starti = Integer.valueOf(bIndex2.substring(0, bIndex2.indexOf("-")));

            int endi = Integer.valueOf(bIndex2.substring(bIndex2.indexOf("-") + 1, bIndex2.length()));

            CharSequence text = tvViewer.getText();
            StyleSpan spanStyle = null;
            if (formattingString.equals(boldSpan)) {
                spanStyle = new StyleSpan(Typeface.BOLD);
            } else if (formattingString.equals(italicSpan)) {
                spanStyle = new StyleSpan(Typeface.ITALIC);
            }
            try {

                if ((text instanceof Spannable)) {
                    ((Spannable) text).setSpan(spanStyle, starti, endi, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    SpannableString newtext = SpannableString.valueOf(text);
                    newtext.setSpan(spanStyle, starti, endi, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvViewer.setText(newtext);

                }
                MovementMethod m = tvViewer.getMovementMethod();
                if ((m == null) || (!(m instanceof LinkMovementMethod))) {
                    tvViewer.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());

            }


        }

    }



    /**
     * Turns the entries collected by displayPhotoTags into inline images in bodyText, so it
     * depends on displayPhotoTags having filled photoTagIndexesPath first.
     */
    private void insertPhotoInEdittext() {
        tempDbPhotoTagIndexesPath.clear();
        tempDbPhotoTagIndexesPath.addAll(photoTagIndexesPath);

        imageSpanIndexesPath.clear();
        imageSpanIndexes.clear();

        if (tempDbPhotoTagIndexesPath.size() > 0) {
            for (int i = 0; i < tempDbPhotoTagIndexesPath.size(); i++) {
                String pTag = tempDbPhotoTagIndexesPath.get(i);
                // Each "start-end^path" entry is added only when neither its path nor its range
                // already appears in the lists' printed form; both are added together, so the two
                // lists stay paired and equal in length.
                if (pTag.contains("^")) {
                    String index = pTag.substring(0, pTag.indexOf("^"));
                    String imagePathCaption = pTag.substring(pTag.indexOf("^") + 1, pTag.length());
                    if (!(imageSpanIndexesPath.toString().contains(imagePathCaption)||imageSpanIndexes.toString().contains(index))) {
                        imageSpanIndexesPath.add(imagePathCaption);
                        imageSpanIndexes.add(index);
                    }
                }
            }

            if (imageSpanIndexes.size() == imageSpanIndexesPath.size() && imageSpanIndexes.size() > 0) {
                for (int a = 0; a < imageSpanIndexes.size(); a++) {
                    String index = imageSpanIndexes.get(a);
                    int startRange = Integer.valueOf(index.substring(0, index.indexOf("-")));
                    int endRange = Integer.valueOf(index.substring(index.indexOf("-") + 1, index.length()));
                    String imgPath = this.imageSpanIndexesPath.get(a);

                    // Bare names get the external media folder prefix, as in the delete handler.
                    if (!imgPath.contains(Constant.STORAGE_PATH_MEDIA)) {

                        final String filepath = Environment.getExternalStorageDirectory() + Constant.STORAGE_PATH_MEDIA;
                        imgPath = filepath + imgPath;
                    }

                    File fImagePath = new File(imgPath);

                    if(fImagePath.exists()){
                        // The img tag becomes a single replacement character with an image span
                        // from NotesUtil's image getter, so swapping one character at startRange
                        // keeps later stored offsets in place.
                        Spanned span = Html.fromHtml("<img src='" + imgPath + "'/>"
                                ,new NotesUtil.imageGetter(ctx, 0, 3), null);

                        // Setting the text again as EDITABLE is what makes the cast to Editable on
                        // the next line work.
                        bodyText.setText(bodyText.getText(), TextView.BufferType.EDITABLE);
                        ((Editable)bodyText.getText()).replace(startRange, startRange + 1, span);
                    }


                }
            }
        }
    }

    /**
     * Hides the keyboard for whichever view has focus; when ctx is not an Activity, the failed
     * cast is caught and logged.
     */
    public void hideSoftKeyboard() {
        try {

            Activity activity = (Activity)ctx;
            View v = activity.getCurrentFocus();
            if (v != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("notes", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which the delete handler replaces with a fresh query result.
        return data.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Must name the SwipeLayout id in row_notes, the same view the holder stores as
        // swipeLayout.
        return R.id.swipe;
    }

    // converts "|"-separated folder and tag values to ", "-separated ones
    private class ModifyNotesFromIpad extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Reads every note and, for any folder or tag value containing '|', writes it back by ID
         * with ", " in place of each bar, so "A|B" becomes "A, B", the form the delete handler
         * splits; it runs again on each row tap, and values without '|' are left alone.
         */
        @Override
        protected String doInBackground(String... strings) {
            List<Notes> allDataNotes = SqliteHelperNotes.getInstance().getAllNotes();

            for (int i = 0; i < allDataNotes.size(); i++) {
                if (!allDataNotes.get(i).getFolder().isEmpty() || !allDataNotes.get(i).getFolder().equals("")) {
                    if (allDataNotes.get(i).getFolder().contains("|")) {
                        SqliteHelperNotes.getInstance().updateFolderTagsNotesFromIpad(String.valueOf(allDataNotes.get(i).getID()), allDataNotes.get(i).getFolder().replace("|", ", "), "folder");

                    }
                }

                if (!allDataNotes.get(i).getTag().isEmpty() || !allDataNotes.get(i).getTag().equals("")) {
                    if (allDataNotes.get(i).getTag().contains("|")) {
                        SqliteHelperNotes.getInstance().updateFolderTagsNotesFromIpad(String.valueOf(allDataNotes.get(i).getID()), allDataNotes.get(i).getTag().replace("|", ", "), "tag");

                    }
                }

            }
            // There is no onPostExecute, so nothing runs on the UI thread when the rewrite
            // finishes.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }
    }


}
