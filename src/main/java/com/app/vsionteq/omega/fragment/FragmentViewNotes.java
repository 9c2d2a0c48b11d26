package com.app.vsionteq.omega.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.ImageViewNotes;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityBibleVersion;
import com.app.vsionteq.omega.activities.ActivityMain;
import com.app.vsionteq.omega.adapter.AttachmentNotesListAdapter;
import com.app.vsionteq.omega.helper.AutoSenseHelper;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.AttachmentItem;
import com.app.vsionteq.omega.model.Notes;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.app.vsionteq.omega.view.FileUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.ElementList;
import com.itextpdf.tool.xml.XMLWorker;
import com.itextpdf.tool.xml.XMLWorkerFontProvider;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.itextpdf.tool.xml.css.CssFile;
import com.itextpdf.tool.xml.css.StyleAttrCSSResolver;
import com.itextpdf.tool.xml.html.CssAppliersImpl;
import com.itextpdf.tool.xml.html.Tags;
import com.itextpdf.tool.xml.parser.XMLParser;
import com.itextpdf.tool.xml.pipeline.css.CSSResolver;
import com.itextpdf.tool.xml.pipeline.css.CssResolverPipeline;
import com.itextpdf.tool.xml.pipeline.end.ElementHandlerPipeline;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipeline;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipelineContext;
import com.shockwave.pdfium.PdfDocument;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment that is also the PDFView's page-change and load-complete listener: openPDF registers
 * this object for both, onPageChanged stores the current page so a later openPDF reopens there,
 * and loadComplete logs the document's bookmark tree.
 */
public class FragmentViewNotes extends Fragment implements OnPageChangeListener, OnLoadCompleteListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate; the values are the note type
     * string and the note reference id.
     */
    private static final String ARG_TYPE_OF_NOTES = "param1";
    private static final String ARG_REFERENCE_ID = "param2";
    private AttachmentNotesListAdapter attachmentNotesListAdapter;
    private Handler handler;
    private PDFView pdfView;
    /**
     * Singleton slot: getInstance fills it lazily and onCreate overwrites it with the fragment
     * being created, so it refers to the most recently created instance. The share and preview
     * paths call openPDF through it.
     */
    private static FragmentViewNotes instance = null;
    /**
     * Last page index reported by onPageChanged; openPDF passes it as the default page, so a
     * rebuilt PDF reopens on the page last viewed. Starts at 0, the first page.
     */
    private Integer pageNumber = 0;
    /**
     * True while the menu-opened PDF preview is on screen. The back button uses it to restore the
     * metadata rows instead of leaving, and the more button uses it to share instead of opening
     * the menu.
     */
    private boolean preview = false;
    /**
     * Note type from the arguments. When it equals the string resource R.string.preview, the
     * fragment runs in preview mode: metadata is hidden, the PDF is built after a delay, and back
     * leaves at once.
     */
    private String typeOfNotes;
    private String argsRefId;
    /**
     * Bottom sheet with open, delete and cancel buttons for one attachment; the open handler reads
     * tempFilePath and tempFileType, which openBottomOptions must have set beforehand.
     */
    public Dialog bottomOptions;
    private Button actionOpen, actionDelete, actionCancel;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    public Spannable ss;
    /**
     * Reference detector; onCreateView makes it for the notes main version, but pattern() replaces
     * it with the "TAB" instance before matching.
     */
    public AutoSenseHelper autoSenseHelper;
    private Context ctx;
    private View view;
    public RelativeLayout btnBack;
    private RelativeLayout btnMore;
    /**
     * Static so every caller reads the same id; onCreateView copies argsRefId here, and
     * showAttachment, createPdf, editNote and deleteNote use it as the note key.
     */
    public static String referenceId;
    /**
     * Values of the loaded note row. onCreateView resets the text fields to empty strings before
     * the query, so the isEmpty checks later in that method have a value to test when no row is
     * found.
     */
    private String title, body, location, tag, folder, timeStamp, monthStr, dayStr, dateModified, monthModified, yearModified, dayModified;
    /**
     * Header date parts shown as "day month"; copied from dayStr and monthStr of the last loaded
     * row, and set to null when the reference id is empty.
     */
    private String dateDay, dateMonth;
    private CoordinatorLayout rootView;
    private RelativeLayout viewFragmentNotes;
    private LinearLayout linearlayoutBottomBar;
    /**
     * Static Bible database helper for one version. Several paths reassign it (AutoSensePopUp,
     * ClickSpan, the version dialogs), so each later verse or book-name lookup reads from
     * whichever version was set last.
     */
    private static SqliteHelperBible sqliteHelperBible;
    private LinearLayout locationLayout;
    private PopupWindow popupWindow;
    private TableRow folderLayout, tagLayout;
    private InputMethodManager inputMethodManager;
    private ImageView imgMore, imgFolder, imgTag;
    private int background;
    private int titleColor;
    private int descColor;
    /**
     * Views bound in initializeAll and again in onCreateView; noteBody holds the spanned body
     * whose character offsets the stored index lists refer to.
     */
    private TextView noteTitle,
            noteBody, noteLocation,
            noteFolder, noteTag,
            noteDate, date, verse;
    public String listOfverses;
    private int chapter = 0;
    /**
     * Raw stored strings for bold and italic runs; onCreateView splits each by line and then into
     * a word list and a "start-end" list. Empty strings skip that parsing.
     */
    private String boldTagIndexes = "", italicTagIndexes = "";
    /**
     * Set to "OT", "NT" or "other" by getTheCurrentTestament or getTestamentOfBook. When a lookup
     * matches no list it keeps the earlier value.
     */
    private String currentTestament = "";
    /**
     * Copy of body taken by getHashtag; setClickSpan slices it with the stored hashtag offsets, so
     * it must hold the same text those offsets were recorded against.
     */
    private String bodyText = "";
    /**
     * Book name resolved by clickSpanPopup or txtCurrentNotesVersion; the verse queries and the
     * heading text read it afterwards.
     */
    private String book = "";
    /**
     * Tags passed to setStyleSpan to choose between a bold and an italic StyleSpan.
     */
    private static final String boldSpan = "BoldString";
    private static final String italicSpan = "ItalicString";
    private final String TAG = "FragmentViewNotes";
    private TextView dateUpdatedText;
    private Dialog notesVersionDialog;
    private RadioGroup rgNotesVersions;
    private RadioButton[] rbNotes;
    /**
     * Abbreviations of downloaded versions offered in the version dialogs, in the order the
     * downloads table returns them; the radio buttons take ids 0 to size-1 in the same order.
     */
    private List<String> listNotesVersion;
    public RecyclerView recyclerView;
    /**
     * Attachment entries shown by the recycler's adapter. fileData clears and refills this same
     * list after showAttachment hands it to the adapter.
     */
    private List<AttachmentItem> attachmentItem = new ArrayList<>();
    public String[] verseText;
    /**
     * verseDetails[0] holds the "book chapter:verses" heading text shown in the verse popup.
     */
    public String[] verseDetails;
    /**
     * Verse items parsed from a reference, such as "16" or "16-18"; clickSpanPopup replaces the
     * list on each call, and txtCurrentNotesVersion may add to it.
     */
    public List<String> verseInSeqList = new ArrayList<>();
    private TextView verseDetailsText, verseDetailsText2;
    /**
     * Book-name lists loaded once in onCreateView through the getter methods below; clickSpanPopup
     * searches the one named by currentTestament.
     */
    private List<String> oldTestament;
    private List<String> otherBook;
    private List<String> newTestament;
    /**
     * Stored photo tag string, one entry per line; displayPhotoTags splits it into
     * photoTagIndexesPath.
     */
    private String photoTagIndexes;
    private List<Notes> notesList;
    private List<Notes> noteImages;
    private ProgressBar mProgressBar;
    private String listOfPaths = "";
    private String file = "";
    /**
     * Parallel lists filled by insertImage: entry i of imageSpanIndexes is a "start-end" range and
     * entry i of imageSpanIndexesPath the image name for that range.
     */
    private List<String> imageSpanIndexes = new ArrayList<>();
    private List<String> imageSpanIndexesPath = new ArrayList<>();
    /**
     * Raw "range^image" entries split from photoTagIndexes; insertImage reads them after layout.
     */
    private List<String> photoTagIndexesPath = new ArrayList<>();
    /**
     * Stored hashtag words and their offsets, one per line in matching order; both must be
     * non-empty before they are parsed.
     */
    private String hashTag, hashTagIndexes;

    /**
     * Word and "start-end" offset lists decoded from the stored strings. Entry i of a word list
     * pairs with entry i of its index list, and the offsets refer to positions in the plain body
     * text.
     */
    private List<String> italicSpanIndexDB = new ArrayList<>();
    private List<String> italicSpanWordDB = new ArrayList<>();
    private List<String> boldSpanIndexDB = new ArrayList<>();
    private List<String> boldSpanWordDB = new ArrayList<>();
    private List<String> hashTagWordIndexDb = new ArrayList<>();
    private List<String> hashTagIndexDb = new ArrayList<>();

    /**
     * Offsets of the stored hashtag spans, rebuilt by setClickSpan. highlightAutoSense skips a
     * detected reference that starts at one of these starts or ends at one of these ends, so a
     * hashtag does not get a second clickable span.
     */
    public List<Integer> withHTStart = new ArrayList<>();
    public List<Integer> withHTEnd = new ArrayList<>();
    /**
     * Set by the OK buttons of the version dialogs and cleared by the auto-detected popup's
     * dismiss listener.
     */
    public boolean versionChanged = false;
    /**
     * Holds the viewer most recently opened by ClickableImage.
     */
    public static ImageViewer imageViewer;

    /**
     * Returns the fragment stored by the last onCreate; before any onCreate it creates a bare
     * instance with no arguments, whose typeOfNotes and argsRefId stay null.
     */
    public static FragmentViewNotes getInstance() {
        if (instance == null) {
            instance = new FragmentViewNotes();
        }
        return instance;
    }

    /**
     * Empty public constructor, which the framework needs to recreate the fragment; the note type
     * and id come from the arguments set by newInstance.
     */
    public FragmentViewNotes() {
    }

    /**
     * Factory that packs the note type and reference id into the arguments bundle; onCreate
     * unpacks them, and onCreateView calls argsRefId.isEmpty(), so the id is expected to be
     * non-null.
     */
    public static FragmentViewNotes newInstance(String typeOfNotes, String referenceId) {
        FragmentViewNotes fragment = new FragmentViewNotes();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE_OF_NOTES, typeOfNotes);
        args.putString(ARG_REFERENCE_ID, referenceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers this fragment as the singleton before reading the arguments, so getInstance()
     * returns it from here on until another one is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (getArguments() != null) {
            typeOfNotes = getArguments().getString(ARG_TYPE_OF_NOTES);
            argsRefId = getArguments().getString(ARG_REFERENCE_ID);
        }
    }

    /**
     * Builds the whole screen and loads the note. Sequence: bind views and theme, wire the
     * attachment sheet, back and more buttons, read the note row and normalise its dates, decode
     * the stored span lists, fill the views, then apply attachments, hashtag spans, photo tags,
     * bold and italic spans and reference highlights; inline images follow on the first layout
     * pass, and preview mode builds the PDF five seconds later.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is stored in the field before initializeAll, which looks up its views through
        // it.
        view = inflater.inflate(R.layout.fragment_view_notes, container, false);
        // The host is cast to ActivityMain; with another host the cast throws, the exception is
        // printed, and the status bar colour and flag are left unchanged.
        try {
            ((ActivityMain) getActivity()).updateStatusBarColor(R.color.colorPrimary);
            ((ActivityMain) getActivity()).isFromViewNotes = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initializeAll binds the views, reads the theme colours and chooses the tag and folder
        // icons; the block below repeats most of those steps on the same views.
        initializeAll();

        ctx = getActivity();

        // Both helpers are opened for the version saved under "notesMainVersion", falling back to
        // "KJV" when nothing is saved.
        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
        autoSenseHelper = AutoSenseHelper.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));


        clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);

        // Theme colours are stored in the preferences as integers; the casts unbox them and assume
        // the keys exist.
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
        descColor = (int) SharedPrefsHelper.getInstance().get("descColor");

        // Title size is the saved notes font size plus 2 dip, e.g. a saved 16 gives a title of 18
        // and a body of 16.
        noteTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) SharedPrefsHelper.getInstance().get("currentNotesFontSize") + 2);
        noteBody.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) SharedPrefsHelper.getInstance().get("currentNotesFontSize"));

        int white = ctx.getResources().getColor(R.color.white_90);

        // Hides the add-note button of the notes list page; if that page or its button is not
        // available the exception is only logged.
        try {
            PageNotesFragment.getInstance().fabAddNotes.hide();
        } catch (Exception e) {
            Log.e("error", "fragmentviewnotes - pagenotesfragment.getinstance().addnotes.hide() : " + e.toString());
        }

        pdfView = view.findViewById(R.id.pdfView);
        recyclerView = view.findViewById(R.id.rv_note_images);
        linearlayoutBottomBar = view.findViewById(R.id.linearlayoutBottomBar);
        locationLayout = view.findViewById(R.id.location_layout);
        folderLayout = view.findViewById(R.id.folderLayout);
        tagLayout = view.findViewById(R.id.tagLayout);
        rootView = view.findViewById(R.id.rootView);
        viewFragmentNotes = view.findViewById(R.id.view_fragmentView_notes);
        // The theme background is applied to both the outer layout and the scroll view around the
        // text.
        viewFragmentNotes.setBackgroundColor(background);
        scrollViewText = view.findViewById(R.id.scrollViewText);
        scrollViewText.setBackgroundColor(background);

        noteTitle = (TextView) view.findViewById(R.id.txt_note_title);
        noteTitle.setTextColor(titleColor);
        noteTitle.setHintTextColor(descColor);

        noteBody = (TextView) view.findViewById(R.id.txt_body);
        noteBody.setTextColor(titleColor);
        noteBody.setHintTextColor(descColor);

        noteLocation = (TextView) view.findViewById(R.id.txt_location);
        noteFolder = (TextView) view.findViewById(R.id.txt_folder);
        noteFolder.setTextColor(descColor);
        noteTag = (TextView) view.findViewById(R.id.txt_tag);
        noteTag.setTextColor(descColor);
        noteDate = (TextView) view.findViewById(R.id.txt_date);
        dateUpdatedText = (TextView) view.findViewById(R.id.date_updated_text);
        dateUpdatedText.setTextColor(descColor);
        // The ScrollingMovementMethod set here is replaced four lines down by LinkMovementMethod,
        // which also scrolls and dispatches taps to ClickableSpans.
        noteBody.setMovementMethod(new ScrollingMovementMethod());
        noteBody.setLinksClickable(true);
        noteBody.setLinkTextColor(Color.BLUE);
        // With this mask set, each later setText runs web-URL detection on the new text, so links
        // are rebuilt after the many text resets below; Linkify.addLinks covers the text already
        // present.
        noteBody.setAutoLinkMask(Linkify.WEB_URLS);
        noteBody.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(noteBody, Linkify.WEB_URLS);

        // The typeface is loaded from the asset path saved under "currentFontStyle", with a
        // default font file when none is saved, and drawn bold.
        noteTitle.setTypeface(Typeface.createFromAsset(ctx.getAssets(),
                SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf")),
                Typeface.BOLD);

        // The sheet is built once here; the open button uses the path and type stored by
        // openBottomOptions, and the delete button is hidden a few lines down.
        bottomOptions = new BottomSheetDialog(ctx);
        bottomOptions.setContentView(R.layout.bottom_sheet_attachment);
        // Clears the background of the sheet container so the inflated layout's own background is
        // what shows.
        bottomOptions.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bottomOptions.setCancelable(true);
        actionOpen = (Button) bottomOptions.findViewById(R.id.btn_action_open);
        actionOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when both a path and a type were set; otherwise control falls through
                // to the dismiss at the end.
                if (!tempFilePath.isEmpty() && !tempFileType.isEmpty()) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String[] vid_formats = new String[]{"mp4"};
                    String[] format = new String[]{"mp3", "wma", "wav", "mp2", "aac", "ac3", "au", "ocg", "flac"};
                    String mFilePath = tempFilePath;

                    // Bare names are resolved under the attachment folder on external storage,
                    // e.g. "a.pdf" becomes "<external storage>/omega/notes/attachment/a.pdf"; a
                    // path already containing that folder is used as given.
                    if (!mFilePath.contains("/omega/notes/attachment/")) {
                        mFilePath = String.valueOf(Environment.getExternalStorageDirectory()) + "/omega/notes/attachment/" + mFilePath;
                    }

                    Intent promptOpen;
                    try {
                        File file = new File(mFilePath);

                        // A missing file only shows a toast; the sheet is still dismissed
                        // afterwards.
                        if (!file.exists()) {
                            Toast toat = Toast.makeText(ctx, R.string.file_doesnt_exist, Toast.LENGTH_SHORT);
                            toat.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                            toat.show();
                        } else {
                            promptOpen = new Intent(Intent.ACTION_VIEW);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                promptOpen.setDataAndType(Uri.fromFile(file), "*/*");
                            } else {
                                try {
                                    // The authority string must match a provider declared in the
                                    // manifest; if getUriForFile throws, the exception is printed
                                    // and the intent carries no data.
                                    promptOpen.setDataAndType(FileProvider.getUriForFile(ctx, "com.app.vsionteq.omegadigibible.provider", file), "*/*");
                                    promptOpen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // NO_HISTORY keeps the opened viewer activity out of the back stack
                            // once the user leaves it.
                            promptOpen.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                            // The chooser intent is started only when the package manager lists at
                            // least one activity for it; otherwise nothing opens and no message is
                            // shown.
                            Intent intent = Intent.createChooser(promptOpen, "Open File");
                            boolean isIntentSafe = ctx.getPackageManager().queryIntentActivities(intent,
                                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

                            if (isIntentSafe) {
                                startActivity(intent);
                            }
                        }
                    } catch (ActivityNotFoundException e) {
                        // A missing handler or any other failure closes the sheet and shows a
                        // not-supported toast.
                        bottomOptions.dismiss();
                        Toast toast = Toast.makeText(ctx, R.string.system_notsupport, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    } catch (Exception e) {
                        bottomOptions.dismiss();
                        Toast toast = Toast.makeText(ctx, R.string.system_notsupport, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    }
                }
                // Reached on every path, including after a successful start; dismissing an already
                // dismissed dialog does nothing.
                bottomOptions.dismiss();
            }
        });

        actionDelete = (Button) bottomOptions.findViewById(R.id.btn_action_delete);
        actionDelete.setVisibility(View.GONE);

        actionCancel = (Button) bottomOptions.findViewById(R.id.btn_action_cancel);
        actionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel hides the sheet instead of dismissing it, so the same dialog object can
                // be shown again.
                bottomOptions.hide();
            }
        });

        btnBack = (RelativeLayout) view.findViewById(R.id.btn_back);
        // A back press is resolved by the first matching case: preview-type fragment, in-place PDF
        // preview, opened from note creation, opened from the list, opened from contents. With
        // none matching the press does nothing.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview type: clears the list page's preview flag, pops back to and including
                // the "FragmentViewNotes" entry, and asks the list page to refresh.
                if (typeOfNotes.equals(App.getInstance().getResources().getString(R.string.preview))) {
                    PageNotesFragment.getInstance().preview = false;
                    getActivity().getFragmentManager().popBackStackImmediate("FragmentViewNotes", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    PageNotesFragment.getInstance().callOnResume();
                } else if (preview) {
                    folderLayout.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    dateUpdatedText.setVisibility(View.VISIBLE);
                    btnMore.setVisibility(View.VISIBLE);
                    // The location row shows only when there is a location. Tag and folder icons
                    // are hidden when empty; the rows themselves are set just below.
                    if (location.isEmpty() || location == null) {
                        locationLayout.setVisibility(View.GONE);
                    } else {
                        locationLayout.setVisibility(View.VISIBLE);
                    }

                    if (tag.isEmpty() || tag == null) {
                        imgTag.setVisibility(View.GONE);
                        noteTag.setVisibility(View.GONE);
                    }

                    if (folder.isEmpty() || folder == null) {
                        imgFolder.setVisibility(View.GONE);
                        noteFolder.setVisibility(View.GONE);
                    }

                    // Folder and tag rows: hidden when empty, otherwise shown with the stored
                    // text.
                    if (folder.isEmpty()) {
                        folderLayout.setVisibility(View.GONE);
                    } else {
                        folderLayout.setVisibility(View.VISIBLE);
                        noteFolder.setText(folder);
                    }

                    if (tag.isEmpty()) {
                        tagLayout.setVisibility(View.GONE);
                    } else {
                        tagLayout.setVisibility(View.VISIBLE);
                        noteTag.setText(tag);
                    }
                    showAttachment();
                    noteDate.setText(dateDay + " " + dateMonth);
                    imgMore.setImageDrawable(getResources().getDrawable(R.drawable.more));
                    imgMore.setContentDescription(App.getInstance().getResources().getString(R.string.options_title2));
                    btnMore.setContentDescription(App.getInstance().getResources().getString(R.string.options_title2));
                    pdfView.setVisibility(View.GONE);
                    preview = false;
                } else if (PageNotesFragment.getInstance().createNotes) {
                    // Opened right after creating a note: clears that flag, refreshes the host's
                    // list, and pops back through the "FragmentCreateNotes" entry.
                    PageNotesFragment.getInstance().createNotes = false;
                    try {
                        ((ActivityMain) ctx).refreshListNotes();
                        ((ActivityMain) getActivity()).updateStatusBarColor(R.color.black_10);
                    } catch (Exception e) {
                        Log.e(TAG, "updateStatusBarColor Encounter a Problem");
                    }
                    getActivity().getFragmentManager().popBackStackImmediate("FragmentCreateNotes", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    PageNotesFragment.getInstance().callOnResume();
                } else if (PageNotesFragment.getInstance().viewNotes) {
                    // Opened from the list: the host list is refreshed only when the viewer type
                    // differs from the contents type; then this fragment's back-stack entry is
                    // popped.
                    PageNotesFragment.getInstance().viewNotes = false;
                    hideSoftKeyboard();
                    if (PageNotesFragment.typeSelectedViewer != PageNotesFragment.typeSelectedContents) {
                        ((ActivityMain) getActivity()).refreshListNotes();
                        ((ActivityMain) getActivity()).updateStatusBarColor(R.color.black_10);
                    }
                    getActivity().getFragmentManager().popBackStackImmediate("FragmentViewNotes", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    PageNotesFragment.getInstance().callOnResume();
                } else if (PageNotesFragment.getInstance().contentViewNotes) {
                    // Opened from contents: clears the flag and pops one back-stack entry.
                    PageNotesFragment.getInstance().contentViewNotes = false;
                    getFragmentManager().popBackStack();
                }
            }
        });

        imgMore = (ImageView) view.findViewById(R.id.more);
        btnMore = (RelativeLayout) view.findViewById(R.id.btn_more);
        // In preview type or in-place preview, the more button shares the built PDF; otherwise it
        // opens the edit, delete and share menu.
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (typeOfNotes.equals((App.getInstance().getResources().getString(R.string.preview)))) {
                    share();
                } else if (preview) {
                    share();
                } else {
                    PopupMenu popup = new PopupMenu(getActivity(),
                            view);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menuEdit:
                                    popup.dismiss();
                                    // Edit goes through editNote, which picks between returning to
                                    // an open create screen and pushing a new one.
                                    editNote();
                                    btnMore.setEnabled(true);
                                    return true;
                                case R.id.menuDel:
                                    // Delete asks for confirmation first; deleteNote runs only
                                    // from the positive button.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                    builder.setTitle(ctx.getResources().getString(R.string.delete_note));
                                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            btnMore.setEnabled(true);
                                            deleteNote();
                                        }
                                    });
                                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            btnMore.setEnabled(true);
                                            popup.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                    return true;
                                case R.id.menuShare:
                                    popup.dismiss();
                                    try {
                                        // Builds the PDF from the text currently shown, then loads
                                        // it. A write failure is logged, and openPDF loads nothing
                                        // when the file is absent.
                                        createPdf();
                                    } catch (FileNotFoundException e) {
                                        Log.e(TAG, e.toString());
                                    } catch (IOException e) {
                                        Log.e(TAG, e.toString());
                                    }
                                    try {
                                        // getInstance() returns the fragment last passed through
                                        // onCreate, normally this one.
                                        getInstance().openPDF();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Switches the screen into in-place preview: metadata rows
                                    // hidden, header reads "preview", PDF shown, more icon becomes
                                    // share, and preview is set so back and more change behaviour.
                                    locationLayout.setVisibility(View.GONE);
                                    folderLayout.setVisibility(View.GONE);
                                    tagLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    dateUpdatedText.setVisibility(View.GONE);
                                    noteDate.setText(App.getInstance().getResources().getString(R.string.preview));
                                    pdfView.animate().alpha(1.0f);
                                    pdfView.setVisibility(View.VISIBLE);
                                    btnMore.setVisibility(View.VISIBLE);
                                    imgMore.setImageDrawable(getResources().getDrawable(R.drawable.share_variant));
                                    btnMore.setContentDescription(App.getInstance().getResources().getString(R.string.share_label));
                                    imgMore.setContentDescription(App.getInstance().getResources().getString(R.string.share_label));
                                    preview = true;
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });

                    MenuInflater inflater = popup.getMenuInflater();

                    inflater.inflate(R.menu.notes_menu, popup.getMenu());

                    popup.show();

                    // Dismissing the menu by any means re-enables the more button.
                    popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu menu) {
                            btnMore.setEnabled(true);
                        }
                    });
                }
            }
        });

        // Defaults set before the query so the later string checks have a value when no row is
        // returned.
        tag = "";
        folder = "";
        title = "";
        body = "";
        location = "";
        dateModified = "";
        hashTag = "";
        hashTagIndexes = "";
        photoTagIndexes = "";

        if (!argsRefId.isEmpty()) {
            referenceId = argsRefId;
            // The loop overwrites the fields for each row, so with several rows the last one wins.
            notesList = SqliteHelperNotes.getInstance().getAllData(referenceId);
            if (notesList != null && notesList.size() > 0) {
                for (int i = 0; i < notesList.size(); i++) {
                    title = notesList.get(i).getTitle();
                    body = notesList.get(i).getBody();
                    timeStamp = notesList.get(i).getDateAdded();
                    dateModified = notesList.get(i).getDateModified();
                    location = notesList.get(i).getLocation();
                    tag = notesList.get(i).getTag();
                    folder = notesList.get(i).getFolder();
                    file = notesList.get(i).getAttachmentName();
                    listOfPaths = notesList.get(i).getPhotoPath();
                    hashTag = notesList.get(i).getHashtag();
                    hashTagIndexes = notesList.get(i).getHashtagIndexes();
                    photoTagIndexes = notesList.get(i).getPhotoTagIndexes();
                    boldTagIndexes = notesList.get(i).getBoldTagIndexes();
                    italicTagIndexes = notesList.get(i).getItalicTagIndexes();

                    // Timestamp.valueOf accepts only "yyyy-[m]m-[d]d hh:mm:ss[.f...]". When the
                    // stored text fails that parse, ".123" is appended as a fractional part for
                    // the next attempts.
                    String date1 = notesList.get(i).getDateAdded();

                    try {
                        date1 = notesList.get(i).getDateAdded();
                        Timestamp.valueOf(notesList.get(i).getDateAdded());
                    } catch (Exception e) {
                        date1 = notesList.get(i).getDateAdded() + ".123";

                    }

                    // Text with an AM or PM marker is run through parse and format: parse reads
                    // the leading date and time and ignores what follows, so format returns just
                    // "yyyy-MM-dd hh:mm:ss" without the marker or the appended fraction.
                    if (date1.contains("PM") || date1.contains("AM") || date1.contains("pm") || date1.contains("am")) {
                        SimpleDateFormat cf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        try {
                            date1 = cf.format(cf.parse(date1));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // If the text still fails, it is reformatted with the same pattern and parsed
                    // again.
                    Timestamp ts;
                    try {
                        ts = Timestamp.valueOf(date1);
                    } catch (Exception e) {
                        SimpleDateFormat cf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        try {
                            date1 = cf.format(cf.parse(date1));
                        } catch (ParseException err) {
                            err.printStackTrace();
                        }
                        Log.d("notes111", "outside with: " + date1);
                        ts = Timestamp.valueOf(date1);
                    }

                    // The month and day strings for the header come from NotesUtil's conversions
                    // of the added timestamp.
                    monthStr = NotesUtil.getInstance().timestampToMonth(ts);
                    dayStr = NotesUtil.getInstance().timestampToDay(ts);

                    // The modified date goes through the same normalisation as the added date.
                    String date1Modified = notesList.get(i).getDateModified();

                    try {
                        Timestamp.valueOf(notesList.get(i).getDateModified());
                        date1Modified = notesList.get(i).getDateModified();
                    } catch (Exception e) {
                        date1Modified = notesList.get(i).getDateModified() + ".123";
                    }

                    if (date1Modified.contains("PM") || date1Modified.contains("AM") || date1Modified.contains("pm") || date1Modified.contains("am")) {
                        SimpleDateFormat cf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        try {
                            date1Modified = cf.format(cf.parse(date1Modified));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    Timestamp tsModified;
                    try {
                        tsModified = Timestamp.valueOf(date1Modified);
                    } catch (Exception e) {
                        SimpleDateFormat cf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        try {
                            date1Modified = cf.format(cf.parse(date1Modified));
                        } catch (ParseException err) {
                            err.printStackTrace();
                        }
                        Log.d("notes111", "outside with: " + date1Modified);
                        // If the last attempt fails, the added timestamp is used for the year,
                        // month and day, and dateModified is cleared so the "last updated" line is
                        // hidden.
                        try {
                            tsModified = Timestamp.valueOf(date1Modified);
                        } catch (IllegalArgumentException e1) {
                            tsModified = ts;
                            dateModified = "";
                        }
                    }


                    yearModified = NotesUtil.getInstance().timestampToYear(tsModified);
                    monthModified = NotesUtil.getInstance().timestampToMonth(tsModified);
                    dayModified = NotesUtil.getInstance().timestampToDay(tsModified);
                }
            }
            // The header uses the day and month of the last row read; with no rows these keep
            // whatever dayStr and monthStr already held.
            dateDay = dayStr;
            dateMonth = monthStr;
        } else {
            // Without a reference id nothing is queried and the title is null, which setText shows
            // as empty text.
            title = null;
            body = "";
            location = "";
            folder = "";
            tag = "";
            dateDay = null;
            dateMonth = null;
            hashTag = "";
        }

        // These fill oldTestament, newTestament and otherBook, which setClickSpan and ClickSpan
        // search later.
        getOldTestamentBooks();
        getNewTestamentBooks();
        getOtherTestaments();

        noteBody.setClickable(true);

        // The hashtag lists are emptied first and refilled only when both stored strings are
        // non-empty; splitting each by line keeps word i paired with range i.
        hashTagWordIndexDb.clear();
        hashTagIndexDb.clear();

        if (!hashTag.isEmpty() && !hashTag.equals(null) && !hashTagIndexes.isEmpty() && !hashTagIndexes.equals(null)) {
            int c = NotesUtil.getInstance().countLineBreak(hashTag);
            hashTagWordIndexDb = NotesUtil.getInstance().getLineBreakArray(c, hashTag);
            int d = NotesUtil.getInstance().countLineBreak(hashTagIndexes);
            hashTagIndexDb = NotesUtil.getInstance().getLineBreakArray(d, hashTagIndexes);
        }

        // getWordIndexArrayList returns two lists: [0] the styled words and [1] their "start-end"
        // ranges; they replace the field lists.
        if (!boldTagIndexes.isEmpty()) {
            int c = NotesUtil.getInstance().countLineBreak(boldTagIndexes);
            List<String> tempBold = NotesUtil.getInstance().getLineBreakArray(c, boldTagIndexes);
            List<String>[] finalData = NotesUtil.getInstance().getWordIndexArrayList(tempBold);
            boldSpanWordDB.clear();
            boldSpanIndexDB.clear();
            boldSpanWordDB = finalData[0];
            boldSpanIndexDB = finalData[1];
        }

        if (!italicTagIndexes.isEmpty()) {
            int d = NotesUtil.getInstance().countLineBreak(italicTagIndexes);
            List<String> tempItalic = NotesUtil.getInstance().getLineBreakArray(d, italicTagIndexes);
            List<String>[] finalData = NotesUtil.getInstance().getWordIndexArrayList(tempItalic);
            italicSpanWordDB.clear();
            italicSpanIndexDB.clear();
            italicSpanWordDB = finalData[0];
            italicSpanIndexDB = finalData[1];
        }

        if (location.isEmpty() || location == null) {
            locationLayout.setVisibility(View.GONE);
        }

        if (tag.isEmpty() || tag == null) {
            imgTag.setVisibility(View.GONE);
            noteTag.setVisibility(View.GONE);
        }

        // Folder icon and text use INVISIBLE here, which keeps their space; the folder row itself
        // is hidden below when the folder is empty.
        if (folder.isEmpty() || folder == null) {
            imgFolder.setVisibility(View.INVISIBLE);
            noteFolder.setVisibility(View.INVISIBLE);
        }

        dateUpdatedText.setVisibility(View.VISIBLE);
        // Shown as the "last updated" string followed by day, month and year of the modified
        // timestamp; hidden when dateModified is empty.
        if (!dateModified.isEmpty()) {
            dateUpdatedText.setText(ctx.getResources().getString(R.string.last_updated) + " " + dayModified + " " + monthModified + " " + yearModified);
        } else {
            dateUpdatedText.setVisibility(View.GONE);
        }

        noteTitle.setText(title);
        // The body is set as plain text; every stored offset applied below counts characters in
        // this string.
        noteBody.setText("");
        noteBody.setText(body);
        Log.d("formatnote123", body);

        // Locations of 35 characters or more are cut to the first 35 plus "...", e.g. a
        // 40-character location shows 38 characters.
        if (location.length() >= 35) {
            noteLocation.setText(location.substring(0, 35) + "...");
        } else {
            noteLocation.setText(location);
        }

        noteBody.setMovementMethod(LinkMovementMethod.getInstance());
        noteFolder.setMovementMethod(new ScrollingMovementMethod());

        if (folder.isEmpty()) {
            folderLayout.setVisibility(View.GONE);
        } else {
            folderLayout.setVisibility(View.VISIBLE);
            noteFolder.setText(folder);
        }

        if (tag.isEmpty()) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            noteTag.setText(tag);

        }

        // noteDate and date are looked up by the same id, so both set the same view to "day
        // month".
        noteDate.setText(dateDay + " " + dateMonth);

        date = (TextView) view.findViewById(R.id.txt_date);
        date.setText(dateDay + " " + dateMonth);

        // Attachments sit above the bottom bar at their natural size; nested scrolling is off so
        // the list does not take scroll gestures from the enclosing scroll view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, linearlayoutBottomBar.getId());
        recyclerView.setLayoutParams(params);
        recyclerView.setNestedScrollingEnabled(false);

        // Order matters here: hashtag spans are placed on the plain body before the bold, italic
        // and reference spans, and photo entries are only parsed at this point; the images
        // themselves are inserted after layout.
        showAttachment();
        getHashtag();
        displayPhotoTags(photoTagIndexes);

        // The listener removes itself on its first call, so images are inserted once, after the
        // body has a width for scaling them.
        ViewTreeObserver vto = noteBody.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                noteBody.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = noteBody.getWidth();

                try {
                    insertImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Error in insertImage");
                }
            }
        });

        if (attachmentItem.size() == 0) {
            recyclerView.setLayoutParams(params);
            recyclerView.setNestedScrollingEnabled(false);
        }

        // Bold then italic runs are applied to the same text that already carries the hashtag
        // spans.
        setStyleSpan(boldSpanIndexDB, boldSpanWordDB, boldSpan);
        setStyleSpan(italicSpanIndexDB, italicSpanWordDB, italicSpan);

        // Preview type: metadata hidden and a blocking spinner shown; the PDF is built and loaded
        // 5000 ms later on the main thread, since the Handler is created on it, and the spinner
        // closes when that finishes.
        if (typeOfNotes.equals(App.getInstance().getResources().getString(R.string.preview))) {
            btnMore.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            folderLayout.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            dateUpdatedText.setVisibility(View.GONE);
            noteDate.setText(R.string.preview);

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        createPdf();
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, e.toString());
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                    }
                    try {
                        getInstance().openPDF();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Fades the PDF view to full opacity and shows it; the more button now offers
                    // sharing.
                    pdfView.animate().alpha(1.0f);
                    pdfView.setVisibility(View.VISIBLE);
                    btnMore.setVisibility(View.VISIBLE);
                    imgMore.setImageDrawable(getResources().getDrawable(R.drawable.share_variant));
                    imgMore.setContentDescription(App.getInstance().getResources().getString(R.string.share_label));
                    btnMore.setContentDescription(App.getInstance().getResources().getString(R.string.share_label));
                    Log.d("TimerRunning", "I am running");
                    dialog.dismiss();
                }
            }, 5000);
        }

        // pattern() runs last because it rebuilds the body from a SpannableString copy of the
        // current text, which carries the spans set above into the new text.
        pattern();
        return view;
    }

    /**
     * Needs the inflated root in view. Binds the views, applies theme colours, and picks the plain
     * tag and folder icons when the background equals the white_90 colour, the orange variants
     * otherwise.
     */
    private void initializeAll() {
        ctx = getActivity();

        sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
        autoSenseHelper = AutoSenseHelper.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));


        clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);

        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
        descColor = (int) SharedPrefsHelper.getInstance().get("descColor");

        int white = ctx.getResources().getColor(R.color.white_90);

        try {
            PageNotesFragment.getInstance().fabAddNotes.hide();
        } catch (Exception e) {
            Log.e("error", "fragmentviewnotes - pagenotesfragment.getinstance().addnotes.hide() : " + e.toString());
        }

        pdfView = view.findViewById(R.id.pdfView);
        recyclerView = view.findViewById(R.id.rv_note_images);
        linearlayoutBottomBar = view.findViewById(R.id.linearlayoutBottomBar);
        locationLayout = view.findViewById(R.id.location_layout);
        folderLayout = view.findViewById(R.id.folderLayout);
        tagLayout = view.findViewById(R.id.tagLayout);
        rootView = view.findViewById(R.id.rootView);
        viewFragmentNotes = view.findViewById(R.id.view_fragmentView_notes);
        viewFragmentNotes.setBackgroundColor(background);
        scrollViewText = view.findViewById(R.id.scrollViewText);
        scrollViewText.setBackgroundColor(background);

        noteTitle = (TextView) view.findViewById(R.id.txt_note_title);
        noteTitle.setTextColor(titleColor);
        noteTitle.setHintTextColor(descColor);

        noteBody = (TextView) view.findViewById(R.id.txt_body);
        noteBody.setTextColor(titleColor);
        noteBody.setHintTextColor(descColor);

        noteLocation = (TextView) view.findViewById(R.id.txt_location);
        noteFolder = (TextView) view.findViewById(R.id.txt_folder);
        noteFolder.setTextColor(descColor);
        noteTag = (TextView) view.findViewById(R.id.txt_tag);
        noteTag.setTextColor(descColor);
        noteDate = (TextView) view.findViewById(R.id.txt_date);
        dateUpdatedText = (TextView) view.findViewById(R.id.date_updated_text);
        dateUpdatedText.setTextColor(descColor);

        imgTag = (ImageView) view.findViewById(R.id.img_tag);
        imgFolder = (ImageView) view.findViewById(R.id.img_folder);
        if (white == background) {
            imgTag.setBackgroundResource(R.drawable.tag_small);
            imgFolder.setBackgroundResource(R.drawable.folder);
        } else {
            imgTag.setBackgroundResource(R.drawable.tag_small_orange);
            imgFolder.setBackgroundResource(R.drawable.addfolder_small);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Compares plain strings only, so spans are ignored. When the shown characters differ from
     * body, the text is reset to body and only the hashtag spans are reapplied; bold, italic,
     * reference highlights and images are not re-added here.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideSoftKeyboard();
        Log.d("iamonresume", "resume me hehhe " + body);

        if (!body.equals(noteBody.getText().toString())) {
            noteBody.setText(body);
            setClickSpan();
        }

        try {
            PageNotesFragment.getInstance().fabAddNotes.hide();
        } catch (Exception e) {
            Log.e("error", "fragmentviewnotes - pagenotesfragment.getinstance().addnotes.hide() : " + e.toString());
        }
    }

    /**
     * Asks NotesUtil to free the memory it holds before the view hierarchy is torn down.
     */
    @Override
    public void onDestroyView() {
        NotesUtil.getInstance().freeMemory();
        super.onDestroyView();
    }

    /**
     * PDFView load callback: reads the document metadata and logs the bookmark tree.
     */
    @Override
    public void loadComplete(int nbPages) {
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        List<PdfDocument.Bookmark> bookmarks = pdfView.getTableOfContents();
        printBookmarksTree(bookmarks, "-");
    }

    /**
     * Records the page so openPDF can reopen at it after the PDF is rebuilt.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
    }

    /**
     * Depth-first log of bookmarks; the prefix grows by one dash per level, e.g. top level "-",
     * children "--", grandchildren "---".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            Log.e("PDF", String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    /**
     * Attachment picked for the bottom sheet, set by openBottomOptions and read by the open
     * button.
     */
    private String tempFilePath, tempFileName, tempFileType;

    /**
     * Only stores the attachment's name, path and type; it does not show the sheet.
     */
    public void openBottomOptions(String name, String path, String type) {
        tempFileName = name;
        tempFilePath = path;
        tempFileType = type;
    }

    /**
     * Matches item against the text before the first "-" of each entry, e.g. "abc-12" matches
     * "abc". An entry without "-" makes indexOf return -1 and substring throw.
     */
    private boolean contains(List<String> bookNames, String item) {
        boolean hasWord = false;
        for (String bookName : bookNames) {
            int numOfChar = bookName.indexOf("-");
            String str = bookName.substring(0, numOfChar);
            if (str.equals(item)) {
                hasWord = true;
                break;
            }
        }
        return hasWord;
    }

    /**
     * Exact, case-sensitive string match over the list; returns on the first hit.
     */
    private boolean containsTempIndexes(List<String> bookNames, String item) {
        boolean hasWord = false;
        for (String bookName : bookNames) {
            if (bookName.equals(item)) {
                hasWord = true;
                break;
            }
        }
        return hasWord;
    }

    /**
     * Each Integer is unboxed for ==, so values, not object identities, are compared.
     */
    private boolean contains(List<Integer> bookNames, int item) {
        boolean hasWord = false;
        for (Integer bookName : bookNames) {
            if (bookName == item) {
                hasWord = true;
                break;
            }
        }
        return hasWord;
    }

    /**
     * Reads the leading digits only, e.g. "12ab3" gives 12 and "ab" gives 0; a run of digits too
     * large for an int makes Integer.valueOf throw.
     */
    private int getnumber(String string) {
        char[] charArray = string.toCharArray();

        String compoundNum = "";
        for (char number : charArray) {
            // collect the leading digits only
            if (Character.isDigit(number)) {
                compoundNum += number;
            } else {
                break;
            }
        }

        if (compoundNum.isEmpty()) {
            return 0;
        } else {
            return Integer.valueOf(compoundNum);
        }
    }

    /**
     * The three getters query the current sqliteHelperBible and keep the result in the matching
     * field.
     */
    private List<String> getOldTestamentBooks() {
        oldTestament = sqliteHelperBible.getOldTestamentBooks();
        return oldTestament;
    }

    private List<String> getNewTestamentBooks() {
        newTestament = sqliteHelperBible.getNewTestamentBooks();
        return newTestament;
    }

    private List<String> getOtherTestaments() {
        otherBook = sqliteHelperBible.getOtherTestamentBooks();
        Log.d("hopscotch", otherBook.toString());
        return otherBook;
    }

    /**
     * Tests exact equality against freshly queried lists in the order old, new, other; a later
     * match overrides an earlier one, and no match leaves currentTestament unchanged.
     */
    private void getTheCurrentTestament(String book) {
        List<String> oldTestament = sqliteHelperBible.getOldTestamentBooks();
        List<String> newTestament = sqliteHelperBible.getNewTestamentBooks();
        List<String> otherBook = sqliteHelperBible.getOtherTestamentBooks();

        for (int j = 0; j < oldTestament.size(); j++) {
            if (book.equals(oldTestament.get(j))) {
                currentTestament = "OT";
                break;
            }
        }

        for (int j = 0; j < newTestament.size(); j++) {
            if (book.equals(newTestament.get(j))) {
                currentTestament = "NT";
                break;
            }
        }

        for (int j = 0; j < otherBook.size(); j++) {
            if (book.equals(otherBook.get(j))) {
                currentTestament = "other";
                break;
            }
        }

    }

    /**
     * Takes a snapshot of body for setClickSpan's offsets, then places the hashtag spans.
     */
    private void getHashtag() {
        bodyText = body;
        setClickSpan();
    }

    /**
     * Turns stored photo tags into inline images. Entries are "range^imageName"; they are
     * deduplicated into two parallel lists, and for each pair whose file exists the range is
     * replaced by an image and covered with a ClickableImage; a pair whose file is missing has its
     * range removed.
     */
    private void insertImage() {
        List<String> tempWordIndex = new ArrayList<>();
        tempWordIndex.clear();
        tempWordIndex.addAll(photoTagIndexesPath);
        imageSpanIndexesPath.clear();
        imageSpanIndexes.clear();

        if (tempWordIndex.size() > 0) {
            for (int i = 0; i < tempWordIndex.size(); i++) {
                String temporaryHashTag = tempWordIndex.get(i);
                // Entries without "^" are skipped.
                if (temporaryHashTag.contains("^")) {
                    String storIndexPath = temporaryHashTag.substring(0, temporaryHashTag.indexOf("^"));
                    String storImgName = temporaryHashTag.substring(temporaryHashTag.indexOf("^") + 1, temporaryHashTag.length());
                    // The duplicate test uses the lists' toString, so substrings also count: a
                    // range "1-2" is skipped after "11-20", and a name "a.jpg" after "ba.jpg".
                    if (!imageSpanIndexesPath.toString().contains(storImgName) && !imageSpanIndexes.toString().contains(storIndexPath)) {
                        imageSpanIndexesPath.add(storImgName);
                        imageSpanIndexes.add(storIndexPath);
                    }
                }
            }

            // Images are placed only when both lists have the same non-zero size.
            if (imageSpanIndexes.size() == imageSpanIndexesPath.size() && imageSpanIndexes.size() > 0) {

                for (int i = 0; i < imageSpanIndexes.size(); i++) {
                    String stringTemp = imageSpanIndexes.get(i);
                    // getIndexes turns the "start-end" text into the pair of offsets.
                    int[] indexes = NotesUtil.getInstance().getIndexes(stringTemp);
                    int indexS = indexes[0];
                    int indexE = indexes[1];
                    String currentIndexPath = imageSpanIndexesPath.get(i);
                    // NotesUtil resolves the stored name to an absolute path before the existence
                    // check.
                    String getFinalPath = NotesUtil.getInstance().getTheAbsolutePath(currentIndexPath, 2);
                    if (NotesUtil.getInstance().fileExist(getFinalPath)) {
                        // Html.fromHtml with NotesUtil.imageGetter loads the image scaled to the
                        // body width; the result is a single object-replacement character carrying
                        // an ImageSpan.
                        Spanned spannedImage = Html.fromHtml("<img src='" + getFinalPath + "'/>", new NotesUtil.imageGetter(getActivity(), noteBody.getWidth(), 1), null);
                        // Re-setting the text as EDITABLE makes getText return an Editable, so
                        // replace can change it in place.
                        noteBody.setText(noteBody.getText(), TextView.BufferType.EDITABLE);
                        ((Editable) noteBody.getText()).replace(indexS, indexE, spannedImage);

                        CharSequence text = noteBody.getText();
                        try {
                            // After the EDITABLE reset the text is an Editable, which is
                            // Spannable, so the first branch applies; the copy path covers other
                            // text types.
                            if (text instanceof Spannable) {
                                ((Spannable) text).setSpan(new ClickableImage(getFinalPath),
                                        indexS,
                                        indexE,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                SpannableString s = SpannableString.valueOf(text);
                                s.setSpan(new ClickableImage(getFinalPath),
                                        indexS,
                                        indexE,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                noteBody.setText(s, TextView.BufferType.SPANNABLE);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error Occurs in clickify insertphoto");
                        }
                    } else {
                        // Missing image file: the stored range is deleted from the body.
                        noteBody.setText(noteBody.getText(), TextView.BufferType.EDITABLE);
                        ((Editable) noteBody.getText()).replace(indexS, indexE, "");
                    }

                }
            }
        }
    }

    /**
     * Rebuilds hashtag spans from the stored lists. For each pair it reads the range, records it
     * in withHTStart and withHTEnd, splits the stored word into version, verse and display text,
     * then covers the range with a ClickSpan, a colour, a text appearance and a size span. Errors
     * inside one entry's span step are logged and the loop continues.
     */
    private void setClickSpan() {
        withHTEnd.clear();
        withHTStart.clear();

        // The index list must be at least as long as the word list, since entry i is read from
        // both.
        for (int i = 0; i < hashTagWordIndexDb.size(); i++) {
            String temporaryHashTag = hashTagWordIndexDb.get(i);
            // Range text "start-end" is split at the first "-", e.g. "12-20" gives posS 12 and
            // posE 20; non-numeric text makes parseInt throw out of the method.
            int posBodyS = hashTagIndexDb.get(i).indexOf("-");
            String stringTemp1 = hashTagIndexDb.get(i).substring(0, posBodyS);
            String stringTemp2 = hashTagIndexDb.get(i).substring(posBodyS + 1, hashTagIndexDb.get(i).length());
            int posS = Integer.parseInt(stringTemp1);
            int posE = Integer.parseInt(stringTemp2);

            withHTStart.add(posS);
            withHTEnd.add(posE);
            String mTagVersion;
            String mTagVerse;
            String result = temporaryHashTag;

            // stored entries look like "version@verse^text" or "version@verse"
            if (result.contains("@")) {

                if (result.contains("^")) {
                    mTagVersion = result.substring(0, result.indexOf("@"));
                    mTagVerse = result.substring(result.indexOf("@") + 1, result.indexOf("^"));
                    temporaryHashTag = result.substring(result.indexOf("^") + 1, result.length());

                } else {
                    mTagVersion = result.substring(0, result.indexOf("@"));
                    mTagVerse = result.substring(result.indexOf("@") + 1, result.length());
                    // Without "^" the display text is taken from the body at the stored range.
                    temporaryHashTag = bodyText.substring(posS, posE);
                }
            } else {
                // Plain entries default to version "KJV" with the whole entry as the verse
                // reference.
                mTagVersion = "KJV";
                mTagVerse = temporaryHashTag;
            }

            if (posS >= 0) {
                try {
                    // lastAlpha's result plus one is used as the length of the book-name prefix,
                    // and that prefix sets currentTestament.
                    String hashtagWord = bodyText.substring(posS, posE);

                    int assignValue = NotesUtil.getInstance().lastAlpha(hashtagWord);
                    int number = assignValue + 1;
                    String bookName = hashtagWord.substring(0, assignValue + 1);

                    getTheCurrentTestament(hashtagWord.substring(0, assignValue + 1));

                    if (!oldTestament.contains(bookName)) {
                        newTestament.contains(bookName);
                    }

                    CharSequence text = noteBody.getText();
                    text.toString();

                    ClickSpan clickedSpan = new ClickSpan(temporaryHashTag, mTagVerse, mTagVersion, number, posS, posE);

                    // All four spans share one range: the ClickSpan takes taps, and the colour,
                    // appearance and size spans (size in dip from the saved font size) style the
                    // reference.
                    TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(ctx, R.style.SpanTextAppearance);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ffc000"));
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize"), true);

                    // posS is already known to be non-negative here; a posE of -1 ends the whole
                    // method, leaving later entries without spans.
                    if (posS == -1 || posE == -1) {
                        return;
                    } else {
                        try {
                            // Spans go straight onto Spannable text; other text is copied into a
                            // SpannableString and set back, which replaces the shown text.
                            if (text instanceof Spannable) {
                                ((Spannable) text).setSpan(clickedSpan, posS, posE, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                ((Spannable) text).setSpan(fcs, posS, posE, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                ((Spannable) text).setSpan(textAppearanceSpan, posS, posE, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                ((Spannable) text).setSpan(sizeSpan, posS, posE, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                SpannableString s = SpannableString.valueOf(text);
                                s.setSpan(clickedSpan, posS, posE, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                s.setSpan(fcs, posS, posE, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                s.setSpan(textAppearanceSpan, posS, posE, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                s.setSpan(sizeSpan, posS, posE, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                noteBody.setText(s);
                            }

                            // LinkMovementMethod is what routes taps to ClickableSpans; it is set
                            // only if a different method is installed.
                            MovementMethod m = noteBody.getMovementMethod();
                            if (m == null || !(m instanceof LinkMovementMethod)) {
                                noteBody.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Highlight Error");
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Applies bold or italic StyleSpans to the "start-end" ranges in bodytagIndexesDB, e.g. "4-9"
     * styles characters 4 to 8. variableDB must have at least as many entries as the index list,
     * since it is read at the same position. A range holding -1 ends the method early.
     */
    public void setStyleSpan(List<String> bodytagIndexesDB, List<String> variableDB, String styleType) {
        for (int i = 0; i < bodytagIndexesDB.size(); i++) {
            String stringTemp = bodytagIndexesDB.get(i);
            String formatWord = variableDB.get(i);

            int position = stringTemp.indexOf("-");
            int indexS = Integer.valueOf(stringTemp.substring(0, position));
            int indexE = Integer.valueOf(stringTemp.substring(position + 1, stringTemp.length()));

            StyleSpan bold = null;
            CharSequence text = noteBody.getText();

            if (styleType.equals(boldSpan)) {
                bold = new StyleSpan(Typeface.BOLD);
            } else if (styleType.equals(italicSpan)) {
                bold = new StyleSpan(Typeface.ITALIC);
            }

            if (indexS == -1 || indexE == -1) {
                return;
            } else {
                try {
                    if (text instanceof Spannable) {
                        ((Spannable) text).setSpan(bold, indexS, indexE, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        SpannableString s = SpannableString.valueOf(text);
                        s.setSpan(bold, indexS, indexE, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        noteBody.setText(s);
                    }
                    MovementMethod m = noteBody.getMovementMethod();
                    if (m == null || !(m instanceof LinkMovementMethod)) {
                        noteBody.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
            }
        }
        Log.d(TAG, "inside note utility");
    }

    /**
     * Finds scripture references in the body text and highlights them. Each match is split on
     * spaces: the last token is "chapter:verses" and the one to four tokens before it form the
     * book, e.g. "1 John 3:16" gives book "1 John", chapter 3 and verses ":16". Matches with
     * another token count are left plain.
     */
    private void pattern() {

        String bookNumber, listVerses;
        // The field is switched to the "TAB" detector, so later code using autoSenseHelper sees
        // this instance.
        autoSenseHelper = AutoSenseHelper.getInstance("TAB");
        List<String> regex = autoSenseHelper.processAutoSense(noteBody.getText().toString());
        CharSequence text = noteBody.getText();
        // new SpannableString(text) copies the spans already on the body; each highlightAutoSense
        // call returns a new copy with more spans, and the final setText replaces the body with
        // it.
        Spannable spannable = new SpannableString(text);

        for (int i = 0; i < regex.size(); i++) {
            String matchedWord3 = regex.get(i);
            String[] matcher3 = matchedWord3.split(" ");

            if (matcher3.length == 2) {
                bookNumber = matcher3[0];
                String[] parts = matcher3[1].split(":");
                int number = Integer.parseInt(parts[0]);
                listVerses = ":" + parts[1];
                // getAbbvAll maps the matched book text to the abbreviation stored on the span.
                spannable = highlightAutoSense(spannable, regex.get(i), SqliteHelperBible.getInstance("TAB").getAbbvAll(bookNumber), number, listVerses);
            } else {
                String matchedWord2 = regex.get(i);
                String[] matcher2 = matchedWord2.split(" ");

                if (matcher2.length == 3) {
                    bookNumber = matcher2[0] + " " + matcher2[1];
                    String[] parts = matcher2[2].split(":");
                    int number = Integer.parseInt(parts[0]);
                    listVerses = ":" + parts[1];
                    spannable = highlightAutoSense(spannable, regex.get(i), SqliteHelperBible.getInstance("TAB").getAbbvAll(bookNumber), number, listVerses);
                } else {
                    String matchedWord4 = regex.get(i);
                    String[] matcher4 = matchedWord4.split(" ");

                    if (matcher4.length == 4) {
                        bookNumber = matcher4[0] + " " + matcher4[1] + " " + matcher4[2];
                        String[] parts = matcher4[3].split(":");
                        int number = Integer.parseInt(parts[0]);
                        listVerses = ":" + parts[1];
                        spannable = highlightAutoSense(spannable, regex.get(i), SqliteHelperBible.getInstance("TAB").getAbbvAll(bookNumber), number, listVerses);
                    } else {
                        String matchedWord5 = regex.get(i);
                        String[] matcher5 = matchedWord5.split(" ");

                        if (matcher5.length == 5) {
                            bookNumber = matcher5[0] + " " + matcher5[1] + " " + matcher5[2] + " " + matcher5[3];
                            String[] parts = matcher5[4].split(":");
                            int number = Integer.parseInt(parts[0]);
                            listVerses = ":" + parts[1];
                            spannable = highlightAutoSense(spannable, regex.get(i), SqliteHelperBible.getInstance("TAB").getAbbvAll(bookNumber), number, listVerses);
                        }
                    }
                }
            }
        }
        noteBody.setText(spannable);
    }

    /**
     * Case-insensitive scan for every occurrence of wholeVerse; each hit that neither starts at a
     * hashtag start nor ends at a hashtag end gets colour, appearance, size and a
     * ViewModeClickable. The search resumes at the end of each hit, so overlapping repeats are not
     * found, e.g. "Rom 8:28 ... rom 8:28" yields two hits.
     */
    public Spannable highlightAutoSense(Spannable tobeHighlighted, String wholeVerse, String book, int chapter, String verses) {
        Spannable highlighted = new SpannableString(tobeHighlighted);

        // Spannable already highlighted is passed.
        String contentToHighlight = wholeVerse;
        final String lowerCaseContent = highlighted.toString().toLowerCase();
        final String lowerCaseTarget = contentToHighlight.toLowerCase();

        int startHighlight = TextUtils.indexOf(lowerCaseContent, lowerCaseTarget);
        while (startHighlight >= 0) {

            // The end uses the original text length; the lower-cased copies serve only to find
            // positions.
            int endHighlight = startHighlight + wholeVerse.length();

            if (!withHTStart.contains(startHighlight) && !withHTEnd.contains(endHighlight)) {
                TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(ctx, R.style.SpanTextAppearance);
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ffc000"));
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize"), true);

                ViewModeClickable action = new ViewModeClickable(wholeVerse, book, chapter, verses, startHighlight, endHighlight);
                highlighted.setSpan(fcs, startHighlight, endHighlight, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                highlighted.setSpan(textAppearanceSpan, startHighlight, endHighlight, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                highlighted.setSpan(action, startHighlight, endHighlight, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                highlighted.setSpan(sizeSpan, startHighlight, endHighlight, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            startHighlight = TextUtils.indexOf(lowerCaseContent, lowerCaseTarget, endHighlight);
        }
        return highlighted;
    }

    /**
     * Clickable span for an auto-detected reference; on tap it opens a verse popup anchored at the
     * reference. It keeps the matched text, the book abbreviation, the chapter, the verses with
     * their leading ":", and the span's range.
     */
    private class ViewModeClickable extends ClickableSpan {
        private int start, end;
        private String wholeVerse, book, verses;
        private int chapter;
        private String version;

        public ViewModeClickable(String wholeVerse, String book, int chapter, String verses, int start, int end) {
            this.wholeVerse = wholeVerse;
            this.book = book;
            this.chapter = chapter;
            this.verses = verses;
            this.start = start;
            this.end = end;
            // The version is captured when the span is made, from the saved notes main version.
            version = SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV");
            Log.d("formatnote123", "book: " + book + " ------------- " + wholeVerse);
        }

        /**
         * Positions and fills the verse popup. The anchor is the middle of the reference
         * horizontally and the top of its line on screen vertically; in the upper 55% of the root
         * view the popup is shown at that height with the top arrow, lower down it is lifted by
         * its height minus 30 dp and uses the bottom arrow.
         */
        @Override
        public void onClick(View view) {
            int position = start;
            Layout layout = noteBody.getLayout();
            int line = layout.getLineForOffset(position);
            int baseline = layout.getLineBaseline(line);
            int ascent = layout.getLineAscent(line);
            int loc[] = new int[2];
            noteBody.getLocationOnScreen(loc);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;

            Point p = new Point();
            // x is the horizontal offset of the character halfway into the reference; the division
            // is integer, e.g. a 9-character reference uses start + 4.
            p.x = (int) layout.getPrimaryHorizontal(position + Math.round(wholeVerse.length() / 2));
            // Line top on screen: baseline plus ascent (ascent is negative) plus the view's screen
            // y, minus scroll, e.g. baseline 120, ascent -30, screen y 400 and scroll 0 give 490.
            p.y = baseline + ascent + loc[1] - noteBody.getScrollY();
            double middleOfScreenVertical = rootView.getMeasuredHeight() * .55;

            // The testament is looked up for the span's book.
            currentTestament = sqliteHelperBible.getTestamentOfBook(book);

            try {
                LayoutInflater layoutInflater;
                View popupView;

                layoutInflater = LayoutInflater.from(ctx);
                popupView = layoutInflater.inflate(R.layout.popup_hashtag, null);

                ImageView imgViewAbove = (ImageView) popupView.findViewById(R.id.above_arrow);
                ImageView imgViewBottom = (ImageView) popupView.findViewById(R.id.bottom_arrow);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(imgViewAbove.getLayoutParams());
                // The left margin puts the arrow at x.
                param.setMargins(p.x, 0, 0, 0);

                imgViewAbove.setVisibility(View.GONE);
                imgViewBottom.setVisibility(View.GONE);

                // Full-width popup with wrap-content height.
                popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                // Sizing: with a 2000 px screen, quarterHeight is 500 and thirdHeight is 666.
                // Content shorter than 666 gets a verse area of 250. Taller content gets 500, and
                // the popup a minimum height of 666.
                int measureheight = screenHeight;
                int quarterHeight = measureheight / 4;

                int thirdHeight = measureheight / 3;

                RelativeLayout rlmain = (RelativeLayout) popupView.findViewById(R.id.rl_main);

                verse = (TextView) popupView.findViewById(R.id.verse);
                RelativeLayout.LayoutParams vP = (RelativeLayout.LayoutParams) verse.getLayoutParams();

                TextView hT = (TextView) popupView.findViewById(R.id.changehash);

                verseDetailsText = (TextView) popupView.findViewById(R.id.txt_versedetails);
                verseDetailsText2 = (TextView) popupView.findViewById(R.id.txt_bibleversion);
                verseDetailsText2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChooseVersion();
                    }
                });
                hT.setVisibility(View.GONE);
                verseText = new String[3];
                verseDetails = new String[3];

                verse.setMovementMethod(new ScrollingMovementMethod());
                verse.setText(Html.fromHtml(""));
                // With no book, the hidden hashtag label gets a warning and the heading is
                // cleared; AutoSensePopUp then writes the verse area.
                if (book.equals("")) {
                    hT.setText(R.string.warning_version);
                    verseDetailsText.setText("");
                }
                // Verse and heading text must be set before the measuring below, which sizes the
                // verse area.
                AutoSensePopUp(version, false);

                // Measure the text to size the verse area
                verse.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                verseDetailsText.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                if ((verse.getMeasuredHeight() + verseDetailsText.getMeasuredHeight()) < thirdHeight) {
                    vP.height = quarterHeight / 2;
                    verse.setLayoutParams(vP);
                } else {
                    vP.height = quarterHeight;
                    verse.setLayoutParams(vP);
                    rlmain.setMinimumHeight(measureheight / 3);
                }


                // An unbounded measure gives the popup's natural height for the placement test.
                popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Density is densityDpi / 160, so 30 dp is 30 * density pixels, e.g. 480 dpi gives
                // 3.0 and 90 px.
                float density = Resources.getSystem().getDisplayMetrics().densityDpi / 160f;
                int varThirty = (int) (30 * density);

                boolean isbelow = false;
                // Lower than 55%: the popup is lifted by its height minus 30 dp, e.g. y 1500,
                // height 900 and 90 px give 690.
                if (p.y > middleOfScreenVertical) {
                    isbelow = true;
                    p.y = p.y - (popupView.getMeasuredHeight() - varThirty);
                }

                if (isbelow) {
                    imgViewAbove.setVisibility(View.GONE);
                    imgViewBottom.setVisibility(View.VISIBLE);
                    imgViewBottom.setLayoutParams(param);
                } else {
                    imgViewBottom.setVisibility(View.GONE);
                    imgViewAbove.setVisibility(View.VISIBLE);
                    imgViewAbove.setLayoutParams(param);
                }

                // Not focusable, so the soft keyboard and focus stay with the fragment's window.
                popupWindow.setFocusable(false);
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.setOutsideTouchable(false);
                popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, p.y);

                // On dismiss the body becomes focusable again and versionChanged is reset if the
                // version dialog set it.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        hideSoftKeyboard();
                        noteBody.setFocusable(true);
                        noteBody.setFocusableInTouchMode(true);
                        if (versionChanged) {
                            versionChanged = false;
                        } else {
                            Log.d("popup123", "popup dismissed");
                        }
                    }
                });

                // Picks the ancestor of the popup content whose layout params are window params.
                // The later checks cover API 23 and up, so API 19 to 22 use the parent and the
                // others the grandparent.
                View container;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    container = (View) popupWindow.getContentView().getParent().getParent();
                } else {
                    container = (View) popupWindow.getContentView().getParent();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    container = (View) popupWindow.getContentView().getParent().getParent();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    container = (View) popupWindow.getContentView().getParent().getParent();
                }

                // Replaces the window flags with FLAG_DIM_BEHIND and a dim amount of 0.3,
                // darkening what lies behind the popup.
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p2 = (WindowManager.LayoutParams) container.getLayoutParams();
                p2.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p2.dimAmount = 0.3f;
                wm.updateViewLayout(container, p2);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Version picker for the auto-detected popup. It lists downloaded versions except
         * "KJVStr", checks the one whose label matches the saved main version, and on OK
         * re-renders the popup text with the chosen version's abbreviation.
         */
        private void ChooseVersion() {
            notesVersionDialog = new Dialog(ctx);
            notesVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            notesVersionDialog.setContentView(R.layout.dialog_choose_version);
            notesVersionDialog.show();
            TextView title = (TextView) notesVersionDialog.findViewById(R.id.txt_dialog_version_title);
            title.setText(ctx.getResources().getString(R.string.notes_dialog_title));

            rgNotesVersions = (RadioGroup) notesVersionDialog.findViewById(R.id.rg_versions);

            Button cancelButton = (Button) notesVersionDialog.findViewById(R.id.rg_cancelButton);
            Button okayButton = (Button) notesVersionDialog.findViewById(R.id.rg_okayButton);

            listNotesVersion = new ArrayList<String>();
            listNotesVersion.clear();

            // The downloads table is queried again on each pass and test; a version counts as
            // downloaded when its flag is 1 or more.
            for (int i = 0; i < SqliteHelperDownloads.getInstance().getBibleVersions().size(); i++) {
                if (SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getIsDownloaded() >= 1 && !SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv().equalsIgnoreCase("KJVStr")) {
                    listNotesVersion.add(SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv());
                }
            }

            rbNotes = new RadioButton[listNotesVersion.size()];

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < listNotesVersion.size(); i++) {
                rbNotes[i] = new RadioButton(ctx);
                rbNotes[i].setLayoutParams(params);
                rbNotes[i].setPadding(20, 20, 20, 20);
                // Button ids are list positions 0 to n-1.
                rbNotes[i].setId(i);
                rbNotes[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listNotesVersion.get(i)) + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listNotesVersion.get(i)));
                rbNotes[i].setChecked(rbNotes[i].getText().equals(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"))));
                rgNotesVersions.addView(rbNotes[i]);
            }

            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // get selected radio button from radioGroup
                    int selectedId = rgNotesVersions.getCheckedRadioButtonId();

                    // A checked button is required. With none, the id is -1, the lookup finds
                    // nothing, and the dialog stays open.
                    View radioButton = rgNotesVersions.findViewById(selectedId);
                    if (radioButton == null) {
                        return;
                    }
                    int position = rgNotesVersions.indexOfChild(radioButton);

                    RadioButton btn = (RadioButton) rgNotesVersions.getChildAt(position);
                    String selection = btn.getText().toString();
                    // Labels are "abbv - long name"; splitting on " - " gives the abbreviation in
                    // parts[0], which is what is used.
                    String[] parts = selection.split(" - ");
                    String abbv = parts[0];
                    String longname = parts[1];
                    versionChanged = true;
                    // Hashtag spans are reapplied before the popup text is reloaded.
                    setClickSpan();
                    Log.d("bibleversionnn", "itwenthereline2910");
                    // true makes initPopup read with getVerseText for the given version.
                    AutoSensePopUp(abbv, true);
                    notesVersionDialog.dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notesVersionDialog.dismiss();
                }
            });
        }

        /**
         * Keeps ClickableSpan's link colour from super but drops the underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        /**
         * Fills the popup's verse area and headings. Verses come from initPopup with the given
         * version; an empty result retries with the "TAB" helper. The heading is "<book long name>
         * <chapter><verses>", e.g. "Romans 8:28"; when no long name is found for the main version,
         * a warning replaces the verse.
         */
        private void AutoSensePopUp(String version, boolean versionFromContentV) {
            String getVersion = version;

            Log.d("bibleversionnn", "it went here version " + version + " fromOk:" + versionFromContentV + " book"
                    + book);
            // The helper is reset to the saved main version on each call, so initPopup's default
            // query reads that version.
            sqliteHelperBible = SqliteHelperBible.getInstance(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
            // Removing ":" turns the stored ":16-18" into "16-18" for initPopup.
            verse.setText(initPopup(book, String.valueOf(chapter), verses.replace(":", ""), version, versionFromContentV));
            Log.d("notes1234", "returned:" + verse.getText().toString().isEmpty());
            if (verse.getText().toString().isEmpty()) {
                version = "TAB";
                getVersion = version;
                sqliteHelperBible = SqliteHelperBible.getInstance("TAB");
                verse.setText(initPopup(book, String.valueOf(chapter), verses.replace(":", ""), version, versionFromContentV));
                Log.d("notes1234", "returned:" + verse.getText().toString());
            }

            String result;
            // The long-name check uses the saved main version even when a different version was
            // passed in.
            String bookLongName = sqliteHelperBible.notesGetBookLongNameLanguage(book, SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
            try {
                if (bookLongName.equals("")) {
                    verse.setText(R.string.warning_version);
                    verseDetailsText.setText(book + " " + chapter + verses);
                    result = SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV")) + " (" + SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + ")";
                    verseDetailsText2.setText(result);
                } else {
                    verseDetails[0] = sqliteHelperBible.getBookLongNameLanguage(book, getVersion) + " " + chapter + verses;
                    verseDetailsText.setText(verseDetails[0]);
                    result = SqliteHelperDownloads.getInstance().getVersionLongName(getVersion) + " (" + getVersion + ")";
                    verseDetailsText2.setText(result);
                }
            } catch (Exception e) {
                Log.e("errorautosense", "" + e.toString());
            }
            Log.d("bibleversionnn", "versedetails: " + verseDetailsText.getText() + " vdt: " + verseDetailsText2.getText());
        }

    }

    /**
     * Spinner shown in preview-type mode while the PDF is built.
     */
    private ProgressDialog dialog;
    private ScrollView scrollViewText;

    /**
     * Clickable span for a stored hashtag reference. It carries the display text, the reference
     * text, the version and the range; a tap checks whether that version is downloaded before
     * opening the verse popup.
     */
    private class ClickSpan extends ClickableSpan {
        private String mbibleVerse, mbibleVersion, mbibleVerseOrig;
        private String TAG = "ClickSpan";
        private String linkText;
        private String langLinkText;
        private String finalVersion;
        private int mstart, mend;

        private int number;

        public ClickSpan(String mbibleVerse, String mbibleVerseOrig, String mbibleVersion, int number, int mstart, int mend) {
            this.mbibleVerse = mbibleVerse;
            this.mbibleVerseOrig = mbibleVerseOrig;
            this.mbibleVersion = mbibleVersion;
            this.number = number;
            this.mstart = mstart;
            this.mend = mend;
        }

        /**
         * Downloaded version: popup with it. Otherwise a dialog offers proceeding with "KJV" or
         * opening the version download screen.
         */
        @Override
        public void onClick(View view) {
            hideSoftKeyboard();
            linkText = mbibleVerseOrig;
            langLinkText = mbibleVerse;
            finalVersion = mbibleVersion;

            boolean downloaded = SqliteHelperDownloads.getInstance().checkIfVersionDownloadedText(mbibleVersion);

            if (downloaded) {
                sqliteHelperBible = SqliteHelperBible.getInstance(finalVersion);
                clickSpanPopup();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.version_not_available);
                String message = App.getInstance().getResources().getString(R.string.download_or_proceed1) + " " + mbibleVersion + " " + App.getInstance().getResources().getString(R.string.download_or_proceed2);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.proceed_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Proceed switches both the helper and finalVersion to "KJV" before
                        // building the popup.
                        sqliteHelperBible = SqliteHelperBible.getInstance("KJV");
                        finalVersion = "KJV";
                        clickSpanPopup();
                    }
                });
                builder.setNegativeButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Download opens the version screen; no popup is shown.
                        Intent intent = new Intent(ctx, ActivityBibleVersion.class);
                        getActivity().startActivity(intent);
                    }
                });
                builder.create().show();
            }
        }

        /**
         * Parses the reference text into book, chapter and verses, then builds and places the
         * popup the same way as ViewModeClickable. The book is the first entry in the current
         * testament's list that contains the prefix of length number, e.g. for "John 3:16,18" with
         * prefix "John": book "John", chapter 3, verses "16" and "18".
         */
        public void clickSpanPopup() {
            sqliteHelperBible = SqliteHelperBible.getInstance(finalVersion);
            int position = mstart;
            Layout layout = noteBody.getLayout();
            int line = layout.getLineForOffset(position);
            int baseline = layout.getLineBaseline(line);
            int ascent = layout.getLineAscent(line);
            int loc[] = new int[2];
            noteBody.getLocationOnScreen(loc);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;

            Point p = new Point();
            // Same anchor math as the auto-detected span: x at the middle of the display text, y
            // at the line's top on screen.
            p.x = (int) layout.getPrimaryHorizontal(position + Math.round(langLinkText.length() / 2));
            p.y = baseline + ascent + loc[1] - noteBody.getScrollY();
            double middleOfScreenVertical = rootView.getMeasuredHeight() * .55;

            // number becomes lastAlpha's result plus one and is the prefix length used to find the
            // book.
            number = NotesUtil.getInstance().lastAlpha(linkText);
            number = number + 1;

            getTheCurrentTestament(linkText.substring(0, number));

            // Body focus is turned off while the popup shows; the dismiss listener turns it back
            // on.
            noteBody.setFocusable(false);
            hideSoftKeyboard();

            try {
                LayoutInflater layoutInflater;
                View popupView;

                // Book, chapter and verse list are reset, so a reference that matches nothing
                // leaves book empty and chapter 0.
                book = "";

                chapter = 0;
                verseInSeqList = new ArrayList<String>();
                verseInSeqList.clear();
                listOfverses = "";

                if (currentTestament.equals("OT")) {
                    for (int j = 0; j < oldTestament.size(); j++) {
                        // contains, not equals: the first listed book containing the prefix wins.
                        if (oldTestament.get(j).contains(linkText.substring(0, number))) {
                            book = oldTestament.get(j);
                            // The chapter is the text between the book name and ":" (or the end),
                            // spaces removed; when the reference is not longer than the book name,
                            // chapter stays 0.
                            if (book.length() < linkText.length() && !linkText.contains(":")) {
                                chapter = Integer.valueOf(linkText.substring(oldTestament.get(j).length(), linkText.length()).replaceAll(" ", ""));
                            } else if (book.length() < linkText.length() && linkText.contains(":")) {
                                chapter = Integer.valueOf(linkText.substring(oldTestament.get(j).length(), linkText.indexOf(":")).replaceAll(" ", ""));
                            }

                            // Verses after ":" are split on ",", so "16-18,20" gives "16-18" and
                            // "20".
                            if (linkText.contains(":")) {
                                listOfverses = linkText.substring(linkText.indexOf(":") + 1, linkText.length());
                                if (!listOfverses.isEmpty()) {
                                    String[] getstr = listOfverses.split(",");
                                    for (String s : getstr) {
                                        verseInSeqList.add(s);
                                    }
                                }
                            }
                            break;
                        }
                    }
                } else if (currentTestament.equals("NT")) {
                    for (int j = 0; j < newTestament.size(); j++) {
                        if (newTestament.get(j).contains(linkText.substring(0, number))) {
                            book = newTestament.get(j);
                            if (book.length() < linkText.length() && !linkText.contains(":")) {
                                chapter = Integer.valueOf(linkText.substring(newTestament.get(j).length(), linkText.length()).replaceAll(" ", ""));
                            } else if (book.length() < linkText.length() && linkText.contains(":")) {
                                chapter = Integer.valueOf(linkText.substring(newTestament.get(j).length(), linkText.indexOf(":")).replaceAll(" ", ""));
                            }

                            if (linkText.contains(":")) {
                                listOfverses = linkText.substring(linkText.indexOf(":") + 1, linkText.length());
                                if (!listOfverses.isEmpty()) {
                                    String[] getstr = listOfverses.split(",");
                                    for (String s : getstr) {
                                        verseInSeqList.add(s);
                                    }
                                }
                            }
                            break;
                        }
                    }
                } else if (currentTestament.equals("other")) {
                    // Books outside both testaments are matched the same way against the other
                    // list.
                    for (int j = 0; j < otherBook.size(); j++) {
                        if (otherBook.get(j).contains(linkText.substring(0, number))) {
                            book = otherBook.get(j);
                            if (book.length() < linkText.length() && !linkText.contains(":")) {
                                chapter = Integer.valueOf(linkText.substring(otherBook.get(j).length(), linkText.length()).replaceAll(" ", ""));
                            } else if (book.length() < linkText.length() && linkText.contains(":")) {
                                chapter = Integer.valueOf(linkText.substring(otherBook.get(j).length(), linkText.indexOf(":")).replaceAll(" ", ""));
                            }
                            if (linkText.contains(":")) {
                                listOfverses = linkText.substring(linkText.indexOf(":") + 1, linkText.length());
                                if (!listOfverses.isEmpty()) {
                                    String[] getstr = listOfverses.split(",");
                                    for (String s : getstr) {
                                        verseInSeqList.add(s);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }

                Log.d("hopscotch", "book:" + book + " otherbook:" + otherBook.size());

                layoutInflater = LayoutInflater.from(ctx);
                popupView = layoutInflater.inflate(R.layout.popup_hashtag, null);

                ImageView imgViewAbove = (ImageView) popupView.findViewById(R.id.above_arrow);
                ImageView imgViewBottom = (ImageView) popupView.findViewById(R.id.bottom_arrow);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(imgViewAbove.getLayoutParams());
                param.setMargins(p.x, 0, 0, 0);

                imgViewAbove.setVisibility(View.GONE);
                imgViewBottom.setVisibility(View.GONE);

                popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                int measureheight = screenHeight;
                int quarterHeight = measureheight / 4;

                int thirdHeight = measureheight / 3;

                RelativeLayout rlmain = (RelativeLayout) popupView.findViewById(R.id.rl_main);

                verse = (TextView) popupView.findViewById(R.id.verse);
                RelativeLayout.LayoutParams vP = (RelativeLayout.LayoutParams) verse.getLayoutParams();

                TextView hT = (TextView) popupView.findViewById(R.id.changehash);

                verseDetailsText = (TextView) popupView.findViewById(R.id.txt_versedetails);
                verseDetailsText2 = (TextView) popupView.findViewById(R.id.txt_bibleversion);
                verseDetailsText2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        txtCurrentNotesVersion();
                    }
                });
                hT.setVisibility(View.GONE);
                verseText = new String[3];
                verseDetails = new String[3];

                verse.setMovementMethod(new ScrollingMovementMethod());
                verse.setText(Html.fromHtml(""));

                // Each item is a single verse or a range: "16-18" gives 16 and 18; "16" gives 16
                // and 0 as the last verse.
                for (int j = 0; j < verseInSeqList.size(); j++) {
                    String str = verseInSeqList.get(j);
                    String st;
                    String en;

                    if (str.contains("-")) {
                        st = str.substring(0, str.indexOf("-"));
                        en = str.substring(str.lastIndexOf("-") + 1, str.length());
                    } else {
                        st = str.substring(0, str.length());
                        en = "0";
                    }

                    int currentVerse = Integer.valueOf(st);
                    int lastVerse = Integer.valueOf(en);

                    List<String> tempList;
                    tempList = sqliteHelperBible.getVerseOfTheDay(book, chapter, currentVerse, lastVerse);
                    String tempchap = "";

                    for (int i = 0; i < tempList.size(); i++) {
                        String padNum = "<sup><small>" + (currentVerse + i) + "</small></sup>";
                        String temps = tempList.get(i);
                        // Each verse wraps everything so far in a new outer div, numbered from
                        // currentVerse upwards as superscript.
                        tempchap = "<div>" + tempchap + padNum + " " + temps + "</div>";
                    }
                    Spanned html = Html.fromHtml(tempchap);
                    verse.append(html);
                }

                String result;
                // The heading uses the book's long name in finalVersion; an empty name shows a
                // warning and the raw reference instead.
                String bookLongName = sqliteHelperBible.notesGetBookLongNameLanguage(book, finalVersion);
                verseDetails[0] = bookLongName + " " + chapter + ":" + listOfverses;
                verseDetailsText.setText(verseDetails[0]);
                result = SqliteHelperDownloads.getInstance().getVersionLongName(finalVersion) + " (" + finalVersion + ")";
                verseDetailsText2.setText(result);
                if (bookLongName.equals("")) {
                    verse.setText(R.string.warning_version);
                    verseDetailsText.setText(linkText);
                }

                // Measure the text to size the verse area
                verse.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                verseDetailsText.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // Same sizing rule as the auto-detected popup.
                if ((verse.getMeasuredHeight() + verseDetailsText.getMeasuredHeight()) < thirdHeight) {
                    vP.height = quarterHeight / 2;
                    verse.setLayoutParams(vP);
                } else {
                    vP.height = quarterHeight;
                    verse.setLayoutParams(vP);
                    rlmain.setMinimumHeight(measureheight / 3);
                }
                popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                float density = Resources.getSystem().getDisplayMetrics().densityDpi / 160f;
                int varThirty = (int) (30 * density);

                boolean isbelow = false;
                if (p.y > middleOfScreenVertical) {
                    isbelow = true;
                    p.y = p.y - (popupView.getMeasuredHeight() - varThirty);
                }

                if (isbelow) {
                    imgViewAbove.setVisibility(View.GONE);
                    imgViewBottom.setVisibility(View.VISIBLE);
                    imgViewBottom.setLayoutParams(param);
                } else {
                    imgViewBottom.setVisibility(View.GONE);
                    imgViewAbove.setVisibility(View.VISIBLE);
                    imgViewAbove.setLayoutParams(param);
                }

                popupWindow.setFocusable(false);
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.setOutsideTouchable(false);
                popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, p.y);

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        hideSoftKeyboard();
                        noteBody.setFocusable(true);
                        noteBody.setFocusableInTouchMode(true);
                    }
                });

                View container;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    container = (View) popupWindow.getContentView().getParent().getParent();

                } else {
                    container = (View) popupWindow.getContentView().getParent();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    container = (View) popupWindow.getContentView().getParent().getParent();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    container = (View) popupWindow.getContentView().getParent().getParent();
                }

                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p2 = (WindowManager.LayoutParams) container.getLayoutParams();
                p2.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p2.dimAmount = 0.3f;
                wm.updateViewLayout(container, p2);
            } catch (Exception e) {
                Log.e("error", "clickspanPopup: " + e.toString());
                e.printStackTrace();
            }
        }


        /**
         * Version picker for hashtag popups. Built like ChooseVersion, but OK reloads the verses
         * here: it switches the helper to the chosen abbreviation, reapplies spans, re-reads
         * verses for book and chapter, and updates the headings.
         */
        private void txtCurrentNotesVersion() {
            notesVersionDialog = new Dialog(ctx);
            notesVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            notesVersionDialog.setContentView(R.layout.dialog_choose_version);
            notesVersionDialog.show();
            TextView title = (TextView) notesVersionDialog.findViewById(R.id.txt_dialog_version_title);
            title.setText(ctx.getResources().getString(R.string.notes_dialog_title));

            rgNotesVersions = (RadioGroup) notesVersionDialog.findViewById(R.id.rg_versions);

            Button cancelButton = (Button) notesVersionDialog.findViewById(R.id.rg_cancelButton);
            Button okayButton = (Button) notesVersionDialog.findViewById(R.id.rg_okayButton);

            listNotesVersion = new ArrayList<String>();
            listNotesVersion.clear();

            for (int i = 0; i < SqliteHelperDownloads.getInstance().getBibleVersions().size(); i++) {
                if (SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getIsDownloaded() >= 1 && !SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv().equalsIgnoreCase("KJVStr")) {
                    listNotesVersion.add(SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv());
                }
            }

            rbNotes = new RadioButton[listNotesVersion.size()];

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < listNotesVersion.size(); i++) {
                rbNotes[i] = new RadioButton(ctx);
                rbNotes[i].setLayoutParams(params);
                rbNotes[i].setPadding(20, 20, 20, 20);
                rbNotes[i].setId(i);
                rbNotes[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listNotesVersion.get(i)) + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listNotesVersion.get(i)));
                rbNotes[i].setChecked(rbNotes[i].getText().equals(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"))));
                rgNotesVersions.addView(rbNotes[i]);
            }

            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // get selected radio button from radioGroup
                        int selectedId = rgNotesVersions.getCheckedRadioButtonId();

                        // With no button checked, indexOfChild gets null and returns -1,
                        // getChildAt(-1) returns null, and the exception that follows lands in the
                        // catch, which closes the dialog.
                        View radioButton = rgNotesVersions.findViewById(selectedId);
                        int position = rgNotesVersions.indexOfChild(radioButton);

                        RadioButton btn = (RadioButton) rgNotesVersions.getChildAt(position);
                        String selection = btn.getText().toString();
                        String[] parts = selection.split(" - ");
                        String abbv = parts[0];
                        String longname = parts[1];
                        versionChanged = true;
                        // The helper switches to the chosen version before the check below, so
                        // later lookups use it even when the toast keeps the dialog open.
                        sqliteHelperBible = SqliteHelperBible.getInstance(abbv);
                        // The check uses the version just picked. For a book in the "other" list,
                        // the toast shows and the dialog stays open unless that version is "WEB".
                        if (currentTestament.equals("other") && !abbv.equals("WEB")) {
                            Toast toast = Toast.makeText(ctx, R.string.catholic_version_prompt3, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                            toast.show();
                        } else {

                            // Hashtag spans and reference highlights are rebuilt on the body
                            // before the verse area is refilled.
                            setClickSpan();
                            pattern();
                            verse.setText("");
                            Log.d("versioncontrol", "else - verseInSeqList:" + verseInSeqList.size() + "<<<" + SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
                            // With no verse items, the other-books list is reloaded and the
                            // reference parsed against it; the size test holds for every size, so
                            // the reload always happens here.
                            if (verseInSeqList.size() == 0) {
                                Log.d("versioncontrol", "if test 0 verseInSeqList " + linkText + " " + otherBook.size());
                                if (otherBook.size() == 0 || otherBook.size() != 0) {
                                    otherBook = getOtherTestaments();
                                    for (int j = 0; j < otherBook.size(); j++) {
                                        // Parsing follows clickSpanPopup's rules: first containing
                                        // book, chapter before ":", verses split on ",".
                                        if (otherBook.get(j).contains(linkText.substring(0, number))) {
                                            book = otherBook.get(j);
                                            Log.d("versioncontrol", book);
                                            if (book.length() < linkText.length() && !linkText.contains(":")) {

                                                chapter = Integer.valueOf(linkText.substring(otherBook.get(j).length(), linkText.length()).replaceAll(" ", ""));
                                            } else if (book.length() < linkText.length() && linkText.contains(":")) {
                                                chapter = Integer.valueOf(linkText.substring(otherBook.get(j).length(), linkText.indexOf(":")).replaceAll(" ", ""));
                                            }
                                            if (linkText.contains(":")) {
                                                listOfverses = linkText.substring(linkText.indexOf(":") + 1, linkText.length());
                                                if (!listOfverses.isEmpty()) {
                                                    String[] getstr = listOfverses.split(",");
                                                    for (String s : getstr) {
                                                        verseInSeqList.add(s);
                                                        Log.d("versioncontrol", "currentTestament.equals(\"other\"): " + verseInSeqList.size());
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            } else {
                                Log.d("versioncontrol", "else test 0 verseInSeqList ");
                            }

                            for (int j = 0; j < verseInSeqList.size(); j++) {
                                String str = verseInSeqList.get(j);
                                String st;
                                String en;

                                if (str.contains("-")) {
                                    st = str.substring(0, str.indexOf("-"));
                                    en = str.substring(str.lastIndexOf("-") + 1, str.length());
                                } else {
                                    st = str.substring(0, str.length());
                                    en = "0";
                                }

                                int currentVerse = Integer.valueOf(st);
                                int lastVerse = Integer.valueOf(en);

                                List<String> tmp;
                                tmp = sqliteHelperBible.getVerseOfTheDay(book, chapter, currentVerse, lastVerse);
                                String tempchap = "";

                                for (int i = 0; i < tmp.size(); i++) {
                                    String padNum = "<sup><small>" + (currentVerse + i) + "</small></sup>";
                                    String temps = tmp.get(i);
                                    tempchap = "<div>" + tempchap + padNum + " " + temps + "</div>";
                                }
                                Spanned html = Html.fromHtml(tempchap);
                                verse.append(html);
                            }

                            // Heading and version label use the chosen abbreviation.
                            verseDetails[0] = sqliteHelperBible.getBookLongNameLanguage(book, abbv) + " " + chapter + ":" + listOfverses;
                            verseDetailsText.setText(verseDetails[0]);
                            String result = SqliteHelperDownloads.getInstance().getVersionLongName(abbv) + " (" + abbv + ")";
                            verseDetailsText2.setText(result);

                            notesVersionDialog.dismiss();
                        }
                    } catch (Exception e) {
                        notesVersionDialog.dismiss();
                        Log.e(TAG, "Error in non Catholic Bible");
                        e.printStackTrace();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notesVersionDialog.dismiss();
                }
            });
        }

        /**
         * Only removes the underline; without the super call ClickableSpan's link colour is not
         * applied here, leaving colour to the separate colour span.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens the inline image full screen: the path becomes a one-item file URI list for the
     * viewer, with an ImageViewNotes overlay.
     */
    private class ClickableImage extends ClickableSpan {
        String path;

        public ClickableImage(String path) {
            this.path = path;
        }

        @Override
        public void onClick(View view) {
            List<String> imageList = new ArrayList<>();
            imageList.add(String.valueOf(Uri.fromFile(new File(String.valueOf(path)))));
            ImageViewNotes customView = new ImageViewNotes(ctx, "", path, "", null, false);
            imageViewer = new ImageViewer.Builder<>(ctx, imageList)
                    .setStartPosition(0)
                    .hideStatusBar(true)
                    .setOverlayView(customView)
                    .show();
        }
    }

    /**
     * True when every character is a digit; an empty string also returns true.
     */
    private boolean isNumeric(String str) {
        char[] charArray = str.toCharArray();
        for (char number : charArray) {
            if (!Character.isDigit(number)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds plain verse text for the popup. Verses are split on ",", each a single verse or a
     * "start-end" range; fromOk reads with the given version, otherwise with the helper's current
     * version. Spaces are stripped only when there is no comma. Adding each Spanned to a String
     * keeps only its characters, so the result carries no styling.
     */
    public String initPopup(String book, String chapter, String verses, String version, boolean versionFromContentV) {
        List<String> verseInSeqList = new ArrayList<String>();
        String[] verses1;
        String completeVerseforPopUp;

        boolean fromOk = versionFromContentV;
        String _verses = verses;
        String _bookF = book;
        String currentChapter = chapter;

        if (_verses.contains(",")) {
            verses1 = _verses.split(",");

            for (String eachverses2 : verses1) {
                verseInSeqList.add(eachverses2);
            }
        } else {
            verseInSeqList.add(verses.replaceAll(" ", ""));
        }

        completeVerseforPopUp = "";

        for (int j = 0; j < verseInSeqList.size(); j++) {
            String str = verseInSeqList.get(j);
            String st;
            String en;

            if (str.contains("-")) {
                st = str.substring(0, str.indexOf("-"));
                en = str.substring(str.lastIndexOf("-") + 1, str.length());
            } else {
                st = str.substring(0, str.length());
                en = "0";
            }

            int currentVerse = Integer.valueOf(st);
            int lastVerse = Integer.valueOf(en);

            List<String> tempList;
            if (fromOk) {
                // getVerseText names the version explicitly; getVerseOfTheDay reads the version
                // the helper was opened for.
                tempList = sqliteHelperBible.getVerseText(_bookF, Integer.valueOf(currentChapter), currentVerse, lastVerse, version);
            } else {
                tempList = sqliteHelperBible.getVerseOfTheDay(_bookF, Integer.valueOf(currentChapter), currentVerse, lastVerse);
            }

            String tempchap = "";

            for (int i = 0; i < tempList.size(); i++) {
                String padNum = "<sup><small>" + (currentVerse + i) + "</small></sup>";
                String temps = tempList.get(i);
                // Each verse wraps the earlier ones in a new outer div with its superscript
                // number.
                tempchap = "<div>" + tempchap + padNum + " " + temps + "</div>";
            }

            Spanned html = Html.fromHtml(tempchap);
            completeVerseforPopUp += html;
        }

        Log.d("notes1234", "complete string " + completeVerseforPopUp);
        return completeVerseforPopUp;
    }

    /**
     * Selection action mode that removes the system share, cut, copy, select and paste items and
     * shows the app's notes menu with only its copy item visible.
     */
    private class NotesSelection implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.removeItem(android.R.id.shareText);
            menu.removeItem(android.R.id.cut);
            menu.removeItem(android.R.id.copy);
            menu.removeItem(android.R.id.selectTextMode);
            menu.removeItem(android.R.id.paste);
            getActivity().getMenuInflater().inflate(R.menu.notes_context, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem copyItem = menu.findItem(R.id.copy_item);
            copyItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem cutItem = menu.findItem(R.id.cut_item);
            cutItem.setVisible(false);
            MenuItem boldItem = menu.findItem(R.id.bold_item);
            boldItem.setVisible(false);
            MenuItem italicItem = menu.findItem(R.id.italic_item);
            italicItem.setVisible(false);

            return true;
        }

        /**
         * Copy calls copycutmethod(1), which also shows the copied toast, then ends the selection.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.copy_item:
                    copycutmethod(1);
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

    }

    private void copycutmethod(int n) {
        String copyText;
        int min = 0;
        int max = noteBody.getText().length();
        if (noteBody.isFocused()) {
            final int selStart = noteBody.getSelectionStart();
            final int selEnd = noteBody.getSelectionEnd();
            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }
        // subSequence keeps the spans, which getSpanPaste reads; the clip itself gets plain text.
        copyText = noteBody.getText().subSequence(min, max).toString();

        // getSpanPaste runs only on Android 6 and up, matching the branch that keeps image
        // placeholders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getSpanPaste(min, max);
        }

        if (copyText.contains("\ufffc")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clipData = ClipData.newPlainText("text", copyText);
            } else {
                clipData = ClipData.newPlainText("text", copyText.replaceAll("\ufffc", ""));
            }
        } else {
            clipData = ClipData.newPlainText("text", copyText);
        }
        // The clip replaces the current primary clip.
        clipboardManager.setPrimaryClip(clipData);

        if (n == 1) {
            Toast toast = Toast.makeText(ctx, R.string.text_copied, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
    }

    /**
     * Records the spans of body text min..max into PageNotesFragment's lists so a paste can
     * restore them; offsets are relative to min. The cast expects the body's subSequence to be a
     * SpannableStringBuilder.
     */
    private void getSpanPaste(int min, int max) {
        SpannableStringBuilder spannablePaste = (SpannableStringBuilder) noteBody.getText().subSequence(min, max);

        ClickSpan[] span = spannablePaste.getSpans(0, spannablePaste.length(), ClickSpan.class);
        ImageSpan[] imgSpan = spannablePaste.getSpans(0, spannablePaste.length(), ImageSpan.class);
        StyleSpan[] boldspan = spannablePaste.getSpans(0, spannablePaste.length(), StyleSpan.class);

        // Each copy replaces the paste lists on the notes list page, so only the latest copy's
        // spans are kept.
        PageNotesFragment.getInstance().imgIndexes = new ArrayList<>();
        PageNotesFragment.getInstance().imgPath = new ArrayList<>();
        PageNotesFragment.getInstance().colorIndexes = new ArrayList<>();
        PageNotesFragment.getInstance().colorWord = new ArrayList<>();
        PageNotesFragment.getInstance().boIndexes = new ArrayList<>();
        PageNotesFragment.getInstance().boWord = new ArrayList<>();
        PageNotesFragment.getInstance().itaIndexes = new ArrayList<>();
        PageNotesFragment.getInstance().itaWord = new ArrayList<>();

        PageNotesFragment.getInstance().imgIndexes.clear();
        PageNotesFragment.getInstance().imgPath.clear();
        PageNotesFragment.getInstance().colorIndexes.clear();
        PageNotesFragment.getInstance().colorWord.clear();
        PageNotesFragment.getInstance().boIndexes.clear();
        PageNotesFragment.getInstance().boWord.clear();
        PageNotesFragment.getInstance().itaIndexes.clear();
        PageNotesFragment.getInstance().itaWord.clear();

        int startIndexImg = -1;
        int stopIndexImg = -1;
        int startIndexBold = -1;
        int stopIndexBold = -1;
        int startIndexItalic = -1;
        int stopIndexItalic = -1;

        // Image spans: a span is taken when both its start and end differ from the last one taken
        // and its "start-end" text is not already in the list string.
        for (ImageSpan f : imgSpan) {
            int imgStartIndex = spannablePaste.getSpanStart(f);
            int imgStopIndex = spannablePaste.getSpanEnd(f);
            if ((imgStartIndex != startIndexImg) && (imgStopIndex != stopIndexImg)) {
                if (!PageNotesFragment.getInstance().imgIndexes.toString().contains(imgStartIndex + "-" + imgStopIndex)) {
                    PageNotesFragment.getInstance().imgPath.add(f.getSource());
                    PageNotesFragment.getInstance().imgIndexes.add(imgStartIndex + "-" + imgStopIndex);
                    Log.d("NotesUtil", imgStartIndex + "-" + imgStopIndex);
                    startIndexImg = imgStartIndex;
                    stopIndexImg = imgStopIndex;
                }
            }
        }

        int startIndex = -1;
        int stopIndex = -1;

        // Hashtag spans are stored as "display@reference^text" with their range.
        for (ClickSpan f : span) {
            int startIndex1 = spannablePaste.getSpanStart(f);
            int stopIndex1 = spannablePaste.getSpanEnd(f);
            if ((startIndex1 != startIndex) && (stopIndex1 != stopIndex)) {
                if (!PageNotesFragment.getInstance().colorIndexes.toString().contains(startIndex1 + "-" + stopIndex1)) {
                    PageNotesFragment.getInstance().colorWord.add(f.mbibleVerse + "@" + f.mbibleVerseOrig + "^" + spannablePaste.subSequence(startIndex1, stopIndex1).toString());
                    PageNotesFragment.getInstance().colorIndexes.add(startIndex1 + "-" + stopIndex1);
                    startIndex = startIndex1;
                    stopIndex = stopIndex1;
                }
            }
        }

        for (StyleSpan b : boldspan) {
            int startIndex2 = spannablePaste.getSpanStart(b);
            int stopIndex2 = spannablePaste.getSpanEnd(b);

            // Bold and italic StyleSpans go to separate lists; other styles are ignored.
            if (b.getStyle() == Typeface.BOLD) {
                if ((startIndex2 != startIndexBold) && (stopIndex2 != stopIndexBold)) {
                    if (!PageNotesFragment.getInstance().boIndexes.toString().contains(startIndex2 + "-" + stopIndex2)) {
                        PageNotesFragment.getInstance().boIndexes.add(startIndex2 + "-" + stopIndex2);
                        PageNotesFragment.getInstance().boWord.add(spannablePaste.subSequence(startIndex2, stopIndex2).toString());
                        startIndexBold = startIndex2;
                        stopIndexBold = stopIndex2;
                    }
                }
            } else if (b.getStyle() == Typeface.ITALIC) {
                if ((startIndex2 != startIndexItalic) && (stopIndex2 != stopIndexItalic)) {
                    if (!PageNotesFragment.getInstance().itaIndexes.toString().contains(startIndex2 + "-" + stopIndex2)) {
                        PageNotesFragment.getInstance().itaIndexes.add(startIndex2 + "-" + stopIndex2);
                        PageNotesFragment.getInstance().itaWord.add(spannablePaste.subSequence(startIndex2, stopIndex2).toString());
                        startIndexItalic = startIndex2;
                        stopIndexItalic = stopIndex2;
                    }
                }
            }
        }
    }


    /**
     * Renders title and body to an A4 PDF named after referenceId. The spanned text is turned into
     * HTML, cleaned into XML that XMLWorker can parse, split around image tags so each image is
     * closed and preceded by line breaks, then parsed into elements placed in a single borderless
     * table cell. outputFile is set for share().
     */
    private void createPdf() throws IOException {
        String htmlContent = "";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(noteBody.getText());
        SpannableStringBuilder spannableStringBuilderTitle = new SpannableStringBuilder(noteTitle.getText());
        String outputTitle = "";
        boolean tagSymbol = false;
        boolean tagSymbolText = false;

        // Android 7 and up: one paragraph per line, and the font-size spans written for the size
        // spans are reduced to plain <span>; the title is bolded with the saved font size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(spannableStringBuilder);
            String htmlText = Html.toHtml(ssb, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
            String htmlTitle = Html.toHtml(new SpannableStringBuilder(spannableStringBuilderTitle), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
            // XMLWorker needs well-formed XML, so each "<br>" becomes "<br></br>".
            htmlContent = htmlText.replaceAll("<br>", "<br></br>").replaceAll("<span style=\"font-size:27px\";>", "<span>").replaceAll("<span style=\"font-size:24px\";>", "<span>").replaceAll("<span style=\"font-size:21px\";>", "<span>").replaceAll("<span style=\"font-size:18px\";>", "<span>");
            outputTitle = htmlTitle.replaceAll("margin-bottom:0;\">", "margin-bottom:0;font-size:" + SharedPrefsHelper.getInstance().get("currentNotesFontSize").toString() + "px;\"><b>").replaceAll("</p>", "</b></p>").replaceAll("<br>", "");
            tagSymbol = true;
            tagSymbolText = true;
        } else {
            // Older releases emit <font> tags; these become styled spans, paragraphs get the CJK
            // font and saved size, and each paragraph is followed by a break.
            String cleaningText = Html.toHtml(new SpannableString(spannableStringBuilder));
            String cleaningTitle = Html.toHtml(new SpannableString(spannableStringBuilderTitle));
            htmlContent = cleaningText
                    .replaceAll("<font color =\"#ffc000\"", "<span style=\"color:#FFC000;\"")
                    .replaceAll("<font size =\"3\"", "<span style=\"size:3;\"")
                    .replaceAll("/font>", "/span>")
                    .replaceAll("<br>", "<br></br>")
                    .replaceAll("<p dir=\"ltr\">", "<p dir=\"ltr\" style=\"font-family: Noto Sans CJK SC;font-size:" + SharedPrefsHelper.getInstance().get("currentNotesFontSize").toString() + "px;\">")
                    .replaceAll("</p>", "</p><br></br>");
            // Where a <font> tag survives, a doubled span close is turned back into a font close.
            if (htmlContent.contains("<font")) {
                htmlContent = htmlContent.replaceAll("</span></span>", "</font></span>");
            }
            outputTitle = cleaningTitle.replaceAll("<p dir=\"ltr\">", "<p dir=\"ltr\" style=\"font-family: Noto Sans CJK SC;font-size:" + SharedPrefsHelper.getInstance().get("currentNotesFontSize").toString() + "px;\"><b>")
                    .replaceAll("</p>", "</b></p>")
                    .replaceAll("<br>", "<br></br>");
        }

        Log.d("htmlString", htmlContent);

        List<Integer> indexStart = new ArrayList<>();
        List<Boolean> indexEnd = new ArrayList<>();

        // Records where each "<img" starts and whether its tag begins with "<img src="; only those
        // are rewritten.
        Pattern p = Pattern.compile("<img");
        Matcher m = p.matcher(htmlContent);
        while (m.find()) {
            indexStart.add(m.start());
        }

        for (int i = 0; i < indexStart.size(); i++) {
            int indexS = indexStart.get(i);
            int indexE = htmlContent.indexOf('>', indexS);
            String tempSubStr = htmlContent.substring(indexS, indexE);
            boolean has1 = tempSubStr.contains("<img src=");
            if (has1) {
                indexEnd.add(has1);
            } else {
                indexEnd.add(has1);
            }
        }

        int indexX = 0;
        List<String> addHtmlList = new ArrayList<>();

        // Cuts the HTML into chunks: text up to each image tag, the tag re-closed with "/>" and
        // preceded by one break on Android 7 and up or two otherwise, and after the last tag the
        // rest. E.g. "ab<img src='x'>cd" on Android 7 gives "ab", "<br></br><img src='x'/>" and
        // "cd".
        for (int i = 0; i < indexStart.size(); i++) {
            String sub = null;
            int indexS = indexStart.get(i);
            int indexE = htmlContent.indexOf('>', indexS);
            boolean hasImg = indexEnd.get(i);
            String removeHeader = null;

            if (indexS != indexX) {
                sub = htmlContent.substring(indexX, indexS);
                addHtmlList.add(sub);
                indexX = indexS;
            }

            if (hasImg) {
                removeHeader = htmlContent.substring(indexS, indexE);

                // re-close the img tag so the XML parser accepts it
                if (tagSymbolText) {
                    removeHeader = "<br></br>" + removeHeader + "/>";
                } else {
                    removeHeader = "<br></br><br></br>" + removeHeader + "/>";
                }
                addHtmlList.add(removeHeader);
                indexX = indexE + 1;
            }

            if (i == indexStart.size() - 1) {
                sub = htmlContent.substring(indexX, htmlContent.length());
                addHtmlList.add(sub);
            }
        }

        // No images: the whole HTML is one chunk. On Android 7 and up, "<br>" is removed, which
        // turns each "<br></br>" into "</br>"; the clean-up below turns those back into
        // "<br></br>".
        if (indexStart.size() == 0) {
            if (tagSymbol) {
                addHtmlList.add(htmlContent.replaceAll("<br>", ""));
            } else {
                addHtmlList.add(htmlContent);
            }
        }

        Document document = new Document();
        document.setPageSize(PageSize.A4);
        // The file is named after the static referenceId, while openPDF looks for "<external
        // storage>/omega/sharedfiles/<argsRefId>.pdf".
        String iName = referenceId + ".pdf";
        File file = null;
        // FileUtil supplies the sharedfiles directory and the target file for this name; f[0] is
        // the file written.
        File directory = FileUtil.makeDirectory("sharedfiles/");
        File[] f = FileUtil.setFilename(directory, iName);
        file = new File(f[0].getAbsolutePath());
        // An existing file is deleted before the new one is written.
        if (file.exists())
            file.delete();
        FileOutputStream fileOutputStream = new FileOutputStream(f[0].getAbsolutePath());
        try {
            // getInstance ties the writer to the document and stream and must come before
            // document.open.
            PdfWriter pdfWriter = PdfWriter.getInstance(document, fileOutputStream);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        document.open();

        StringBuilder stringBuilder = new StringBuilder();
        // The title goes first, followed by a break.
        if (!outputTitle.isEmpty())
            stringBuilder.append(outputTitle + "<br></br>");

        for (int i = 0; i < addHtmlList.size(); i++) {
            stringBuilder.append(addHtmlList.get(i));
        }

        String pdfHtml = stringBuilder.toString();
        // Inline images get a size style, and paragraphs get the saved font size and the font
        // family registered in parseToElementList.
        pdfHtml = pdfHtml.replace("<img src", "<img style=\"width:250%;max-height:100%;min-height:60%\" src");
        pdfHtml = pdfHtml.replace("<p dir=\"ltr\" style=\"margin-top:0; margin-bottom:0;\">", "<p dir=\"ltr\" style=\"margin-top:0; margin-bottom:0; font-size:" + SharedPrefsHelper.getInstance().get("currentNotesFontSize").toString() + "px; font-family: Noto Sans CJK SC;\">");
        // Break clean-up: each "</br>" becomes "<br></br>", so an existing "<br></br>" first turns
        // into "<br><br></br>", which the second replace collapses back to "<br></br>".
        if (pdfHtml.contains("</br>")) {
            pdfHtml = pdfHtml.replace("</br>", "<br></br>");
            if (pdfHtml.contains("<br><br></br>")) {
                pdfHtml = pdfHtml.replace("<br><br></br>", "<br></br>");
            }
        }

        Log.d("pdfcrash", pdfHtml);
        ElementList elementList = null;
        try {
            // One-column table without borders; all parsed elements go into its single cell.
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            PdfPCell cell = new PdfPCell();
            cell.setBorder(Rectangle.NO_BORDER);
            elementList = parseToElementList(pdfHtml, null);
            for (Element e : elementList) {
                cell.addElement(e);
            }
            table.addCell(cell);
            document.add(table);
        } catch (DocumentException e) {
            e.printStackTrace();
        } finally {
            // The document is closed before the stream; a failure closing the document is only
            // logged, and the stream is closed either way.
            try {
                document.close();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            fileOutputStream.close();
        }
        // share() sends this file.
        outputFile = new File(f[0].getAbsolutePath());
    }

    /**
     * Parses HTML, and optional CSS, into iText elements through the XMLWorker pipeline chain: CSS
     * resolution, then HTML tag processing, then collection into the returned list.
     */
    public static ElementList parseToElementList(String html, String css) throws IOException {
        // CSS
        CSSResolver cssResolver = new StyleAttrCSSResolver();
        if (css != null) {
            // CSS comes from a string when given; the calls here pass null, so only inline styles
            // apply.
            CssFile cssFile = XMLWorkerHelper.getCSS(new ByteArrayInputStream(css.getBytes()));
            cssResolver.addCss(cssFile);
        }

        // HTML
        XMLWorkerFontProvider fontProvider = new XMLWorkerFontProvider("\uFFFC");
        fontProvider.register("assets/fonts/NotoSansCJKsc-Regular.otf", "Noto Sans CJK SC");

        CssAppliersImpl cssAppliers = new CssAppliersImpl(fontProvider);
        HtmlPipelineContext htmlContext = new HtmlPipelineContext(cssAppliers);
        htmlContext.setTagFactory(Tags.getHtmlTagProcessorFactory());
        htmlContext.autoBookmark(false);

        // Pipelines
        ElementList elements = new ElementList();
        ElementHandlerPipeline end = new ElementHandlerPipeline(elements, null);
        HtmlPipeline html2 = new HtmlPipeline(htmlContext, end);
        CssResolverPipeline css2 = new CssResolverPipeline(cssResolver, html2);

        // XML Worker
        XMLWorker worker = new XMLWorker(css2, true);
        XMLParser p = new XMLParser(worker);
        Log.d("pdfcrash", html);
        // Parsed from UTF-8 bytes; the end pipeline adds each element to elements.
        p.parse(new ByteArrayInputStream(html.getBytes(Charset.forName("UTF-8"))));

        return elements;
    }

    /**
     * PDF last written by createPdf; null until the first build.
     */
    private File outputFile;

    /**
     * Loads the PDF into the viewer at pageNumber with vertical swipe, 10 dp page spacing and a
     * scroll handle, registering this fragment for page and load callbacks; a missing file loads
     * nothing.
     */
    private void openPDF() throws IOException {
        String pdfPath = Environment.getExternalStorageDirectory() + "/omega/sharedfiles/" + argsRefId + ".pdf";
        File pdfFile = new File(pdfPath);

        if (pdfFile.exists()) {
            pdfView.fromFile(pdfFile)
                    .defaultPage(pageNumber)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .spacing(10) // in dp
                    .scrollHandle(new DefaultScrollHandle(getActivity()))
                    .load();
        }
    }

    /**
     * Shares outputFile through NotesUtil when it exists. Before any PDF is built outputFile is
     * null, Uri.fromFile throws, and the error toast is shown.
     */
    private void share() {
        Uri screenshotUri;
        try {
            screenshotUri = Uri.fromFile(outputFile);
            if (outputFile.exists()) {
                NotesUtil.getInstance().setShareIntent(ctx, screenshotUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(ctx, R.string.error_creating_pdf, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
    }

    /**
     * Shows attachments for referenceId. Photo paths and attachment names of the image rows are
     * concatenated, and the names are parsed when any exist, the paths otherwise.
     */
    private void showAttachment() {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        // Horizontal with reverseLayout true, so the first item is drawn at the end side.
        LinearLayoutManager attachmentLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(attachmentLayoutManager);

        attachmentNotesListAdapter = new AttachmentNotesListAdapter(ctx, attachmentItem, referenceId, null, "viewnotes");
        recyclerView.setAdapter(attachmentNotesListAdapter);
        // With no image rows both buffers stay empty and fileData clears the list.
        noteImages = SqliteHelperNotes.getInstance().getImages2(referenceId);
        StringBuffer sb = new StringBuffer();
        StringBuffer sbName = new StringBuffer();
        if (noteImages != null && noteImages.size() > 0) {
            for (int i = 0; i < noteImages.size(); i++) {
                sb.append(noteImages.get(i).getPhotoPath());
                sbName.append(noteImages.get(i).getAttachmentName());

            }
        } else {
            Log.d("Database", "Error in FragmentViewNotes AttachmentItem");
        }

        if (sbName.length() == 0) {
            fileData(String.valueOf(sb));
        } else {
            fileData(String.valueOf(sbName));
        }
    }

    private AttachmentItem attach;

    /**
     * Parses the attachment string into attachmentItem and also stores it in
     * FragmentCreateNotes.dbPaths and listOfPaths. countLineBreak's result is used as the number
     * of "|" separators: every part but the last is cut at "|". E.g. "a.jpg^jpg|n^b.pdf^pdf" with
     * one separator gives a.jpg of type jpg named a, and b.pdf of type pdf named n.
     */
    private void fileData(String string) {
        Log.d("TAGDEBUG", "string: " + string);
        FragmentCreateNotes.dbPaths = "";
        FragmentCreateNotes.dbPaths = string;
        listOfPaths = string;

        if (!string.isEmpty()) {
            attachmentItem.clear();
            int countBreaks = NotesUtil.getInstance().countLineBreak(string);
            String fileName = "";
            String fileType = "";
            String file = "";
            String newString = string;
            // entries are separated by "|", each either "file", "file^type" or "name^file^type"
            for (int i = 0; i <= countBreaks; i++) {

                // Last entry: with one "^" it is file^type and the name is the file without its
                // extension; with two it is name^file^type; without "^" the type comes from the
                // file's extension.
                if (i == countBreaks) {
                    if (newString.contains("^")) {
                        int countCurrentSymbol = NotesUtil.getInstance().countCurrentSymbol(newString);
                        if (countCurrentSymbol == 1) {
                            file = newString.substring(0, newString.indexOf("^"));
                            fileType = newString.substring(newString.indexOf("^") + 1, newString.length());
                            // The name cut needs a "." in the file; without one, lastIndexOf
                            // returns -1 and substring throws.
                            fileName = file.substring(0, file.lastIndexOf("."));

                        } else if (countCurrentSymbol == 2) {
                            fileName = newString.substring(0, newString.indexOf("^"));
                            file = newString.substring(newString.indexOf("^") + 1, newString.lastIndexOf("^"));
                            fileType = newString.substring(newString.lastIndexOf("^") + 1, newString.length());
                        }
                        attach = new AttachmentItem(file);
                        attachmentItem.add(attach);
                        attach.setType(fileType);
                        attach.setName(fileName);
                    } else {
                        file = newString;
                        fileName = file.substring(0, file.lastIndexOf("."));
                        fileType = FileUtil.getExtension(new File(file).getName());
                        attach = new AttachmentItem(file);
                        attachmentItem.add(attach);
                        attach.setType(fileType);
                        attach.setName(fileName);
                    }

                } else {
                    String strTemp = newString.substring(0, newString.indexOf("|"));
                    if (strTemp.contains("^")) {
                        int temp = NotesUtil.getInstance().countCurrentSymbol(strTemp);
                        if (temp == 0) {
                            file = strTemp;
                            fileName = file.substring(0, file.lastIndexOf("."));
                            fileType = FileUtil.getExtension(new File(file).getName());
                        } else if (temp == 1) {
                            file = strTemp.substring(0, strTemp.indexOf("^"));
                            fileType = strTemp.substring(strTemp.indexOf("^") + 1, strTemp.length());
                            fileName = file.substring(0, file.lastIndexOf("."));

                        } else if (temp == 2) {
                            fileName = strTemp.substring(0, strTemp.indexOf("^"));
                            file = strTemp.substring(strTemp.indexOf("^") + 1, strTemp.lastIndexOf("^"));
                            fileType = strTemp.substring(strTemp.lastIndexOf("^") + 1, strTemp.length());
                        }
                        attach = new AttachmentItem(file);
                        attachmentItem.add(attach);
                        attach.setType(fileType);
                        attach.setName(fileName);
                    } else {
                        file = strTemp;
                        fileName = file.substring(0, file.lastIndexOf("."));
                        fileType = FileUtil.getExtension(new File(file).getName());
                        attach = new AttachmentItem(file);
                        attachmentItem.add(attach);
                        attach.setType(fileType);
                        attach.setName(fileName);
                    }
                    // Drops the consumed entry and its "|" before the next pass.
                    newString = newString.substring(newString.indexOf("|") + 1);
                }
            }
        } else {
            attachmentItem.clear();
        }

    }

    /**
     * Splits the photo tag string by line into the entries insertImage uses; empty input clears
     * the list.
     */
    private void displayPhotoTags(String str) {
        if (!str.isEmpty()) {
            photoTagIndexesPath.clear();
            int count = NotesUtil.getInstance().countLineBreak(str);
            photoTagIndexesPath = NotesUtil.getInstance().getLineBreakArray(count, str);
        } else {
            photoTagIndexesPath.clear();
        }
    }

    /**
     * Acts only when the activity has a focused view, whose window token the keyboard is hidden
     * from.
     */
    private void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager =
                    (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Returns to an already open create screen when this view was opened from it, flagging that
     * screen; from the list or contents, replaces the container with a new create fragment in edit
     * mode for referenceId, added to the back stack.
     */
    private void editNote() {
        FragmentTransaction transaction;
        if (PageNotesFragment.getInstance().createNotes) {
            hideSoftKeyboard();
            if (PageNotesFragment.typeSelectedViewer != PageNotesFragment.typeSelectedContents) {
                ((ActivityMain) ctx).refreshListNotes();
                ((ActivityMain) getActivity()).updateStatusBarColor(R.color.colorPrimary);
            }
            getFragmentManager().popBackStack();
            FragmentCreateNotes.getInstance().backFromViewNotes = true;
        } else if (PageNotesFragment.getInstance().viewNotes || PageNotesFragment.getInstance().contentViewNotes) {
            FragmentCreateNotes fCreateNotes = FragmentCreateNotes.newInstance("typeNotesEdit", referenceId);
            transaction = getActivity().getFragmentManager().beginTransaction();

            transaction.replace(R.id.container, fCreateNotes, "FragmentCreateNotes");

            try {
                transaction.addToBackStack("FragmentCreateNotes");
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the note: first its attachment and photo files, then the row, then lowers the
     * folder, tag and location counters, and finally leaves through the back button's handler.
     */
    private void deleteNote() {
        List<String> pathList = new ArrayList<>();
        notesList = SqliteHelperNotes.getInstance().getAllData(referenceId);
        String folders = "", tags = "", locations = "";
        String attachmentNames = "";
        String photoPaths = "";
        String photoTagIndexes = "";

        if (notesList != null && notesList.size() > 0) {

            for (int i = 0; i < notesList.size(); i++) {
                attachmentNames = notesList.get(i).getAttachmentName();
                photoPaths = notesList.get(i).getPhotoPath();
                photoTagIndexes = notesList.get(i).getPhotoTagIndexes();
                folders = notesList.get(i).getFolder();
                tags = notesList.get(i).getTag();
                locations = notesList.get(i).getLocation();
            }
        }

        // Photo paths stand in when there are no attachment names.
        if (attachmentNames.isEmpty()) {
            attachmentNames = photoPaths;
        }

        if (!attachmentNames.isEmpty()) {

            int countBreaks = NotesUtil.getInstance().countLineBreak(attachmentNames);
            List<String> tempPath = NotesUtil.getInstance().getLineBreakArray(countBreaks, attachmentNames);

            for (int i = 0; i < tempPath.size(); i++) {

                String tempStr = tempPath.get(i);
                // Entries with "^" go through attachmentFileName; plain entries are already file
                // names.
                if (tempStr.contains("^")) {
                    int hashTagCurrent = NotesUtil.getInstance().countCurrentSymbol(tempStr);
                    String String4 = "";
                    for (int j = 0; j <= hashTagCurrent; j++) {
                        // The loop repeats one assignment. The result is the text between the
                        // first and last "^", e.g. "name^file.jpg^jpg" gives "file.jpg". With a
                        // single "^", the file is the text before it, e.g. "file.jpg^jpg".
                        String4 = NotesUtil.getInstance().attachmentFileName(tempStr);
                    }
                    pathList.add(String4);
                } else {
                    pathList.add(tempStr);
                }
            }

            if (!pathList.isEmpty()) {
                for (int i = 0; i < pathList.size(); i++) {
                    String temp = pathList.get(i);
                    // A file is removed only when FileHasDuplicate reports at most one use, so a
                    // file shared with another note stays.
                    boolean isUnique = SqliteHelperNotes.getInstance().FileHasDuplicate(temp) > 1 ? false : true;
                    if (isUnique) {
                        NotesUtil.getInstance().deleteFiles(3, temp);
                    }
                }
            }
        }

        List<String> tempPhotoIndexes = new ArrayList<>();
        List<String> pathToDelete = new ArrayList<>();

        // Photo tag entries are split by line before their paths are collected.
        if (!photoTagIndexes.isEmpty()) {
            tempPhotoIndexes.clear();
            int countBreaks = NotesUtil.getInstance().countLineBreak(photoTagIndexes);
            tempPhotoIndexes = NotesUtil.getInstance().getLineBreakArray(countBreaks, photoTagIndexes);
        }

        for (int i = 0; i < tempPhotoIndexes.size(); i++) {
            String tmpIndex = tempPhotoIndexes.get(i);
            if (tmpIndex.contains("^")) {
                // Photo tag entries are "indexes^path"; the path after the first "^" is deleted.
                // The duplicate test compares whole entries, so only a path identical to one
                // already queued is dropped.
                String String4 = tmpIndex.substring(tmpIndex.indexOf("^") + 1, tmpIndex.length());

                if (!pathToDelete.contains(String4)) {
                    pathToDelete.add(String4);
                }

            } else {
                if (tmpIndex.contains(".")) {
                    pathToDelete.add(tmpIndex);
                }
            }
        }

        if (!pathToDelete.isEmpty()) {
            for (int i = 0; i < pathToDelete.size(); i++) {
                String temp = pathToDelete.get(i);
                NotesUtil.getInstance().deleteFiles(2, temp);
            }
        }

        // The row is deleted after its files. The folder, tag and location counters below are
        // lowered only when this delete succeeded.
        boolean deleted = SqliteHelperNotes.getInstance().deleteNotes(referenceId);
        // The toast reports whether the row delete succeeded.
        if (deleted) {
            Toast toast = Toast.makeText(ctx, R.string.note_deleted, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        } else {
            Toast toast = Toast.makeText(ctx, R.string.failed_to_delete, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }

        if (deleted && !folders.isEmpty()) {
            // Folders are a ", " list: two to five names are each counted down; one name, or more
            // than five, is passed as the whole string, e.g. "A, B" lowers A and B, while six
            // names make one call with the full text.
            int numItems = folders.split(", ").length;
            if ((numItems > 1) && (numItems <= 5)) {
                String[] parts = folders.split(", ");
                for (String entry2 : parts) {
                    if (SqliteHelperNotes.getInstance().updateDataFolder(entry2, FragmentCreateNotes.counterDown)) {
                        Log.d("Database", "Folder Counter Down");
                    } else {
                        Log.d("Database", "FAILED Folder Counter Down");
                    }
                }
            } else {
                if (SqliteHelperNotes.getInstance().updateDataFolder(folders, FragmentCreateNotes.counterDown)) {
                    Log.d("Database", "Folder Counter Down --");
                } else {
                    Log.d("Database", "FAILED Folder Counter Down");
                }
            }
        }

        if (deleted && !tags.isEmpty()) {
            int numItems2 = tags.split(", ").length;
            if ((numItems2 > 1) && (numItems2 <= 5)) {
                String[] acctValue_tags = tags.split(", ");

                for (String acctValueT : acctValue_tags) {

                    if (SqliteHelperNotes.getInstance().updateDataTag(acctValueT, FragmentCreateNotes.counterDown)) {
                        Log.d("Database", "Tag Counter Down --");
                    } else {
                        Log.d("Database", "FAILED Tag Counter Down");
                    }
                }
            } else {
                if (SqliteHelperNotes.getInstance().updateDataTag(tags, FragmentCreateNotes.counterDown)) {
                    Log.d("Database", "Tag Counter Down --");
                } else {
                    Log.d("Database", "FAILED Tag Counter Down");
                }
            }

        }

        if (deleted && !locations.isEmpty()) {
            int numItems3 = locations.split(", ").length;
            // A single location is counted down in a loop of one; several are passed as one
            // string.
            if (numItems3 == 1) {
                String[] acctValue_location = locations.split(", ");
                for (String acctValueL : acctValue_location) {
                    if (SqliteHelperNotes.getInstance().updateDataLocation(acctValueL, FragmentCreateNotes.counterDown)) {
                        Log.d("Database", "Location Counter Down --");
                    } else {
                        Log.d("Database", "FAILED Tag Counter Down");
                    }
                }

            } else {
                if (SqliteHelperNotes.getInstance().updateDataLocation(locations, FragmentCreateNotes.counterDown)) {
                    Log.d("Database", "Tag Counter Down --");
                } else {
                    Log.d("Database", "FAILED Tag Counter Down");
                }
            }

        }

        // performClick runs the back handler above, which pops this screen.
        btnBack.performClick();
    }

}
