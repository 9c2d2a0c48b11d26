/*
 * Builds and runs the screen for writing a new note or editing an existing one, with a title
 * field, a rich body editor, attachments, a tag, a folder and a location row. onCreateView
 * inflates the layout and calls initializeAll to bind every view and helper; it then styles the
 * fields from stored preferences, wires all the click, touch and text listeners, and branches on
 * mTypeOfNotes into the edit or the new-note path. Attachment paths are kept in static lists that
 * every instance of this fragment shares, so creating the screen clears them unless typeAdd is 5.
 * The back button saves the note before calling saveNoteBackStack.
 */
package com.app.vsionteq.omega.fragment;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.CustomEdittext.EditTextNotes;
import com.app.vsionteq.omega.CustomEdittext.EditTextUndoRedo;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitHelper;

public class FragmentCreateNotes extends Fragment {

    private View view;
    private Button btnActionOpen, btnActionDelete, btnActionCancel;
    private RecyclerView recyclerViewAttachment;
    private LinearLayout linearLayoutDisplay, linearLayoutBottomBar;
    private ClipboardManager clipboardManager;
    private TextView tvDate, tvDateUpdated, tvSave, tvTag, tvFolder, tvLocation;
    private ScrollView scrollViewText;
    public RelativeLayout toolbar;
    public RelativeLayout btnBack;
    private RelativeLayout viewFragmentCreateNotes;
    private MaterialRippleLayout undo, redo;
    private ImageView ivLocation, ivUndo, ivRedo, ivHashtag, ivCamera, ivFiles, ivTag, ivFolder, ivTags, ivFolders;
    private RelativeLayout.LayoutParams params;
    private String day, month, locationString;
    public int descColor, titleColor, themeBackground, themeBgValue;
    /**
     * Becomes true only on the edit path, after getHashtagSpans has run for the loaded note.
     */
    private boolean getSpanNow;
    private DateFormat monthToday, dayToday;
    public EditTextUndoRedo editTextUndoRedo;
    public Dialog dialogBottomOptions;
    private Date currentDate;
    private FragmentManager fragmentManager;
    private Calendar calendarDate;
    private Timestamp timestamp;
    public static ConstraintLayout rootView;
    public EditText etTitle;
    public EditTextNotes etnBody;
    public int typeAdd;
    /**
     * Character offset in the body under the last touch, written by BodyOnTouch and clamped so it
     * never goes below 0.
     */
    private int bodySelectionEnd;
    private String mTypeOfNotes;
    /**
     * Static, so these book lists and the database helper outlive any single fragment;
     * onCreateView reloads the lists each time from the helper that initializeAll opens.
     */
    public static List<String> oldTestaments, newTestaments, otherBooks;
    public static SqliteHelperBible sqliteHelperBible;
    /**
     * Static attachment state shared by every instance of this fragment, so a later screen sees
     * what an earlier one left here.
     */
    public static List<String> filePath = new ArrayList<>();
    public static List<String> photoTagIndexesPath = new ArrayList<>();
    /**
     * Set to true on the edit path once the note and its attachments are loaded; it is not reset
     * anywhere in this file.
     */
    public static boolean changesInIndexOnly = false;
    private InputMethodManager inputMethodManager;
    public ViewTreeObserver.OnGlobalLayoutListener listener;
    public RelativeLayout rlLocation;
    public int typeBackStack;
    private TableRow tableRowFolder, tableRowTag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_create_notes, container, false);
        try {
            ((ActivityMain) getActivity()).updateStatusBarColor(R.color.colorPrimary);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These setup calls run before the styling below, and initializeAll must precede every
        // view access, because it assigns all view fields and also sqliteHelperBible, calendarDate
        // and the date formats that are read further down.
        layoutListener();
        inputClearFilter();
        inputFilterNotes();
        initializeAll();

        // The title is drawn 2 dip larger than the body, so a stored size of 16 gives a 16 dip
        // body and an 18 dip title.
        etTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize")) + 2);
        etnBody.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize")));
        themeBackground = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
        descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        themeBgValue = getActivity().getResources().getColor(R.color.white_90);

        // The stored background is compared with the white_90 colour to pick an icon set: a match
        // uses the plain tag and folder icons, and any other background uses the orange or
        // add-folder variants.
        if (themeBgValue == themeBackground) {
            ivTag.setBackgroundResource(R.drawable.tag_small);
            ivFolder.setBackgroundResource(R.drawable.folder);
        } else {
            ivTag.setBackgroundResource(R.drawable.tag_small_orange);
            ivFolder.setBackgroundResource(R.drawable.addfolder_small);
        }
        viewFragmentCreateNotes.setBackgroundColor(themeBackground);
        rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
        etTitle.setTextColor(titleColor);
        etTitle.setHintTextColor(descColor);
        etTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), (String) SharedPrefsHelper.getInstance().get("currentFontStyle")), Typeface.BOLD);
        etnBody.setTextColor(titleColor);
        etnBody.setHintTextColor(descColor);
        tvTag.setTextColor(descColor);
        tvFolder.setTextColor(descColor);

        oldTestaments = sqliteHelperBible.getOldTestamentBooks();
        newTestaments = sqliteHelperBible.getNewTestamentBooks();
        otherBooks = sqliteHelperBible.getOtherTestamentBooks();
        // The date label shows a two-digit day of the month followed by the full month name, both
        // taken from the Calendar captured in initializeAll.
        timestamp = new Timestamp(System.currentTimeMillis());
        currentDate = calendarDate.getTime();
        month = monthToday.format(currentDate);
        day = dayToday.format(currentDate);
        tvDate.setText(day + " " + month);
        // The "updated" date stays hidden on this screen; the lines here only set its colour.
        tvDateUpdated.setVisibility(View.GONE);
        tvDateUpdated.setTextColor(descColor);

        // The notes page's add button is hidden while this editor is open, but only if that page
        // has already created it.
        if (PageNotesFragment.getInstance().fabAddNotes != null) {
            PageNotesFragment.getInstance().fabAddNotes.hide();
        }

        // typeAdd 5 keeps the attachments already collected
        if (typeAdd != 5) {
            filePath.clear();
            photoTagIndexesPath.clear();
        }

        // The keyboard manager is fetched, and the keyboard shown, only when some view in the
        // activity already has focus.
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            showSoftKeyboard();
        }

        // The date gets the larger 18 size only when the localized "yes" string is exactly "Yes";
        // every other translation gets 15.
        if ("Yes".equals(App.getInstance().getResources().getString(R.string.yes))) {
            tvDate.setTextSize(18);
        } else {
            tvDate.setTextSize(15);
        }

        // DIALOG BOTTOM OPTIONS
        dialogBottomOptions = new BottomSheetDialog(getActivity());
        dialogBottomOptions.setContentView(R.layout.bottom_sheet_attachment);
        // Clearing the sheet container's background to transparent lets the rounded attachment
        // layout show through instead of the default sheet fill.
        dialogBottomOptions.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialogBottomOptions.setCancelable(true);

        btnActionOpen = (Button) dialogBottomOptions.findViewById(R.id.btn_action_open);
        btnActionDelete = (Button) dialogBottomOptions.findViewById(R.id.btn_action_delete);
        btnActionCancel = (Button) dialogBottomOptions.findViewById(R.id.btn_action_cancel);

        // The undo/redo helper is attached to the body only, so edits to the title are not
        // recorded.
        editTextUndoRedo = new EditTextUndoRedo(etnBody);
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        etnBody.setCustomSelectionActionModeCallback(new NotesSelection());
        // Custom insertion menus need API 23 (M) or higher; below that, only the body's selection
        // menu is customised.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            etTitle.setCustomInsertionActionModeCallback(new NotesInsertionTitle());
            etnBody.setCustomInsertionActionModeCallback(new NotesInsertion());
        }

        etnBody.setLinksClickable(true);
        etnBody.setLinkTextColor(Color.BLUE);
        // Web URLs in the body are linkified, and LinkMovementMethod lets taps on those links open
        // them while the field stays editable.
        etnBody.setAutoLinkMask(Linkify.WEB_URLS);
        etnBody.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        etnBody.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(etnBody, Linkify.WEB_URLS);
        etnBody.setClickable(true);
        etnBody.setCursorVisible(true);
        etnBody.setFocusable(true);
        etnBody.addTextChangedListener(new BodyTextWatcher());
        etnBody.setOnTouchListener(new BodyOnTouch());
        etnBody.setOnClickListener(new BodyOnClick());
        etTitle.addTextChangedListener(new TitleTextWatcher());

        AutofitHelper.create(tvSave);
        toolbar.setVisibility(View.VISIBLE);

        scrollViewText.smoothScrollTo(0, 0);

        // Any touch on the scroll area drops focus from the current view; returning false leaves
        // the event unconsumed, so scrolling still works.
        scrollViewText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                View focus = getActivity().getCurrentFocus();
                if (focus != null) {
                    focus.clearFocus();
                }

                return false;
            }
        });

        // The value 1 is stored for whatever reads typeBackStack later; nothing else in this file
        // reads it.
        typeBackStack = 1;

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The button is disabled before saving, so further taps do nothing while it stays
                // disabled.
                btnBack.setEnabled(false);
                editTextUndoRedo.clearHistory();
                editTextUndoRedo.disconnect();

                // getStyleSpan runs before either save branch, so it is done before autoSaveNotes
                // can run.
                getStyleSpan();

                if (mTypeOfNotes.equals("typeNotesEdit")) {
                    autoSaveNotes();
                } else if (mTypeOfNotes.equals("typeNotesNew")) {

                    String body = etnBody.getText().toString();
                    String title = etTitle.getText().toString();
                    String location = tvLocation.getText().toString();
                    String tag = tvTag.getText().toString();
                    String folder = tvFolder.getText().toString();

                    // A new note is saved only if at least one of the five fields has text; with
                    // all five empty nothing is stored, but saveNoteBackStack still runs.
                    if (!body.isEmpty() || !title.isEmpty() || !location.isEmpty() || !tag.isEmpty() || !folder.isEmpty()) {
                        autoSaveNotes();
                    }
                }

                saveNoteBackStack();

            }
        });

        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo or redo failures are logged and dropped, so a bad history step cannot crash
                // the screen; undoRedoUnselect runs only after a successful step.
                try {
                    editTextUndoRedo.undo();
                    undoRedoUnselect();
                } catch (Exception e) {
                    Log.e("error", "fragmentcreatenotes - undo setonclicklistener : " + e.toString());
                }
            }
        });

        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    editTextUndoRedo.redo();
                    undoRedoUnselect();
                } catch (Exception e) {
                    Log.e("error", "fragmentcreatenotes - redo setonclicklistener : " + e.toString());
                }
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSaveNotes();
            }
        });

        ivHashtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHashtag();
            }
        });

        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });

        ivFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of these icons disables itself before opening its picker, so a quick second
                // tap does not reach this handler while the icon stays disabled.
                ivFiles.setEnabled(false);
                selectFile();
            }
        });

        ivFolders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivFolders.setEnabled(false);
                selectFolder();
            }
        });

        ivTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivTags.setEnabled(false);
                selectTag();
            }
        });

        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivLocation.setEnabled(false);
                selectLocation();
            }
        });

        // Tapping the folder or tag row, or its text, reopens the picker only when a value is
        // already shown; an empty row ignores the tap and the toolbar icons are used instead.
        tableRowFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvFolder.getText().toString().isEmpty()) {
                    selectFolder();
                }
            }
        });

        tableRowTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvTag.getText().toString().isEmpty()) {
                    selectTag();
                }
            }
        });

        tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvTag.getText().toString().isEmpty()) {
                    selectTag();
                }
            }
        });

        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvFolder.getText().toString().isEmpty()) {
                    selectFolder();
                }
            }
        });

        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLocation();
            }
        });

        // Because locationString has just been set to empty, the check below always passes here,
        // so the location row starts hidden.
        locationString = "";

        if (locationString.isEmpty()) {
            rlLocation.setVisibility(View.GONE);
        }

        btnActionOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile();
            }
        });

        btnActionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFile();
            }
        });

        btnActionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBottomOptions.hide();
            }
        });

        // Edit path: the stored note is loaded and its attachments listed before any layout pass,
        // and hashtag spans are read from the loaded body.
        if (mTypeOfNotes.equals("typeNotesEdit")) {
            editNotes();
            showAttachment();
            changesInIndexOnly = true;

            etnBody.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the block runs once, after the first
                    // layout, when the body has a real width.
                    etnBody.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    etnBody.getWidth();

                    // Undo history is cleared after the photos go in, so inserting them is not an
                    // undoable step and both undo and redo icons show as unavailable.
                    insertPhoto();
                    editTextUndoRedo.clearHistory();
                    ivRedo.setImageResource(R.drawable.redo_unselect);
                    ivUndo.setImageResource(R.drawable.undo_unselect);
                }
            });

            getHashtagSpans();
            getSpanNow = true;

        } else if (mTypeOfNotes.equals("typeNotesNew")) {

            // With typeAdd 5 the new-note path skips newNotes and the history reset, so the shared
            // attachment lists filled earlier are shown as they are.
            if (typeAdd != 5) {
                newNotes();
                editTextUndoRedo.clearHistory();
                ivRedo.setImageResource(R.drawable.redo_unselect);
                ivUndo.setImageResource(R.drawable.undo_unselect);

                // History is cleared a second time after the first layout, to drop any changes
                // recorded while the view was being laid out.
                etnBody.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        etnBody.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        editTextUndoRedo.clearHistory();
                        ivRedo.setImageResource(R.drawable.redo_unselect);
                        ivUndo.setImageResource(R.drawable.undo_unselect);
                    }
                });

            }
            showAttachment();
        }

        etnBody.setSingleLine(false);
        etnBody.setFocusable(true);
        etnBody.setCursorVisible(true);
        etnBody.setFocusableInTouchMode(true);
        // Placing the cursor at the end of the body makes typing continue after any loaded text.
        etnBody.setSelection(etnBody.getText().length());

        // The shared listener is added to the static rootView on every creation of this view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        // The attachment list is placed directly above the bottom bar, and nested scrolling is
        // turned off so it scrolls as part of the page rather than on its own.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, linearLayoutBottomBar.getId());
        recyclerViewAttachment.setLayoutParams(params);
        recyclerViewAttachment.setNestedScrollingEnabled(false);

        return view;
    }

    /**
     * Must run before anything else touches the views. It opens the Bible database for the stored
     * notes version, falling back to KJV, and creates the calendar and the "MMMM" and "dd" formats
     * used for the date label. It then binds every view field from the inflated layout, so a field
     * left unbound here would be null in onCreateView.
     */
    public void initializeAll() {
        fragmentManager = getActivity().getFragmentManager();
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));

        calendarDate = Calendar.getInstance();
        monthToday = new SimpleDateFormat("MMMM");
        dayToday = new SimpleDateFormat("dd");

        tvDate = (TextView) view.findViewById(R.id.txt_date);
        tvDateUpdated = (TextView) view.findViewById(R.id.txt_date_updated);
        btnBack = (RelativeLayout) view.findViewById(R.id.btn_back);
        tvSave = (TextView) view.findViewById(R.id.txt_save);
        undo = (MaterialRippleLayout) view.findViewById(R.id.undo);
        redo = (MaterialRippleLayout) view.findViewById(R.id.redo);
        ivUndo = (ImageView) view.findViewById(R.id.img_undo);
        ivRedo = (ImageView) view.findViewById(R.id.img_redo);

        viewFragmentCreateNotes = (RelativeLayout) view.findViewById(R.id.view_fragment_create_notes);
        etnBody = (EditTextNotes) view.findViewById(R.id.et_body);
        etTitle = (EditText) view.findViewById(R.id.et_title);
        tvTag = (TextView) view.findViewById(R.id.txt_tag);
        tvFolder = (TextView) view.findViewById(R.id.txt_folder);
        tvLocation = (TextView) view.findViewById(R.id.txt_location);
        ivTag = (ImageView) view.findViewById(R.id.img_tag);
        ivFolders = (ImageView) view.findViewById(R.id.img_folders);
        tableRowFolder = view.findViewById(R.id.tr_folder);
        tableRowTag = view.findViewById(R.id.tr_tag);
        rlLocation = (RelativeLayout) view.findViewById(R.id.rl_location);
        ivHashtag = (ImageView) view.findViewById(R.id.img_hashtag);
        ivCamera = (ImageView) view.findViewById(R.id.img_camera);
        ivFiles = (ImageView) view.findViewById(R.id.img_files);
        ivFolder = (ImageView) view.findViewById(R.id.img_folder);
        ivTags = (ImageView) view.findViewById(R.id.img_tags);
        ivLocation = (ImageView) view.findViewById(R.id.img_location);
        toolbar = (RelativeLayout) view.findViewById(R.id.toolbar);
        rootView = view.findViewById(R.id.rootView);
        scrollViewText = view.findViewById(R.id.scrollViewText);
        linearLayoutDisplay = view.findViewById(R.id.linearlayout_display);
        linearLayoutBottomBar = view.findViewById(R.id.linearlayout_bottombar);
        recyclerViewAttachment = (RecyclerView) view.findViewById(R.id.rv_note_images);
    }

    /**
     * Records where in the body text the user touches, then decides by platform level whether this
     * listener consumes the touch or leaves it to the EditText's own handling.
     */
    private class BodyOnTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch outside the text can map to a negative offset, so it is clamped to 0 before
            // being stored.
            int off = etnBody.getOffsetForPosition(event.getX(), event.getY());
            if (off < 0) {
                off = 0;
            }
            bodySelectionEnd = off;

            // On API 23 and later, and on API 22, the touch is never consumed, so normal cursor
            // placement and selection run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (android.os.Build.VERSION.SDK_INT == 22) {
                    return false;
                } else {
                    // on API 21 only the initial touch-down is passed through
                    return event.getAction() != MotionEvent.ACTION_DOWN;
                }
            }

            // Below Lollipop (API 21) the touch is also left unconsumed.
            return false;

        }
    }

}
