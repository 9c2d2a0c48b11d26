package com.app.vsionteq.omega.fragment;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.CustomEdittext.EditTextNotes;
import com.app.vsionteq.omega.CustomEdittext.EditTextUndoRedo;
import com.app.vsionteq.omega.adapter.AttachmentNotesListAdapter;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.model.AttachmentItem;
import com.app.vsionteq.omega.model.Notes;
import com.balysv.materialripple.MaterialRippleLayout;
import com.stfalcon.frescoimageviewer.ImageViewer;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Screen fragment whose note type and reference id arrive as arguments through newInstance. Many
 * fields are static, so every instance shares their values and they outlive any single fragment.
 */
public class FragmentCreateNotes extends Fragment {
    public static SqliteHelperBible sqliteHelperBible;
    public List<Notes> noteItems = new ArrayList<>();
    public List<Notes> photoFilePaths = new ArrayList<>();
    public List<Notes> photoTags = new ArrayList<>();
    public List<Notes> photoTags2 = new ArrayList<>();
    public List<Notes> noteLocation = new ArrayList<>();
    public List<Notes> photoTagsLists = new ArrayList<>();
    public List<AttachmentItem> attachmentListItem = new ArrayList<>();
    public static ImageViewer imageViewer;
    private InputFilter clearFilter;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    public static ConstraintLayout rootView;
    private RelativeLayout viewFragmentCreateNotes;
    public RelativeLayout btnBack, toolbar, rlLocation;
    private LinearLayout linearLayoutDisplay, linearLayoutBottomBar;
    private FragmentManager fragmentManager;
    public Dialog dialogBottomOptions;
    private ImageView ivFolder, ivFiles, ivCamera, ivTag, ivHashtag, ivLocation, ivFolders, ivTags;
    private TextView tvVerse, tvVerseDetails, tvVerseBibleVersion, tvFolder, tvTag, tvSave, tvLocation, tvDate, tvDateUpdated;
    private RelativeLayout.LayoutParams params;
    public int type_add_or_back = 0, typeBackStack = 0, typeAdd = 0;
    private int screenHeight, screenWidth;
    private MaterialRippleLayout undo, redo;
    private ImageView ivUndo, ivRedo;
    private TableRow tableRowFolder, tableRowTag;
    public boolean backFromViewNotes = false;
    public List<Notes> folderName;
    public List<Notes> tagName;
    private String dbFile;
    private String dbFolder;
    private String dbTitle;
    private String dbBody;
    private String dbTag;
    private String dbTimestamp;
    public int themeBackground, descColor, titleColor, themeBgValue;
    private String dbLocation;
    private String[] attachExtension, imageExtension;
    private Collection<String> oldPaths;
    private List<String> oldPathsFinal, newPathsFinal, oldIndexPath, newIndexPath;
    public int imageViewerStart = -1;
    /**
     * These request codes must all differ so that each returning result or permission answer can
     * be matched to the request that caused it.
     */
    public static final int CAPTURE_MEDIA = 368;
    public static final int FILE_SELECT_CODE = 2;
    public static final int REQUEST_GET_PHOTO = 4;
    public static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static String dbPaths, dbReferenceId, locationDb, goBack;
    private RecyclerView recyclerViewAttachment;
    private Dialog dialogNotesVersion;
    private final String typeNotesEdit = "typeNotesEdit";
    private final String typeNotesNew = "typeNotesNew";
    public static List<String> oldTestaments, newTestaments, otherBooks;
    private String currentTestament;
    private int chapter;
    private String book;
    public String[] verseText, verseDetails;
    /**
     * Static lists are created once per process and are not reset when a new fragment is built.
     * Code that needs empty lists for a new note has to clear them itself.
     */
    public static List<String> filePath = new ArrayList<>();
    public static List<String> tempDbFilePath = new ArrayList<>();
    public static List<String> photoTagIndexesPath = new ArrayList<>();
    public static List<String> hashTagIndex = new ArrayList<>();
    public static List<String> hashTagIndexWord = new ArrayList<>();
    /**
     * This is the Unicode object replacement character. It is a single char, so it always counts
     * as length 1 in text offsets.
     */
    public static final String object = "\ufffc";
    private final String boldSpan = "BoldString";
    private final String italicSpan = "ItalicString";
    public static boolean changeHashTag = false;
    public static String counterUp = "counterUp";
    public static String counterDown = "counterDown";
    public static boolean changesInPath = false;
    private AttachmentNotesListAdapter attachmentNotesListAdapter;
    public static boolean imageViewerDel = false;
    public static boolean imageViewerDeleteClick = false;
    public static boolean actionMode = false;
    private String listOfPaths;
    public static boolean changesInIndexOnly = false;
    private String noteTimestamp;
    private String listOfPhotoTags;
    public static boolean performSaveUndoRedo = false;
    private String titleString, bodyString, attachmentString, dateAdded, dateModified, dayString, monthString;
    private int delStart, delEnd;
    private List<String> listNotesVersion;

    private RadioGroup rgNotesVersions;
    private RadioButton[] rbNotes;
    public static boolean fromFoldersTag = false;
    /**
     * Always holds the most recently created fragment, because onCreate overwrites it each time.
     */
    private static FragmentCreateNotes instance;
    public ViewTreeObserver.OnGlobalLayoutListener listener;
    public String hashTagBook;
    public String hashTagChapter, hashTagVerse;
    private String tempFileName;
    private String tempFilePath;
    private String tempFileType;
    private String fileDb;
    private StringBuffer stringFile;
    private String referenceIdString;
    private String folderString;
    /**
     * newInstance and onCreate both use these keys. Changing one without the other leaves
     * mTypeOfNotes and mRefId null.
     */
    private static final String ARG_TYPE_OF_NOTES = "param1";
    private static final String ARG_REFERENCE_ID = "param2";
    private String TAG = "FragmentCreateNotes";

    public static boolean IosFormatAttachment;
    public static FragmentTransaction fragmentTransaction;
    public static String typeNotes = "typeNotesSetting";
    public static String textReferenceId = "textReferenceId";

    private boolean titleFocus = false, bodyFocus = false, backBtnIsClick = false;


    
    private String bodyText, beforeTitleText, beforeBodyText;
    private StringBuffer stringTag, stringFolder, stringPath, stringLocation;
    private String photoFilePathString, photoString,
            tagString, strFolder, strTag, mTypeOfNotes, mRefId, dBPhotoPaths, dbPhotoPaths, strDbFolder,
            strDbTag, yearModified, monthModified, dayModified, photoTagIndexes, filePathStrings, dBPhotoTags,
            selectedFolderTagLocation, locationString;
    private final String DEBUGGING = "DEBUGGINGLOGCAT";

    private String hashtagString = "";
    private String hashtagIndexesString = "";
    private String photoTagIndexesString = "";
    private String photoTagIndexesString2 = "";
    private String boldSpanString = "";
    private String italicSpanString = "";
    private String boldTagIndexes, hashTagIndexes, italicTagIndexes;
    private StringBuffer stringBuffer = new StringBuffer();
    private StringBuffer stringPhotoTags = new StringBuffer();
    private List<String> imagesEncodedList = new ArrayList<String>();
    private List<String> insertIndex = new ArrayList<>();
    private List<String> insertPath = new ArrayList<>();
    private List<String> tempDbPhotoTagIndexesPath = new ArrayList<>();
    private List<String> indexOfSpan = new ArrayList<>();
    private List<String> hashTagWordIndexDb = new ArrayList<>();
    private List<String> hashTagIndexDb = new ArrayList<>();
    private List<String> hashTagIndexTemp = new ArrayList<>();
    private List<String> hashTagWordTemp = new ArrayList<>();
    private List<String> italicSpanIndexDB = new ArrayList<>();
    private List<String> italicSpanWordDB = new ArrayList<>();
    private List<String> boldSpanIndexDB = new ArrayList<>();
    private List<String> boldSpanWordDB = new ArrayList<>();
    private List<String> boldSpanIndex = new ArrayList<>();
    private List<String> boldSpanWord = new ArrayList<>();
    private List<String> italicSpanIndex = new ArrayList<>();
    private List<String> italicSpanWord = new ArrayList<>();
    private List<String> imageSpanIndexes = new ArrayList<>();
    private List<String> imageSpanIndexesPath = new ArrayList<>();
    private List<String> pathEnvi = new ArrayList<>();
    private List<String> photoTagEnvi = new ArrayList<>();
    private List<String> delImageSpan = new ArrayList<>();
    private List<String> photoTemp = new ArrayList<>();
    private List<String> fromDBpath = new ArrayList<>();
    private List<String> photoIndexes = new ArrayList<>();
    private List<String> newAddedFile = new ArrayList<>();
    private List<Integer> lastIndexes = new ArrayList<>();
    private List<String> dbFilePaths, oldPhotoPaths, oldPhotoTags, tempInsert, newIndexPathAdded, updatedNewPaths;
    private Collection<String> newPaths;
    private int previousLength, bodyLength, selectionPosition, imageSpanCursor, cursorNone;
    private int EditNotesSecondTime = 0, imageCount = 0;
    /**
     * These ints are copied when this object is constructed. Later changes to the
     * PageNotesFragment values are not seen by this instance.
     */
    private int typeSelectedViewNotes = PageNotesFragment.typeSelectedViewNotes;
    private int typeSelectedfabAddNotes = PageNotesFragment.typeSelectedfabAddNotes;

    private boolean getSpanNow = true;

    private int hashTagCursorPos = 0, bodySelectionEnd = 0;
    private boolean deleteHashTag = false;

    private boolean noteSelection = false;
    private int hashStart, hashEnd;

    private boolean deleteImageLocally = false;
    private boolean clickSpankeyOff = false;

    private boolean showToastSave = false, goToEditNotesAfterSave = false;
    private InputMethodManager inputMethodManager;
    private Timestamp timestamp, timestampModified;
    private Date currentDate;
    private DateFormat dayToday, monthToday;
    private Calendar calendarDate;
    private String day, month;

    private boolean keyboardOpen = false;
    private int cursorPosition;
    private String hashTag;

    private InputFilter inputFilter;
    public EditTextUndoRedo editTextUndoRedo;
    public String listOfVerses;
    public List<String> verseInSeqList;
    public EditText etTitle;
    public EditTextNotes etnBody;
    private AttachmentItem attachmentItem;
    private Button btnActionCancel, btnActionDelete, btnActionOpen;
    private PopupWindow popupWindow;
    private ScrollView scrollViewText;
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
        // The values go into the arguments Bundle, not constructor parameters, because the
        // framework recreates fragments through the empty constructor and restores their saved
        // arguments. A null parameter is stored as null and read back as null.
        FragmentCreateNotes fragment = new FragmentCreateNotes();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE_OF_NOTES, param1);
        args.putString(ARG_REFERENCE_ID, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If no fragment exists yet, this creates one with no arguments, so mTypeOfNotes and mRefId
     * stay null for it. Once onCreate has run on any fragment, this returns that fragment instead.
     */
    public static FragmentCreateNotes getInstance() {
        if (instance == null) {
            instance = new FragmentCreateNotes();
        }
        return instance;
    }

    public FragmentCreateNotes() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before the arguments are read, so getInstance returns this fragment whether
        // it came from newInstance, getInstance or a system recreation.
        instance = this;
        // Without arguments both fields keep their current values, which are null on a fresh
        // instance. A missing key also gives null.
        if (getArguments() != null) {
            mTypeOfNotes = getArguments().getString(ARG_TYPE_OF_NOTES);
            mRefId = getArguments().getString(ARG_REFERENCE_ID);
        }
    }

}
