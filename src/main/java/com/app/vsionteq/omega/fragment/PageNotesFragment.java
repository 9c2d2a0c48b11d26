/*
 * Drives the notes list screen: on view creation it migrates legacy folder and location tables,
 * wires the back, settings, add and search controls, and fills a RecyclerView with a
 * DiaryListAdapter built from SqliteHelperNotes query results. Typing in the search box swaps the
 * list to keyword results, clearing it restores the full list, and each resume rebuilds the list
 * again. A bottom sheet opened from the settings button routes to folder, tag or location settings
 * activities, and opening it also starts a background task that rewrites pipe-separated folder and
 * tag values as comma-separated. A static instance and static flags share state with other
 * screens, and the add button pushes FragmentCreateNotes through the activity's platform fragment
 * manager.
 */
package com.app.vsionteq.omega.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.NotesMediaAttachmentChecker;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityFolderSettings;
import com.app.vsionteq.omega.activities.ActivityLocationSettings;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivityNotesSettings;
import com.app.vsionteq.omega.activities.ActivityTagSettings;
import com.app.vsionteq.omega.adapter.DiaryListAdapter;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.FolderItem;
import com.app.vsionteq.omega.model.Information;
import com.app.vsionteq.omega.model.LocationItem;
import com.app.vsionteq.omega.model.Notes;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PageNotesFragment extends Fragment {

    private final String TAG = "PageNotesFragment";
    /**
     * Shared reference to the fragment: getInstance creates one lazily, and onCreate overwrites it
     * with the instance the framework actually created, so callers reach the live fragment.
     */
    private static PageNotesFragment instance;

    public FragmentTransaction ft;
    public FragmentManager fm;

    private RelativeLayout rlBackBtn;
    private RelativeLayout rlSettingsBtn;
    private RelativeLayout rlNotesSettingsBtn;
    public FloatingActionButton fabAddNotes;

    private InputMethodManager inputMethodManager;

    /**
     * Static, so the mode is shared by every instance; typeSelectedViewer holds the current mode
     * and is compared against the three codes below, and the add button sets it to
     * typeSelectedfabAddNotes (2).
     */
    public static int typeSelectedViewer = 0;
    public static int typeSelectedViewNotes = 1;
    public static int typeSelectedfabAddNotes = 2;
    public static int typeSelectedContents = 3;

    /**
     * One-shot flag read by showDiaryNotes: when it is set, the next refresh reloads data but
     * keeps the current adapter, and the flag is cleared so later refreshes rebuild the list
     * normally.
     */
    public static boolean dontShowNotesList = false;

    public boolean viewNotes = false, createNotes = false, contentViewNotes = false, preview = false;
    public String copiedText, display;
    public List<String> imgPath, imgName, imgIndexes;
    public List<String> boIndexes, itaIndexes, colorIndexes,  boWord, itaWord, colorWord;
    public FragmentCreateNotes fragment;
    public boolean cutmethod;

    private Dialog dialogBottomOptions;
    private View view;

    private RecyclerView recyclerView;
    public String RIDDuplicate = "";
    private EditText etSearch;

    /**
     * Rows behind the list; each full load or search replaces the whole list rather than editing
     * it.
     */
    private List<Information> data = new ArrayList<>();
    public DiaryListAdapter adapter;

    private Button btnActionFolder,btnActionTag,btnActionLocation,btnActionCancel;

    public static PageNotesFragment getInstance() {
        if (instance == null) {
            instance = new PageNotesFragment();
        }
        return instance;
    }

    /**
     * Replaces the singleton with a new fragment only when one already exists; when it is null
     * nothing happens here and the next getInstance call creates it.
     */
    public void refreshGetInstance() {
        if (instance != null) {
            instance = new PageNotesFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs for every instance the framework creates, including one rebuilt from saved state,
        // so the static reference follows the fragment that is actually attached.
        instance = this;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.page_fragment_notes, container, false);
        setHasOptionsMenu(true);

        rlBackBtn = view.findViewById(R.id.btn_back_notes);
        fabAddNotes = view.findViewById(R.id.btn_add_note);
        recyclerView = view.findViewById(R.id.rv_notes);
        etSearch = view.findViewById(R.id.search);
        rlSettingsBtn = view.findViewById(R.id.settings);
        rlNotesSettingsBtn = view.findViewById(R.id.btn_notes_settings);

        // The cast assumes the host is ActivityMain; any other host throws ClassCastException,
        // which is caught so the view still builds, just without the status bar colour change.
        try{
            ((ActivityMain) getActivity()).updateStatusBarColor(R.color.black_10);
            Log.d(TAG, "updateStatusBarColor: black_10");
        }catch (Exception e){
            Log.e(TAG, "Error in updateStatusBarColor");
        }

        // Runs the table migration before the attachment check and the first list load below, so
        // those queries see the rebuilt tables.
        alterTableName();

        // The platform android.app fragment manager, not the androidx one, carries the note editor
        // transaction and is handed to each DiaryListAdapter; it is fetched again before the
        // return and in searchNote.
        fm = getActivity().getFragmentManager();

        recyclerView.setHasFixedSize(true);
        hideSoftKeyboard();

        rlBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityMain) PageNotesFragment.this.view.getContext()).viewHome(getActivity().getApplicationContext());
            }
        });

        rlNotesSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("notessettings","rlNotesSettingsBtn");

                Intent intent = new Intent(getActivity(), ActivityNotesSettings.class);
                startActivity(intent);
            }
        });

        fabAddNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets RIDDuplicate before opening a blank editor created with type typeNotesNew
                // and an empty second argument.
                RIDDuplicate = "";

                typeSelectedViewer = typeSelectedfabAddNotes;
                createNotes = true;
                FragmentCreateNotes fragment = FragmentCreateNotes.newInstance("typeNotesNew", "");
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(R.id.container, fragment, "FragmentCreateNotes");
                // The editor is added over R.id.container and put on the back stack so Back
                // removes it; display becomes fragment only if commit does not throw, for example
                // commit after state is saved throws IllegalStateException, which is printed and
                // leaves display unchanged.
                try{
                    fragmentTransaction.addToBackStack("FragmentCreateNotes");
                    fragmentTransaction.commit();
                    display = "fragment";
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        fabAddNotes.setEnabled(true);

        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each keystroke requeries the database: an empty box restores the full list, any
            // other text rebuilds the adapter from the keyword search.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etSearch.getText().toString().isEmpty()) {
                    showDiaryNotes();
                } else {
                    searchNote();
                }
            }

            public void afterTextChanged(Editable s) { }
        };

        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.clearFocus();
            }
        });
        etSearch.addTextChangedListener(textWatcher);

        // The sheet is built once per view; the Material design_bottom_sheet container is made
        // transparent so the bottom_sheet_diary layout's own background shows.
        dialogBottomOptions = new BottomSheetDialog(getActivity());
        dialogBottomOptions.setContentView(R.layout.bottom_sheet_diary);
        dialogBottomOptions.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialogBottomOptions.setCancelable(true);
        btnActionFolder = dialogBottomOptions.findViewById(R.id.action_folder);
        btnActionTag = dialogBottomOptions.findViewById(R.id.action_tag);
        btnActionLocation = dialogBottomOptions.findViewById(R.id.action_location);
        btnActionCancel = dialogBottomOptions.findViewById(R.id.action_cancel);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener () {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (positive dy) hide the keyboard; scrolling up leaves it
                // open.
                if (dy > 0)
                    hideSoftKeyboard();
            }
        });

        rlSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the pipe-to-comma rewrite on the shared thread pool so it does not queue
                // behind other AsyncTasks, then shows the sheet without waiting; the list is not
                // refreshed when the task ends.
                new ModifyNotesFromIpad().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                dialogBottomOptions.show();
            }
        });

        btnActionFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(1);
            }
        });

        btnActionTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(2);
            }
        });

        btnActionLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(3);
            }
        });

        btnActionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBottomOptions.hide();
            }
        });

        NotesMediaAttachmentChecker.getInstance().removeUnusedPhotoAttachment();

        showDiaryNotes();

        fm = getActivity().getFragmentManager();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeFragment();
    }

    @Override
    public void onDestroyView() {

        // Releases NotesUtil memory and dismisses the sheet so its window does not outlive the
        // view that created it.
        NotesUtil.getInstance().freeMemory();
        if (dialogBottomOptions != null)
            dialogBottomOptions.dismiss();
        super.onDestroyView();
    }

    /**
     * Refreshes as onResume does, then shows the add button again and clears createNotes and
     * viewNotes, returning the screen to its plain list state.
     */
    public void callOnResume() {
        super.onResume();
        onResumeFragment();
        fabAddNotes.show();
        createNotes = false;
        viewNotes = false;
    }

    public void onResumeFragment() {
        hideSoftKeyboard();
        if(dialogBottomOptions != null)
            this.dialogBottomOptions.hide();
        showDiaryNotes();
    }

    /**
     * Uses the static ActivityMain.activity rather than this fragment's host; both checks are
     * needed because the focused view supplies the window token, and with no focus there is
     * nothing to hide.
     */
    private void hideSoftKeyboard() {
        if (ActivityMain.activity != null) {
            if (ActivityMain.activity.getCurrentFocus() != null) {
                inputMethodManager = (InputMethodManager) ActivityMain.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(ActivityMain.activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }


    /**
     * Codes 1, 2 and 3 open folder, tag and location settings; any other value only hides the
     * sheet and leaves display unchanged.
     */
    private void launchActivity(int tab){
        dialogBottomOptions.hide();

        switch (tab){
            case 1:
                startActivity(new Intent(getActivity(), ActivityFolderSettings.class));
                display = "activity";
                break;

            case 2:
                startActivity(new Intent(getActivity(), ActivityTagSettings.class));
                display = "activity";
                break;

            case 3:
                startActivity(new Intent(getActivity(), ActivityLocationSettings.class));
                display = "activity";
                break;
        }
    }

    private void searchNote(){
        String keyword = etSearch.getText().toString();

        // This cursor only decides which log line is written and is closed at once; the rows shown
        // come from getSearchIndex below, so the keyword is queried twice.
        Cursor cursorSearchIndex = SqliteHelperNotes.getInstance().getCursorSearchIndex(keyword);
        if (cursorSearchIndex!= null && cursorSearchIndex.getCount() > 0){
            Log.d("SearchText", "match");
        }else{
            Log.d("SearchText", "no match");
        }
        if (cursorSearchIndex != null)
            cursorSearchIndex.close();

        fm = getActivity().getFragmentManager();
        data = SqliteHelperNotes.getInstance().getSearchIndex(keyword);
        // Each search builds a new adapter and layout manager instead of updating the old
        // adapter's data.
        adapter = new DiaryListAdapter(getActivity(), data, fm);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void showDiaryNotes() {

        // Closes the helper once after a backup restore and clears the flag, so only the first
        // refresh after the restore does this.
        if (ActivityMain.fromBackupNotes) {
            SqliteHelperNotes.getInstance().close();
            ActivityMain.fromBackupNotes = false;
        }

        // Both branches load the same typeOfQueryNotes data; an empty or unreadable media folder
        // only adds the updatePhotoTagIndexFromIos call first.
        if(checkIfMediaFolderIsEmpty()){
                Log.d("photofilechecker","it went here checkIfMediaFolderIsEmpty true");

                SqliteHelperNotes.getInstance().updatePhotoTagIndexFromIos();
                data = SqliteHelperNotes.getInstance().getdata("typeOfQueryNotes", null);

        }else{
                Log.d("photofilechecker","it went here checkIfMediaFolderIsEmpty false");

                data = SqliteHelperNotes.getInstance().getdata("typeOfQueryNotes", null);

        }
        if (dontShowNotesList == true)
            dontShowNotesList = false;

        else
        {
            adapter = new DiaryListAdapter(getActivity(), data, fm);
            // The recyclerView check covers a refresh that runs before onCreateView has bound the
            // list view.
            if (adapter != null && recyclerView != null) {
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        }
    }

    private boolean checkIfMediaFolderIsEmpty(){
        // listFiles returns null when the path is missing, is not a directory or cannot be read,
        // so null is treated as empty just like a folder with zero entries.
        String storageDir = Environment.getExternalStorageDirectory() + Constant.STORAGE_PATH_MEDIA;
        File[] files = new File(storageDir).listFiles();

        if(files == null  || files.length == 0){
            Log.d("photofilechecker","it went here checkIfMediaFolderIsEmpty return true");
            return true;
        }
        else{
            Log.d("photofilechecker","it went here checkIfMediaFolderIsEmpty return false");
            return false;
        }
    }

    /**
     * Runs on every view creation and acts only on tables named exactly notes_folder or
     * notes_location: it reads the rows through the OLD getters, drops and recreates the table,
     * then reinserts each row; counters come back as strings and go through Integer.parseInt,
     * which throws on non-numeric text.
     */
    public void alterTableName(){
        List<String> tables = SqliteHelperNotes.getInstance().getTables();

        for(int i = 0; i < tables.size(); i++){

            if(tables.get(i).equals("notes_folder")){
                List<FolderItem> folders = SqliteHelperNotes.getInstance().getFoldersOLD();

                SqliteHelperNotes.getInstance().dropTable("notes_folder");
                SqliteHelperNotes.getInstance().createTableFolder();

                for(int j = 0; j <folders.size(); j++){
                    SqliteHelperNotes.getInstance().insertDataFolder(
                            folders.get(j).getText(),
                            Integer.parseInt(folders.get(j).getCounter())
                    );
                }

            }else if(tables.get(i).equals("notes_location")){
                List<LocationItem> locations = SqliteHelperNotes.getInstance().getLocationOLD();

                SqliteHelperNotes.getInstance().dropTable("notes_location");
                SqliteHelperNotes.getInstance().createTableLocation();

                for(int j = 0; j <locations.size(); j++){
                    SqliteHelperNotes.getInstance().insertDataLocation(
                            locations.get(j).getText(),
                            Integer.parseInt(locations.get(j).getCounter()),
                            locations.get(j).getLatitude(),
                            locations.get(j).getLongitude()
                    );
                }

            }
        }
    }

    /**
     * Background task with no progress reports and no result: onPreExecute and onProgressUpdate
     * only call super, and as an inner class it keeps a reference to this fragment while it runs.
     */
    private class ModifyNotesFromIpad extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            // For each note, the folder and tag fields are checked separately and any "|" becomes
            // ", ", for example "Work|Home" is written back as "Work, Home"; a note can get up to
            // two update calls, and values without a pipe get none.
            List<Notes> notes = SqliteHelperNotes.getInstance().getAllNotes();

            for (int i=0; i<notes.size(); i++){

                //checks all folders notes
                if (!notes.get(i).getFolder().isEmpty() || !notes.get(i).getFolder().equals("")) {

                    //checks if it has a pipe character
                    if (notes.get(i).getFolder().contains("|")){

                        //changes the pipe char to a comma char
                        SqliteHelperNotes.getInstance().updateFolderTagsNotesFromIpad(
                                String.valueOf(notes.get(i).getID()),
                                notes.get(i).getFolder().replace("|",", "),
                                "folder"
                                );
                    }
                }

                //checks all tags notes
                if (!notes.get(i).getTag().isEmpty() || !notes.get(i).getTag().equals("")) {

                    //checks if it has a pipe character
                    if (notes.get(i).getTag().contains("|")){

                        //changes the pipe char to a comma char
                        SqliteHelperNotes.getInstance().updateFolderTagsNotesFromIpad(
                                String.valueOf(notes.get(i).getID()),
                                notes.get(i).getTag().replace("|",", "),
                                "tag"
                        );
                    }
                }

            }


            // Returns null because nothing reads the result; the task defines no onPostExecute.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);

        }

    }
}
