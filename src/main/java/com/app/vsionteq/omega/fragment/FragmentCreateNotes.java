/*
 * Edits one note: a title, a body whose verse references, inline images and bold or italic runs
 * are Android spans, plus attachments, folder, tag and location, all stored in one notes row keyed
 * by a reference id. onCreateView binds the views; for an existing note editNotes loads the row
 * and insertPhoto rebuilds the images once the body has a width. Span positions live as
 * "start-end" strings in parallel lists, which getHashtagSpans, getClickableImage and getStyleSpan
 * re-read from the text and autoSaveNotes or saveNote join with "|". Picker results set typeAdd,
 * which notesOnResume turns into saves and reloads. Static fields and PageNotesFragment fields
 * carry state across instances.
 */
package com.app.vsionteq.omega.fragment;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.CustomEdittext.EditTextNotes;
import com.app.vsionteq.omega.CustomEdittext.EditTextUndoRedo;
import com.app.vsionteq.omega.FileCompressor;
import com.app.vsionteq.omega.ImageViewNotes;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBibleVersion;
import com.app.vsionteq.omega.activities.ActivityFolder;
import com.app.vsionteq.omega.activities.ActivityLocation;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.activities.ActivitySearchFile;
import com.app.vsionteq.omega.activities.ActivityTag;
import com.app.vsionteq.omega.adapter.AttachmentNotesListAdapter;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.AttachmentItem;
import com.app.vsionteq.omega.model.BibleVersion;
import com.app.vsionteq.omega.model.Notes;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.app.vsionteq.omega.view.FileUtil;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.stfalcon.frescoimageviewer.ImageViewer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import me.grantland.widget.AutofitHelper;

/**
 * Screen fragment whose note type and reference id arrive as arguments through newInstance. Many
 * fields are static, so every instance shares their values and they outlive any single fragment.
 *
 * Screen for writing a new note or editing one. mTypeOfNotes must be set before onCreateView, or
 * the equals calls throw. Only "typeNotesEdit" and "typeNotesNew" take a branch.
 *
 * Note editor fragment. Hashtag and image positions are kept as "start-end" strings beside the
 * text, and the text is rebuilt from them. Several lists are static and so shared by every
 * instance.
 *
 * Screen for writing a note with attachments, folder, tag and location. Attachment entries are
 * kept in static lists, either as plain paths or separated by "^".
 *
 * Note editor fragment. It loads a note row by reference id into the title and body fields, then
 * rebuilds hashtag, bold, italic and photo tag data from line-break separated strings. The public
 * static lists are shared by every instance and outlive any one fragment.
 *
 * Editor fragment for creating or editing a note. The static path lists are shared through the
 * class, so every instance reads and writes the same ones.
 *
 * Screen for creating and editing a note: title, styled body with hashtags and images, location,
 * tag and folder. Paste data and flags are held on PageNotesFragment.
 *
 * Note editor fragment with a title and a body. Body spans are saved as "start-end" offset
 * strings, with a parallel list of words or paths at the same positions.
 *
 * Fragment for creating notes. Hashtags referencing Bible verses open a popup
 * showing the verse text, from which the reference or its version can be changed.
 *
 * Screen for writing notes on verses; the verse reference is shown as a hashtag span that opens a
 * dialog for choosing another Bible version.
 */
public class FragmentCreateNotes extends Fragment {
    /**
     * Static Bible helper. initializeAll sets it to the version saved under "notesMainVersion",
     * and a hashtag click or the version dialog replaces it. Every later book list or verse lookup
     * therefore uses whichever version was set last, in any instance.
     */
    public static SqliteHelperBible sqliteHelperBible;
    /**
     * Rows returned by getAllData for referenceIdString. The loading loops copy columns from each
     * row in turn, so when several rows come back the values of the last row win.
     */
    public List<Notes> noteItems = new ArrayList<>();
    /**
     * Rows from getPaths2 in saveEditNotes. Their photo-path and attachment-name columns are
     * concatenated separately to decide which column holds the stored attachment list.
     */
    public List<Notes> photoFilePaths = new ArrayList<>();
    /**
     * Rows from getPhotoTags2. autoSaveNotes reads them before it writes, to learn which image
     * names the stored note referenced at that moment.
     */
    public List<Notes> photoTags = new ArrayList<>();
    /**
     * Rows from getPhotoTags2 read after autoSaveNotes writes. They rebuild photoTagIndexesPath
     * from the freshly saved state.
     */
    public List<Notes> photoTags2 = new ArrayList<>();
    /**
     * Location rows read in saveEditNotes. Their joined text is compared with locationString to
     * decide whether the location usage counters change.
     */
    public List<Notes> noteLocation = new ArrayList<>();
    /**
     * Rows read by getPhotoTagsFromDatabase. Their photo tag columns are concatenated and split on
     * line breaks into photoTagIndexesPath.
     */
    public List<Notes> photoTagsLists = new ArrayList<>();
    /**
     * Backing list of the attachment RecyclerView adapter. showAttachment clears and refills this
     * same list object after handing it to a new adapter, so the adapter always sees the current
     * entries.
     */
    public List<AttachmentItem> attachmentListItem = new ArrayList<>();
    /**
     * Full-screen viewer opened by the last ClickableImage tap. Static, so it stays reachable from
     * outside the fragment.
     */
    public static ImageViewer imageViewer;
    /**
     * Filter whose filter method returns null, which accepts every edit unchanged. The code swaps
     * it in while it edits etnBody itself, so inputFilter neither blocks the change nor opens its
     * delete dialogs, and restores inputFilter right after.
     */
    private InputFilter clearFilter;
    /**
     * Clipboard used by copy, cut and both paste menus. copyOrCutText writes to it and the
     * insertion menus read its text.
     */
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Static so the keyboard listener and the hashtag popup can measure it. initializeAll
     * reassigns it on every view creation.
     */
    public static ConstraintLayout rootView;
    private RelativeLayout viewFragmentCreateNotes;
    public RelativeLayout btnBack, toolbar, rlLocation;
    private LinearLayout linearLayoutDisplay, linearLayoutBottomBar;
    private FragmentManager fragmentManager;
    /**
     * Bottom sheet with Open, Delete and Cancel for one attachment. attachmentBottomOptions must
     * have stored the tapped file before openFile or deleteFile run from its buttons.
     */
    public Dialog dialogBottomOptions;
    private ImageView ivFolder, ivFiles, ivCamera, ivTag, ivHashtag, ivLocation, ivFolders, ivTags;
    //view declarations
    private TextView tvVerse, tvVerseDetails, tvVerseBibleVersion, tvFolder, tvTag, tvSave, tvLocation, tvDate, tvDateUpdated;
    /**
     * Layout params that keep the attachment list above the bottom bar. They are built after the
     * views exist.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * typeAdd records the action notesOnResume must finish: 1 folder, 2 tag, 3 location (listType
     * + 1), 4 photo picked, 5 hashtag chosen, 6 file attached, -1 a chooser or gallery is open, 0
     * nothing. notesOnResume resets it to 0. typeBackStack is set to 1 once the view exists.
     */
    public int type_add_or_back = 0, typeBackStack = 0, typeAdd = 0;
    /**
     * Screen size from getDisplayMetrics. The save methods cap compressed images at these sizes
     * plus one third; on a 1080 by 1920 screen that is 1440 by 2560.
     */
    private int screenHeight, screenWidth;
    private MaterialRippleLayout undo, redo;
    private ImageView ivUndo, ivRedo;
    private TableRow tableRowFolder, tableRowTag;
    /**
     * When true, editNotes keeps the current referenceIdString instead of the id from the
     * arguments. editNotes sets it back to false every time it runs.
     */
    public boolean backFromViewNotes = false;
    /**
     * Folder and tag rows read in saveEditNotes. Their joined text is split on ", " and compared
     * with the current selection to move the usage counters.
     */
    public List<Notes> folderName;
    public List<Notes> tagName;
    /**
     * Columns copied by editNotesAfterSave from the row that was just saved. The copies are then
     * pushed into the title, body and side fields.
     */
    private String dbFile;
    private String dbFolder;
    private String dbTitle;
    private String dbBody;
    private String dbTag;
    private String dbTimestamp;
    /**
     * Theme colors read from SharedPrefsHelper in onCreateView. themeBgValue is the white_90
     * color, used only to decide which folder and tag icons to show.
     */
    public int themeBackground, descColor, titleColor, themeBgValue;
    private String dbLocation;
    /**
     * Extension lists from NotesUtil. The save code keeps a file as an attachment only when its
     * extension is in attachExtension and not in imageExtension.
     */
    private String[] attachExtension, imageExtension;
    /**
     * Working sets for the attachment comparison in saveEditNotes, which splits the stored and
     * current paths into added, removed and kept entries.
     */
    private Collection<String> oldPaths;
    private List<String> oldPathsFinal, newPathsFinal, oldIndexPath, newIndexPath;
    /**
     * Offset where the body cursor goes after the image viewer closes. The dismiss listener uses
     * it only when it is not 1 and the body is at least that long.
     */
    public int imageViewerStart = -1;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the camera, the file search
     * screen and the gallery apart by them.
     */
    public static final int CAPTURE_MEDIA = 368;
    public static final int FILE_SELECT_CODE = 2;
    public static final int REQUEST_GET_PHOTO = 4;
    /**
     * Request code passed to the permission helpers. onRequestPermissionsResult only logs when the
     * first permission is granted.
     */
    public static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Static strings shared with other screens. locationDb holds the location loaded from the
     * database, so saveEditNotes can count it down when the location changes. goBack becomes
     * "goBack" when the user leaves through a view-notes path.
     */
    public static String dbPaths, dbReferenceId, locationDb, goBack;
    /**
     * Horizontal list of attachments. The keyboard listener hides it while the keyboard is open.
     */
    private RecyclerView recyclerViewAttachment;
    /**
     * Dialog for choosing a Bible version for one hashtag. It is built anew on every open.
     */
    private Dialog dialogNotesVersion;
    /**
     * Branch keys for mTypeOfNotes. The methods compare literal strings with the same text.
     */
    private final String typeNotesEdit = "typeNotesEdit";
    private final String typeNotesNew = "typeNotesNew";
    /**
     * Book names per testament, reloaded from sqliteHelperBible in onCreateView.
     * getTheCurrentTestament and the popup parser match a book against these to classify it as
     * "OT", "NT" or "other".
     */
    public static List<String> oldTestaments, newTestaments, otherBooks;
    /**
     * Result of getTheCurrentTestament. If a book matches no list, the previous value stays.
     */
    private String currentTestament;
    /**
     * Chapter and book parsed from a hashtag by showVersesInPopUp. They are reused by the version
     * dialog and by the edit-hashtag button.
     */
    private int chapter;
    private String book;
    //for notes verse detail and checking other books in Bible
    public String[] verseText, verseDetails;
    /**
     * Static lists are created once per process and are not reset when a new fragment is built.
     * Code that needs empty lists for a new note has to clear them itself.
     *
     * These lists and flags are static, so they outlive any one fragment and are shared by all
     * instances. newNotes clears the path lists for a fresh note.
     */
    public static List<String> filePath = new ArrayList<>();
    /**
     * Snapshot of filePath taken at save time. saveNewNotes rewrites entries in place, turning
     * copied files into stored names and unsupported ones into null, which are then dropped.
     */
    public static List<String> tempDbFilePath = new ArrayList<>();
    /**
     * Static: filled from the database and read by insertPhoto; takePicture clears it before each
     * reload.
     *
     * Static, so the list is shared across instances. notesOnResume clears it for every positive
     * typeAdd except 4.
     */
    public static List<String> photoTagIndexesPath = new ArrayList<>();
    /**
     * Ranges of the hashtag spans now in the body. getHashtagSpans replaces this list object on
     * every read.
     */
    public static List<String> hashTagIndex = new ArrayList<>();
    /**
     * Parallel to hashTagIndex, each entry is "version@reference^shownText". The same index in
     * both lists describes one hashtag.
     */
    public static List<String> hashTagIndexWord = new ArrayList<>();
    /**
     * Placeholder character that Html.fromHtml puts in the text for each img tag. Copy, paste and
     * the input filter look for it to find images.
     */
    public static final String object = "\ufffc";
    /**
     * Style keys for bold and italic. The methods compare literal strings with the same text.
     */
    private final String boldSpan = "BoldString";
    private final String italicSpan = "ItalicString";
    /**
     * True while an existing hashtag is being replaced. insertHashtag then deletes hashStart to
     * hashEnd first and resets the flag.
     */
    public static boolean changeHashTag = false;
    /**
     * Operation names passed to the folder, tag and location counter updates in saveEditNotes.
     */
    public static String counterUp = "counterUp";
    public static String counterDown = "counterDown";
    /**
     * Set when an attachment is added or removed. saveNote and editNotesAfterSave reset it.
     */
    public static boolean changesInPath = false;
    private AttachmentNotesListAdapter attachmentNotesListAdapter;
    /**
     * When the viewer closes with this set, the dismiss listener clears it and reloads the body
     * from the database.
     */
    public static boolean imageViewerDel = false;
    /**
     * Set once an image was removed through the backspace dialog.
     */
    public static boolean imageViewerDeleteClick = false;
    /**
     * Set once the body selection menu has been created.
     */
    public static boolean actionMode = false;
    private String listOfPaths;
    /**
     * When true, insertPhoto puts each stored image back at its recorded range and saveEditNotes
     * serializes the live image spans. When false, newly picked images still need ranges, counted
     * from selectionPosition.
     */
    public static boolean changesInIndexOnly = false;
    private String noteTimestamp;
    /**
     * Raw line-break separated photo tag text. loadPhotoTagIndexes splits it into
     * photoTagIndexesPath.
     */
    private String listOfPhotoTags;
    /**
     * Cleared when the input filter defers a hashtag deletion.
     */
    public static boolean performSaveUndoRedo = false;
    private String titleString, bodyString, attachmentString, dateAdded, dateModified, dayString, monthString;
    /**
     * Range of a hashtag to remove whole. The input filter records it when a delete lands inside a
     * hashtag, and the body watcher removes it in onTextChanged.
     */
    private int delStart, delEnd;
    private List<String> listNotesVersion;

    //variables for notes Bible version declarations
    private RadioGroup rgNotesVersions;
    /**
     * One radio button per downloaded version. Its id is its index in listNotesVersion.
     */
    private RadioButton[] rbNotes;
    /**
     * Set by selectedFolderTagLocation before saveNote. saveEditNotes then clears it and skips
     * editNotesAfterSave once, so the text is not reloaded after a folder, tag or location change.
     */
    public static boolean fromFoldersTag = false;
    /**
     * Last fragment whose onCreate ran. Other screens reach it through getInstance.
     */
    private static FragmentCreateNotes instance;
    /**
     * Keyboard listener built by layoutListener and registered on rootView at the end of
     * onCreateView.
     */
    public ViewTreeObserver.OnGlobalLayoutListener listener;
    /**
     * Filled by the verse chooser screens. insertHashtag inserts nothing when any of the three is
     * empty, and chooseHashtag clears them before opening a chooser.
     */
    public String hashTagBook;
    public String hashTagChapter, hashTagVerse;
    /**
     * Attachment picked in the list, stored by attachmentBottomOptions and read by openFile and
     * deleteFile.
     */
    private String tempFileName;
    private String tempFilePath;
    private String tempFileType;
    /**
     * Attachment-name column of the loaded row. When it is not empty it takes priority over the
     * photo-path column as the attachment list.
     */
    private String fileDb;
    private StringBuffer stringFile;
    //HASHTAG
    private String referenceIdString;
    /**
     * Comma-and-space joined folder names. It is shown in tvFolder and passed to the folder screen
     * as its current selection.
     */
    private String folderString;
    /**
     * Bundle keys for the note type and the reference id.
     */
    private static final String ARG_TYPE_OF_NOTES = "param1";
    private static final String ARG_REFERENCE_ID = "param2";
    private String TAG = "FragmentCreateNotes";

    /**
     * True when the stored attachment list came from the attachment-name column, or both columns
     * were empty. saveEditNotes then writes photoString as empty.
     */
    public static boolean IosFormatAttachment;
    /**
     * Static transaction of the last hashtag chooser opened.
     */
    public static FragmentTransaction fragmentTransaction;
    public static String typeNotes = "typeNotesSetting";
    public static String textReferenceId = "textReferenceId";

    /**
     * Focus state captured in beforeTextChanged. The watchers autosave only when the edited field
     * had focus. backBtnIsClick suppresses the saved toast when the back button triggers the save.
     */
    private boolean titleFocus = false, bodyFocus = false, backBtnIsClick = false;


    
    /**
     * bodyText is what setHashtagSpan reads a hashtag's shown text from when the stored word has
     * no "^". The before-texts let the watchers skip saving when nothing changed.
     */
    private String bodyText, beforeTitleText, beforeBodyText;
    private StringBuffer stringTag, stringFolder, stringPath, stringLocation;
    private String photoFilePathString, photoString,
            tagString, strFolder, strTag, mTypeOfNotes, mRefId, dBPhotoPaths, dbPhotoPaths, strDbFolder,
            strDbTag, yearModified, monthModified, dayModified, photoTagIndexes, filePathStrings, dBPhotoTags,
            selectedFolderTagLocation, locationString;
    private final String DEBUGGING = "DEBUGGINGLOGCAT";

    /**
     * Serialized span columns. Each is a "|"-joined list of "start-end^text" or word entries,
     * rebuilt by getBoldItalicHashtagString before each save.
     */
    private String hashtagString = "";
    private String hashtagIndexesString = "";
    private String photoTagIndexesString = "";
    private String photoTagIndexesString2 = "";
    private String boldSpanString = "";
    private String italicSpanString = "";
    /**
     * Raw bold, hashtag and italic columns of the loaded row, split on line breaks when loaded.
     */
    private String boldTagIndexes, hashTagIndexes, italicTagIndexes;
    private StringBuffer stringBuffer = new StringBuffer();
    private StringBuffer stringPhotoTags = new StringBuffer();
    /**
     * File paths chosen in the gallery result, before they are copied into photoTagIndexesPath.
     */
    private List<String> imagesEncodedList = new ArrayList<String>();
    /**
     * Range and name of the images just added. insertPhoto moves the first of each to the end of
     * its work lists, places them with a newline before and after, and then clears both lists.
     */
    private List<String> insertIndex = new ArrayList<>();
    private List<String> insertPath = new ArrayList<>();
    /**
     * Working copy of photoTagIndexesPath. Save code replaces picked file paths in it with stored
     * names, and insertPhoto iterates it.
     */
    private List<String> tempDbPhotoTagIndexesPath = new ArrayList<>();
    private List<String> indexOfSpan = new ArrayList<>();
    /**
     * Stored hashtag words and ranges that setHashtagSpan turns into spans. The body watcher
     * points them at the live lists after each change.
     */
    private List<String> hashTagWordIndexDb = new ArrayList<>();
    private List<String> hashTagIndexDb = new ArrayList<>();
    /**
     * Holds only the hashtag just inserted. getHashtag appends it to the database lists.
     */
    private List<String> hashTagIndexTemp = new ArrayList<>();
    private List<String> hashTagWordTemp = new ArrayList<>();
    /**
     * Bold and italic ranges and words loaded from the database, applied once by setTextStyleSpan.
     */
    private List<String> italicSpanIndexDB = new ArrayList<>();
    private List<String> italicSpanWordDB = new ArrayList<>();
    private List<String> boldSpanIndexDB = new ArrayList<>();
    private List<String> boldSpanWordDB = new ArrayList<>();
    /**
     * Live bold and italic ranges and words read from the text by getStyleSpan and joined by
     * getBoldItalicHashtagString.
     */
    private List<String> boldSpanIndex = new ArrayList<>();
    private List<String> boldSpanWord = new ArrayList<>();
    private List<String> italicSpanIndex = new ArrayList<>();
    private List<String> italicSpanWord = new ArrayList<>();
    /**
     * Live image ranges and image names. They are rebuilt from the spans by getClickableImage or
     * from stored tags by insertPhoto, and they must stay the same length to be saved.
     */
    private List<String> imageSpanIndexes = new ArrayList<>();
    private List<String> imageSpanIndexesPath = new ArrayList<>();
    /**
     * Accumulated copies of the attachment and photo lists. saveNote appends to them, and
     * saveNewNotes walks them by index.
     */
    private List<String> pathEnvi = new ArrayList<>();
    private List<String> photoTagEnvi = new ArrayList<>();
    private List<String> delImageSpan = new ArrayList<>();
    private List<String> photoTemp = new ArrayList<>();
    private List<String> fromDBpath = new ArrayList<>();
    /**
     * Ranges computed for new images in saveNewNotes: the first starts at bodySelectionEnd, each
     * next one 2 further on.
     */
    private List<String> photoIndexes = new ArrayList<>();
    private List<String> newAddedFile = new ArrayList<>();
    private List<Integer> lastIndexes = new ArrayList<>();
    private List<String> dbFilePaths, oldPhotoPaths, oldPhotoTags, tempInsert, newIndexPathAdded, updatedNewPaths;
    private Collection<String> newPaths;
    /**
     * bodyLength is the body length when the hashtag chooser opened; 0 makes insertHashtag add no
     * leading space. selectionPosition is the cursor when a photo picker opened. imageSpanCursor
     * is where the cursor goes after an image is placed. cursorNone is restored when typeAdd is
     * -1.
     */
    private int previousLength, bodyLength, selectionPosition, imageSpanCursor, cursorNone;
    /**
     * EditNotesSecondTime becomes 1 after the first hashtag insert in edit mode, which makes
     * getHashtag rebuild from the live lists. imageCount is the number of images to place.
     */
    private int EditNotesSecondTime = 0, imageCount = 0;
    /**
     * Read from PageNotesFragment once, when the fragment object is built; later changes there are
     * not seen.
     */
    private int typeSelectedViewNotes = PageNotesFragment.typeSelectedViewNotes;
    private int typeSelectedfabAddNotes = PageNotesFragment.typeSelectedfabAddNotes;

    /**
     * While true, the body watcher re-reads hashtag spans into the database lists after each
     * change. Insert and reload code turns it off so half-built text is not captured.
     */
    private boolean getSpanNow = true;

    /**
     * hashTagCursorPos is where a new hashtag goes. bodySelectionEnd is the offset of the last
     * touch in the body and the start for new image ranges.
     */
    private int hashTagCursorPos = 0, bodySelectionEnd = 0;
    /**
     * Set by the input filter when a delete lands inside a hashtag. onTextChanged consumes it.
     */
    private boolean deleteHashTag = false;

    private boolean noteSelection = false;
    /**
     * Range of the hashtag whose popup asked for an edit.
     */
    private int hashStart, hashEnd;

    /**
     * Tells autoSaveNotes to delete image files that the note no longer references. autoSaveNotes
     * clears it once it acts.
     */
    private boolean deleteImageLocally = false;
    /**
     * Set when a hashtag is tapped. The keyboard listener then hides the keyboard once instead of
     * showing the panels again.
     */
    private boolean clickSpankeyOff = false;

    /**
     * showToastSave shows "note saved" after a write. goToEditNotesAfterSave makes the save reload
     * the row into the fields.
     */
    private boolean showToastSave = false, goToEditNotesAfterSave = false;
    private InputMethodManager inputMethodManager;
    private Timestamp timestamp, timestampModified;
    private Date currentDate;
    private DateFormat dayToday, monthToday;
    private Calendar calendarDate;
    private String day, month;

    /**
     * Set by the keyboard listener. The hashtag popup uses a smaller verse box while it is true.
     */
    private boolean keyboardOpen = false;
    /**
     * Body cursor captured by the input filter, the body watcher and the hashtag and photo
     * buttons.
     */
    private int cursorPosition;
    private String hashTag;

    private InputFilter inputFilter;
    public EditTextUndoRedo editTextUndoRedo;
    public String listOfVerses;
    /**
     * Verse parts of the tapped hashtag, split on ",", such as "16" or "18-20".
     */
    public List<String> verseInSeqList;
    public EditText etTitle;
    public EditTextNotes etnBody;
    private AttachmentItem attachmentItem;
    private Button btnActionCancel, btnActionDelete, btnActionOpen;
    /**
     * Verse popup last shown. showSoftKeyboard hides the keyboard again while it is showing.
     */
    private PopupWindow popupWindow;
    private ScrollView scrollViewText;
    /**
     * MediaStore entry created before the camera starts. The camera writes the photo there, and
     * the CAPTURE_MEDIA result turns it into a file path.
     */
    private Uri mHighQualityImageUri = null;

    private View view;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentCreateNotes.
     */
    public static FragmentCreateNotes newInstance(String param1, String param2) {
        // The first argument must be "typeNotesNew" or "typeNotesEdit", because onCreateView
        // branches on it and the back button calls equals on it. The second is the reference id
        // used when editing.
        FragmentCreateNotes fragment = new FragmentCreateNotes();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE_OF_NOTES, param1);
        args.putString(ARG_REFERENCE_ID, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the last fragment created through onCreate. Only when none exists does it build a
     * new one, which has no arguments, so its mTypeOfNotes stays null.
     */
    public static FragmentCreateNotes getInstance() {
        if (instance == null) {
            instance = new FragmentCreateNotes();
        }
        return instance;
    }

    /**
     * The framework recreates fragments through this no-argument constructor and then restores the
     * arguments bundle.
     */
    public FragmentCreateNotes() {
        // Required empty public constructor
    }

    /**
     * Records this fragment as the shared instance and copies the two arguments. Without arguments
     * the type and id stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (getArguments() != null) {
            mTypeOfNotes = getArguments().getString(ARG_TYPE_OF_NOTES);
            mRefId = getArguments().getString(ARG_REFERENCE_ID);
        }
    }

    /**
     * Builds and wires the whole screen. The filters and the keyboard listener are created before
     * initializeAll binds the views, and the type branch near the end decides whether a stored
     * note is loaded or the fields are cleared.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_create_notes, container, false);
        // The cast fails if the host activity is not ActivityMain; the exception is only printed.
        try {
            ((ActivityMain) getActivity()).updateStatusBarColor(R.color.colorPrimary);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These must run before any setFilters or addOnGlobalLayoutListener call below, because
        // those calls use the objects they create. initializeAll must also run before any view
        // field is touched.
        layoutListener();
        inputClearFilter();
        inputFilterNotes();
        initializeAll();

        // The title uses the stored notes font size plus 2, so with a stored 16 the title is 18
        // dip and the body 16.
        etTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize")) + 2);
        etnBody.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize")));
        themeBackground = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
        descColor = (int) SharedPrefsHelper.getInstance().get("descColor");
        themeBgValue = getActivity().getResources().getColor(R.color.white_90);

        // Only the white_90 theme background gets the plain folder and tag icons; every other
        // theme gets the alternate ones.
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
        etTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), SharedPrefsHelper.getInstance().get("currentFontStyle")), Typeface.BOLD);
        etnBody.setTextColor(titleColor);
        etnBody.setHintTextColor(descColor);
        tvTag.setTextColor(descColor);
        tvFolder.setTextColor(descColor);

        // Reloads the book lists from the version chosen in initializeAll. The hashtag code
        // classifies books against these lists.
        oldTestaments = sqliteHelperBible.getOldTestamentBooks();
        newTestaments = sqliteHelperBible.getNewTestamentBooks();
        otherBooks = sqliteHelperBible.getOtherTestamentBooks();
        // Fills the date line with today's day and month name. editNotes later overwrites it with
        // the note's stored date.
        timestamp = new Timestamp(System.currentTimeMillis());
        currentDate = calendarDate.getTime();
        month = monthToday.format(currentDate);
        day = dayToday.format(currentDate);
        tvDate.setText(day + " " + month);
        tvDateUpdated.setVisibility(View.GONE);
        tvDateUpdated.setTextColor(descColor);

        // Hides the add button of the notes list while this editor is shown.
        if (PageNotesFragment.getInstance().fabAddNotes != null) {
            PageNotesFragment.getInstance().fabAddNotes.hide();
        }

        // typeAdd 5 keeps the attachments already collected
        if (typeAdd != 5) {
            // Clears the shared attachment and photo lists left over from an earlier note.
            filePath.clear();
            photoTagIndexesPath.clear();
        }

        // Shows the keyboard only when the activity already has a focused view.
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            showSoftKeyboard();
        }

        // The larger date size is used only when the "yes" string resource reads exactly "Yes".
        if ("Yes".equals(App.getInstance().getResources().getString(R.string.yes))) {
            tvDate.setTextSize(18);
        } else {
            tvDate.setTextSize(15);
        }

        // DIALOG BOTTOM OPTIONS
        dialogBottomOptions = new BottomSheetDialog(getActivity());
        // The sheet's own container is made transparent so only the custom layout shows.
        dialogBottomOptions.setContentView(R.layout.bottom_sheet_attachment);
        dialogBottomOptions.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialogBottomOptions.setCancelable(true);

        btnActionOpen = (Button) dialogBottomOptions.findViewById(R.id.btn_action_open);
        btnActionDelete = (Button) dialogBottomOptions.findViewById(R.id.btn_action_delete);
        btnActionCancel = (Button) dialogBottomOptions.findViewById(R.id.btn_action_cancel);

        // Undo and redo history hooks onto the body. Both back and save clear and disconnect it
        // before saving.
        editTextUndoRedo = new EditTextUndoRedo(etnBody);
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // Replaces the body selection menu with bold, italic, copy and cut. From Android M the
        // insertion menus of title and body replace paste with a custom one.
        etnBody.setCustomSelectionActionModeCallback(new NotesSelection());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            etTitle.setCustomInsertionActionModeCallback(new NotesInsertionTitle());
            etnBody.setCustomInsertionActionModeCallback(new NotesInsertion());
        }

        // Web addresses in the body become links. LinkMovementMethod also makes the hashtag and
        // image spans react to taps.
        etnBody.setLinksClickable(true);
        etnBody.setLinkTextColor(Color.BLUE);
        etnBody.setAutoLinkMask(Linkify.WEB_URLS);
        etnBody.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        etnBody.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(etnBody, Linkify.WEB_URLS);
        etnBody.setClickable(true);
        etnBody.setCursorVisible(true);
        etnBody.setFocusable(true);
        // The watchers drive span tracking and autosave on every edit of the body and title.
        etnBody.addTextChangedListener(new BodyTextWatcher());
        etnBody.setOnTouchListener(new BodyOnTouch());
        etnBody.setOnClickListener(new BodyOnClick());
        etTitle.addTextChangedListener(new TitleTextWatcher());

        AutofitHelper.create(tvSave);
        toolbar.setVisibility(View.VISIBLE);

        // Starts the scrolled text at the top.
        scrollViewText.smoothScrollTo(0, 0);

        // Touching the scroll area clears the current focus. Returning false lets the scroll view
        // still handle the gesture.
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

        typeBackStack = 1;

        // Saves and leaves. The button is disabled first and not re-enabled here, so further taps
        // do nothing while this instance lives.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                btnBack.setEnabled(false);
                editTextUndoRedo.clearHistory();
                editTextUndoRedo.disconnect();

                // Re-reads bold and italic spans so the save below writes the current styling.
                getStyleSpan();

                // An edited note is always saved. A new note is saved only if at least one of
                // body, title, location, tag or folder has text, so an untouched new note creates
                // no row.
                if (mTypeOfNotes.equals("typeNotesEdit")) {
                    autoSaveNotes();
                } else if (mTypeOfNotes.equals("typeNotesNew")) {

                    String body = etnBody.getText().toString();
                    String title = etTitle.getText().toString();
                    String location = tvLocation.getText().toString();
                    String tag = tvTag.getText().toString();
                    String folder = tvFolder.getText().toString();

                    if (!body.isEmpty() || !title.isEmpty() || !location.isEmpty() || !tag.isEmpty() || !folder.isEmpty()) {
                        autoSaveNotes();
                    }
                }

                saveNoteBackStack();

            }
        });

        // Undo and redo errors are only logged. The icons are then refreshed to show whether more
        // steps exist.
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Saves through the same path as the back button, but with the saved toast
                // enabled.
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
                // Each side button disables itself until notesOnResume re-enables it. This blocks
                // a second tap from opening the picker twice.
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

        // The folder and tag rows open their pickers only when something is already selected; an
        // empty row does nothing.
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

        // Starts hidden with no location. editNotes shows the row again if the loaded note has
        // one.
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

        // Edit path. editNotes loads the row and its hashtag and style spans. The images wait for
        // the first layout because their width comes from etnBody.getWidth(), which is 0 before
        // layout.
        if (mTypeOfNotes.equals("typeNotesEdit")) {
            editNotes();
            showAttachment();
            // Makes insertPhoto put each stored image back at its recorded range instead of
            // treating it as new.
            changesInIndexOnly = true;

            etnBody.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the images are inserted once, not on every
                    // layout pass.
                    etnBody.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    etnBody.getWidth();

                    insertPhoto();
                    // Clears undo history after the images are placed, so undo cannot strip them
                    // out again.
                    editTextUndoRedo.clearHistory();
                    ivRedo.setImageResource(R.drawable.redo_unselect);
                    ivUndo.setImageResource(R.drawable.undo_unselect);
                }
            });

            // Reads the hashtag spans that editNotes applied into the live lists, so the next edit
            // starts from them.
            getHashtagSpans();
            getSpanNow = true;

        } else if (mTypeOfNotes.equals("typeNotesNew")) {

            // New note. Unless typeAdd is 5, the fields and shared lists are cleared and undo
            // history is reset both now and after the first layout.
            if (typeAdd != 5) {
                newNotes();
                editTextUndoRedo.clearHistory();
                ivRedo.setImageResource(R.drawable.redo_unselect);
                ivUndo.setImageResource(R.drawable.undo_unselect);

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
        // Puts the cursor at the end of the loaded or empty body.
        etnBody.setSelection(etnBody.getText().length());

        // The keyboard listener starts only now, after every view it touches exists.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        // Anchors the attachment list above the bottom bar and lets it scroll together with the
        // page.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, linearLayoutBottomBar.getId());
        recyclerViewAttachment.setLayoutParams(params);
        recyclerViewAttachment.setNestedScrollingEnabled(false);

        return view;
    }

    /**
     * Binds every view and the date formatters. It depends on view already being inflated, so it
     * must run after inflate in onCreateView.
     */
    public void initializeAll() {
        fragmentManager = getActivity().getFragmentManager();
        // Opens the Bible helper for the saved notes version, defaulting to "KJV".
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));

        calendarDate = Calendar.getInstance();
        // Formats the current month as its full name and the day as two digits.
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
     * Applies pending typeAdd work before the framework's own resume. It also hides the main tab
     * bar while the editor shows.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onResume() {
        notesOnResume();
        super.onResume();
        if (ActivityMain.tabLayout.getVisibility() == View.VISIBLE) {
            ActivityMain.tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the framework resume first and then the pending work, for callers outside the normal
     * lifecycle.
     */
    public void callOnResume(){
        super.onResume();
        notesOnResume();
    }

    /**
     * Returns testament and index pairs for a book name. A name equal to oldTestaments.get(2)
     * gives ["OT","2"]. A name found in more than one list gives one pair per list, and an unknown
     * name gives an empty list.
     */
    public List<String> getTheNumOfBookTestament(String getHashWord) {
        List<String> listIndexTestament = new ArrayList<>();
        for (int x = 0; x < oldTestaments.size(); x++) {
            if (getHashWord.equals(oldTestaments.get(x))) {
                listIndexTestament.add("OT");
                listIndexTestament.add(String.valueOf(x));
                break;
            }
        }
        for (int x = 0; x < newTestaments.size(); x++) {
            if (getHashWord.equals(newTestaments.get(x))) {
                listIndexTestament.add("NT");
                listIndexTestament.add(String.valueOf(x));
                break;
            }
        }
        for (int x = 0; x < otherBooks.size(); x++) {
            if (getHashWord.equals(otherBooks.get(x))) {
                Log.d("taz", "otherBooks: " + String.valueOf(x));
                listIndexTestament.add("other");
                listIndexTestament.add(String.valueOf(x));
                break;
            }
        }
        return listIndexTestament;
    }

    /**
     * Sets currentTestament by checking old, new and other books in that order. A later match
     * overwrites an earlier one, and a name found nowhere leaves the previous value.
     */
    private void getTheCurrentTestament(String book) {

        for (int x = 0; x < oldTestaments.size(); x++) {
            if (book.equals(oldTestaments.get(x))) {
                currentTestament = "OT";
                break;
            }
        }

        for (int x = 0; x < newTestaments.size(); x++) {
            if (book.equals(newTestaments.get(x))) {
                currentTestament = "NT";
                break;
            }
        }

        for (int x = 0; x < otherBooks.size(); x++) {
            if (book.equals(otherBooks.get(x))) {
                currentTestament = "other";
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Lets NotesUtil release its resources and closes the attachment sheet, so no window
        // outlives the view.
        NotesUtil.getInstance().freeMemory();
        if (dialogBottomOptions != null)
            dialogBottomOptions.dismiss();
        super.onDestroyView();
    }

    /**
     * Builds the listener that treats the keyboard as open when it hides more than 15% of the
     * window. While open, the date panel and attachment list are hidden.
     */
    public void layoutListener() {
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = rootView.getRootView().getHeight();
                // Covered height is the root height minus the visible bottom. With a 2000 pixel
                // root and a visible bottom at 1400, 600 exceeds 300, so the keyboard counts as
                // open.
                int heightDiff = height - r.bottom;
                // the keyboard counts as open when it hides more than 15% of the root view
                if (heightDiff > height * 0.15) {
                    linearLayoutDisplay.setVisibility(View.GONE);
                    recyclerViewAttachment.setVisibility(View.GONE);

                    keyboardOpen = true;

                } else {
                    keyboardOpen = false;
                    // After a hashtag tap the keyboard is hidden once and the panels stay hidden,
                    // so the verse popup does not fight the keyboard.
                    if (clickSpankeyOff == true) {
                        hideSoftKeyboard();
                        clickSpankeyOff = false;
                    }
                    else{
                        linearLayoutDisplay.setVisibility(View.VISIBLE);
                        recyclerViewAttachment.setVisibility(View.VISIBLE);
                        ActivityMain.tabLayout.getSelectedTabPosition();
                    }


                }
            }
        };

    }

    /**
     * Creates the pass-through filter, which accepts every edit unchanged.
     */
    private void inputClearFilter() {
        clearFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return null;
            }
        };
    }

    /**
     * Protects hashtag and image spans from typing. The filter returns null to accept, "" to block
     * inserted text, "\n" to swap typed text for a newline next to an image, or the removed text
     * itself to cancel a deletion.
     */
    private void inputFilterNotes() {
        inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The cursor is read here because the hashtag checks below compare ranges against
                // it rather than against dstart.
                cursorPosition = etnBody.getSelectionStart();
                boolean inBetween = false;
                boolean inBetweenI = false;
                boolean spaceBefore = false;
                boolean spaceAfter = false;

                // When the replaced range reaches the end of the body and contains an image
                // placeholder, the selection is moved from dstart to the first placeholder in the
                // body.
                if ((dstart >= 0 && dend > 0) && (etnBody.length() <= dend)) {
                    CharSequence textSelected = etnBody.getText().subSequence(dstart, dend);
                    if ((textSelected.toString().contains("\uFFFC"))) {
                        String textSelectedCharSequence = etnBody.getText().toString();
                        int indexofSpecWord = textSelectedCharSequence.indexOf("\uFFFC");
                        etnBody.setSelection(dstart, indexofSpecWord);
                    }
                }

                // Three ways text can be removed: a non-empty range replaced, a pure deletion, or
                // a replacement shorter than what it removes, as when a backspace hits a span.
                boolean ultraSpace = (dstart != dend && dest.toString().length() != 0);

                boolean deleteInBetween = (source.equals("") && dest.toString().length() != 0);

                boolean backspaceSpanDelete = (source.length() < dest.subSequence(dstart, dend).length());


                if (deleteInBetween || ultraSpace || backspaceSpanDelete) {
                    Log.d("image123","backspace delete image");
                    // Returning the removed text keeps it, so the deletion is cancelled for now.
                    CharSequence toReturn = dest.subSequence(dstart, dend);
                    if (imageSpanIndexes.size() > 0 && etnBody.length() > 0) {//if have image span in edit
                        for (int x = 0; x < imageSpanIndexes.size(); x++) { // iterate through index list and compare from the toReturn data
                            String word = imageSpanIndexes.get(x);///get list
                            int[] indexes = NotesUtil.getInstance().getIndexes(word);
                            int theStart = indexes[0];
                            int theEnd = indexes[1];
                            // An image matches when its range ends exactly at the end of the
                            // deletion and lies inside it. Deleting "5-6" with dstart 5 and dend 6
                            // matches an image stored as "5-6".
                            if ((dend == theEnd) && (theStart >= dstart && theEnd <= dend)) {
                                hideSoftKeyboard();
                                AlertDialog.Builder mBuildera = new AlertDialog.Builder(getActivity());
                                mBuildera.setCancelable(false);
                                mBuildera.setTitle(getActivity().getResources().getString(R.string.delete_image));
                                final int imageIndex = x;
                                // Yes deletes the image. The file is re-registered through
                                // NotesUtil mode 3 and the placeholder removed under clearFilter,
                                // and the hashtag ranges are re-read because offsets after the
                                // image shift down by one.
                                mBuildera.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        if (dend > 0) {
                                            String afterPath = "";
                                            String convertForEdit = imageSpanIndexesPath.get(imageIndex);
                                            afterPath = NotesUtil.getInstance().getTheAbsolutePath(convertForEdit, 2);
                                            if (NotesUtil.getInstance().fileExist(afterPath))
                                                NotesUtil.getInstance().createNewImagePath(afterPath, convertForEdit, 3);

                                            imageViewerDeleteClick = true;
                                            deleteImageLocally = true;
                                            etnBody.setFilters(new InputFilter[]{clearFilter});
                                            etnBody.getText().replace(dstart, dend, "");
                                            etnBody.setFilters(new InputFilter[]{inputFilter});
                                            getHashtagSpans();
                                            changesInIndexOnly = true;

                                        }
                                    }
                                });

                                // No keeps the image and appends a space to the end of the body.
                                mBuildera.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        etnBody.getText().append(" ");
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog mb = mBuildera.create();
                                mb.show();
                                // The deletion is held back while the dialog decides, so the image
                                // survives until Yes.
                                return toReturn;
                            }
                        }
                    }

                    // For deletions that land inside a hashtag, the whole hashtag range is
                    // recorded and the delete is cancelled here. onTextChanged then removes the
                    // hashtag in one piece.
                    if (deleteInBetween || backspaceSpanDelete) {
                        Log.d("image123","backspace delete image -- 2");

                        if (hashTagIndex.size() > 0 && etnBody.length() > 0) { // if we have word span
                            for (int x = 0; x < hashTagIndex.size(); x++) { // iterate through index list and compare from the toReturn data
                                String word = hashTagIndex.get(x);///get list
                                int[] indexes = NotesUtil.getInstance().getIndexes(word);
                                int theStart = indexes[0];
                                int theEnd = indexes[1];
                                // The cursor must be past the start and at most at the end. For a
                                // hashtag at "10-20" a cursor of 15 or 20 matches and sets
                                // delStart 10 and delEnd 20; a cursor of 10 does not.
                                if ((cursorPosition > theStart && cursorPosition <= theEnd) && theStart != theEnd) { // compared the index of save word against textwatcher toreturn
                                    delStart = theStart;
                                    delEnd = theEnd;
                                    deleteHashTag = true;
                                    performSaveUndoRedo = false;
                                    return toReturn;
                                }
                            }

                        }
                    }
                }

                // For deletions and range replacements, checks whether the cursor sits at an edge
                // of an image by looking for "-cursor" or "cursor-" in the joined range text. With
                // ranges ["5-6"] a cursor of 6 finds "-6".
                if (end == 0 || dstart < dend) {
                    String catchBefore = "";
                    String catchAfter = "";
                    String getImageSpanList = imageSpanIndexes.toString();
                    catchBefore = "-" + cursorPosition;
                    catchAfter = cursorPosition + "-";
                    if (getImageSpanList.contains(catchBefore) || getImageSpanList.contains(catchAfter)) { // cursor at an edge of an image span
                        spaceBefore = true;
                        spaceAfter = true;

                    }
                }


                // Mode 1 checks hashtag ranges and mode 2 image ranges. Each check runs only when
                // its list has entries and the body is not empty.
                inBetween = (hashTagIndex.size() > 0 && etnBody.length() > 0) ? NotesUtil.getInstance().inBetween(hashTagIndex, cursorPosition, 1) : false;

                if (imageSpanIndexes.size() > 0 && etnBody.length() > 0)
                    inBetweenI = NotesUtil.getInstance().inBetween(imageSpanIndexes, cursorPosition, 2);//check if the cursor is inside an attachment

                // Text typed inside a hashtag is dropped. Next to an image, typing becomes a
                // newline unless the cursor is at an image edge during a delete, where the edit is
                // dropped.
                if (inBetween) {
                    return "";
                } else if (inBetweenI)  {

                    if (spaceBefore && spaceAfter)
                        return "";
                    else
                        return "\n";
                } else {
                    return null;
                }
            }
        };
    }

    /**
     * Opens the verse chooser at the cursor, but only when the cursor is not inside a hashtag or
     * image. Without body focus the insert point becomes the end of the body.
     */
    public void selectHashtag() {
        if (etnBody.hasFocus()) {
            ivHashtag.setEnabled(false);
            cursorPosition = etnBody.getSelectionStart();
            boolean inBetweenI = false;
            boolean inBetween = false;

            inBetween = NotesUtil.getInstance().inBetween(hashTagIndex, cursorPosition, 1);
            inBetweenI = NotesUtil.getInstance().inBetween(imageSpanIndexes, cursorPosition, 2);
            if(etnBody.requestFocus()) {
                if (hashTagIndex.size() > 0 || imageSpanIndexes.size() > 0) {
                    if (!(inBetween || inBetweenI)) {
                        if (etnBody.getSelectionEnd() >= 0)
                            chooseHashtag(false, "","",0,"");//ADD
                    }
                }
                else {
                    if (etnBody.getSelectionEnd() >= 0)
                        chooseHashtag(false, "","",0,"");//ADD
                }
            }
        } else {
            Log.d("insert123","it went here "+etnBody.length());
            ivHashtag.setEnabled(false);
            cursorPosition = etnBody.length();// placed it in the last of the body
            NotesUtil.getInstance().inBetween(hashTagIndex, cursorPosition, 1);
            NotesUtil.getInstance().inBetween(imageSpanIndexes, cursorPosition, 2);
            if(etnBody.requestFocus()) {
                chooseHashtag(false, "","",0,"");//ADD
            }
        }
        // Body focus is turned off so the keyboard stays down while the chooser shows.
        // notesOnResume and insertHashtag restore it.
        etnBody.setFocusable(false);
    }

    /**
     * Opens the verse chooser. With edit true it passes the tapped hashtag's version, book,
     * chapter and verses to FragmentHashVerse; otherwise FragmentHashBook starts empty. typeAdd -1
     * tells notesOnResume to put the cursor back at cursorNone.
     */
    @SuppressLint("ResourceType")
    private void chooseHashtag(boolean edit, String version, String b, int c, String v) {
        etnBody.setCursorVisible(false);
        hideSoftKeyboard();
        changeHashTag = edit;
        typeAdd = -1;
        getSpanNow = false;
        cursorNone = etnBody.getSelectionEnd();
        hashTagCursorPos = etnBody.getSelectionStart();
        // A negative selection falls back to 0 on an empty body, or to the end of the body when
        // both ends are negative.
        if (hashTagCursorPos < 0 && etnBody.length() == 0) {
            hashTagCursorPos = 0;
        } else if (etnBody.getSelectionStart() < 0 && etnBody.getSelectionEnd() < 0) {
            hashTagCursorPos = etnBody.length();
        }
        if (hashTagCursorPos >= 0) {
            etnBody.setSingleLine(false);
            String whichTag;
            Fragment we;
            if (edit == true) {
                getTheCurrentTestament(b);
                whichTag = "FragmentHashVerse";
                we = FragmentHashVerse.newInstance(b, String.valueOf(c), v, version,currentTestament,whichTag);
                // Saves the edited hashtag's version as the notes version, because insertHashtag
                // reads the version from that preference.
                SharedPrefsHelper.getInstance().save("notesMainVersion", version);
            } else {
                whichTag = "FragmentHashBook";
                we = FragmentHashBook.newInstance(0, "","",whichTag);
            }
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_in_right);
            // The chooser is added over the container on the back stack, so this fragment keeps
            // its state underneath.
            fragmentTransaction.add(R.id.container, we, whichTag);
            try {
                fragmentTransaction.addToBackStack(whichTag);
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears the previous choice so an unfinished chooser cannot reinsert an old hashtag.
            hashTagVerse = "";
            hashTagChapter = "";
            hashTagBook = "";
            // Snapshot of the body length. insertHashtag adds no leading space when it is 0.
            bodyLength = etnBody.length();
        } else {
            Log.e(TAG, "Edit HashTag: No Focus");
        }
        hideSoftKeyboard();
    }

    /**
     * Inserts the chosen verse as text and records its span. Returns true only when book, chapter
     * and verse were all filled in.
     */
    private boolean insertHashtag() {
        String locVersion = SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
        boolean alright = false;
        // The shown text uses the version's book abbreviation, while the stored word keeps the
        // full book name.
        String abbvLang = SqliteHelperBible.getInstance(locVersion).getAbbvLangFromAbbv(hashTagBook, locVersion);//get the abbreviation of the book full detail
        getSpanNow = false;
        hideSoftKeyboard();
        String toAddStringSpace = "";
        if (!(hashTagBook.isEmpty()) && !hashTagChapter.isEmpty() && !hashTagVerse.isEmpty()) {
            String abbrToAppend = "";
            int cursorPos = 0;
            String toAddString = "";
            // When editing, the old hashtag text is removed first and the new one goes where it
            // began.
            if (changeHashTag) {
                etnBody.getText().replace(hashStart, hashEnd, "");
                hashTagCursorPos = hashStart;
                changeHashTag = false;
            }
            etnBody.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            cursorPos = hashTagCursorPos;//currentCursor
            //bodyLength 0 means that the textbody is empty so we dont insert an extra space twice
            if (bodyLength <= 0 || (etnBody.getText().length() <= 0)) {
                abbrToAppend = abbvLang + " " + hashTagChapter + ":" + hashTagVerse;
                toAddStringSpace = abbrToAppend.substring(0, abbrToAppend.length());
                toAddString = abbrToAppend + " ";
            }
            //If textBody Greater than 0 or we type somthing already
            else if ((bodyLength > 0) && (etnBody.getText().length() > 0)) {
                //if cursor sit infornt of a text space
                if ((hashTagCursorPos > 0)) {
                    String textBeforeCursor = etnBody.getText().toString();
                    char compareBefore = textBeforeCursor.substring(hashTagCursorPos - 1, hashTagCursorPos).charAt(0);
                    if (Character.isWhitespace(compareBefore)) {
                        abbrToAppend = abbvLang + " " + hashTagChapter + ":" + hashTagVerse;
                        toAddStringSpace = abbrToAppend.substring(0, abbrToAppend.length());
                        toAddString = abbrToAppend + " ";
                    }
                    //if cursor sit infront of a word, prepend a space
                    else {
                        abbrToAppend = " " + abbvLang + " " + hashTagChapter + ":" + hashTagVerse;
                        toAddStringSpace = abbrToAppend.substring(1, abbrToAppend.length());
                        cursorPos = hashTagCursorPos + 1;
                        toAddString = abbrToAppend + " ";
                    }
                }
                else if (hashTagCursorPos == 0 ) {
                    //if the cursor sits at the start of the body
                    abbrToAppend = abbvLang + " " + hashTagChapter + ":" + hashTagVerse;
                    toAddStringSpace = abbrToAppend.substring(0, abbrToAppend.length());
                    toAddString = abbrToAppend + " ";
                }
            }

            String fullHashTag = hashTagBook + " " + hashTagChapter + ":" + hashTagVerse;
            // The pass-through filter lets the insert land even when the cursor touches another
            // span.
            etnBody.setFilters(new InputFilter[]{clearFilter});
            etnBody.getText().insert(hashTagCursorPos, toAddString);
            // From the first edit-mode insert on, getHashtag merges the live lists instead of
            // relying on the loaded ones.
            if (mTypeOfNotes.equals("typeNotesEdit") && EditNotesSecondTime == 0) {
                EditNotesSecondTime = 1;
            }
            hashTagWordTemp.clear();//free space
            hashTagIndexTemp.clear();//free space

            // Stored word format is "version@fullBook chapter:verse^shown text". The range covers
            // only the shown text, without the trailing space.
            hashTagWordTemp.add(locVersion + "@" + fullHashTag +"^"+toAddStringSpace);
            hashTagIndexTemp.add(cursorPos + "-" + (cursorPos + toAddStringSpace.length()));
            // The book part of the shown text runs up to its last letter, which sets
            // currentTestament for the new span.
            String getBookTest =  toAddStringSpace.substring(0,NotesUtil.getInstance().lastAlpha(toAddStringSpace)+1);
            getTheCurrentTestament(getBookTest);
            // Reads existing spans into the live lists, then getHashtag appends the new entry and
            // re-applies every hashtag span.
            getHashtagSpans();
            getHashtag();
            etnBody.setFilters(new InputFilter[]{inputFilter});
            etnBody.setSingleLine(false);
            etnBody.setFocusable(true);
            etnBody.setCursorVisible(true);
            etnBody.setFocusableInTouchMode(true);
            etnBody.requestFocus();
            // Puts the cursor after the inserted text and its trailing space.
            etnBody.setSelection(hashTagCursorPos + toAddString.length());
            showSoftKeyboard();
            autoSaveNotes();
            alright = true;
        }
        // Runs whether or not a hashtag was inserted. The pending action is cleared, image ranges
        // are re-read because the insert shifted them, and the note is saved.
        typeAdd = 0;
        changesInIndexOnly = true;
        getClickableImage();
        autoSaveNotes();
        return alright;
    }

    /**
     * Builds the database hashtag lists from the live lists, skipping empty entries and appending
     * the newly inserted entry. In edit mode this merge happens only after the first insert;
     * before that, the lists loaded from the row stay as they are. setHashtagSpan then applies
     * them.
     */
    private void getHashtag() {
        if (mTypeOfNotes.equals("typeNotesEdit")) {
            if (etnBody.getText().toString().isEmpty()) {
                bodyText = bodyString;
            } else {
                bodyText = etnBody.getText().toString();
            }
            //Collect the non-empty hashtag indexes and words
            if (EditNotesSecondTime > 0) {
                hashTagIndexDb.clear();
                hashTagWordIndexDb.clear();
                if (hashTagIndex.size() > 0) {
                    hashTagIndexDb.clear();
                    for (int i = 0; i < hashTagIndex.size(); i++) {
                        if (!hashTagIndex.get(i).isEmpty()) {
                            hashTagIndexDb.add(hashTagIndex.get(i));
                        }
                    }
                }
                if (hashTagIndexWord.size() > 0) {
                    hashTagWordIndexDb.clear();
                    for (int i = 0; i < hashTagIndexWord.size(); i++) {
                        if (!hashTagIndexWord.get(i).isEmpty()) {
                            hashTagWordIndexDb.add(hashTagIndexWord.get(i));
                        }
                    }
                }
                if (hashTagWordTemp.size() > 0) {
                    hashTagWordIndexDb.add(hashTagWordTemp.get(0));
                }
                if (hashTagIndexTemp.size() > 0) {
                    hashTagIndexDb.add(hashTagIndexTemp.get(0));
                }
            }
        } else if (mTypeOfNotes.equals("typeNotesNew")) {
            bodyText = etnBody.getText().toString();
            if (hashTagIndex.size() > 0) {
                hashTagIndexDb.clear();
                for (int i = 0; i < hashTagIndex.size(); i++) {
                    if (!hashTagIndex.get(i).isEmpty()) {
                        hashTagIndexDb.add(hashTagIndex.get(i));
                    }
                }
            }
            if (hashTagIndexWord.size() > 0) {
                hashTagWordIndexDb.clear();
                for (int i = 0; i < hashTagIndexWord.size(); i++) {
                    if (!hashTagIndexWord.get(i).isEmpty()) {
                        hashTagWordIndexDb.add(hashTagIndexWord.get(i));
                    }
                }
            }
            if (hashTagWordTemp.size() > 0) {
                hashTagWordIndexDb.add(hashTagWordTemp.get(0));
            }
            if (hashTagIndexTemp.size() > 0) {
                hashTagIndexDb.add(hashTagIndexTemp.get(0));
            }
        }
        //Hashtag Span set
        setHashtagSpan();
        getSpanNow = true;
    }

    /**
     * Offers camera or gallery. The dialog shows only when the body has focus and the cursor is
     * outside every hashtag and image.
     */
    public void selectPhoto() {
        final CharSequence[] items = {
                getActivity().getResources().getString(R.string.camera),
                getActivity().getResources().getString(R.string.gallery)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.select_photo_label);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                ivCamera.setEnabled(false);
                boolean storage = NotesUtil.getInstance().galleryPermission(getActivity(), PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                // Continues only when the second value returned by usageMemory is at least 15;
                // otherwise a low-memory toast shows.
                if (NotesUtil.getInstance().usageMemory(getActivity())[1] >= 15) {
                    if (items[index].equals(App.getInstance().getResources().getString(R.string.camera))) {
                        hideSoftKeyboard();
                        // The camera needs both storage access and a camera permission result of
                        // 1. The note is autosaved first so nothing is lost while the camera runs.
                        if (storage && NotesUtil.getInstance().cameraPermission(getActivity(), PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) == 1) {
                            autoSaveNotes();
                            takePicture();
                        }
                    } else {     // pick from gallery
                        hideSoftKeyboard();
                        if (storage) {
                            autoSaveNotes();
                            // Remembers the cursor so the images can be placed there and the
                            // cursor restored after the gallery returns.
                            imageSpanCursor = etnBody.getSelectionEnd();
                            cursorNone = etnBody.getSelectionEnd();
                            getPhotoFromGallery();
                        }
                    }
                } else {
                    final Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.memory_low, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                    toast.show();
                }
            }
        });
        if (etnBody.hasFocus()) {
            cursorPosition = etnBody.getSelectionStart();
            boolean inBetweenHashtag = NotesUtil.getInstance().inBetween(hashTagIndex, cursorPosition, 1);
            boolean inBetweenImage = NotesUtil.getInstance().inBetween(imageSpanIndexes, cursorPosition, 2);
            if (inBetweenHashtag || inBetweenImage) {
                Log.d(TAG, "cant open camera/gallery");
            } else {
                builder.show();
            }
        }
    }

    //Get Photo Tags From Database
    private void getPhotoTagsFromDatabase() {
        // Replaces photoTagIndexesPath with the stored photo tags of this note. The column text of
        // each row is concatenated and split on line breaks.
        StringBuffer stringBuffer;
        stringBuffer = new StringBuffer();

        photoTagsLists = SqliteHelperNotes.getInstance().getPhotoTags2(referenceIdString);
        if (photoTagsLists != null && photoTagsLists.size() > 0) {
            for (int i = 0; i < photoTagsLists.size(); i++) {
                stringBuffer.append(photoTagsLists.get(i).getPhotoTagIndexes());
            }
            String BufferedString = String.valueOf(stringBuffer);
            if (!BufferedString.isEmpty()) {
                int j = NotesUtil.getInstance().countLineBreak(BufferedString);
                // Assigns a new list object to the static field rather than filling the old one.
                photoTagIndexesPath = NotesUtil.getInstance().getLineBreakArray(j, BufferedString);
            }
        } else {
            Log.e(TAG, "Error in photoTAGS Autosave");
        }
        //set latest changes to reload
        changesInIndexOnly = true;
    }

    //Take Picture From Camera
    private void takePicture() {
        // Reloads the stored tags so the photo path added by the result is appended after them.
        // imageCount 1 means one image is placed.
        photoTagIndexesPath.clear();
        getPhotoTagsFromDatabase();
        selectionPosition = etnBody.getSelectionStart();
        imageCount = 1;
        getDisplayMetrics();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // Creates an empty MediaStore image entry and passes its Uri to the camera as the output
        // target.
        mHighQualityImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing starts when no camera app resolves the intent.
        if (pictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mHighQualityImageUri);
            // CAPTURE_MEDIA marks a camera result; the gallery uses REQUEST_GET_PHOTO and selectFile FILE_SELECT_CODE.
            startActivityForResult(pictureIntent, CAPTURE_MEDIA);
        }
    }

    //get photo from gallery code
    private void getPhotoFromGallery() {
        // Opens the image picker restricted to JPEG, PNG and WebP. typeAdd -1 makes notesOnResume
        // restore the cursor if nothing is picked.
        getDisplayMetrics();
        typeAdd = -1;
        selectionPosition = etnBody.getSelectionStart();
        Intent getAlbum = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getAlbum.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/jpg", "image/png", "image/webp"});
        startActivityForResult(Intent.createChooser(getAlbum,
                getActivity().getResources().getString(R.string.select_photo_label2)), REQUEST_GET_PHOTO);
    }

    private void getDisplayMetrics() {
        // Stores the screen size that later caps the compressed images.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
    }

    //delete image span from the text
    public void deleteImage(String spanPosition, EditText etnBody) {
        // Parses "start-end" and removes that range under the pass-through filter. For a
        // one-character image at "5-6", a newline left at offset 5 is removed by a second replace
        // of the same range.
        int start = Integer.valueOf(spanPosition.substring(0, spanPosition.indexOf("-")));
        int end = Integer.valueOf(spanPosition.substring(spanPosition.indexOf("-") + 1, spanPosition.length()));


        deleteImageLocally = true;
        etnBody.setFilters(new InputFilter[]{clearFilter});
        etnBody.getText().replace(start, end, "");
        etnBody.setFilters(new InputFilter[]{inputFilter});
        if (start < etnBody.length()) {
            Character c = Character.valueOf(etnBody.getText().charAt(start));
            if (c.toString().equals("\n")) {
                etnBody.getText().replace(start, end, "");
            }
        }

    }

    /**
     * When the viewer closes after a delete, reloads the body from the database, re-reads the
     * spans and focuses the body at imageViewerStart.
     */
    private ImageViewer.OnDismissListener getOnDismissListener() {
        return new ImageViewer.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (imageViewerDel) {
                    imageViewerDel = false;
                    if (imageViewerStart != 1) {
                        getClickableImage();
                        getHashtagSpans();
                        changesInIndexOnly = true;
                        reloadAfterImageDelete();
                        if (etnBody.length() >= imageViewerStart) {
                            bodyFocus(etnBody, imageViewerStart);
                        }
                    }
                }
            }
        };
    }

    //insert Photo
    private void insertPhoto() {
        // Rebuilds image spans from photoTagIndexesPath. Only "range^name" entries count, and a
        // name already listed is skipped. Missing files lose their placeholder. Stored images
        // replace their range in place, while images in insertIndex get a newline before and
        // after. The span lists are then re-read and the note is autosaved.
        try {
            tempDbPhotoTagIndexesPath.clear();
            tempDbPhotoTagIndexesPath.addAll(photoTagIndexesPath);
            imageSpanIndexesPath.clear();
            imageSpanIndexes.clear();
            List<String> tempImagePath, tempImageText;
            tempImagePath = new ArrayList<>();
            tempImageText = new ArrayList<>();

            if (tempDbPhotoTagIndexesPath.size() > 0) {
                for (int i = 0; i < tempDbPhotoTagIndexesPath.size(); i++) {
                    String ppath = tempDbPhotoTagIndexesPath.get(i);
                    if (ppath.contains("^")) {
                        String starEndPosition = ppath.substring(0, ppath.indexOf("^"));

                        String filename = ppath.substring(ppath.indexOf("^") + 1, ppath.length());

                        // De-duplicates by name with a text search of the joined list, so a name
                        // contained in an earlier one also counts as present.
                        if (!imageSpanIndexesPath.toString().contains(filename)) {

                            imageSpanIndexesPath.add(filename);
                            imageSpanIndexes.add(starEndPosition);
                            tempImagePath.add(filename);
                            tempImageText.add(starEndPosition);
                        }
                    }
                }
                // Moves the newly added range and name to the end of the work lists, so they are
                // placed after the stored images.
                if (insertIndex.size() > 0 && insertPath.size() > 0) {
                    if (insertIndex.size() > 0) {
                        int pp = tempImageText.indexOf(insertIndex.get(0));
                        String fpath = tempImageText.get(pp);
                        tempImageText.remove(pp);
                        tempImageText.add(fpath);
                    }
                    if (insertPath.size() > 0) {
                        int pp = tempImagePath.indexOf(insertPath.get(0));
                        String fpath = tempImagePath.get(pp);
                        tempImagePath.remove(pp);
                        tempImagePath.add(fpath);
                    }
                }

                if (tempImageText.size() == tempImagePath.size() && tempImageText.size() > 0) {
                    for (int i = 0; i < tempImageText.size(); i++) {
                        String spanText, spanPath;
                        String starEndPosition = tempImageText.get(i);

                        int start = Integer.valueOf(starEndPosition.substring(0, starEndPosition.indexOf("-")));
                        int end = Integer.valueOf(starEndPosition.substring(starEndPosition.indexOf("-") + 1, starEndPosition.length()));

                        String filenamePath = tempImagePath.get(i);
                        spanPath = tempImagePath.get(i);
                        spanText = tempImageText.get(i);

                        String imagePath;
                        // Names without the media folder are relative and are joined to external
                        // storage plus the media path.
                        if (!filenamePath.contains(Constant.STORAGE_PATH_MEDIA)) {
                            imagePath = Environment.getExternalStorageDirectory() + Constant.STORAGE_PATH_MEDIA + filenamePath;
                        } else {
                            imagePath = filenamePath;
                        }

                        File directory = new File(imagePath);

                        // A missing file removes its placeholder range from the text.
                        if (!directory.exists()) {
                            etnBody.setFilters(new InputFilter[]{clearFilter});
                            etnBody.getText().replace(start, end, "");
                            etnBody.setFilters(new InputFilter[]{inputFilter});
                        } else {
                            // Html.fromHtml turns the img tag into an image at the body's width.
                            // The ClickableImage span makes it open the viewer when tapped.
                            Spanned insertText = Html.fromHtml("<img src='" + imagePath + "'/>", new NotesUtil.imageGetter(getActivity(), etnBody.getWidth(), 1), null);
                            Editable insertEditable = etnBody.getText();
                            ClickableImage c = new ClickableImage(imagePath, filenamePath);

                            // Restore mode: the placeholder at start to end becomes the image, and
                            // the click span covers the same range.
                            if (changesInIndexOnly) {
                                etnBody.setFilters(new InputFilter[]{clearFilter});
                                etnBody.getText().replace(start, end, insertText);
                                try {
                                    if (insertEditable instanceof Spannable) {
                                        Spannable insertSpannable = (Spannable) insertEditable;
                                        insertSpannable.setSpan(c, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else {
                                        SpannableString ss = SpannableString.valueOf(insertEditable);
                                        ss.setSpan(c, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        etnBody.setText(ss, TextView.BufferType.SPANNABLE);
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "Error Occurs in clickify hashtag");
                                }
                                etnBody.setFilters(new InputFilter[]{inputFilter});
                                MovementMethod m = etnBody.getMovementMethod();
                                if ((m == null) || !(m instanceof LinkMovementMethod)) {
                                    etnBody.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            } else {
                                // An image is newly inserted only when both its range and its name
                                // are in the insert lists; other images are placed in place when
                                // insertions are pending.
                                boolean compareToInsertPhoto = insertIndex.contains(spanText) && insertPath.contains(spanPath);
                                if (insertIndex.size() > 0 && !compareToInsertPhoto && etnBody.length() > start) {
                                    etnBody.setFilters(new InputFilter[]{clearFilter});
                                    etnBody.getText().replace(start, end, insertText);
                                    etnBody.setFilters(new InputFilter[]{inputFilter});
                                    try {
                                        if (insertEditable instanceof Spannable) {
                                            Spannable insertSpannable = (Spannable) insertEditable;
                                            insertSpannable.setSpan(c, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {
                                            SpannableString ss = SpannableString.valueOf(insertEditable);
                                            ss.setSpan(c, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            etnBody.setText(ss, TextView.BufferType.SPANNABLE);
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "Error Occurs in clickify hashtag");
                                    }
                                } else if (insertIndex.size() > 0 && compareToInsertPhoto) {
                                    // New image. A newline goes in at start, the image at start +
                                    // 1 and another newline at start + 2. With start 10 the image
                                    // is at 11, and the cursor goes to 13, after the second
                                    // newline.
                                    etnBody.setFilters(new InputFilter[]{clearFilter});
                                    etnBody.getText().insert(start, "\n");
                                    etnBody.setFilters(new InputFilter[]{inputFilter});

                                    imageSpanCursor = start + 3;

                                    etnBody.setFilters(new InputFilter[]{clearFilter});
                                    etnBody.getText().insert(start + 1, insertText);
                                    etnBody.setFilters(new InputFilter[]{inputFilter});
                                    try {
                                        if (insertEditable instanceof Spannable) {
                                            Spannable insertSpannable = (Spannable) insertEditable;
                                            insertSpannable.setSpan(c, start + 1, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {
                                            SpannableString ss = SpannableString.valueOf(insertEditable);
                                            ss.setSpan(c, start + 1, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            etnBody.setText(ss, TextView.BufferType.SPANNABLE);
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "Error Occurs in clickify hashtag");
                                    }
                                    etnBody.setFilters(new InputFilter[]{clearFilter});
                                    etnBody.getText().insert(start + 2, "\n");
                                    etnBody.setFilters(new InputFilter[]{inputFilter});
                                }
                                MovementMethod m = etnBody.getMovementMethod();
                                if ((m == null) || !(m instanceof LinkMovementMethod)) {
                                    etnBody.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            }
                        }
                    }
                }
                // The insert lists apply to one placement only.
                insertPath.clear();
                insertIndex.clear();
            }
            // Reads the final image ranges from the spans and saves them.
            getClickableImage();
            autoSaveNotes();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    //  reload data after an image is deleted
    public void reloadAfterImageDelete() {
        // Reloads the saved body as plain text, which drops all spans, and re-applies hashtags,
        // bold, italic and photo tags from the row. Images are inserted after the next layout.
        getSpanNow = false;
        noteItems = SqliteHelperNotes.getInstance().getAllData(referenceIdString);

        for (int i = 0; i < noteItems.size(); i++) {
            bodyString = noteItems.get(i).getBody();
            hashTag = noteItems.get(i).getHashtag();
            hashTagIndexes = noteItems.get(i).getHashtagIndexes();
            photoTagIndexes = noteItems.get(i).getPhotoTagIndexes();
            boldTagIndexes = noteItems.get(i).getBoldTagIndexes();
            italicTagIndexes = noteItems.get(i).getItalicTagIndexes();
        }
        // Replacing the text removes every existing span, so all the steps below are needed to
        // restore them.
        etnBody.setText(bodyString);
        hashTagWordIndexDb.clear();
        hashTagIndexDb.clear();
        listOfPhotoTags = photoTagIndexes;
        loadHashtag();
        setBoldItalicStrings();
        loadPhotoTagIndexes();
        etnBody.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                etnBody.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                etnBody.getWidth();
                insertPhoto();
            }
        });
        getSpanNow = true;

    }

    private void selectFile() {
        // The result comes back as FILE_SELECT_CODE with the attachment entry in the "data" extra.
        startActivityForResult(new Intent(getActivity(), ActivitySearchFile.class), FILE_SELECT_CODE);
    }

    /**
     * Rebuilds the attachment list from filePath. A new adapter is made each call over the same
     * list object, which is then cleared and refilled.
     */
    public void showAttachment() {
        recyclerViewAttachment.setVisibility(View.VISIBLE);
        recyclerViewAttachment.setHasFixedSize(true);
        // Horizontal with reverse layout, so the first entry sits at the right edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        recyclerViewAttachment.setLayoutManager(layoutManager);
        attachmentNotesListAdapter = new AttachmentNotesListAdapter(getActivity(), attachmentListItem, null, this, "createnotes");
        recyclerViewAttachment.setAdapter(attachmentNotesListAdapter);
        attachmentListItem.clear();
        tempDbFilePath.clear();
        tempDbFilePath.addAll(filePath);
        for (int i = 0; i < tempDbFilePath.size(); i++) {
            String filePath = tempDbFilePath.get(i);
            if (filePath.contains("^")) {
                String name = "";
                String file = "";
                String type = "";
                // countCurrentSymbol picks the entry layout. With 1 the entry is "file^type"; with
                // 2 it is "name^file^type", so "report^/a/1report.pdf^pdf" gives name "report",
                // file "/a/1report.pdf" and type "pdf"; with 0 the whole entry is the file.
                int symbolCount = NotesUtil.getInstance().countCurrentSymbol(filePath);
                if (symbolCount == 0) {
                    name = filePath.substring(0, filePath.lastIndexOf("."));
                    file = filePath;
                    type = FileUtil.getExtension(new File(filePath).getName());
                } else if (symbolCount == 1) {
                    file = filePath.substring(0, filePath.indexOf("^"));
                    type = filePath.substring(filePath.indexOf("^") + 1, filePath.length());
                    name = file.substring(0, file.lastIndexOf("."));
                } else if (symbolCount == 2) {
                    name = filePath.substring(0, filePath.indexOf("^"));
                    file = filePath.substring(filePath.indexOf("^") + 1, filePath.lastIndexOf("^"));
                    type = filePath.substring(filePath.lastIndexOf("^") + 1, filePath.length());
                }
                attachmentItem = new AttachmentItem(file);
                attachmentListItem.add(attachmentItem);
                attachmentItem.setType(type);
                attachmentItem.setName(name);
            } else if (filePath.contains(".")) {
                String name = filePath.substring(0, filePath.lastIndexOf("."));
                String extension = FileUtil.getExtension(new File(filePath).getName());
                attachmentItem = new AttachmentItem(filePath);
                attachmentListItem.add(attachmentItem);
                attachmentItem.setType(extension);
                attachmentItem.setName(name);
            }
        }
    }

    /**
     * Stores the attachment picked in the list for the sheet's Open and Delete actions.
     */
    public void attachmentBottomOptions(String fileName, String filePath, String fileType) {
        tempFileName = fileName;
        tempFilePath = filePath;
        tempFileType = fileType;
    }

    /**
     * Opens the picked attachment with any app that accepts it. Relative names are joined to the
     * attachment folder on external storage.
     */
    public void openFile() {
        if (!tempFilePath.isEmpty() && !tempFileType.isEmpty()) {
            String tempFilePath = this.tempFilePath;
            if (!tempFilePath.contains("/omega/notes/attachment/"))
                tempFilePath = Environment.getExternalStorageDirectory() + "/omega/notes/attachment/" + tempFilePath;
            try {
                File file = new File(tempFilePath);
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Below Android N a file Uri is used. From N on a FileProvider content Uri
                    // with read permission is used, since file Uris cannot be shared there.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        intent.setDataAndType(Uri.fromFile(file), "*/*");
                    } else {
                        try {
                            Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.app.vsionteq.omegadigibible.provider", file);
                            intent.setDataAndType(contentUri, "*/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Intent j = Intent.createChooser(intent, "Open File");
                    // The chooser starts only if some activity resolves it, so no
                    // ActivityNotFoundException is expected there.
                    List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(j, PackageManager.MATCH_DEFAULT_ONLY);
                    boolean isIntentSafe = resInfo.size() > 0;
                    if (isIntentSafe) {
                        startActivity(j);
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.file_doesnt_exist, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            } catch (ActivityNotFoundException e) {
                dialogBottomOptions.dismiss();
                Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.system_notsupport, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
                Log.d("filenotopening", "ActivityNotFoundException: " + e.toString() + " file:" + tempFilePath);
            } catch (Exception e) {
                dialogBottomOptions.dismiss();
                Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.system_notsupport, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
                Log.d("filenotopening", "Exception: " + e.toString() + " file:" + tempFilePath + "  " + "com.app.vsionteq.omegadigibible.provider");
            }
        }
        dialogBottomOptions.dismiss();
    }

    /**
     * Asks, then removes the picked attachment from filePath, saves, and redraws the list and
     * images.
     */
    public void deleteFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.delete_file));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Rebuilds the "name^path^type" entry to find it. Failing that, the middle part is
                // looked up as a plain path, so "r^/a/r.pdf^pdf" falls back to "/a/r.pdf". If
                // neither is found, nothing is removed.
                String tempData = tempFileName + "^" + tempFilePath + "^" + tempFileType;
                int position = filePath.indexOf(tempData);
                if (position < 0 && tempData.contains(".")) {
                    String path = tempData.substring(tempData.indexOf("^") + 1, tempData.lastIndexOf("^"));
                    position = filePath.indexOf(path);
                }
                if (position < 0)
                    return;
                filePath.remove(position);
                // changesInPath stays true only while attachments remain.
                if (filePath.size() == 0)
                    changesInPath = false;
                else changesInPath = true;
                showAttachment();
                // Saving with goToEditNotesAfterSave reloads the row, and the span refresh below
                // re-reads the images.
                try {
                    goToEditNotesAfterSave = true;
                    saveNote();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                showAttachment();
                changesInIndexOnly = true;
                insertPhoto();
                getBodyTextSpans();
                dialog.dismiss();
                dialogBottomOptions.hide();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Only logs when the first permission was granted; the action the user chose is not retried.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permission", "Permission Granted");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each result only records what came back and sets typeAdd. notesOnResume, which runs next,
     * saves and places the content.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAPTURE_MEDIA:
                if (resultCode == Activity.RESULT_OK) {
                    if (mHighQualityImageUri != null) {
                        String path = NotesUtil.getInstance().getRealPathFromURI(getActivity(), mHighQualityImageUri);
                        // The camera photo's real path is appended to the stored tags that
                        // takePicture reloaded. typeAdd 4 with changesInIndexOnly false makes it a
                        // new image.
                        photoTagIndexesPath.add(path);
                        typeAdd = 4;
                        changesInIndexOnly = false;
                    }
                }
                return;
            case FILE_SELECT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The entry from the file search is added, saved at once, and shown; typeAdd 6
                    // makes notesOnResume re-place the images.
                    String json = data.getStringExtra("data");
                    String fileName = data.getStringExtra("name");
                    changesInPath = true;
                    changesInIndexOnly = true;
                    filePath.add(json);
                    try {
                        goToEditNotesAfterSave = true;
                        saveNote();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    showAttachment();
                    typeAdd = 6;
                }
                break;
            case REQUEST_GET_PHOTO:
                if (resultCode == Activity.RESULT_OK && null != data && null != data.getData()) {
                    // stays true until at least one supported image has been picked
                    boolean notSupportImage = true;
                    // Counts every item picked, including skipped GIFs, because it becomes
                    // imageCount.
                    int pickedCount = 0;
                    // Reloads the stored tags first, so the picked paths are appended after them.
                    photoTagIndexesPath.clear();
                    imageCount = 0;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    imagesEncodedList = new ArrayList<>();
                    getPhotoTagsFromDatabase();
                    try {
                        // Several images arrive as ClipData, a single image as getData.
                        if (data.getClipData() != null) {
                            ClipData clipData = data.getClipData();
                            List<Uri> clipDataList = new ArrayList<>();
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                Uri uri = clipData.getItemAt(i).getUri();
                                clipDataList.add(uri);
                                // For content URIs with this provider prefix, the image is decoded
                                // from the stream and written as a JPEG at quality 90 into
                                // "/omega/tempgooglephotos/" under a millisecond name. That new
                                // file's path is what gets used.
                                if (uri.toString().startsWith("content://com.google.android.apps.photos.content")) {
                                    InputStream openInputStream = null;
                                    try {
                                        openInputStream = getActivity().getContentResolver().openInputStream(uri);
                                        if (openInputStream != null) {
                                            Bitmap bitmap = BitmapFactory.decodeStream(openInputStream);
                                            File path = FileUtil.makeDirectory("/omega/tempgooglephotos/");
                                            String filename = new Date().getTime() + ".jpg";
                                            File tempImage = new File(path, filename);
                                            if (tempImage.exists())
                                                tempImage.delete(); //delete the existing file first
                                            try {
                                                FileOutputStream fos = new FileOutputStream(tempImage);
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                                fos.flush();
                                                fos.close();
                                            } catch (Exception e) {
                                                Log.e(TAG, "Something went wrong google photos");
                                                e.printStackTrace();
                                            }
                                            if (tempImage.exists()) {
                                                imagesEncodedList.add(tempImage.toString());
                                                notSupportImage = false;
                                            }
                                        }
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        Log.e(TAG, "Problem with Google Photos");
                                    } finally {
                                        if (openInputStream != null) {
                                            try {
                                                openInputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    // Other URIs are resolved to a file path through the
                                    // MediaStore DATA column. Paths containing ".gif" are skipped.
                                    Cursor cursor = getActivity().getContentResolver().query(uri,
                                            filePathColumn, null, null, null);
                                    cursor.moveToFirst();
                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                    String imgPath = cursor.getString(columnIndex);
                                    cursor.close();
                                    if (!imgPath.contains(".gif")) {
                                        imagesEncodedList.add(imgPath);
                                        notSupportImage = false;
                                    }
                                }
                                pickedCount = i + 1;
                            }
                            for (int i = 0; i < imagesEncodedList.size(); i++) {
                                if (imagesEncodedList.get(i) != null && !imagesEncodedList.get(i).isEmpty()) {
                                    photoTagIndexesPath.add(imagesEncodedList.get(i));
                                    Log.d("photoTagIndexesPath", imagesEncodedList.get(i));
                                }
                            }
                        } else if (data.getData() != null) {
                            Uri uri = data.getData();
                            String[] projection = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(projection[0]);
                            String imgPath = cursor.getString(columnIndex);
                            cursor.close();
                            if (!imgPath.contains(".gif")) {
                                imagesEncodedList.add(imgPath);
                                notSupportImage = false;
                                for (int i = 0; i < imagesEncodedList.size(); i++) {
                                    if (!imagesEncodedList.get(i).isEmpty()) {
                                        photoTagIndexesPath.add(imagesEncodedList.get(i));
                                    }
                                }
                            }
                            pickedCount = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    }
                    imageCount = pickedCount;
                    typeAdd = 4;
                    changesInIndexOnly = false;
                    // Shown when no picked item gave a usable path.
                    if (notSupportImage) {
                        Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.invalid_format, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    }
                }
                break;
            default:
                break;
        }
        // Passes the result on to the framework after this fragment's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the folder picker with the current selection as "select". The choice comes back
     * through selectedFolderTagLocation.
     */
    private void selectFolder() {
        Intent intent = new Intent(getActivity(), ActivityFolder.class);
        intent.putExtra("select", folderString);
        startActivity(intent);
    }

    private void selectTag() {
        Intent intent = new Intent(getActivity(), ActivityTag.class);
        intent.putExtra("select", tagString);
        startActivity(intent);
    }

    private void selectLocation() {
        hideSoftKeyboard();
        Intent intent = new Intent(getActivity(), ActivityLocation.class);
        intent.putExtra("select", locationString);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Receives a chosen folder (0), tag (1) or location (2) list and joins it with ", ", so
     * ["Home","Work"] becomes "Home, Work" and an empty list becomes "". The field is saved
     * immediately, and typeAdd becomes listType + 1.
     */
    public void selectedFolderTagLocation(int listType, List<String> list) {
        changesInIndexOnly = true;
        if (list.size() == 0) {
            selectedFolderTagLocation = "";
        }
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                selectedFolderTagLocation = list.get(i);
            } else
                selectedFolderTagLocation = selectedFolderTagLocation + ", " + list.get(i);
        }
        switch (listType) {
            case 0:
                folderString = selectedFolderTagLocation;
                tvFolder.setText(folderString);
                if (selectedFolderTagLocation.isEmpty()) {
                    tableRowFolder.setVisibility(View.GONE);
                } else {
                    tvFolder.setVisibility(View.VISIBLE);
                    ivFolder.setVisibility(View.VISIBLE);
                    tableRowFolder.setVisibility(View.VISIBLE);
                }
                try {
                    // Makes saveEditNotes skip the reload after this save.
                    fromFoldersTag = true;
                    saveNote();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                tagString = selectedFolderTagLocation;
                tvTag.setText(tagString);
                if (selectedFolderTagLocation.isEmpty()) {
                    tableRowTag.setVisibility(View.GONE);
                } else {
                    tvTag.setVisibility(View.VISIBLE);
                    ivTag.setVisibility(View.VISIBLE);
                    tableRowTag.setVisibility(View.VISIBLE);
                }
                try {
                    fromFoldersTag = true;
                    saveNote();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                locationString = selectedFolderTagLocation;
                // Long locations are cut for display. A 40-character location shows its first 35
                // characters plus "...", while locationString keeps the full text for saving.
                if (locationString.length() >= 35)
                    tvLocation.setText(locationString.substring(0, 35) + "...");
                else tvLocation.setText(locationString);
                if (selectedFolderTagLocation.isEmpty()) {
                    rlLocation.setVisibility(View.GONE);
                } else {
                    rlLocation.setVisibility(View.VISIBLE);
                }
                try {
                    fromFoldersTag = true;
                    saveNote();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        typeAdd = listType + 1;
    }

    /**
     * Resets every field and the shared attachment lists for a blank note. The empty
     * referenceIdString makes getReferenceID create a new id on the first save.
     */
    private void newNotes() {
        changesInPath = false;
        filePath.clear();
        tempDbFilePath.clear();
        referenceIdString = "";
        tagString = "";
        folderString = "";
        locationString = "";
        titleString = "";
        bodyString = "";
        etTitle.setText("");
        etnBody.setText("");
        tvLocation.setText("");
        tvTag.setText("");
        tvFolder.setText("");
    }

    /**
     * Loads the note row into the fields: dates, title, body, bold and italic spans, hashtags,
     * photo tags, attachments, folder, tag and location. The image spans are left to insertPhoto
     * after layout.
     */
    public void editNotes() {
        if (!backFromViewNotes) {
            referenceIdString = mRefId;
        }
        backFromViewNotes = false;
        listOfPaths = "";

        noteItems = SqliteHelperNotes.getInstance().getAllData(referenceIdString);

        // Each column is copied from every returned row in turn, so the last row decides.
        for (int i = 0; i < noteItems.size(); i++) {
            titleString = noteItems.get(i).getTitle();
            bodyString = noteItems.get(i).getBody();
            noteTimestamp = noteItems.get(i).getDateAdded();
            dateModified = noteItems.get(i).getDateModified();
            locationString = noteItems.get(i).getLocation();
            tagString = noteItems.get(i).getTag();
            folderString = noteItems.get(i).getFolder();
            fileDb = noteItems.get(i).getAttachmentName();
            listOfPaths = noteItems.get(i).getPhotoPath();
            hashTag = noteItems.get(i).getHashtag();
            hashTagIndexes = noteItems.get(i).getHashtagIndexes();
            photoTagIndexes = noteItems.get(i).getPhotoTagIndexes();
            boldTagIndexes = noteItems.get(i).getBoldTagIndexes();
            italicTagIndexes = noteItems.get(i).getItalicTagIndexes();

            SimpleDateFormat formatter;
            Date date = null;
            String tirFinal, tirFinalModified;
            // Normalizes the stored added time. A value Timestamp.valueOf rejects gets ".123"
            // appended. A value with AM or PM is parsed and re-formatted as "yyyy-MM-dd hh:mm:ss".
            // If valueOf still rejects it, that parse runs again before a final valueOf.
            try {
                tirFinal = noteTimestamp;
                Timestamp.valueOf(noteTimestamp);
            } catch (Exception e) {
                tirFinal = noteTimestamp + ".123";
            }
            if (tirFinal.contains("PM") || tirFinal.contains("AM") || tirFinal.contains("pm") || tirFinal.contains("am")) {
                formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                try {
                    date = formatter.parse(tirFinal);
                    tirFinal = formatter.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            Timestamp timestamp1;
            try {
                timestamp1 = Timestamp.valueOf(tirFinal);
            } catch (Exception e) {
                formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                try {
                    date = formatter.parse(tirFinal);
                    tirFinal = formatter.format(date);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
                Log.d("notes111", "outside with: " + tirFinal);
                timestamp1 = Timestamp.valueOf(tirFinal);
            }
            timestamp1 = Timestamp.valueOf(tirFinal);
            timestamp = timestamp1;
            monthString = NotesUtil.getInstance().timestampToMonth(timestamp);
            dayString = NotesUtil.getInstance().timestampToDay(timestamp);

            // Same normalization for the modified time. If it still fails, the added time is used
            // and dateModified becomes "", which hides the updated line.
            try {
                tirFinalModified = dateModified;
                Timestamp.valueOf(dateModified);
            } catch (Exception e) {
                tirFinalModified = dateModified + ".123";
            }
            if (tirFinalModified.contains("PM") || tirFinalModified.contains("AM") || tirFinalModified.contains("pm") || tirFinalModified.contains("am")) {
                formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                try {
                    date = formatter.parse(tirFinalModified);
                    tirFinalModified = formatter.format(date);
                } catch (ParseException mE) {
                    mE.printStackTrace();
                }

            }

            try {
                timestampModified = Timestamp.valueOf(tirFinalModified);
            } catch (Exception e) {
                formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                try {
                    date = formatter.parse(tirFinalModified);
                    tirFinalModified = formatter.format(date);
                } catch (ParseException mE) {
                    mE.printStackTrace();
                }
                Log.d("notes111", "outside with: " + tirFinalModified);
                try {
                    timestampModified = Timestamp.valueOf(tirFinalModified);
                } catch (IllegalArgumentException e1) {
                    timestampModified = timestamp;
                    dateModified = "";
                }
            }

            yearModified = NotesUtil.getInstance().timestampToYear(timestampModified);
            monthModified = NotesUtil.getInstance().timestampToMonth(timestampModified);
            dayModified = NotesUtil.getInstance().timestampToDay(timestampModified);

        }

        tvDateUpdated.setVisibility(View.VISIBLE);
        if (!dateModified.isEmpty()) {
            tvDateUpdated.setText(getActivity().getResources().getString(R.string.last_updated) + " " + dayModified + " " + monthModified + " " + yearModified);
        } else {
            tvDateUpdated.setVisibility(View.GONE);
        }

        tvDate.setText(dayString + " " + monthString);


        etTitle.setText(titleString);
        etTitle.setSelection(etTitle.getText().length());


        // Bold and italic are applied right after setText, because their offsets refer to this
        // exact text.
        etnBody.setText(bodyString);
        setBoldItalicStrings();

        //clear hashtags
        hashTagWordIndexDb.clear();
        hashTagIndexDb.clear();


        //loading of hashtag and spanified hashtag
        if (typeAdd != 5) {
            if (!hashTag.isEmpty() && !hashTag.equals(null) && !hashTagIndexes.isEmpty() && !hashTagIndexes.equals(null)) {
                hashTagIndexDb.clear();
                hashTagWordIndexDb.clear();
                etnBody.setFilters(new InputFilter[]{inputFilter});
                // Stored words and ranges are one entry per line. getHashtag uses them unchanged
                // while EditNotesSecondTime is 0, and setHashtagSpan applies them.
                int mCount = NotesUtil.getInstance().countLineBreak(hashTag);
                hashTagWordIndexDb = NotesUtil.getInstance().getLineBreakArray(mCount, hashTag);

                int mCount2 = NotesUtil.getInstance().countLineBreak(hashTagIndexes);
                hashTagIndexDb = NotesUtil.getInstance().getLineBreakArray(mCount2, hashTagIndexes);

                getHashtag();
                getHashtagSpans();

            }
        }


        // Photo tags go into photoTagIndexesPath for insertPhoto to place after layout.
        listOfPhotoTags = photoTagIndexes;
        loadPhotoTagIndexes();


        // A non-empty attachment-name column wins over the photo-path column as the attachment
        // list.
        if (fileDb.isEmpty()) {
            filePathStrings = listOfPaths;
        }else {
            filePathStrings = fileDb;
        }

        // Replaces the shared attachment list with the stored entries.
        if (!filePathStrings.isEmpty()) {
            filePath.clear();
            int lineCount = NotesUtil.getInstance().countLineBreak(filePathStrings);
            filePath = NotesUtil.getInstance().getLineBreakArray(lineCount, filePathStrings);
        }

        if (!folderString.isEmpty()) {
            tvFolder.setVisibility(View.VISIBLE);
            ivFolder.setVisibility(View.VISIBLE);
            tableRowFolder.setVisibility(View.VISIBLE);
            tvFolder.setText(folderString);
        }

        if (!tagString.isEmpty()) {
            tvTag.setVisibility(View.VISIBLE);
            ivTag.setVisibility(View.VISIBLE);
            tableRowTag.setVisibility(View.VISIBLE);
            tvTag.setText(tagString);
        }


        // The location row shows only when a location is stored. locationDb remembers it for the
        // counter update on save.
        rlLocation.setVisibility(View.VISIBLE);
        if (locationString.isEmpty()) {
            rlLocation.setVisibility(View.GONE);
        }
        locationDb = locationString;
        if (locationDb.length() >= 35) {
            tvLocation.setText(locationString.substring(0,35) + "...");
        }else{
            tvLocation.setText(locationString);
        }
    }

    /**
     * Reloads the just-saved row into the fields. The body goes back as plain text under the
     * pass-through filter and its hashtag, style and photo data are re-applied from the row.
     */
    private void editNotesAfterSave() {
        changesInPath =false;
        if (!referenceIdString.isEmpty()) {
            noteItems = SqliteHelperNotes.getInstance().getAllData(referenceIdString);
            if (noteItems != null && noteItems.size() > 0) {
                for (int i = 0; i < noteItems.size(); i++) {
                    dbTitle = noteItems.get(i).getTitle();
                    dbBody = noteItems.get(i).getBody();
                    dbTimestamp = noteItems.get(i).getDateAdded();
                    dbLocation = noteItems.get(i).getLocation();
                    dbTag = noteItems.get(i).getTag();
                    dbFolder = noteItems.get(i).getFolder();
                    dbFile = noteItems.get(i).getAttachmentName();
                    dbPhotoPaths = noteItems.get(i).getPhotoPath();
                    hashTag = noteItems.get(i).getHashtag();
                    hashTagIndexes = noteItems.get(i).getHashtagIndexes();
                    photoTagIndexes = noteItems.get(i).getPhotoTagIndexes();
                    boldTagIndexes = noteItems.get(i).getBoldTagIndexes();
                    italicTagIndexes = noteItems.get(i).getItalicTagIndexes();
                }

                SimpleDateFormat formatter;
                String tirFinal;
                Date date = null;
                try {
                    tirFinal = dbTimestamp;
                    Timestamp.valueOf(dbTimestamp);
                } catch (Exception e) {
                    tirFinal = dbTimestamp + ".123";
                }
                if (tirFinal.contains("PM") || tirFinal.contains("AM") || tirFinal.contains("pm") || tirFinal.contains("am")) {
                    formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    try {
                        date = formatter.parse(tirFinal);
                        tirFinal = formatter.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                Timestamp timestamp1;
                try {
                    timestamp1 = Timestamp.valueOf(tirFinal);
                } catch (Exception e) {
                    formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    try {
                        date = formatter.parse(tirFinal);
                        tirFinal = formatter.format(date);
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    }
                    Log.d("notes111", "outside with: " + tirFinal);
                    timestamp1 = Timestamp.valueOf(tirFinal);
                }
                // Local copy used only for the date strings; the timestamp field is left
                // unchanged.
                Timestamp timestamp = timestamp1;

                month = NotesUtil.getInstance().timestampToMonth(timestamp);
                day = NotesUtil.getInstance().timestampToDay(timestamp);

            } else {
                Log.d("Database", "No data in Fragment View");
            }
        }

        listOfPaths = "";
        listOfPhotoTags= "";
        dayString = day;
        monthString = month;
        titleString = dbTitle;
        bodyString = dbBody;
        listOfPhotoTags = photoTagIndexes;
        folderString = dbFolder;
        tagString = dbTag;
        locationString = dbLocation;

        // A non-empty attachment-name column decides the attachment list, otherwise the photo-path
        // column.
        if (dbFile.isEmpty()) {
            photoFilePathString = dbPhotoPaths;
            listOfPaths = photoFilePathString;
        }else {
            photoFilePathString = dbFile;
            listOfPaths = photoFilePathString;
        }

        tvDate.setText(dayString + " " + monthString);
        etTitle.setText(titleString);
        etTitle.setSelection(etTitle.getText().length());
        etnBody.setFilters(new InputFilter[]{clearFilter});
        etnBody.setText(bodyString);
        etnBody.setFilters(new InputFilter[]{inputFilter});
        setBoldItalicStrings();


        if (!hashTag.isEmpty() && !hashTag.equals(null) && !hashTagIndexes.isEmpty() && !hashTagIndexes.equals(null)) {
            int mCount = NotesUtil.getInstance().countLineBreak(hashTag);
            hashTagWordIndexDb = NotesUtil.getInstance().getLineBreakArray(mCount,hashTag);

            int mCount2 = NotesUtil.getInstance().countLineBreak(hashTagIndexes);
            hashTagIndexDb = NotesUtil.getInstance().getLineBreakArray(mCount2,hashTagIndexes);
            // Resets the edit counter, so getHashtag uses the reloaded lists as they are.
            EditNotesSecondTime = 0;
            getHashtag();

        }


        if (!photoFilePathString.isEmpty()) {
            filePath.clear();
            int lineCount = NotesUtil.getInstance().countLineBreak(photoFilePathString);
            filePath = NotesUtil.getInstance().getLineBreakArray(lineCount,photoFilePathString);
        }

        loadPhotoTagIndexes();


        if (locationString.length() >= 35) {
            tvLocation.setText(locationString.substring(0,35) + "...");
        }else{
            tvLocation.setText(locationString);
        }



        rlLocation.setVisibility(View.VISIBLE);
        if (locationString.isEmpty()) {
            rlLocation.setVisibility(View.GONE);
        }
        locationDb = locationString;
    }

    /**
     * A new note gets a random UUID followed by the current Unix seconds, once, and shares it
     * through PageNotesFragment.RIDDuplicate. An edit with an empty id takes that shared one, so
     * later saves of a just-created note hit the same row.
     */
    private void getReferenceID() {
        String mUUID = UUID.randomUUID().toString();
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        String generatedId = mUUID + ts;
        if (mTypeOfNotes.equals("typeNotesNew")) {
            if (referenceIdString.isEmpty()) {
                referenceIdString = generatedId;
                PageNotesFragment.getInstance().RIDDuplicate = referenceIdString;
            }
        }else if (mTypeOfNotes.equals("typeNotesEdit")) {
            if (referenceIdString.isEmpty()) {
                referenceIdString = PageNotesFragment.getInstance().RIDDuplicate;
            }
        }

    }

    /**
     * Re-applies the stored hashtags, styles and photo tags to the current text without replacing
     * it. The images are inserted after layout and the live span lists are re-read.
     */
    public void getDataBody() {
        noteItems = SqliteHelperNotes.getInstance().getAllData(referenceIdString);
        if (noteItems != null && noteItems.size() > 0) {
            for (int i = 0; i < noteItems.size(); i++) {
                hashTag = noteItems.get(i).getHashtag();
                hashTagIndexes = noteItems.get(i).getHashtagIndexes();
                photoTagIndexes = noteItems.get(i).getPhotoTagIndexes();
                boldTagIndexes = noteItems.get(i).getBoldTagIndexes();
                italicTagIndexes = noteItems.get(i).getItalicTagIndexes();
            }
            setBoldItalicStrings();

            hashTagWordIndexDb.clear();
            hashTagIndexDb.clear();
            loadHashtag();

            listOfPhotoTags = photoTagIndexes;
            loadPhotoTagIndexes();


            etnBody.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    etnBody.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    etnBody.getWidth();
                    insertPhoto();


                }
            });




            getSpanNow = true;
        }
        getBodyTextSpans();

    }

    /**
     * Each stored style column holds lines that getWordIndexArrayList splits into words (index 0)
     * and ranges (index 1). These are applied as bold or italic spans on the current text.
     */
    private void setBoldItalicStrings() {


        if (!boldTagIndexes.isEmpty()) {

            int mCount = NotesUtil.getInstance().countLineBreak(boldTagIndexes);
            List<String> mLineBreakArray = NotesUtil.getInstance().getLineBreakArray(mCount,boldTagIndexes);
            List<String>[] boldArray = NotesUtil.getInstance().getWordIndexArrayList(mLineBreakArray);
            boldSpanWordDB.clear();
            boldSpanIndexDB.clear();
            boldSpanWordDB = boldArray[0];
            boldSpanIndexDB = boldArray[1];

            setTextStyleSpan(boldSpanIndexDB,boldSpanWordDB,"BoldString");

        }

        if (!italicTagIndexes.isEmpty()) {

            int mCount = NotesUtil.getInstance().countLineBreak(italicTagIndexes);
            List<String> mLineBreakArray = NotesUtil.getInstance().getLineBreakArray(mCount,italicTagIndexes);
            List<String>[] italicArray = NotesUtil.getInstance().getWordIndexArrayList(mLineBreakArray);

            italicSpanWordDB.clear();
            italicSpanIndexDB.clear();
            italicSpanWordDB = italicArray[0];
            italicSpanIndexDB = italicArray[1];

            setTextStyleSpan(italicSpanIndexDB,italicSpanWordDB, "ItalicString");

        }
    }

    /**
     * Splits the stored hashtag words and ranges and applies them through getHashtag, but only
     * when both columns are non-empty.
     */
    private void loadHashtag() {
        if (!hashTag.isEmpty() && !hashTag.equals(null) && !hashTagIndexes.isEmpty() && !hashTagIndexes.equals(null)) {
            hashTagIndexDb.clear();
            hashTagWordIndexDb.clear();
            etnBody.setFilters(new InputFilter[]{inputFilter});
            int mCount = NotesUtil.getInstance().countLineBreak(hashTag);
            hashTagWordIndexDb = NotesUtil.getInstance().getLineBreakArray(mCount, hashTag);


            int mCount2 = NotesUtil.getInstance().countLineBreak(hashTagIndexes);
            hashTagIndexDb = NotesUtil.getInstance().getLineBreakArray(mCount2, hashTagIndexes);

            getHashtag();
        }
    }

    /**
     * Joins the live lists into the save strings. Bold ["0-4"] with word ["This"] gives
     * "0-4^This", and each further entry is added after "|". Mismatched bold or italic list
     * lengths leave their string as it was.
     */
    private void getBoldItalicHashtagString() {

        if (boldSpanIndex.size() == boldSpanWord.size()) {
            for (int i = 0; i < boldSpanIndex.size(); i++) {
                String boldSpan = boldSpanIndex.get(i) + "^" + boldSpanWord.get(i);
                if (i == 0) {
                    boldSpanString = boldSpan;
                }else{
                    boldSpanString = boldSpanString + "|" + boldSpan;
                }
            }
        }

        if (italicSpanIndex.size() == italicSpanWord.size()) {
            for (int i = 0; i < italicSpanIndex.size(); i++) {
                String boldSpan = italicSpanIndex.get(i) + "^" + italicSpanWord.get(i);
                if (i == 0) {
                    italicSpanString = boldSpan;
                }else{
                    italicSpanString = italicSpanString + "|" + boldSpan;
                }
            }
        }

        for (int i = 0; i < hashTagIndexWord.size(); i++) {
            String hashtagStringOriginal = hashTagIndexWord.get(i);

            if (!hashtagStringOriginal.isEmpty()) {

                if (i == 0) {
                    hashtagString = hashTagIndexWord.get(i);
                }else{
                    hashtagString = hashtagString + "|" + hashTagIndexWord.get(i);

                }
            }
        }

        for (int i = 0; i < hashTagIndex.size(); i++) {
            String hashtagStringOriginal = hashTagIndex.get(i);

            if (!hashtagStringOriginal.isEmpty()) {

                if (i == 0) {
                    hashtagIndexesString = hashTagIndex.get(i);
                }else{
                    hashtagIndexesString = hashtagIndexesString + "|" + hashTagIndex.get(i);

                }
            }
        }
    }

    /**
     * Splits the raw photo tag text into photoTagIndexesPath. Empty text leaves the list
     * unchanged.
     */
    private void loadPhotoTagIndexes() {

        if (!listOfPhotoTags.isEmpty()) {
            photoTagIndexesPath.clear();
            int mCount = NotesUtil.getInstance().countLineBreak(listOfPhotoTags);
            photoTagIndexesPath = NotesUtil.getInstance().getLineBreakArray(mCount,listOfPhotoTags);
        }
    }

    /**
     * Saves title, body, span strings and location. The stored image names are read before and
     * after the write; with deleteImageLocally set, files referenced before but not after are
     * deleted. If the names were a.jpg and b.jpg before and only a.jpg after, b.jpg is deleted.
     */
    public void autoSaveNotes() {
        timestamp = new Timestamp(System.currentTimeMillis());
        String timeAdded = String.valueOf(timestamp);
        String timeModified = String.valueOf(timestamp);
        titleString = etTitle.getText().toString();
        bodyString = etnBody.getText().toString();

        getReferenceID();
        getBoldItalicHashtagString();

        List <String> getPhotoTagIndexes = new ArrayList();
        List <String> getPhotoTagIndexesPath = new ArrayList();

        StringBuffer stringBuffer = new StringBuffer();

        photoTags = SqliteHelperNotes.getInstance().getPhotoTags2(referenceIdString);

        if (photoTags != null && photoTags.size() > 0) {
            for (int i = 0; i < photoTags.size(); i++) {
                stringBuffer.append(photoTags.get(i)
                    .getPhotoTagIndexes());
            }
            String concat = "" + stringBuffer;
            if (!concat.isEmpty()) {
                int countLineBreak = NotesUtil.getInstance()
                    .countLineBreak(concat);
                getPhotoTagIndexes = NotesUtil.getInstance()
                    .getLineBreakArray(countLineBreak, concat);
            }
        }
        for (int i = 0; i < getPhotoTagIndexes.size(); i++) {
            String indexes = getPhotoTagIndexes.get(i);
            String path = "";
            if (indexes.contains("^")) {
                path = indexes.substring(indexes.indexOf("^") + 1, indexes.length());
                getPhotoTagIndexesPath.add(path);
            }
        }

        String imageSpanArray = "";
        int imageSpanCount = imageSpanIndexes.size();
        int imageSpanPathCount = imageSpanIndexesPath.size();
        if (imageSpanCount == imageSpanPathCount) {
            for (int i = 0; i < imageSpanIndexes.size(); i++) {
                // Joins the live image spans as "start-end^name" with "|", so an image at "12-13"
                // named img1.jpg is saved as "12-13^img1.jpg". Lists of different length give an
                // empty string.
                String concat = imageSpanIndexes.get(i) + "^" + imageSpanIndexesPath.get(i);

                if (i == 0)
                    imageSpanArray = concat;
                else
                    imageSpanArray += "|" + concat;
            }
        }

        // An edit updates the row. A new note is inserted with empty folder, tag, attachment and
        // photo columns and switches to edit mode, so later saves update the same row.
        if (mTypeOfNotes.equals("typeNotesEdit")) {
            boolean updatedata = false;
                updatedata = SqliteHelperNotes.getInstance()
                    .updateTitleBodyNotes(titleString, bodyString, referenceIdString, timeModified,
                        hashtagString, hashtagIndexesString, imageSpanArray, boldSpanString,
                        italicSpanString, locationString);

            if (updatedata)
                mTypeOfNotes = "typeNotesEdit";
            if (updatedata) {
                Log.d(TAG, "Auto Saved Update");
            } else
                Log.e(TAG, "Error Auto Saved Update");

        } else if (mTypeOfNotes.equals("typeNotesNew")) {

            if (SqliteHelperNotes.getInstance()
                .insertDataNotes(referenceIdString, timeAdded, timeModified, titleString, bodyString,
                    locationString, "", "", "",
                        "", hashtagString, hashtagIndexesString,
                        imageSpanArray, boldSpanString, italicSpanString)) {

                mTypeOfNotes = "typeNotesEdit";
                Log.d(TAG, "Auto Saved");
            } else {
                Log.e(TAG, "Error Auto Saved");
            }
        }

        StringBuffer stringBuffer2 = new StringBuffer();

        photoTags2 = SqliteHelperNotes.getInstance().getPhotoTags2(referenceIdString);
        photoTagIndexesPath.clear();
        if (photoTags2 != null && photoTags2.size() > 0) {
            for (int i = 0; i < photoTags2.size(); i++) {
                stringBuffer2.append(photoTags2.get(i)
                    .getPhotoTagIndexes());
            }
            String concat = "" + stringBuffer2;
            if (!concat.isEmpty()) {
                int countLineBreak = NotesUtil.getInstance()
                    .countLineBreak(concat);
                photoTagIndexesPath = NotesUtil.getInstance()
                    .getLineBreakArray(countLineBreak, concat);
            }
        } else Log.e(TAG, "Error in photoTAGS Autosave");

        List<String> tempList = new ArrayList();

        for (int i = 0; i < photoTagIndexesPath.size(); i++) {
            String indexes = photoTagIndexesPath.get(i);
            String path = "";
            if (indexes.contains("^")) {
                path = indexes.substring(indexes.indexOf("^") + 1, indexes.length());
                tempList.add(path);
            }
        }

        // Delete the image files that are no longer referenced by the saved note
        if (getPhotoTagIndexesPath.size() > 0 && deleteImageLocally) {
            deleteImageLocally = false;
            List<String> tempList2 = new ArrayList(tempList);
            List<String> tempList3 = new ArrayList(getPhotoTagIndexesPath);

            tempList3.removeAll(tempList2);
            if (!tempList3.isEmpty()) {
                for (int i = 0; i < tempList3.size(); i++) {
                    String pathName = tempList3.get(i);
                    if (!pathName.contains(Constant.STORAGE_PATH_MEDIA)) {
                        // Relative names are resolved under the media folder before deleting.
                        String dest = Environment.getExternalStorageDirectory() + Constant.STORAGE_PATH_MEDIA;
                        pathName = dest + pathName;
                    }
                    File file = new File(pathName);
                    if (file.exists())
                        file.delete();
                }
            }
        }

    }

    /**
     * Saves with a toast, unless the back button triggered it, then leaves. From a new note, an
     * empty note just closes, while a filled one opens FragmentViewNotes; from the view screens it
     * pops back.
     */
    public void selectSaveNotes() {
        tvSave.setEnabled(false);
        editTextUndoRedo.clearHistory();
        editTextUndoRedo.disconnect();
        try {
            showToastSave = true;
                if (backBtnIsClick) {
                    showToastSave = false;
                    backBtnIsClick = false;
                }
                changesInIndexOnly = true;
                // changesInIndexOnly true makes saveEditNotes write the live image spans rather
                // than compute ranges for new images.
                goToEditNotesAfterSave = false;

                saveNote();

            if (PageNotesFragment.getInstance().createNotes) {
                boolean flagHaveData = true;
                // A new note counts as empty only when title, body, location, tag, folder and
                // attachments are all empty.
                if (etTitle.getText().toString().isEmpty() && etnBody.getText().toString().isEmpty()
                        && tvLocation.getText().toString().isEmpty() && tvTag.getText().toString()
                    .isEmpty() && tvFolder.getText().toString().isEmpty()
                        && attachmentListItem.isEmpty())
                    flagHaveData = false;

                if (!flagHaveData) {
                PageNotesFragment.getInstance().callOnResume();
                getFragmentManager().popBackStackImmediate();
                hideSoftKeyboard();
                try {
                    ((ActivityMain) getActivity()).updateStatusBarColor(R.color.black_10);
                } catch (Exception e) {
                    Log.e(TAG, "error in Post");
                    e.printStackTrace();
                }
            } else {
                    PageNotesFragment.typeSelectedViewer = PageNotesFragment.typeSelectedViewNotes;
                    // The saved note opens in the viewer in place of the editor, with the back
                    // stack entry "FragmentViewNotes".
                    final FragmentViewNotes fragment = FragmentViewNotes.newInstance("View", referenceIdString);
                    final FragmentTransaction transaction = fragmentManager.beginTransaction();

                    transaction.replace(R.id.container, fragment, "FragmentViewNotes");
                    try {
                        transaction.addToBackStack("FragmentViewNotes");
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
             } else if (PageNotesFragment.getInstance().viewNotes) {
                    hideSoftKeyboard();
                    ActivityMain activityMain = new ActivityMain();
                    activityMain.refreshListNotes();
                    getFragmentManager().popBackStack();
                    goBack = "goBack";
                try {
                    ((ActivityMain) getActivity()).updateStatusBarColor(R.color.black_10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (PageNotesFragment.getInstance().contentViewNotes) {
                getFragmentManager().popBackStack();
                hideSoftKeyboard();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error in Clicking Post");
        }
    }

    /**
     * Copies the photo and attachment lists into the work lists, then dispatches on mTypeOfNotes.
     * Any save leaves the note in edit mode.
     */
    public void saveNote() throws IOException {
        timestamp = new Timestamp(System.currentTimeMillis());
        dateAdded = String.valueOf(timestamp);
        dateModified = String.valueOf(timestamp);
        titleString = etTitle.getText().toString();
        bodyString = etnBody.getText().toString();
        dayString = day;
        monthString = month;

        tempDbPhotoTagIndexesPath.clear();
        tempDbPhotoTagIndexesPath.addAll(photoTagIndexesPath);
        // The photo and attachment lists are appended to the accumulated lists that saveNewNotes
        // walks.
        photoTagEnvi.addAll(tempDbPhotoTagIndexesPath);

        tempDbFilePath.clear();
        tempDbFilePath.addAll(filePath);
        pathEnvi.addAll(tempDbFilePath);

        imageExtension = NotesUtil.getInstance().extImg;
        attachExtension = NotesUtil.getInstance().extAttach;

        if (mTypeOfNotes.equals("typeNotesEdit")) {
            saveEditNotes();
        } else if (mTypeOfNotes.equals("typeNotesNew")) {

            saveNewNotes();
        }
        hideSoftKeyboard();
        changesInPath = false;
    }

    /**
     * Creates the row. Supported attachments are copied into the attachment folder with a
     * millisecond prefix and stored as "name^prefixedName^ext". Images are compressed into the
     * media folder. New image ranges are counted from bodySelectionEnd.
     */
    private void saveNewNotes() throws IOException {
        try {
            getReferenceID();
            getBoldItalicHashtagString();

            //IMPORT ATTACHMENT
            for (int i = 0; i < pathEnvi.size(); i++) {
                if (pathEnvi.get(i) != null) {
                    File f = new File(pathEnvi.get(i));
                    String type = FileUtil.getExtension(f.getName());
                    if (!Arrays.asList(imageExtension).contains(type.toLowerCase()) && !type.isEmpty()
                            && Arrays.asList(attachExtension).contains(type.toLowerCase())) {
                        int len = pathEnvi.get(i)
                            .lastIndexOf("/");
                        String name = pathEnvi.get(i)
                            .substring(len + 1, pathEnvi.get(i)
                                .length());
                        String nameType = FileUtil.getExtension(name);
                        String timeStamp = new Date().getTime() + name;
                        // The copy is named with the current milliseconds in front of the original
                        // name, so two files with the same name do not collide.
                        File[] file = FileUtil.setFilename(FileUtil.makeDirectory("/notes/attachment/"), timeStamp);
                        InputStream input = null;
                        OutputStream output = null;
                        try {
                            input = new FileInputStream(f);
                            output = new FileOutputStream(file[0].getAbsolutePath());
                            byte[] buf = new byte[1024];
                            int ofs;
                            while ((ofs = input.read(buf)) > 0) {
                                output.write(buf, 0, ofs);
                            }
                            String releasePath = name.substring(0, name.lastIndexOf("."));
                            String release = releasePath + "^" + file[0].getAbsolutePath() + "^" + nameType;
                            String tempName = releasePath + "^" + timeStamp + "^" + nameType;
                            tempDbFilePath.set(i, tempName);
                        } catch (FileNotFoundException fnfe1) {
                            fnfe1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (input != null)
                                input.close();
                            if (output != null)
                                output.close();
                        }

                    } else if (type.isEmpty() || !Arrays.asList(attachExtension).contains(type.toLowerCase())) {
                        // Files with no extension or an unsupported one become null and are
                        // removed from the list after the loop.
                        tempDbFilePath.set(i, null);
                        Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.not_Support, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    }
                }
            }

            tempDbFilePath.removeAll(Collections.singleton((String) null));

            //STORE IMAGE TO MEDIA
            for (int i = 0; i < photoTagEnvi.size(); i++) {
                if (photoTagEnvi.get(i) != null) {
                    File f = new File(photoTagEnvi.get(i));
                    String type = FileUtil.getExtension(f.getName());
                    if (Arrays.asList(NotesUtil.getInstance().extImg).contains(type.toLowerCase())) {
                        // Every image is stored as "img<milliseconds>.jpg", compressed to JPEG
                        // quality 80 and at most one third larger than the screen.
                        String timeStamp = "img" + new Date().getTime() + ".jpg";
                        File[] file = FileUtil.setFilename(FileUtil.makeDirectory("notes//media/"), timeStamp);
                        int maxEtHeight = screenHeight + (screenHeight / 3),
                                maxEtWidth = screenWidth + (screenWidth / 3);
                        // Compress image into the media folder
                        FileCompressor compressor = new FileCompressor.Builder(getActivity().getApplicationContext())
                            .setMaxHeight(maxEtHeight)
                            .setMaxWidth(maxEtWidth)
                            .setQuality(80)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setBitmapConfig(Bitmap.Config.ARGB_8888)
                            .setDestinationDirectoryPath(file[0].getParent())
                            .setFilename(timeStamp)
                            .build();
                        compressor.compressToFile(f);
                        tempDbPhotoTagIndexesPath.set(i, timeStamp);
                    }
                }
            }

            if (!tempDbPhotoTagIndexesPath.isEmpty()) {
                int indexCount = 0;
                String holdIndex = "";
                // The first image starts at bodySelectionEnd and each next one 2 further on. With
                // bodySelectionEnd 7 and imageCount 2 the ranges are "7-8" and "9-10".
                for (int i = 1; i <= imageCount; i++) {
                    if (i == 1) {
                        indexCount = bodySelectionEnd; // prevIndex
                        holdIndex = indexCount + "-" + (indexCount + 1);
                    } else {
                        indexCount += 2; // prevIndex + 2
                        holdIndex = indexCount + "-" + (indexCount + 1);
                    }
                    photoIndexes.add(holdIndex);
                }
                insertIndex.clear();
                insertIndex.addAll(photoIndexes);
                insertPath.clear();
                insertPath.addAll(tempDbPhotoTagIndexesPath);

                // Pairs ranges with stored names by position into "range^name" joined by "|".
                for (int i = 0; i < tempDbPhotoTagIndexesPath.size(); i++) {
                    String s = photoIndexes.get(i) + "^" + tempDbPhotoTagIndexesPath.get(i);
                    if (i == 0)
                        photoTagIndexesString = s;
                    else if (i > 0)
                        photoTagIndexesString += "|" + s;
                }
            } else {
                photoTagIndexesString = "";
            }
            if (!tempDbFilePath.isEmpty()) {
                //attachment converted into 1 string variable
                for (int i = 0; i < tempDbFilePath.size(); i++) {
                    if (i == 0)
                        attachmentString = tempDbFilePath.get(i);
                    else if (i > 0)
                        attachmentString += "|" + tempDbFilePath.get(i);
                }
            } else {
                attachmentString = "";
            }
            if (photoString == null) {
                photoString = "";
            }

            if (SqliteHelperNotes.getInstance()
                .insertDataNotes(referenceIdString, dateAdded, dateModified, titleString, bodyString,
                    locationString, folderString, tagString, attachmentString,
                        photoString,
                     hashtagString, hashtagIndexesString, photoTagIndexesString,
                     boldSpanString, italicSpanString)) {

                Log.d("Database", "Succesfully insertDataNotes");
                if (showToastSave) {
                    Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.note_saved, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            } else {
                Log.d("Database", "FAILED insertDataNotes");
            }

            // The row now exists, so every later save updates it.
            mTypeOfNotes = "typeNotesEdit";

            if (goToEditNotesAfterSave)
                editNotesAfterSave();

        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    /**
     * Updates the row. It compares stored and current attachments, folders, tags and location to
     * copy new files, delete dropped ones and move usage counters, then writes everything with
     * updateDataNotes.
     */
    private void saveEditNotes() throws IOException {
        getReferenceID();
        getBoldItalicHashtagString();

        //Get Photo Paths&Tags

        stringPath = new StringBuffer();
        stringFile = new StringBuffer();
        oldPhotoPaths = new ArrayList<>();
        oldPhotoTags = new ArrayList<>();
        dBPhotoPaths = "";
        dBPhotoTags = "";

        //Get Photo Info from Db
        photoFilePaths = SqliteHelperNotes.getInstance().getPaths2(referenceIdString);
        photoTags = SqliteHelperNotes.getInstance().getPhotoTags2(referenceIdString);

        if (photoFilePaths != null && photoFilePaths.size() > 0) {
            for (int cn = 0; cn < photoFilePaths.size(); cn++) {
                stringPath.append(photoFilePaths.get(cn).getPhotoPath());
                stringFile.append(photoFilePaths.get(cn).getAttachmentName());

            }

            // The path column is used when the attachment-name column is empty, and the other way
            // round. IosFormatAttachment records which one was used.
            if (stringPath.length() == 0) {
                dBPhotoPaths = String.valueOf(stringFile);
                IosFormatAttachment = true;
            } else if (stringFile.length() == 0) {
                dBPhotoPaths = String.valueOf(stringPath);
                IosFormatAttachment = false;
            }

            if (stringPath.length() == 0 && stringFile.length() == 0) {
                IosFormatAttachment = true;
            }

            if (!dBPhotoPaths.isEmpty()) {
                int count_paths = NotesUtil.getInstance().countLineBreak(dBPhotoPaths);
                oldPhotoPaths = NotesUtil.getInstance().getLineBreakArray(count_paths, dBPhotoPaths);
            }
        } else {
            Log.d("Database", "Error in PhotoPath getPaths()");
        }
        stringPhotoTags = new StringBuffer();
        if (photoTags != null && photoTags.size() > 0) {
            for (int cn = 0; cn < photoTags.size(); cn++) {
                stringPhotoTags.append(photoTags.get(cn).getPhotoTagIndexes());
            }
            dBPhotoTags = String.valueOf(stringPhotoTags);

            if (!dBPhotoTags.isEmpty()) {
                int count_paths = NotesUtil.getInstance().countLineBreak(dBPhotoTags);
                oldPhotoTags = NotesUtil.getInstance().getLineBreakArray(count_paths, dBPhotoTags);
            }
        } else {
            Log.d("Database", "Error in PhotoPath getPaths()");
        }
        String imageIndexString = "";
        // Restore mode: the image column is rebuilt from the live image spans.
        if (changesInIndexOnly) {
            //Converting Image Index Span and new Photo paths
            if (imageSpanIndexes.size() == imageSpanIndexesPath.size()) {
                for (int x = 0; x < imageSpanIndexes.size(); x++) {
                    String indexPath;
                    String indexes = imageSpanIndexes.get(x);
                    String paths = imageSpanIndexesPath.get(x);
                    indexPath = indexes + "^" + paths;
                    if (x == 0) {
                        imageIndexString = indexPath;
                    } else {
                        imageIndexString = imageIndexString + "|" + indexPath;
                    }
                }
            }
        } else {
            List<String> newImageRanges = new ArrayList<>();
            List<Integer> img = new ArrayList<>();
            int i = 0;
            if (selectionPosition < 0) {
                selectionPosition = 0;
            }
            // New images get ranges from selectionPosition, 2 apart. With selectionPosition 12 and
            // imageCount 3 the ranges are "12-13", "14-15" and "16-17".
            for (int x = 1; x <= imageCount; x++) {
                if (x == 1) {
                    i = selectionPosition;
                    int p = i + 1;
                    newImageRanges.add(i + "-" + p);
                } else {
                    i += 2;
                    int p = i + 1;
                    newImageRanges.add(i + "-" + p);
                }
                if (x == imageCount)
                    img.add(imageCount);
            }

            List<String> imgIndex = new ArrayList<>();
            List<String> imgIndexNew = new ArrayList<>();
            List<String> imgPaths = new ArrayList<>();
            List<String> imgPathsNew = new ArrayList<>();

            // imageCount must be at least 1 here, or newImageRanges is empty and get(0) throws.
            String startLoCm1 = newImageRanges.get(0);
            int startLoX1 = Integer.valueOf((startLoCm1.substring(0, startLoCm1.indexOf("-"))));
            int startLoY1 = Integer.valueOf((startLoCm1.substring(startLoCm1.indexOf("-") + 1, startLoCm1.length())));

            // Splits the work list. Stored images starting and ending at or after the first new
            // range go to imgIndex, earlier ones to imgIndexNew, and bare paths (new picks) to
            // imgPaths.
            for (int p = 0; p < tempDbPhotoTagIndexesPath.size(); p++) {
                String paths = tempDbPhotoTagIndexesPath.get(p);
                if (paths.contains("^")) {
                    String imageTag = paths;
                    int locX = Integer.valueOf((imageTag.substring(0, imageTag.indexOf("-"))));
                    int locY = Integer.valueOf((imageTag.substring(imageTag.indexOf("-") + 1, imageTag.indexOf("^"))));

                    if (locX >= startLoX1 && locY >= startLoY1) {
                        imgIndex.add(paths);
                    } else {
                        imgIndexNew.add(paths);
                    }
                } else {
                    imgPaths.add(paths);
                }
            }

            // Each new picked image is compressed into the media folder and replaced in imgPaths
            // by its stored name.
            for (int p = 0; p < imgPaths.size(); p++) {
                String imagePath = imgPaths.get(p);
                if (imgPaths.get(p) != null) {
                    File f1 = new File(imagePath);
                    String ext = FileUtil.getExtension(f1.getName());
                    String filename;
                    try {
                        Log.d("attach:", f1.toString());

                        if (Arrays.asList(NotesUtil.getInstance().extImg).contains(ext.toLowerCase())) {
                            String imgName = "img" + new Date().getTime() + ".jpg";
                            File[] dvmDir = FileUtil.setFilename(FileUtil.makeDirectory("notes//media/"), imgName);

                            int dHeight = screenHeight / 3;
                            int dWidth = screenWidth / 3;

                            File actualImage = f1;
                            File compressedImage = new FileCompressor.Builder(getActivity().getApplicationContext())
                                    .setMaxHeight(screenHeight + dHeight)
                                    .setMaxWidth(screenWidth + dWidth)
                                    .setQuality(80)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .setBitmapConfig(Bitmap.Config.ARGB_8888)
                                    .setDestinationDirectoryPath(dvmDir[0].getParent())
                                    .setFilename(imgName)
                                    .build()
                                    .compressToFile(actualImage);

                            filename = imgName;
                            imgPaths.set(p, filename);
                            Log.d("PATHATTACHMENT", compressedImage.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            insertIndex.clear();
            insertIndex.addAll(newImageRanges);

            // Names without "^" make indexOf return -1, so substring(0) keeps the whole name.
            List<String> newPaths = new ArrayList<>();
            if (imgPaths.size() > 0) {
                for (int p = 0; p < imgPaths.size(); p++) {
                    String paths = imgPaths.get(p);
                    String path = paths.substring(paths.indexOf("^") + 1, paths.length());
                    newPaths.add(path);
                }
            } else {
                for (int p = 0; p < imgIndex.size(); p++) {
                    String paths = imgIndex.get(p);
                    if (paths.contains("^")) {
                        String path = paths.substring(paths.indexOf("^") + 1, paths.length());
                        newPaths.add(path);
                    }
                }
            }
            insertPath.clear();
            insertPath.addAll(newPaths);

            // con marks that imageIndexString has its first entry, so the next entries are added
            // after "|".
            boolean con = false;
            for (int f = 0; f < imgIndexNew.size(); f++) {
                String index = imgIndexNew.get(f);
                if (f == 0) {
                    con = true;
                    imageIndexString = index;
                } else {
                    imageIndexString = imageIndexString + "|" + index;
                }
            }
            // New images take their ranges by position, the k-th new image getting
            // newImageRanges[k].
            for (int k = 0; k < imgPaths.size(); k++) {
                String index = newImageRanges.get(k);
                String path = imgPaths.get(k);
                String newIndexPth = index + "^" + path;

                if (k == 0 && !con) {
                    con = true;
                    imageIndexString = newIndexPth;
                } else {
                    imageIndexString = imageIndexString + "|" + newIndexPth;
                }
            }
            if (img.size() > 0) {
                String s = String.valueOf(img.get(0));
            }
            for (int f = 0; f < imgIndex.size(); f++) {
                String index = imgIndex.get(f);
                String path = index.substring(index.indexOf("^") + 1, index.length());
                int loX = Integer.valueOf((index.substring(0, index.indexOf("-"))));
                int loY = Integer.valueOf((index.substring(index.indexOf("-") + 1, index.indexOf("^"))));

                String newIndex = loX + "-" + loY;
                String newIndexPth = newIndex + "^" + path;

                if (f == 0 && !con) {
                    con = true;
                    imageIndexString = newIndexPth;
                } else {
                    imageIndexString = imageIndexString + "|" + newIndexPth;
                }
            }
        }
        //Check Attachment File
        newPaths = new ArrayList<>(tempDbFilePath);
        oldPaths = new ArrayList<>(oldPhotoPaths);
        newPathsFinal = new ArrayList<>(newPaths);
        oldPathsFinal = new ArrayList<>(oldPaths);

        dbFilePaths = new ArrayList<>(oldPaths);
        dbFilePaths.removeAll(newPaths);

        newPathsFinal.removeAll(oldPaths);
        oldPathsFinal.removeAll(dbFilePaths);

        //copy new added files to application path
        for (int s = 0; s < newPathsFinal.size(); s++) {
            String filePath = newPathsFinal.get(s);
            if (filePath != null) {
                File f = new File(filePath);
                String extension = FileUtil.getExtension(f.getName());

                if (!Arrays.asList(imageExtension).contains(extension.toLowerCase()) && (!extension.isEmpty() && Arrays.asList(attachExtension).contains(extension.toLowerCase()))) {
                    int lastIndex = newPathsFinal.get(s).lastIndexOf("/");
                    String attch = newPathsFinal.get(s).substring(lastIndex + 1, newPathsFinal.get(s).length());
                    String attchExt = FileUtil.getExtension(attch);

                    String asset = new Date().getTime() + attch;
                    File[] outputDir = FileUtil.setFilename(FileUtil.makeDirectory("/notes/attachment/"),
                            asset);

                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = new FileInputStream(f);
                        out = new FileOutputStream(outputDir[0].getAbsolutePath());

                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }

                        String removeFileExt = attch.substring(0, attch.lastIndexOf("."));
                        String filePath1 = removeFileExt + "^" + outputDir[0].getAbsolutePath() + "^" + attchExt;
                        String filePath2 = removeFileExt + "^" + asset + "^" + attchExt;
                        newPathsFinal.set(s, filePath2);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    }

                } else if (extension.isEmpty() || !Arrays.asList(attachExtension).contains(extension.toLowerCase())) {
                    // Unsupported files are dropped. The index is decremented so the next entry is
                    // not skipped.
                    newPathsFinal.remove(s--);
                    Toast customToast = Toast.makeText(getActivity().getBaseContext(), R.string.not_Support, Toast.LENGTH_SHORT);
                    customToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    customToast.show();
                }
            }
        }
        // The final list is the added entries followed by the kept non-empty ones.
        updatedNewPaths = new ArrayList<>(newPathsFinal);
        for (int s = 0; s < oldPathsFinal.size(); s++) {
            if (!oldPathsFinal.get(s).isEmpty()) {
                updatedNewPaths.add(oldPathsFinal.get(s));
            }
        }

        // Removed attachment files are deleted unless FileHasDuplicate reports the name used more
        // than once. Relative names are resolved under the attachment folder.
        if (!dbFilePaths.isEmpty()) {
            for (int d = 0; d < dbFilePaths.size(); d++) {
                String dbFilepath = dbFilePaths.get(d);
                boolean proceedToDeleteFile = true;

                if (dbFilepath.contains("^") && (dbFilepath.length() > 0)) {
                    dbFilepath = NotesUtil.getInstance().attachmentFileName(dbFilepath);
                } else if (!(dbFilepath.contains("."))) {
                    // An entry without "^" and without a dot is not a file name and becomes "".
                    dbFilepath = "";
                }
                int countFile = SqliteHelperNotes.getInstance().FileHasDuplicate(dbFilepath);

                if (countFile > 1) {
                    proceedToDeleteFile = false;
                }
                if (!dbFilepath.contains(Constant.STORAGE_PATH_ATTACHMENT)) {
                    String concatStr = Environment.getExternalStorageDirectory() + Constant.STORAGE_PATH_ATTACHMENT;
                    dbFilepath = concatStr + dbFilepath;
                }
                final File f = new File(dbFilepath);
                if (f.exists() && proceedToDeleteFile) {
                    f.delete();
                }
            }
        }

        //Join attachment paths
        attachmentString = "";

        if (!updatedNewPaths.isEmpty()) {
            for (int f = 0; f < updatedNewPaths.size(); f++) {
                String newPath = "";
                String path = updatedNewPaths.get(f);

                if (f == 0) {
                    newPath = path;
                    attachmentString = newPath;
                } else
                    attachmentString = attachmentString + "|" + path;
            }
        }

        if (IosFormatAttachment) {
            photoString = "";
        }

        //Folder
        folderName = SqliteHelperNotes.getInstance().getFolders2(referenceIdString);
        stringFolder = new StringBuffer();

        strDbFolder = "";
        strFolder = "";
        if (folderName != null && folderName.size() > 0) {
            for (int cn = 0; cn < folderName.size(); cn++) {
                stringFolder.append(folderName.get(cn).getFolder());
            }
            strDbFolder = String.valueOf(stringFolder);

        } else {
            Log.d("Database", "Error in FragmentViewNotes AttachmentItem");
        }

        strFolder = folderString;
        // Folder counters. With stored "A, B" and current "B, C", A is counted down and C up.
        // strFolder is then rebuilt from the current list in order.
        ArrayList<String> strFolderList = new ArrayList<String>(Arrays.asList(strFolder.split(", ")));
        ArrayList<String> strDbFolderList = new ArrayList<String>(Arrays.asList(strDbFolder.split(", ")));

        final List<String> realFolderList = new ArrayList<>(strFolderList);
        List<String> newListFolders1 = new ArrayList<>(strFolderList);
        List<String> newListFolders2 = new ArrayList<>(strDbFolderList);

        newListFolders2.removeAll(strFolderList);
        newListFolders1.removeAll(strDbFolderList);

        if (!newListFolders2.isEmpty() && newListFolders2.size() > 0) {
            for (int f = 0; f < newListFolders2.size(); f++) {
                final boolean tagUpdated = SqliteHelperNotes.getInstance().updateDataFolder(newListFolders2.get(f), counterDown);
                if (tagUpdated)
                    Log.d("Database", "Folder Counter Down --");
                else
                    Log.d("Database", "FAILED Folder Counter Down");
            }
        }
        if (!newListFolders1.isEmpty() && newListFolders1.size() > 0) {
            for (int f = 0; f < newListFolders1.size(); f++) {
                final boolean tagUpdated = SqliteHelperNotes.getInstance().updateDataFolder(newListFolders1.get(f), counterUp);
                if (tagUpdated)
                    Log.d("Database", "Tag Counter Up ++");
                else
                    Log.d("Database", "FAILED Tag Counter Up");
            }
        }

        for (int f = 0; f < realFolderList.size(); f++) {
            String newFolders = "";
            String folderNew = realFolderList.get(f);
            if (f == 0) {
                newFolders = folderNew;
                strFolder = newFolders;
            } else
                strFolder = strFolder + ", " + folderNew;
        }

        tagName = SqliteHelperNotes.getInstance().getTags2(referenceIdString);
        stringTag = new StringBuffer();

        strDbTag = "";
        strTag = "";
        if (tagName != null && tagName.size() > 0) {
            for (int cn = 0; cn < tagName.size(); cn++) {
                stringTag.append(tagName.get(cn).getTag());
            }
            strDbTag = String.valueOf(stringTag);
        }

        strTag = tagString;
        // Same comparison for tags. Dropped tags are counted down and newly added ones counted up.
        ArrayList<String> strTagList = new ArrayList<String>(Arrays.asList(strTag.split(", ")));
        ArrayList<String> strDbTagList = new ArrayList<String>(Arrays.asList(strDbTag.split(", ")));

        final List<String> realTagList = new ArrayList<>(strTagList);
        List<String> newListTag1 = new ArrayList<>(strTagList);
        List<String> newListTag2 = new ArrayList<>(strDbTagList);

        newListTag2.removeAll(strTagList);
        newListTag1.removeAll(strDbTagList);

        if (!newListTag2.isEmpty() && newListTag2.size() > 0) {
            for (int f = 0; f < newListTag2.size(); f++) {
                final boolean tagUpdated = SqliteHelperNotes.getInstance().updateDataTag(newListTag2.get(f), counterDown);
                if (tagUpdated)
                    Log.d("Database", "Tag Counter Down --");
                else
                    Log.d("Database", "FAILED Tag Counter Down");
            }
        }
        if (!newListTag1.isEmpty() && newListTag1.size() > 0) {
            for (int f = 0; f < newListTag1.size(); f++) {
                final boolean tagUpdated = SqliteHelperNotes.getInstance().updateDataTag(newListTag1.get(f), counterUp);
                if (tagUpdated)
                    Log.d("Database", "Tag Counter Up ++");
                else
                    Log.d("Database", "FAILED Tag Counter Up");
            }
        }

        for (int f = 0; f < realTagList.size(); f++) {
            String newTags = "";
            String tagNew = realTagList.get(f);
            if (f == 0) {
                newTags = tagNew;
                strTag = newTags;
            } else
                strTag = strTag + ", " + tagNew;
        }

        // Location
        stringLocation = new StringBuffer();
        String newLocation = "";
        noteLocation = SqliteHelperNotes.getInstance().getLocation2(referenceIdString);
        if (noteLocation != null && noteLocation.size() > 0) {
            for (int cn = 0; cn < noteLocation.size(); cn++) {
                stringLocation.append(noteLocation.get(cn).getLocation());
            }
            newLocation = String.valueOf(stringLocation);
        } else {
            Log.d("Database", "Error in FragmentViewNotes AttachmentItem");
        }

        // Only a changed location moves counters: the new one up if not empty, the one loaded
        // earlier (locationDb) down if not empty.
        if (!locationString.equals(newLocation)) {
            if (!locationString.isEmpty()) {
                final boolean tagUpdated = SqliteHelperNotes.getInstance().updateDataLocation(locationString, counterUp);
                if (tagUpdated)
                    Log.d("Database", "Location Updated");
                else
                    Log.d("Database", "Location FAILED CounterUp");

            } else {
                Log.d("Database", "Empty New Location: " + locationString);
            }
            if (locationDb != null) {
                if (!locationDb.isEmpty()) {
                    final boolean tagUpdated = SqliteHelperNotes.getInstance().updateDataLocation(locationDb, counterDown);
                    if (tagUpdated)
                        Log.d("Database", "Location Updated");
                    else
                        Log.d("Database", "Location FAILED CounterDown");
                } else {
                    Log.d("Database", "Empty Old Location: " + locationDb);
                }
            } else {
                Log.d("Database", "locationDb is null");
            }

        }

        final boolean dataUpdated = SqliteHelperNotes.getInstance().updateDataNotes(referenceIdString, dateModified, titleString, bodyString,
                locationString, strFolder, strTag, attachmentString, photoString, hashtagString, hashtagIndexesString , imageIndexString ,boldSpanString,italicSpanString);

        if (dataUpdated) {
            Log.d("Database", "Succesfully updateDataNotes");
            if (showToastSave) {
                Toast customToast = Toast.makeText(getActivity().getBaseContext(), R.string.note_saved, Toast.LENGTH_SHORT);
                customToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                customToast.show();
            }
        } else {
            Log.d("Database", "FAILED insertDataNotes");
        }

        mTypeOfNotes = "typeNotesEdit";
        // After the write, the fields are reloaded from the row, except once right after a folder,
        // tag or location change.
        if (goToEditNotesAfterSave) {
            if (fromFoldersTag) {
                fromFoldersTag = false;
            } else {
                fromFoldersTag = false;
                editNotesAfterSave();
            }
        }
    }

    //back button handling
    private void saveNoteBackStack() {
        // Back button handling. An empty new note is popped without saving, a filled one goes
        // through the save button without the toast, and the view screens pop. The notes list is
        // then refreshed.
        hideSoftKeyboard();
        //updateStatusBarColor
        try {
            ((ActivityMain) getActivity()).updateStatusBarColor(R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideSoftKeyboard();
        String body = etnBody.getText().toString();
        String title = etTitle.getText().toString();
        String location = tvLocation.getText().toString();
        String tag = tvTag.getText().toString();
        String folder = tvFolder.getText().toString();
        if (PageNotesFragment.getInstance().createNotes) {
            if (body.isEmpty() && title.isEmpty() && location.isEmpty() && tag.isEmpty() && folder.isEmpty()) {
                PageNotesFragment.getInstance().callOnResume();
                PageNotesFragment.getInstance().createNotes = false;
                // Pops this editor and everything above it by its back stack name.
                getActivity().getFragmentManager().popBackStackImmediate("FragmentCreateNotes", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                //updateStatusBarColor
                ActivityMain activityMain = new ActivityMain();
                activityMain.updateStatusBarColor(R.color.black_10);
            } else {
                // Marks the save as coming from back, so selectSaveNotes skips its toast.
                backBtnIsClick = true;
                tvSave.performClick();
            }
        } else if (PageNotesFragment.getInstance().viewNotes) {
            getFragmentManager().popBackStack();
        } else if (PageNotesFragment.getInstance().contentViewNotes) {
            getFragmentManager().popBackStack();
        }

        if (PageNotesFragment.typeSelectedViewer == typeSelectedfabAddNotes) {
            ActivityMain activityMain = new ActivityMain();
            activityMain.refreshListNotes();
        } else if (PageNotesFragment.typeSelectedViewer == typeSelectedViewNotes) {
            goBack = "goBack";
            ((ActivityMain) ActivityMain.activity).refreshListNotes();
        }
    }

    /*
     * 1 - Copy the selected text (the whole body when it has no focus)
     * 2 - Cut the selected text
     */
    private void copyOrCutText(int pasteMethod) {
        // Copies (1) or cuts (2) the selection, or the whole body when it has no focus. From
        // Android M the spans of the range are captured for pasting.
        int selStart = 0;
        int selEnd = etnBody.getText().length();
        if (etnBody.isFocused()) {
            int selectionStart = etnBody.getSelectionStart();
            int selectionEnd = etnBody.getSelectionEnd();
            // A reversed selection is ordered, so a selection from 10 back to 4 copies offsets 4
            // to 10.
            selStart = Math.max(0, Math.min(selectionStart, selectionEnd));
            selEnd = Math.max(0, Math.max(selectionStart, selectionEnd));
        }
        String copyText = etnBody.getText().subSequence(selStart, selEnd).toString();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getSpanForPaste(selStart, selEnd);
        }
        // Below Android M the image placeholders are stripped from the clipboard text. copiedText
        // always keeps the original, so a paste can tell the clip came from here.
        if (copyText.contains("\uFFFC")) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clipData = ClipData.newPlainText("text", copyText);
                PageNotesFragment.getInstance().copiedText = copyText;
            } else {
                String copyiSimage = copyText.replaceAll("\uFFFC", "");
                clipData = ClipData.newPlainText("text", copyiSimage);
                PageNotesFragment.getInstance().copiedText = copyText;
            }
        } else {
            clipData = ClipData.newPlainText("text", copyText);
            PageNotesFragment.getInstance().copiedText = copyText;
        }
        clipboardManager.setPrimaryClip(clipData);
        switch (pasteMethod) {
            case 1:
                Toast toastCopy = Toast.makeText(getActivity().getBaseContext(),
                        R.string.text_copied, Toast.LENGTH_SHORT);
                toastCopy.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toastCopy.show();
                break;
            case 2:
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Cut images get new file paths through NotesUtil mode 4, and the paste side
                    // then uses the cut branch.
                    PageNotesFragment.getInstance().cutmethod = true;
                    //create new image paths for the images of the cut text
                    int size = PageNotesFragment.getInstance().imgPath.size();
                    for (int i = 0; i < size; i++) {
                        String completePath = PageNotesFragment.getInstance().imgPath.get(i);
                        String imageTitle = PageNotesFragment.getInstance().imgName.get(i);
                        if (NotesUtil.getInstance().fileExist(completePath)) {
                            NotesUtil.getInstance().createNewImagePath(completePath, imageTitle, 4);
                        }
                    }
                }
                // The cut range is removed and the live span lists re-read, because offsets after
                // it shift.
                etnBody.getText().replace(selStart, selEnd, "");
                getBodyTextSpans();
                break;
        }
    }

    /*
     * Restores the images, colored, bold and italic words of pasted text
     * @param: startPosition - position in the body EditText where the text was pasted
     */
    private void pasteText(int startPosition) {

        // Restores hashtags, bold, italic and images for text pasted from this editor. Each stored
        // range is relative to the copied text, so it is shifted by startPosition. Images wait for
        // layout because they need the body width.
        etnBody.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                etnBody.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int maxWidth = etnBody.getWidth();

                /*
                 * For each pasted image create an html image span,
                 * replace the text under clearFilter with it and
                 * attach a ClickableImage span; missing images are removed
                 */
                if ((PageNotesFragment.getInstance().imgIndexes != null) && (PageNotesFragment.getInstance().imgPath != null)) {
                    if (PageNotesFragment.getInstance().imgIndexes.size() == PageNotesFragment.getInstance().imgPath.size() &&
                            PageNotesFragment.getInstance().imgIndexes.size() > 0) {
                        for (int i = 0; i < PageNotesFragment.getInstance().imgIndexes.size(); i++) {
                            String indexes = PageNotesFragment.getInstance().imgIndexes.get(i);
                            int[] pair = NotesUtil.getInstance().getIndexes(indexes);
                            // A copied image at "2-3" pasted at offset 40 lands at 42-43.
                            int start = pair[0] + startPosition;
                            int end = pair[1] + startPosition;
                            String imgPathLoc = "";
                            // cutmethod is reset on the first image handled, so later images in
                            // the same paste take the copy branch.
                            if (PageNotesFragment.getInstance().cutmethod) {
                                PageNotesFragment.getInstance().cutmethod = false;
                                String imgpathList = PageNotesFragment.getInstance().imgName.get(i);
                                String title = imgpathList;
                                String absImagePath = NotesUtil.getInstance().getTheAbsolutePath(imgpathList, 1);
                                if (NotesUtil.getInstance().fileExist(absImagePath)) {
                                    imgPathLoc = NotesUtil.getInstance().createNewImagePath(absImagePath, title, 1);
                                }
                            } else {
                                imgPathLoc = PageNotesFragment.getInstance().imgPath.get(i);
                                String absImagePath = NotesUtil.getInstance().getTheAbsolutePath(imgPathLoc, 2);
                                if (NotesUtil.getInstance().fileExist(absImagePath)) {
                                    imgPathLoc = NotesUtil.getInstance().createNewImagePath(absImagePath, imgPathLoc, 1);
                                }
                            }
                            // A file that still exists becomes an image span. A missing one loses
                            // its placeholder.
                            String absImagePath = NotesUtil.getInstance().getTheAbsolutePath(imgPathLoc, 2);
                            if (NotesUtil.getInstance().fileExist(absImagePath)) {
                                String imageBodyTag = "<img src='" + absImagePath + "'/>";
                                Spanned htmlSpan = Html.fromHtml(imageBodyTag,
                                        new NotesUtil.imageGetter(getActivity(), maxWidth, 1), null);
                                ClickableImage clickableImage = new ClickableImage(absImagePath, imgPathLoc);
                                Editable editable = etnBody.getText();

                                etnBody.setFilters(new InputFilter[]{clearFilter});
                                etnBody.getText().replace(start, end, htmlSpan);
                                try {
                                    if (editable instanceof Spannable) {
                                        Spannable spannable = (Spannable) editable;
                                        spannable.setSpan(clickableImage, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else {
                                        SpannableString spannableString = SpannableString.valueOf(editable);
                                        spannableString.setSpan(clickableImage, start, end,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        etnBody.setText(spannableString, TextView.BufferType.SPANNABLE);
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "Error Occurs in clickify hashtag");
                                }
                                etnBody.setFilters(new InputFilter[]{inputFilter});
                                final MovementMethod m = etnBody.getMovementMethod();
                                if ((m == null) || !(m instanceof LinkMovementMethod)) {
                                    etnBody.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            } else {
                                etnBody.setFilters(new InputFilter[]{clearFilter});
                                etnBody.getText().replace(start, end, "");
                                etnBody.setFilters(new InputFilter[]{inputFilter});
                            }
                        }
                    }
                    // Reads the placed images back into the live lists.
                    getClickableImage();
                }
            }
        });

        /*
         * Color words, bold words and italic words are applied
         * before the hashtag spans
         */
        //when pasting a copied text from here, color the word
        if (PageNotesFragment.getInstance().colorWord != null && PageNotesFragment.getInstance().colorWord.size() > 0) {
            for (int i = 0; i < PageNotesFragment.getInstance().colorWord.size(); i++) {
                String word = PageNotesFragment.getInstance().colorWord.get(i);
                String indexes = PageNotesFragment.getInstance().colorIndexes.get(i);
                int[] pair = NotesUtil.getInstance().getIndexes(indexes);
                int start = pair[0] + startPosition;
                int end = pair[1] + startPosition;

                String version = "KJV";
                String reference = word;
                // Stored words may be "version@reference^shown text" or "version@reference"; the
                // second form takes the shown text from bodyText at the range. Plain words default
                // to "KJV".
                if (word.contains("@")) {
                    if (word.contains("^")) {
                        version = word.substring(0, word.indexOf("@"));
                        reference = word.substring(word.indexOf("@") + 1, word.indexOf("^"));
                        word = word.substring(word.indexOf("^") + 1, word.length());
                    } else {
                        version = word.substring(0, word.indexOf("@"));
                        reference = word.substring(word.indexOf("@") + 1, word.length());
                        word = bodyText.substring(start, end);
                    }
                }
                if (start >= 0) {

                    // 1. find the end position of the word only alphabets
                    int endingPosition = NotesUtil.getInstance().lastAlpha(word) + 1;

                    // 2. look up the testament of the word
                    String currentTestaments = word.substring(0, endingPosition);
                    getTheCurrentTestament(currentTestaments);

                    // 3. Get the edittext and set the hashtag spans
                    String hashtagWord = word;

                    EditTextNotes editText = etnBody;
                    Editable editable = editText.getText();
                    ClickableHashtag ch = new ClickableHashtag(hashtagWord, reference, version, endingPosition, start, end);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffc000"));
                    // A negative range ends the whole method, skipping the style, save and image
                    // steps below.
                    if (start == -1 || end == -1)
                        return;

                    try {
                        if (editable instanceof Spannable) {
                            Spannable spannable = (Spannable) editable;
                            spannable.setSpan(ch, start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(span, start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            SpannableString spannableString = SpannableString.valueOf(editable);
                            spannableString.setSpan(ch, start, end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(span, start, end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            editText.setText(spannableString);
                        }
                        final MovementMethod m = editText.getMovementMethod();
                        if ((m == null) || !(m instanceof LinkMovementMethod)) {
                            editText.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //when pasting a copied text from here, bold the word
        if (PageNotesFragment.getInstance().boWord != null && PageNotesFragment.getInstance().boWord.size() > 0) {
            for (int i = 0; i < PageNotesFragment.getInstance().boWord.size(); i++) {
                String word = PageNotesFragment.getInstance().boWord.get(i);
                String indexes = PageNotesFragment.getInstance().boIndexes.get(i);
                int[] pair = NotesUtil.getInstance().getIndexes(indexes);
                int start = pair[0] + startPosition;
                int end = pair[1] + startPosition;

                String styleName = "BoldString";
                textStyleSpan(etnBody, styleName, start, end);
            }
        }
        //when pasting a copied text from here, italic the word
        if (PageNotesFragment.getInstance().itaWord != null && PageNotesFragment.getInstance().itaWord.size() > 0) {
            for (int i = 0; i < PageNotesFragment.getInstance().itaWord.size(); i++) {
                String word = PageNotesFragment.getInstance().itaWord.get(i);
                String indexes = PageNotesFragment.getInstance().itaIndexes.get(i);
                int[] pair = NotesUtil.getInstance().getIndexes(indexes);
                int start = pair[0] + startPosition;
                int end = pair[1] + startPosition;

                String styleName = "ItalicString";
                textStyleSpan(etnBody, styleName, start, end);
            }
        }

        //get hastag spans, styleSpans, get clickable images what are all pasted from here
        getHashtagSpans();
        getStyleSpan();
        getClickableImage();

        //do auto save first before the further step
        autoSaveNotes();
        getPhotoTagsFromDatabase();
        insertPhoto();
    }

    /**
     * Finishes the action recorded in typeAdd, re-enables the side buttons, hides empty folder and
     * tag rows, refreshes the attachment list and puts the cursor back. typeAdd ends at 0.
     */
    private void notesOnResume() {
        if (!ivHashtag.isEnabled()) {
            ivHashtag.setEnabled(true);
        }
        if (!ivCamera.isEnabled()) {
            ivCamera.setEnabled(true);
        }
        if (!ivFiles.isEnabled()) {
            ivFiles.setEnabled(true);
        }
        if (!ivFolders.isEnabled()) {
            ivFolders.setEnabled(true);
        }
        if (!ivTags.isEnabled()) {
            ivTags.setEnabled(true);
        }
        if (!ivLocation.isEnabled()) {
            ivLocation.setEnabled(true);
        }
        //set cursor Visible
        etnBody.setCursorVisible(true);
        //set sidebar for edit notes
        if (tvFolder.getText().toString().isEmpty()) {
            tvFolder.setVisibility(View.GONE);
            ivFolder.setVisibility(View.GONE);
            tableRowFolder.setVisibility(View.GONE);
        }
        if (tvTag.getText().toString().isEmpty()) {
            tvTag.setVisibility(View.GONE);
            ivTag.setVisibility(View.GONE);
            tableRowTag.setVisibility(View.GONE);
        }
        //typeAdd 4 inserts a photo, 5 inserts a hashtag
        boolean focusImageCursor = false;
        boolean hashtagInserted = false;
        boolean getDataBody = false;
        // Folder, tag and location (1 to 3) reload spans from the row after saving. 4 places new
        // photos. 5 inserts the chosen hashtag. 6 reloads after a new attachment.
        switch (typeAdd) {
            case 1:
                changesInIndexOnly = true;
                hashtagInserted = false;
                getDataBody = true;
                break;
            case 2:
                changesInIndexOnly = true;
                hashtagInserted = false;
                getDataBody = true;
                break;
            case 3:
                changesInIndexOnly = true;
                hashtagInserted = false;
                getDataBody = true;
                break;
            case 4:
                changesInIndexOnly = false;
                break;
            case 5:
                hashtagInserted = insertHashtag();
                break;
            case 6:
                getDataBody = true;
                break;
        }


        //if the typeadd is not 4 (photos) then clear and get the latest photo tag and indexes from db
        if (typeAdd != 4 && typeAdd > 0) {
            photoTagIndexesPath.clear();
            getPhotoTagsFromDatabase();
        }

        //if any operations perform by user it save and notify the ui

        if (typeAdd > 0 && typeAdd < 5) {
            showToastSave = false;
            try {
                goToEditNotesAfterSave = true;
                saveNote();
            } catch (IOException e) {
                e.printStackTrace();
            }


            if (typeAdd != 4) {
                insertPhoto();
                typeAdd = 0;
            }
        }

        // New photos are placed after the save, and the cursor then goes to imageSpanCursor.
        if (typeAdd == 4) {
            insertPhoto();
            typeAdd = 0;
            focusImageCursor = true;
        }

        if (typeAdd == 6) {
            insertPhoto();
            typeAdd = 0;
        }
        //show attachment menu
        showAttachment();
        attachmentNotesListAdapter.notifyDataSetChanged();
        if (focusImageCursor) {
            //enable focus
            etnBody.setSingleLine(false);
            etnBody.setFocusable(true);
            etnBody.setCursorVisible(true);
            etnBody.setFocusableInTouchMode(true);
            etnBody.requestFocus();
            if (etnBody.requestFocus())
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // The cursor goes after the new image when that offset exists, otherwise to the end.
            if (imageSpanCursor <= etnBody.length())
                etnBody.setSelection(imageSpanCursor);
            else
                etnBody.setSelection(etnBody.length());
        } else {
            // With no hashtag inserted and no chooser return, the cursor goes to the end and the
            // keyboard opens.
            if (!hashtagInserted && (typeAdd != -1)) {
                bodyFocus(etnBody, etnBody.length());
                etnBody.requestFocus();
                showSoftKeyboard();
            }
        }

        // Back from a chooser or gallery with nothing added: the cursor returns to where it was.
        if (typeAdd == -1) {
            bodyFocus(etnBody, cursorNone);
            etnBody.requestFocus();
        }

        if (getDataBody)
            getDataBody();
        typeAdd = 0;
    }

    /**
     * Focuses the field and places the cursor. A cursor of -1 becomes 0.
     */
    private void bodyFocus(EditText editText, int cursor) {
        editText.setSingleLine(false);
        editText.setFocusable(true);
        editText.setCursorVisible(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        int cursorLength = (cursor == -1) ? 0 : cursor;
        editText.setSelection(cursorLength); //body
    }

    /**
     * Shows the keyboard for the focused view. If the verse popup is showing it is hidden again,
     * so the keyboard does not cover the popup.
     */
    private void showSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            //show soft keyboard
            inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(getActivity().getCurrentFocus(),
                    0);
        }

        if (popupWindow != null) {
            if (!popupWindow.isShowing())
                return;
            hideSoftKeyboard();
        }
    }

    private void hideSoftKeyboard() {
        try {
            if (getActivity().getCurrentFocus() != null) {
                //hide the soft keyboard
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("notes", e.toString());
        }
    }

    /**
     * Each icon shows its active form only while that step exists in the history.
     */
    private void undoRedoUnselect() {
        if (editTextUndoRedo.getCanRedo())
            ivRedo.setImageResource(R.drawable.redo_icon);
        else
            ivRedo.setImageResource(R.drawable.redo_unselect);
        if (editTextUndoRedo.getCanUndo())
            ivUndo.setImageResource(R.drawable.undo_icon);
        else
            ivUndo.setImageResource(R.drawable.undo_unselect);
    }

    /**
     * Applies bold or italic spans from parallel range and word lists. A range with -1 stops the
     * loop, leaving later entries unstyled.
     */
    private void setTextStyleSpan(List<String> indexesRes, List<String> databasePathRes, String styleSpanType) {

        for (int i = 0; i < indexesRes.size(); i++) {
            String smallTempS = indexesRes.get(i);
            String databasePath = databasePathRes.get(i);
            int start = Integer.valueOf(smallTempS.substring(0, smallTempS.indexOf("-")));
            int end = Integer.valueOf(smallTempS.substring(
                    smallTempS.indexOf("-") + 1, smallTempS.length()));

            StyleSpan styleSpan = null;
            Editable editable = etnBody.getText();

            if (styleSpanType.equals("BoldString")) {
                styleSpan = new StyleSpan(Typeface.BOLD);
            } else if (styleSpanType.equals("ItalicString")) {
                styleSpan = new StyleSpan(Typeface.ITALIC);
            }

            if (start == -1 || end == -1)
                return;

            try {
                if (editable instanceof Spannable) {
                    Spannable spannable = (Spannable) editable;
                    spannable.setSpan(styleSpan, start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    SpannableString spannableString = SpannableString.valueOf(editable);
                    spannableString.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    etnBody.setText(spannableString);
                }
                final MovementMethod m = etnBody.getMovementMethod();
                if ((m == null) || !(m instanceof LinkMovementMethod)) {
                    etnBody.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }
        Log.d(TAG, "inside note utility");
    }

    /**
     * Toggles a style on the selection. Each span of that style overlapping it is removed and its
     * parts outside the selection are re-added; only if none overlapped is the style added. With
     * bold at 0-10 and selection 3-6, bold stays at 0-3 and 6-10.
     */
    public void noteSelectionTextStyle(EditText editText,int selectionStart, int selectionEnd, String textStyle){
        Editable str = editText.getText();
        boolean spanBold = false;
        if(textStyle.equals("BoldString")) {
            StyleSpan bold[] = str.getSpans(selectionStart,selectionEnd, StyleSpan.class);
            for (StyleSpan span : bold) {
                int szStart = str.getSpanStart(span);
                int szEnd = str.getSpanEnd(span);
                if(span.getStyle()!= Typeface.BOLD){
                    continue;
                }
                str.removeSpan(span);
                if (szStart < selectionStart) {
                    textStyleSpan(editText,textStyle,szStart, selectionStart);
                }
                if (selectionEnd < szEnd) {
                    textStyleSpan(editText,textStyle,selectionEnd, szEnd);
                }
                spanBold = true;
            }
            if (!spanBold) {
                if (selectionStart!= -1 && selectionEnd != -1) {
                    textStyleSpan(editText,textStyle,selectionStart,selectionEnd);
                    MovementMethod m = editText.getMovementMethod();
                    if (!(m instanceof LinkMovementMethod)) {
                        editText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        }
        else if(textStyle.equals("ItalicString")){
            StyleSpan bold[] = str.getSpans(selectionStart,selectionEnd, StyleSpan.class);
            for (StyleSpan span : bold) {
                int szStart = str.getSpanStart(span);
                int szEnd = str.getSpanEnd(span);
                if(span.getStyle()!= Typeface.ITALIC){
                    continue;
                }
                str.removeSpan(span);
                if (szStart < selectionStart) {
                    textStyleSpan(editText,textStyle,szStart, selectionStart);
                }
                if (selectionEnd < szEnd) {
                    textStyleSpan(editText,textStyle,selectionEnd, szEnd);
                }
                spanBold = true;
            }
            if (!spanBold) {
                if (selectionStart!= -1 && selectionEnd != -1) {
                    textStyleSpan(editText,textStyle,selectionStart,selectionEnd);
                    MovementMethod m = editText.getMovementMethod();
                    if (!(m instanceof LinkMovementMethod)) {
                        editText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }

        }
    }

    /**
     * Adds one bold or italic span over the range. Any other style name adds nothing.
     */
    public void textStyleSpan(EditText edt,String textStyle,int selectedStartIndex,int selectedEndIndex){
        Editable text = edt.getText();
        StyleSpan textSpan = null;
        if(textStyle.equals("BoldString")){
            textSpan = new StyleSpan(Typeface.BOLD);
        }else if(textStyle.equals("ItalicString")){
            textSpan = new StyleSpan(Typeface.ITALIC);
        }
        if(textSpan != null){
            if(text instanceof Spannable){
                ((Spannable)text).setSpan(textSpan, selectedStartIndex, selectedEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                SpannableString spanString = SpannableString.valueOf(text);
                spanString.setSpan(textSpan, selectedStartIndex, selectedEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                edt.setText(spanString);
            }
            MovementMethod m = edt.getMovementMethod();
            if (!(m instanceof LinkMovementMethod)) {
                edt.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    // Sets the hashtag spans for the default body text
    private void setHashtagSpan() {
        // Applies a clickable hashtag span and a color span for each stored word and range pair. A
        // stored word without "^" takes its shown text from bodyText, so bodyText must match the
        // body at that point.
        ForegroundColorSpan foregroundColorSpan;
        for(int i=0;i<hashTagWordIndexDb.size();i++){
            String wordHash = hashTagWordIndexDb.get(i);
            int indexPos = hashTagIndexDb.get(i).indexOf("-");
            String locStartIndex = hashTagIndexDb.get(i).substring(0,indexPos);
            String locEndIndex = hashTagIndexDb.get(i).substring(indexPos+1,hashTagIndexDb.get(i).length());
            int startIndex = Integer.parseInt(locStartIndex);
            int endIndex = Integer.parseInt(locEndIndex);
            String verseWord, phrase, versionHeader = "KJV";
            // "version@reference^shown" gives all three parts. A word without "@" is used as both
            // reference and shown text, with the version "KJV".
            if (wordHash.contains("@")) {
                if (wordHash.contains("^")) {
                    versionHeader = wordHash.substring(0, wordHash.indexOf("@"));
                    verseWord = wordHash.substring(wordHash.indexOf("@")+1, wordHash.indexOf("^"));
                    phrase = wordHash.substring(wordHash.indexOf("^")+1, wordHash.length());
                } else {
                    versionHeader = wordHash.substring(0, wordHash.indexOf("@"));
                    verseWord = wordHash.substring(wordHash.indexOf("@")+1, wordHash.length());
                    phrase = bodyText.substring(startIndex,endIndex);
                }
            } else {
                verseWord = wordHash;
                phrase = wordHash;
            }

            if (startIndex >= 0) {
                int lstAlpha = NotesUtil.getInstance().lastAlpha(phrase) + 1;
                String endOfChapter = phrase.substring(0, lstAlpha);
                getTheCurrentTestament(endOfChapter);
                EditTextNotes edt = etnBody;
                Editable str = edt.getText();
                ClickableHashtag clickableHashtag = new ClickableHashtag(phrase, verseWord,versionHeader,lstAlpha,startIndex,endIndex);
                foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffc000"));
                int start = startIndex;
                int end = endIndex;

                // A range of -1 ends the whole method, skipping later hashtags.
                if(start == -1 || end == -1){
                    return;
                }

                try{
                    if(str instanceof Spannable){
                        str.setSpan(clickableHashtag, start ,
                                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(foregroundColorSpan, start,
                                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else{
                        SpannableString spanString = SpannableString.valueOf(str);
                        spanString.setSpan(clickableHashtag, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanString.setSpan(foregroundColorSpan, start,
                                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        edt.setText(spanString);
                    }
                    MovementMethod m = edt.getMovementMethod();
                    if (!(m instanceof LinkMovementMethod)) {
                        edt.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads every hashtag span into new range and word lists. A span sharing its start or end with
     * the previous one, or whose range is already listed, is skipped, so stacked spans count once.
     * The static lists are then replaced by the new objects.
     */
    private void getHashtagSpans(){
        List<String> spanIndex = new ArrayList<>();
        List<String> spanWord = new ArrayList<>();
        spanIndex.clear();
        spanWord.clear();
        hashTagIndex.clear();
        hashTagIndexWord.clear();
        indexOfSpan.clear();
        EditTextNotes edt = etnBody;
        Editable str = edt.getText();
        ClickableHashtag cl[] = str.getSpans(0, edt.length(), ClickableHashtag.class);
        int szI = -1,elI = -1;
        for(ClickableHashtag span : cl){
            int szStart = str.getSpanStart(span);
            int szEnd = str.getSpanEnd(span);
            if(szStart == szI || szEnd == elI){
                continue;
            }
            if(spanIndex.toString().contains(szStart+"-"+szEnd)){
                continue;
            }
            str.subSequence(szStart, szEnd).toString();
            spanIndex.add(szStart + "-" + szEnd);
            // Saved as "version@reference^shown text", the same format setHashtagSpan reads.
            spanWord.add(span.mBibleVersion+"@"+span.mBibleVerseOrig+"^"+span.mBibleVerse);
            szI = szStart;
            elI = szEnd;
        }
        hashTagIndex.clear();
        hashTagIndexWord.clear();
        // indexOfSpan and hashTagIndex end up as the same list object.
        indexOfSpan = spanIndex;
        hashTagIndex = spanIndex;
        hashTagIndexWord = spanWord;
    }

    // Collects the body text spans
    public void getBodyTextSpans(){
        // Refreshes the live hashtag, image and style lists from the text, in that order.
        getHashtagSpans();
        getClickableImage();
        getStyleSpan();
    }

    /**
     * Reads every image span into the live range and name lists, skipping repeats. When an image's
     * file is missing at NotesUtil path mode 2 but present at mode 1, it is recreated at mode 2.
     * The lists are refilled in place.
     */
    private void getClickableImage(){
        List<String> spanImgPath = new ArrayList<String>();
        List<String> spanIndex = new ArrayList<String>();
        EditTextNotes edt = etnBody;
        Editable str = edt.getText();
        ClickableImage cl[] = str.getSpans(0, edt.length(), ClickableImage.class);
        int szI = -1,elI = -1;
        for(ClickableImage span : cl){
            int szStart = str.getSpanStart(span);
            int szEnd = str.getSpanEnd(span);
            if(szStart == szI || szEnd == elI){
                continue;
            }
            if(spanIndex.toString().contains(szStart+"-"+szEnd)){
                continue;
            }
            // 2: temporary photo path after, 1: temporary photo path before
            String imagePathAfter = NotesUtil.getInstance().getTheAbsolutePath(span.mname, 2);

            String imagePathBefore = NotesUtil.getInstance().getTheAbsolutePath(span.mname, 1);

            boolean we = NotesUtil.getInstance().fileExist(imagePathAfter);
            if(!we){
                if(NotesUtil.getInstance().fileExist(imagePathBefore)) {
                    NotesUtil.getInstance().createNewImagePath(imagePathBefore,span.mname,
                            2);
                }
            }
            spanImgPath.add(span.mname);
            spanIndex.add(szStart + "-" + szEnd);
            szI = szStart;
            elI = szEnd;
        }
        imageSpanIndexes.clear();
        imageSpanIndexesPath.clear();
        imageSpanIndexes.addAll(spanIndex);
        imageSpanIndexesPath.addAll(spanImgPath);
    }

    /**
     * Reads bold and italic spans into separate range and word lists, skipping repeats per style.
     * Other styles are ignored.
     */
    private void getStyleSpan() {
        List<String> spanIndex = new ArrayList<String>();
        List<String> spanWord = new ArrayList<String>();
        List<String> spanIndexIta = new ArrayList<String>();
        List<String> spanWordIta = new ArrayList<String>();
        boldSpanIndex.clear();
        boldSpanWord.clear();
        italicSpanIndex.clear();
        italicSpanWord.clear();
        EditTextNotes edt = etnBody;
        Editable str = edt.getText();
        StyleSpan cl[] = str.getSpans(0, edt.length(), StyleSpan.class);
        int szI = -1,szIta = -1,elI= -1,elIta = -1;
        for (StyleSpan span : cl) {
            int szStart = str.getSpanStart(span);
            int szEnd = str.getSpanEnd(span);
            if(span.getStyle() == Typeface.BOLD){
                if(szStart == szI || szEnd == elI){
                    continue;
                }
                if(spanIndex.toString().contains(szStart+"-"+szEnd)){
                    continue;
                }
                spanIndex.add(szStart + "-" + szEnd);
                spanWord.add(str.toString().substring(szStart,szEnd));
                szI = szStart;
                elI = szEnd;
            }else if(span.getStyle() == Typeface.ITALIC){
                if(szStart == szIta || szEnd == elIta){
                    continue;
                }
                if(spanIndexIta.toString().contains(szStart+"-"+szEnd)){
                    continue;
                }
                spanIndexIta.add(szStart + "-" + szEnd);
                spanWordIta.add(str.toString().substring(szStart,szEnd));
                szIta = szStart;
                elIta = szEnd;
            }
        }
        boldSpanWord = spanWord;
        boldSpanIndex = spanIndex;
        italicSpanWord = spanWordIta;
        italicSpanIndex = spanIndexIta;
    }

    // Collects the spans of the selected range for pasting
    private void getSpanForPaste(int cursorSt,int cursorEnd){
        // Collects the spans inside the copied range into PageNotesFragment's lists, with ranges
        // relative to the range start. The cast relies on the body's Editable returning an
        // Editable from subSequence.
        EditTextNotes edt = etnBody;
        Editable str = (Editable) edt.getText().subSequence(cursorSt,cursorEnd);

        ClickableHashtag cl[] = str.getSpans(0, str.length() , ClickableHashtag.class);

        ClickableImage clIm[] = str.getSpans(0, str.length(), ClickableImage.class);

        StyleSpan cIt[] = str.getSpans(0, str.length(), StyleSpan.class);

        // Fresh lists each time, so a later paste never sees spans of an earlier copy.
        PageNotesFragment.getInstance().imgIndexes = new ArrayList<>();
        PageNotesFragment.getInstance().imgPath = new ArrayList<>();
        PageNotesFragment.getInstance().imgName = new ArrayList<>();
        PageNotesFragment.getInstance().colorIndexes = new ArrayList<>();
        PageNotesFragment.getInstance().colorWord = new ArrayList<>();
        PageNotesFragment.getInstance().boIndexes = new ArrayList<>();
        PageNotesFragment.getInstance().boWord = new ArrayList<>();
        PageNotesFragment.getInstance().itaIndexes = new ArrayList<>();
        PageNotesFragment.getInstance().itaWord = new ArrayList<>();

        PageNotesFragment.getInstance().imgIndexes.clear();
        PageNotesFragment.getInstance().imgPath.clear();
        PageNotesFragment.getInstance().imgName.clear();
        PageNotesFragment.getInstance().colorIndexes.clear();
        PageNotesFragment.getInstance().colorWord.clear();
        PageNotesFragment.getInstance().boIndexes.clear();
        PageNotesFragment.getInstance().boWord.clear();
        PageNotesFragment.getInstance().itaIndexes.clear();
        PageNotesFragment.getInstance().itaWord.clear();

        int szI = -1,elIn = -1,szC = -1,elC = -1,szB = -1,elB = -1,szIt = -1,elIt = -1;
        for(ClickableImage span : clIm) {
            int szStart = str.getSpanStart(span);
            int szEnd = str.getSpanEnd(span);
            if(szStart == szI || szEnd == elIn){
                continue;
            }
            if(PageNotesFragment.getInstance().imgIndexes.toString().contains(szStart+"-"+szEnd)){
                continue;
            }
            // Image name, absolute path and range are stored at the same index.
            PageNotesFragment.getInstance().imgName.add(span.mname);
            PageNotesFragment.getInstance().imgPath.add(span.mpathAbs);
            PageNotesFragment.getInstance().imgIndexes.add(szStart + "-" + szEnd);
            szI = szStart;
            elIn = szEnd;
        }

        for(ClickableHashtag span : cl) {
            int szStart = str.getSpanStart(span);
            int szEnd = str.getSpanEnd(span);
            if(szStart == szC || szEnd == elC){
                continue;
            }
            if(PageNotesFragment.getInstance().colorIndexes.toString().contains(szStart+"-"+szEnd)){
                continue;
            }
            String spanWord = str.subSequence(szStart, szEnd).toString();
            // Stored with the text actually in the copied range after "^".
            PageNotesFragment.getInstance().colorWord.add(span.mBibleVersion+"@"+span.mBibleVerseOrig+"^"+spanWord);
            PageNotesFragment.getInstance().colorIndexes.add(szStart + "-" + szEnd);
            szC = szStart;
            elC = szEnd;
        }

        for (StyleSpan span : cIt){
            int szStart = str.getSpanStart(span);
            int szEnd = str.getSpanEnd(span);
            if(span.getStyle() == Typeface.BOLD){
                if(szStart == szB || szEnd == elB){
                    continue;
                }
                if(PageNotesFragment.getInstance().boIndexes.toString().contains(szStart+"-"+szEnd)){
                    continue;
                }
                PageNotesFragment.getInstance().boIndexes.add(szStart + "-" + szEnd);
                PageNotesFragment.getInstance().boWord.add(str.subSequence(szStart, szEnd).toString());
                szB = szStart;
                elB = szEnd;
            }else if(span.getStyle() == Typeface.ITALIC){
                if(szStart == szIt || szEnd == elIt){
                    continue;
                }
                if(PageNotesFragment.getInstance().itaIndexes.toString().contains(szStart+"-"+szEnd)){
                    continue;
                }
                PageNotesFragment.getInstance().itaIndexes.add(szStart + "-" + szEnd);
                PageNotesFragment.getInstance().itaWord.add(str.subSequence(szStart, szEnd).toString());
                szIt = szStart;
                elIt = szEnd;
            }
        }
    }

    // Watching Title Text
    private class TitleTextWatcher implements TextWatcher {
        /**
         * Records the title before the change and whether it had focus, so afterTextChanged can
         * tell real edits apart.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeTitleText = etTitle.getText().toString();
            titleFocus = etTitle.hasFocus();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Newlines are stripped from the title, scanning from the end so removals do not shift
            // unchecked positions. Each removal moves focus to the end of the body, so Enter in
            // the title jumps to the body.
            for(int i = s.length(); i > 0; i--){
                try {
                    if(s.subSequence(i-1, i).toString().equals("\n")) {
                        s.replace(i-1, i, "");
                        etnBody.setSingleLine(false);
                        etnBody.setFocusable(true);
                        etnBody.setCursorVisible(true);
                        etnBody.setFocusableInTouchMode(true);
                        etnBody.requestFocus();
                        etnBody.setSelection(etnBody.length());
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Error in version SDK");
                    e.printStackTrace();
                }
            }
            // Saves only when the title had focus and its text really changed.
            if(titleFocus) {
                if(!beforeTitleText.equals(s.toString())) {
                    autoSaveNotes();
                    showSoftKeyboard();
                }
            }
        }
    }

    /**
     * Records the touched text offset for the click handler. On Android Lollipop (not MR1) every
     * event except the first touch-down is consumed.
     */
    private class BodyOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            int cursorPos = etnBody.getOffsetForPosition(event.getX(), event.getY());
            if (cursorPos < 0) {
                cursorPos = 0;
            }
            bodySelectionEnd = cursorPos;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                    return false;
                } else return event.getAction() != MotionEvent.ACTION_DOWN;
            } else {
                return false;
            }
        }
    }

    /**
     * Places the cursor at the touched offset. An empty body gets the cursor at 0; otherwise
     * nothing moves unless the touch offset is greater than 0.
     */
    private class BodyOnClick implements View.OnClickListener{

        @Override
        public void onClick(View v)
        {
            etnBody.getSelectionEnd();

            etnBody.setCursorVisible(true);
            if (etnBody.length() == 0) {
                etnBody.setSingleLine(false);
                etnBody.setFocusable(true);
                etnBody.setCursorVisible(true);
                etnBody.setFocusableInTouchMode(true);
                etnBody.requestFocus();
                etnBody.setSelection(0);

            } else {
                if (bodySelectionEnd > 0) {
                    etnBody.setSingleLine(false);
                    etnBody.setFocusable(true);
                    etnBody.setCursorVisible(true);
                    etnBody.setFocusableInTouchMode(true);
                    etnBody.requestFocus();
                    etnBody.setSelection(bodySelectionEnd);
                    showSoftKeyboard();
                }
            }

        }
    }

    /**
     * Keeps the span lists in step with the text and autosaves body edits made while the body has
     * focus.
     */
    private class BodyTextWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            // Reads hashtag ranges before the change, so the input filter tests the pre-edit
            // positions.
            getHashtagSpans();
            /* get cursor position */
            cursorPosition = etnBody.getSelectionStart();
            beforeBodyText = etnBody.getText().toString();
            bodyFocus = etnBody.hasFocus();
            previousLength = charSequence.length();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {
            /* delete and reset hashtag span detection on location where hashtag was inserted */
           if (delStart != delEnd && delStart >= 0 && delEnd > 0 && deleteHashTag)
            {
                deleteHashTag = false;
                etnBody.setFilters(new InputFilter[] {clearFilter});
                etnBody.getText().replace(delStart,delEnd,"");
                etnBody.setFilters(new InputFilter[] {inputFilter});
            }

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            getStyleSpan();
            // While enabled, the database hashtag lists are pointed at the live lists, so they
            // follow every edit.
            if (getSpanNow)
            {
                getHashtagSpans();
                hashTagIndexDb.clear();
                hashTagWordIndexDb.clear();
                hashTagIndexDb = hashTagIndex;
                hashTagWordIndexDb = hashTagIndexWord;
            }

            // Saves only changes made with body focus. Programmatic text changes while the body is
            // unfocused are not saved here.
            if (bodyFocus && !beforeBodyText.equals(editable.toString()))
            {
                getBodyTextSpans();
                hashTagIndexDb.clear();
                hashTagWordIndexDb.clear();
                hashTagIndexDb = hashTagIndex;
                hashTagWordIndexDb = hashTagIndexWord;
                autoSaveNotes();
                showSoftKeyboard();
                etnBody.setCursorVisible(true);
            }

            // Re-scans the text for web addresses after each change.
            Linkify.addLinks(editable,Linkify.WEB_URLS); /* add links for web URLs in text */
            undoRedoUnselect();
        }
    }

    //-----------------------------------------------------------
    /* Notes selection menu for title */
    private class NotesInsertionTitle implements ActionMode.Callback
    {
        /**
         * Replaces the system paste with the custom paste item.
         */
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
        {
            menu.removeItem(android.R.id.paste);
            getActivity().getMenuInflater().inflate(R.menu.notes_insertion,menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            MenuItem item = menu.findItem(R.id.paste_item);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item)
        {
            switch (item.getItemId())
            {
                case R.id.paste_item:
                {
                    if (etTitle.isFocused())
                    {
                        int pasteLocation = etTitle.getSelectionStart();
                        if (pasteLocation >= 0)
                        {
                            // Pasted title text loses newlines and image placeholders, so the
                            // title stays one line of plain text.
                            String pasteText = clipboardManager.getText().toString()
                                    .replaceAll("\\n","")
                                    .replaceAll("\ufffc","");
                            etTitle.getText().insert(pasteLocation,pasteText);
                        }
                    }
                    actionMode.finish();
                    return true;
                }

            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode)
        {

        }
    }

    /* Notes selection menu for body */
    private class NotesInsertion implements ActionMode.Callback
    {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
        {
            // Replaces the system paste with the custom paste item.
            menu.removeItem(android.R.id.paste);
            getActivity().getMenuInflater().inflate(R.menu.notes_insertion,menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            MenuItem item = menu.findItem(R.id.paste_item);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item)
        {
            switch (item.getItemId())
            {
                case R.id.paste_item:

                    if (etnBody.isFocused())
                    {
                        int pasteLocation = etnBody.getSelectionStart();
                        if (pasteLocation >= 0)
                        {
                            try {
                                // Pastes under the pass-through filter, then refreshes the span
                                // lists. From Android M, when the clipboard matches copiedText,
                                // pasteText restores the copied spans at the paste position.
                                String pasteText = clipboardManager.getText().toString();
                                etnBody.setFilters(new InputFilter[] {clearFilter});
                                etnBody.getText().insert(pasteLocation,pasteText);
                                etnBody.setFilters(new InputFilter[] {inputFilter});
                                getHashtagSpans();
                                getClickableImage();
                                getStyleSpan();
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    {
                                        if(PageNotesFragment.getInstance().copiedText.equals(pasteText))
                                        {
                                            pasteText(pasteLocation);
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    actionMode.finish();
                    return true;

            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode)
        {

        }
    }

    /* Selection context menu for body */
    private class NotesSelection implements ActionMode.Callback
    {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
        {
            // Replaces share, cut, paste, copy and select-mode with this editor's bold, italic,
            // copy and cut.
            noteSelection = true;
            menu.removeItem(android.R.id.shareText);
            menu.removeItem(android.R.id.cut);
            menu.removeItem(android.R.id.paste);
            menu.removeItem(android.R.id.copy);
            menu.removeItem(android.R.id.selectTextMode);

            getActivity().getMenuInflater().inflate(R.menu.notes_context,menu);
            FragmentCreateNotes.actionMode = true;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
        {
            MenuItem italicItem = menu.findItem(R.id.italic_item);
            italicItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem copyItem = menu.findItem(R.id.copy_item);
            copyItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem cutItem = menu.findItem(R.id.cut_item);
            cutItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem boldItem = menu.findItem(R.id.bold_item);
            boldItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item)
        {

            // Without focus, bold and italic apply to the whole body.
            int max = etnBody.getText().length();
            int min = 0;
            switch (item.getItemId())
            {
                case R.id.bold_item:

                    noteSelection = false;
                    if (etnBody.isFocused())
                    {
                        int selStart = etnBody.getSelectionStart();
                        int selEnd = etnBody.getSelectionEnd();
                        min = Math.max(0, Math.min(selStart, selEnd));
                        max = Math.max(0, Math.max(selStart, selEnd));
                    }
                    // Toggles the style, re-reads the spans, saves, and puts the cursor at the
                    // selection end.
                    noteSelectionTextStyle(etnBody,min,max,"BoldString");
                    getStyleSpan();
                    autoSaveNotes();
                    etnBody.setSelection(max);

                    actionMode.finish();
                    return true;

                case R.id.italic_item:

                    noteSelection = false;
                    if (etnBody.isFocused())
                    {
                        int selStart = etnBody.getSelectionStart();
                        int selEnd = etnBody.getSelectionEnd();
                        min = Math.max(0, Math.min(selStart, selEnd));
                        max  = Math.max(0, Math.max(selStart, selEnd));
                    }
                    noteSelectionTextStyle(etnBody,min,max,"ItalicString");
                    getStyleSpan();
                    autoSaveNotes();
                    etnBody.setSelection(max);
                    Log.d("invisible","max: "+max);
                    actionMode.finish();
                    return true;

                case R.id.copy_item:

                    noteSelection = false;
                    copyOrCutText(1);
                    actionMode.finish();
                    return true;

                case R.id.cut_item:

                    noteSelection = false;
                    copyOrCutText(2);
                    actionMode.finish();
                    return true;

            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode)
        {
            noteSelection = false;
        }
    }

    //-----------------------------------------------------------

    //-----------------------------------------------------------
    /* Clickable Spans */

    /* image spans */
    private class ClickableImage extends ClickableSpan
    {
        /**
         * Absolute path of the image file and the name stored in the note. The name is what
         * getClickableImage saves.
         */
        private String mpathAbs;
        private String mname;
        /**
         * Range of this image, found on click by matching its path.
         */
        private String pathIndex = "";
        public ClickableImage(String mpathAbs,String mname)
        {
            this.mpathAbs = mpathAbs;
            this.mname = mname;
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
        }

        /**
         * Finds this image's range by comparing each saved name, joined to the media path, with
         * mpathAbs. Only when it is found does the viewer open with the delete overlay.
         */
        @Override
        public void onClick(View view)
        {
            try {

                for (int i=0; i<imageSpanIndexesPath.size(); i++)
                {
                    String pathImage = Environment.getExternalStorageDirectory()+ Constant.STORAGE_PATH_MEDIA+imageSpanIndexesPath.get(i);
                    if (pathImage.equals(mpathAbs))
                    {
                        pathIndex = imageSpanIndexes.get(i);
                        break;
                    }
                }
                if (pathIndex.length() > 0)
                {
                    hideSoftKeyboard();
                    List<String> imageList = new ArrayList<>();
                    String imageUri = String.valueOf(Uri.fromFile(new File(String.valueOf(mpathAbs))));
                    imageList.add(imageUri);
                    ImageViewNotes imageViewOverlay = new ImageViewNotes(getActivity(), mpathAbs, mname, pathIndex, etnBody, true);
                    imageViewer = new ImageViewer.Builder<>(getActivity(), imageList)
                            .setStartPosition(0)
                            .hideStatusBar(true)
                            .setOverlayView(imageViewOverlay)
                            .setOnDismissListener(getOnDismissListener())
                            .show();
                }
            }
            catch (Exception e)
            {
                Log.d(TAG,"Error in ClickableImage onClick()");
                e.printStackTrace();
            }
        }
    }

    /* hashtag spans */
    //Hashtag span to change Bible version onClick
    @SuppressLint("ResourceType")
    private class ClickableHashtag extends ClickableSpan
    {
        /**
         * Span for one verse reference in the body. A tap shows the verse text in a popup, from
         * which the hashtag can be edited or another version chosen.
         */
        private String TAG = "ClickableHashtag";
        /**
         * Shown text of the hashtag, such as an abbreviated book with chapter and verse.
         */
        private String mBibleVerse;
        /**
         * Full reference used to look up the verses.
         */
        private String mBibleVerseOrig;
        /**
         * Version the verses are read from.
         */
        private String mBibleVersion;
        private int mAlpha;
        private String linkText;
        private int cursorPositionStart;
        private int cursorPositionEnd;
        private TextView tvEditHashtag;
        private TextView tvNotesTitle;
        private ImageView ivArrowAbove;
        private ImageView ivArrowBottom;
        private int lastalpha;
        private RelativeLayout popupMainLayout;
        private RelativeLayout popupLayout;
        private RelativeLayout popupTopLayout;
        private String langLinkText;
        private Button btnCancelVersion;
        private Button btnOkayVersion;
        private String finalVersion;
        private View popupView;
        /**
         * Range of the span when it was created; offsets in the body may have moved since.
         */
        private int mStart;
        private int mEnd;
        public ClickableHashtag(String mBibleVerse, String linkText, String mBibleVersion,int mAlpha,int mStart,int mEnd)
        {
            this.mBibleVerse = mBibleVerse;
            this.mBibleVerseOrig = linkText;
            this.mBibleVersion = mBibleVersion;
            this.mAlpha = mAlpha;
            this.mStart = mStart;
            this.mEnd = mEnd;
        }

        /**
         * Opens the verse popup. It locates this span's current range, then reads verses from its
         * version if downloaded, or after the user proceeds with "KJV" or opens the download
         * screen.
         */
        @Override
        public void onClick(View view)
        {
            clickSpankeyOff = true;
            this.linkText = mBibleVerseOrig;
            this.langLinkText = mBibleVerse;
            hideSoftKeyboard();
            cursorPositionStart = etnBody.getSelectionStart();
            cursorPositionEnd = etnBody.getSelectionEnd();

            Editable spannable = etnBody.getText();
            // Editable is always a Spannable, so this search always runs. It takes the range of
            // the first span whose shown text is the same String object as this one's.
            if (spannable instanceof Spannable || cursorPositionStart < 0)
            {
                ClickableHashtag[] spans = spannable.getSpans(0,etnBody.length(),ClickableHashtag.class);
                for (ClickableHashtag span1 : spans)
                {
                    if (span1.mBibleVerse == mBibleVerse)
                    {
                        cursorPositionStart = spannable.getSpanStart(span1);
                        cursorPositionEnd = spannable.getSpanEnd(span1);
                        break;
                    }
                }
            }

            finalVersion = mBibleVersion;

            // Uses the span's own version only when its text is downloaded.
            if (SqliteHelperDownloads.getInstance().checkIfVersionDownloadedText(mBibleVersion))
            {
                sqliteHelperBible = SqliteHelperBible.getInstance(finalVersion);
                Log.d("insert123","final version: " +finalVersion);
                try {
                    showVersesInPopUp();
                    showVerseDetailInPopUp();
                }
                catch (Exception e)
                {
                    Log.e(TAG,e.toString());
                    e.printStackTrace();
                }
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.version_not_available);
                builder.setMessage(App.getInstance().getResources().getString(R.string.download_or_proceed1)+" "+mBibleVersion+" "+App.getInstance().getResources().getString(R.string.download_or_proceed2));
                builder.setPositiveButton(R.string.proceed_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sqliteHelperBible = SqliteHelperBible.getInstance("KJV");
                        finalVersion = "KJV";
                        sqliteHelperBible = SqliteHelperBible.getInstance(finalVersion);
                        Log.d("insert123","final version: " +finalVersion);
                        try {
                            showVersesInPopUp();
                            showVerseDetailInPopUp();
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG,e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(getActivity(),ActivityBibleVersion.class);
                        getActivity().startActivity(intent);
                    }
                });
                builder.create().show();
            }
        }

        /**
         * Parses the reference into book, chapter and verses. The book is the first one in the
         * current testament containing the letters before the last letter's end. "X 3:16,18-20"
         * with book "X" gives chapter 3 and verses ["16","18-20"]; without ":" everything after
         * the book is the chapter.
         */
        private void showVersesInPopUp() {

            lastalpha = NotesUtil.getInstance().lastAlpha(linkText) + 1;
            getTheCurrentTestament(linkText.substring(0, lastalpha));
            etnBody.setFocusable(false);
            book = "";
            chapter = 0;
            verseInSeqList = new ArrayList<>();
            listOfVerses = "";

            if (currentTestament.equals("OT")) {

                for (int i = 0; i < oldTestaments.size(); i++) {
                    String book1 = oldTestaments.get(i);
                    if (book1.contains(linkText.substring(0, lastalpha))) {
                        book = book1;

                        if (book.length() < linkText.length() && !linkText.contains(":")) {
                            String bookChapter = linkText.substring(book1.length(), linkText.length()).replaceAll(" ", "");
                            chapter = Integer.valueOf(bookChapter);

                        } else if (book.length() < linkText.length() && linkText.contains(":")) {
                            String bookChapter = linkText.substring(book1.length(), linkText.indexOf(":")).replaceAll(" ", "");
                            chapter = Integer.valueOf(bookChapter);
                        }

                        if (linkText.contains(":")) {
                            listOfVerses = linkText.substring(linkText.indexOf(":") + 1, linkText.length());

                            if (!listOfVerses.isEmpty()) {

                                String[] separator = listOfVerses.split(",");
                                for (String aSeparator : separator) {
                                    verseInSeqList.add(aSeparator);
                                }
                            }
                        }
                        break;
                    }
                }

            } else if (currentTestament.equals("NT")) {

                for (int i = 0; i < newTestaments.size(); i++) {
                    String book1 = newTestaments.get(i);
                    if (book1.contains(linkText.substring(0, lastalpha))) {
                        book = book1;

                        if (book.length() < linkText.length() && !linkText.contains(":")) {
                            String bookChapter = linkText.substring(book1.length(), linkText.length()).replaceAll(" ", "");
                            chapter = Integer.valueOf(bookChapter);

                        } else if (book.length() < linkText.length() && linkText.contains(":")) {
                            String bookChapter = linkText.substring(book1.length(), linkText.indexOf(":")).replaceAll(" ", "");
                            chapter = Integer.valueOf(bookChapter);
                        }

                        if (linkText.contains(":")) {
                            listOfVerses = linkText.substring(linkText.indexOf(":") + 1, linkText.length());

                            if (!listOfVerses.isEmpty()) {

                                String[] separator = listOfVerses.split(",");
                                for (String aSeparator : separator) {
                                    verseInSeqList.add(aSeparator);
                                }
                            }
                        }
                        break;
                    }
                }

            } else if (currentTestament.equals("other")) {
                if (otherBooks.size() != 0) {
                    for (int i = 0; i < otherBooks.size(); i++) {
                        String book1 = otherBooks.get(i);
                        if (book1.contains(linkText.substring(0, lastalpha))) {
                            book = book1;

                            if (book.length() < linkText.length() && !linkText.contains(":")) {
                                String bookChapter = linkText.substring(book1.length(), linkText.length()).replaceAll(" ", "");
                                chapter = Integer.valueOf(bookChapter);

                            } else if (book.length() < linkText.length() && linkText.contains(":")) {
                                String bookChapter = linkText.substring(book1.length(), linkText.indexOf(":")).replaceAll(" ", "");
                                chapter = Integer.valueOf(bookChapter);
                            }

                            if (linkText.contains(":")) {
                                listOfVerses = linkText.substring(linkText.indexOf(":") + 1, linkText.length());

                                if (!listOfVerses.isEmpty()) {

                                    String[] separator = listOfVerses.split(",");
                                    for (String aSeparator : separator) {
                                        verseInSeqList.add(aSeparator);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Fills and shows the verse popup next to the hashtag. The popup goes below the line, or
         * above it when the line is in the lower 45% of the root view, with the arrow placed under
         * the middle of the hashtag.
         */
        private void showVerseDetailInPopUp() {
            // Inflate the hashtag popup layout
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            popupView = layoutInflater.inflate(R.layout.popup_hashtag, null);
            ivArrowAbove = popupView.findViewById(R.id.above_arrow);
            ivArrowBottom = popupView.findViewById(R.id.bottom_arrow);
            popupLayout = popupView.findViewById(R.id.rl_whole);
            popupMainLayout = popupView.findViewById(R.id.rl_main);
            popupTopLayout = popupView.findViewById(R.id.rl_top);
            tvEditHashtag = popupView.findViewById(R.id.changehash);

            tvVerseDetails = (TextView) popupView.findViewById(R.id.txt_versedetails);
            tvVerseBibleVersion = (TextView) popupView.findViewById(R.id.txt_bibleversion);
            tvVerse = (TextView) popupView.findViewById(R.id.verse);

            DisplayMetrics metrics;

            int offset = cursorPositionStart, line;

            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            Layout layout = etnBody.getLayout();
            line = layout.getLineForOffset(offset);
            int baseline = layout.getLineBaseline(line);
            int ascent = layout.getLineAscent(line);
            int bottom = layout.getLineBottom(line);
            int top = layout.getLineTop(line);

            int px = Math.round(getResources().getDisplayMetrics().xdpi / 160 * 161);

            int[] location = new int[2];
            int[] locationWindow = new int[2];
            etnBody.getLocationOnScreen(location);
            etnBody.getLocationInWindow(locationWindow);

            metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;

            int xpix, popupWidth;
            double ypix;
            int layoutHeight = metrics.heightPixels;
            int layoutWidth = metrics.widthPixels;
            double halflayout = (rootView.getMeasuredHeight() * 0.55);
            Point pointClick = new Point();

            // The arrow x is the horizontal position of the character halfway through the shown
            // text.
            popupWidth = (int) layout.getPrimaryHorizontal((offset + Math.round(langLinkText.length() / 2)));
            xpix = popupWidth;
            // Top of the hashtag's line on screen: baseline plus the negative ascent plus the
            // body's screen y, minus its scroll.
            ypix = baseline + ascent + location[1] - etnBody.getScrollY();

            pointClick.x = xpix;
            pointClick.y = (int) ypix;

            int popupY = (int) ypix;

            ivArrowBottom.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ivArrowAbove.getLayoutParams());
            lp.setMargins(pointClick.x, 0, 0, 0);
            ivArrowAbove.setLayoutParams(lp);

            int adjustHeight = layoutHeight / 3;
            int adjustHeightPoP = layoutHeight / 4;
            /*Adjust verse height*/

            int w = View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.AT_MOST);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            tvVerse.measure(w, h);
            tvVerseDetails.measure(w, h);
            int totheight = tvVerse.getMeasuredHeight() + tvVerseDetails.getMeasuredHeight() + tvVerseBibleVersion.getMeasuredHeight();
            int adjustVerse = tvVerse.getMeasuredHeight() / 3;
            int threeLine = tvVerseDetails.getMeasuredHeight();
            int fourLine = tvVerseBibleVersion.getMeasuredHeight();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvVerse.getLayoutParams();
            // With a screen 2400 pixels high, verses under 800 pixels get a 300 pixel box. Taller
            // ones get 600, or 500 while the keyboard is open, and the main layout is at least 800
            // tall.
            if (totheight < adjustHeight) {
                layoutParams.height = adjustHeightPoP / 2;
                tvVerse.setLayoutParams(layoutParams);
            } else {
                if (keyboardOpen) {
                    layoutParams.height = (int) (adjustHeightPoP / 1.2);
                } else {
                    layoutParams.height = adjustHeightPoP;
                }
                tvVerse.setLayoutParams(layoutParams);
                popupMainLayout.setMinimumHeight(adjustHeight);
            }

            // Measure the popup so it can be moved above the hashtag
            popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // 30 density-independent pixels converted to pixels, used to overlap the arrow when
            // the popup goes above the hashtag.
            float dp = (displayMetrics.densityDpi / 160f) * 30;
            /*When the hashtag is in the lower part of the screen, show the popup above it with the bottom arrow*/
            int popwhere = 0;
            // When the hashtag lies in the lower part of the root view, the popup moves up by its
            // height minus 30dp and the bottom arrow is shown instead.
            if (popupY > halflayout) {
                popupY = popupY - (popupView.getMeasuredHeight() - (int) dp);
                popwhere = 1;
            }

            if (popwhere == 1) {
                ivArrowAbove.setVisibility(View.GONE);
                ivArrowBottom.setVisibility(View.VISIBLE);
                ivArrowBottom.setLayoutParams(lp);
            }

            // Initialize a new instance of popup window
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup is not focusable and does not close on outside touches; its own tap areas
            // close it.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(false);
            popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, popupY);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    etnBody.setFocusable(true);
                    etnBody.setFocusableInTouchMode(true);

                    Log.d("clickify", "onDismiss");
                }
            });


            // The popup's window view is the parent of its content below KitKat and the
            // grandparent from Android M on; KitKat to Lollipop MR1 use the parent.
            View container;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //android 7.0
                container = (View) popupWindow.getContentView().getParent().getParent();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // android 6.0
                container = (View) popupWindow.getContentView().getParent().getParent();
            }

            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            // Dims the screen behind the popup to 30%.
            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.3f;
            windowManager.updateViewLayout(container, p);

            popupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            popupTopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            tvVerseBibleVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeNotesBibleVersion();
                }
            });

            tvEditHashtag.setVisibility(View.VISIBLE);
            // Reopens the verse chooser in edit mode for this hashtag's range. The verses list
            // "[16, 18-20]" becomes "16,18-20" after removing spaces and the brackets.
            tvEditHashtag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    hashStart = cursorPositionStart;
                    hashEnd = cursorPositionEnd;
                    String verseseq = verseInSeqList.toString();
                    verseseq = verseseq.replaceAll("\\s", "");
                    String verseseq2 = verseseq.substring(1, (verseseq.length() - 1));
                    chooseHashtag(true, mBibleVersion, book, chapter, verseseq2);
                }
            });

            verseText = new String[3];
            verseDetails = new String[3];

            tvVerse.setMovementMethod(new ScrollingMovementMethod());

            tvVerse.setText(Html.fromHtml(""));

            // When the testament search found no verses, the other-books list is reloaded from the
            // current helper and searched again.
            if (verseInSeqList.size() == 0) {
                otherBooks = sqliteHelperBible.getOtherTestamentBooks();

                for (int i = 0; i < otherBooks.size(); i++) {
                    String book1 = otherBooks.get(i);
                    if (book1.contains(linkText.substring(0, lastalpha))) {
                        book = book1;

                        if (book.length() < linkText.length() && !linkText.contains(":")) {
                            String bookChapter = linkText.substring(book1.length(), linkText.length()).replaceAll(" ", "");
                            chapter = Integer.valueOf(bookChapter);

                        } else if (book.length() < linkText.length() && linkText.contains(":")) {
                            String bookChapter = linkText.substring(book1.length(), linkText.indexOf(":")).replaceAll(" ", "");
                            chapter = Integer.valueOf(bookChapter);
                        }

                        if (linkText.contains(":")) {
                            listOfVerses = linkText.substring(linkText.indexOf(":") + 1, linkText.length());

                            if (!listOfVerses.isEmpty()) {

                                String[] separator = listOfVerses.split(",");
                                for (String aSeparator : separator) {
                                    verseInSeqList.add(aSeparator);
                                }
                            }
                        }
                        break;
                    }
                }
            }

            // Each part is one verse or a "first-last" range; a single verse passes 0 as its end.
            // Each verse line gets its number as a superscript, starting from v1.
            for (int count = 0; count < verseInSeqList.size(); count++) {
                String seq = verseInSeqList.get(count);
                String verse1, verse2;
                if (seq.contains("-")) {
                    verse1 = seq.substring(0, seq.indexOf("-"));
                    verse2 = seq.substring(seq.lastIndexOf("-") + 1, seq.length());
                } else {
                    verse1 = seq.substring(0, seq.length());
                    verse2 = "0";
                }
                int v1 = Integer.valueOf(verse1);
                int v2 = Integer.valueOf(verse2);

                List<String> verseList = sqliteHelperBible.getVerseOfTheDay(book, chapter, v1, v2);
                String verseText = "";
                for (int v = 0; v < verseList.size(); v++) {

                    verseText = "<div>" + verseText + "<sup><small>" + (v1 + v) + " </small></sup> " + verseList.get(v) + "</div>";
                }
                tvVerse.append(Html.fromHtml(verseText));
            }

            // Book long name in the chosen version. An empty name shows the version warning, the
            // raw reference and no edit button.
            String getBookLong = sqliteHelperBible.notesGetBookLongNameLanguage(book, finalVersion);

            verseDetails[0] = getBookLong + " " + chapter + ":" + listOfVerses;
            tvVerseDetails.setText(verseDetails[0]);
            tvVerseBibleVersion.setText(SqliteHelperDownloads.getInstance().getVersionLongName(finalVersion) + " (" + finalVersion + ")");

            if (getBookLong.equals("")) {
                tvVerse.setText(R.string.warning_version);
                tvVerseDetails.setText(linkText);
                tvEditHashtag.setVisibility(View.GONE);
            }
        }

        /**
         * Span holding only its reference text.
         */
        ClickableHashtag(String linkText) {
            this.linkText = linkText;
        }

        /**
         * Hashtags are drawn without underline in the fixed hashtag color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#ffc000"));
        }

        /*
         * This opens the change Bible version Dialog
         */
        private void changeNotesBibleVersion() {
            // Lists downloaded versions other than "KJVStr" as radio buttons and pre-checks the
            // one saved as the notes version. OK reloads the popup verses from the chosen version.
            dialogNotesVersion = new Dialog(getActivity());
            dialogNotesVersion.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogNotesVersion.setContentView(R.layout.dialog_choose_version);
            dialogNotesVersion.show();

            tvNotesTitle = (TextView) dialogNotesVersion.findViewById(R.id.txt_dialog_version_title);
            tvNotesTitle.setText(getActivity().getResources().getString(R.string.notes_dialog_title));
            rgNotesVersions = (RadioGroup) dialogNotesVersion.findViewById(R.id.rg_versions);
            btnCancelVersion = (Button) dialogNotesVersion.findViewById(R.id.rg_cancelButton);
            btnOkayVersion = (Button) dialogNotesVersion.findViewById(R.id.rg_okayButton);

            //dynamically add radio buttons for downloaded versions only, except the Strong's version
            listNotesVersion = new ArrayList<>();
            listNotesVersion.clear();

            for (int i = 0; i < SqliteHelperDownloads.getInstance().getBibleVersions().size(); i++) {
                if (SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getIsDownloaded() >= 1
                        && !SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv().equalsIgnoreCase("KJVStr")) {

                    listNotesVersion.add(SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv());
                }
            }
            //radio button proper
            rbNotes = new RadioButton[listNotesVersion.size()];
            for(int i = 0; i < listNotesVersion.size(); i++) {
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                rbNotes[i] = new RadioButton(getActivity());
                rbNotes[i].setLayoutParams(params);
                rbNotes[i].setPadding(20, 20, 20, 20);
                // Each button's id is its index, so getCheckedRadioButtonId gives a list index.
                rbNotes[i].setId(i);
                rbNotes[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listNotesVersion.get(i)) + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listNotesVersion.get(i)));
                //check current version of Bible
                if(rbNotes[i].getText().equals(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")))){
                    rbNotes[i].setChecked(true);
                } else {
                    rbNotes[i].setChecked(false);
                }
                rgNotesVersions.addView(rbNotes[i]);
            }

            //okay button click to go to chosen verse of Bible version
            btnOkayVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final int checkedId = rgNotesVersions.getCheckedRadioButtonId();
                    // OK does nothing until a version is picked.
                    if (checkedId == View.NO_ID)
                        return;
                    final View radioButton = rgNotesVersions.findViewById(checkedId);
                    final int index = rgNotesVersions.indexOfChild(radioButton);
                    RadioButton btn = (RadioButton) rgNotesVersions.getChildAt(index);
                    final String selection[] = btn.getText().toString().split(" - ");

                    // Books outside the two testaments are only read from "WEB"; any other choice
                    // shows a message and closes the dialog.
                    if(currentTestament.equals("other") && !selection[0].equals("WEB")){
                        Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.catholic_version_prompt3, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                        dialogNotesVersion.dismiss();
                    }else {

                        //verse of the day
                        sqliteHelperBible = SqliteHelperBible.getInstance(selection[0]);
                        setHashtagSpan();
                        tvVerse.setText(Html.fromHtml(""));
                        //for other books in Bible
                        if(verseInSeqList.size() == 0){
                            if(otherBooks.size() == 0 || otherBooks.size() != 0){
                                otherBooks = sqliteHelperBible.getOtherTestamentBooks();
                                for(int i = 0; i < otherBooks.size(); i++){
                                    if(otherBooks.get(i).contains(linkText.substring(0, lastalpha))){
                                        book = otherBooks.get(i);
                                        if(book.length() < linkText.length() && !linkText.contains(":"))
                                            chapter = Integer.valueOf(linkText.substring(otherBooks.get(i).length(), linkText.length()).replaceAll(" ", ""));
                                        else if(book.length() < linkText.length() && linkText.contains(":"))
                                            chapter = Integer.valueOf(linkText.substring(otherBooks.get(i).length(), linkText.indexOf(":")).replaceAll(" ", ""));
                                        if(linkText.contains(":")) {
                                            listOfVerses = linkText.substring(linkText.indexOf(":")+1, linkText.length());
                                            if (!listOfVerses.isEmpty())
                                                for (String voidItem : listOfVerses.split(","))
                                                    verseInSeqList.add(voidItem);
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        for(int i = 0; i < verseInSeqList.size(); i++) {
                            int startVerse, endVerse;
                            String startVerseString, endVerseString;
                            if(verseInSeqList.get(i).contains("-")) {
                                startVerseString = verseInSeqList.get(i).substring(0, verseInSeqList.get(i).indexOf("-"));
                                endVerseString = verseInSeqList.get(i).substring(verseInSeqList.get(i).lastIndexOf("-") + 1, verseInSeqList.get(i).length());
                            } else{
                                startVerseString = verseInSeqList.get(i).substring(0, verseInSeqList.get(i).length());
                                endVerseString = "0";
                            }
                            startVerse = Integer.valueOf(Integer.valueOf(startVerseString));
                            endVerse = Integer.valueOf(Integer.valueOf(endVerseString));

                            List<String> verseString = sqliteHelperBible.getVerseOfTheDay(book, chapter, startVerse, endVerse);
                            String sampVerseString = "";

                            for (int j = 0; j < verseString.size(); j++) {
                                sampVerseString = "<div>" + sampVerseString + "<sup><small>" + (startVerse + j) + "</small></sup> " + verseString.get(j) + "</div>";
                            }

                            tvVerse.append(Html.fromHtml(sampVerseString));

                            // The details line becomes the book long name in the chosen version
                            // with chapter and verses, and the version label shows the chosen
                            // version.
                            verseDetails[0] = sqliteHelperBible.getBookLongNameLanguage(book, selection[0]) //first for book
                                    + " " + chapter + ":" + listOfVerses; //then chap and verse
                            tvVerseDetails.setText(verseDetails[0]);

                            tvVerseBibleVersion.setText(SqliteHelperDownloads.getInstance().getVersionLongName(selection[0]) + " (" + selection[0] + ")");
                        }

                        dialogNotesVersion.dismiss();
                    }

                }
            });

            //cancel click
            btnCancelVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog with no change.
                    dialogNotesVersion.dismiss();
                }
            });

        }
    }

    //-----------------------------------------------------------

}
