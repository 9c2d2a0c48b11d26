/*
 * Runs the settings screen: it stores display choices such as theme colours, font, text size,
 * wallpaper and per-feature Bible versions in SharedPrefsHelper, arms daily reminder alarms, and
 * backs up or restores data with Dropbox, Google Drive or OneDrive. A backup button records the
 * provider in BackupUtils.backupTaskString and the direction in uploadOrDownload before
 * requestSignIn logs in. Sign-in leads to a check of the "OmegaDigiBible_Backup" folder, then to
 * CompressFolderTask for a backup or to checkStorage for a restore. Uploads chain database.zip,
 * attachment.zip and media.zip through success callbacks, sharing static state with whichever
 * instance onCreate ran for last.
 */
package com.app.vsionteq.omega.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.DefaultCallback;
import com.app.vsionteq.omega.DriveServiceHelper;
import com.app.vsionteq.omega.DropboxClientFactory;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.fragment.PageHomeFragment;
import com.app.vsionteq.omega.fragment.PageMainBibleFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.helper.SqliteHelperProfile;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlan;
import com.app.vsionteq.omega.helper.SqliteHelperReadingPlanList;
import com.app.vsionteq.omega.model.DropboxFolder;
import com.app.vsionteq.omega.model.GoogleDriveFolder;
import com.app.vsionteq.omega.model.HighlightVerse;
import com.app.vsionteq.omega.model.Notes;
import com.app.vsionteq.omega.model.OneDriveFolder;
import com.app.vsionteq.omega.model.PlanChapter;
import com.app.vsionteq.omega.service.CompressFolderTask;
import com.app.vsionteq.omega.service.CreateFolderTask;
import com.app.vsionteq.omega.service.DropboxUploadFileTask;
import com.app.vsionteq.omega.service.GetSpaceUsageTask;
import com.app.vsionteq.omega.service.ListFolderTask;
import com.app.vsionteq.omega.service.OMPnotificationReceiver;
import com.app.vsionteq.omega.service.VOTDnotificationReceiver;
import com.app.vsionteq.omega.utils.BackupUtils;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.users.SpaceUsage;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.concurrency.IProgressCallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.DefaultClientConfig;
import com.onedrive.sdk.core.IClientConfig;
import com.onedrive.sdk.core.OneDriveErrorCodes;
import com.onedrive.sdk.extensions.Folder;
import com.onedrive.sdk.extensions.IItemCollectionPage;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.extensions.ItemReference;
import com.onedrive.sdk.extensions.OneDriveClient;
import com.onedrive.sdk.logger.LoggerLevel;
import com.onedrive.sdk.options.QueryOption;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.grantland.widget.AutofitHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Most backup state is static so the static upload helpers and the cloud SDK callbacks, which hold
 * no instance reference, can reach the context, progress dialog and folder ids. onCreate reassigns
 * activity and mContext, so these helpers work with the most recently created settings screen.
 */
public class ActivitySettings extends Activity {
    public SeekBar bibleFont;
    /**
     * Bible text size in points and the zero point of the size SeekBar: with a maximum of 12 the
     * bar covers sizes 18 to 30. It is also the default when no "bibleFont" value is saved.
     */
    public static int seekValue = 18;
    /**
     * Ids passed to showDialog by the two reminder time rows; onCreateDialog switches on them to
     * build the matching TimePickerDialog.
     */
    static final int VOTD_TIME_DIALOG_ID = 0;
    static final int OMP_TIME_DIALOG_ID = 1;
    public TextView tvDefaultLabel, tvSmallFont, tvLargeFont, tvFontLabel, tvCurrentFont, tvThemeLabel,
            tvCurrentTheme, toolbarTitle, tvBackgroundLabel, tvVotdLabel, tvCurrentVotdVersion, tvCurrentBlogVersion,
            tvBlogLabel, tvBackupLabel, tvCurrentNotesVersion, tvNotesLabel, tvInlineLabel;
    public ImageView votdBgColor, currentImg;
    public TextView votdBackgoundTxt;
    TextView OMPschedTime, OMPschedTimeLabel;
    public static Context context;
    /**
     * Set in onCreate and used by the static helpers for resources, dialogs, notifications and
     * tasks. The OneDrive callbacks cast it back to ActivitySettings, so it must hold this screen.
     */
    private static Context mContext;
    int settingsTitle;
    RelativeLayout chooseBackgroundContainer;
    Dialog dialogFontStyle, dialogTheme, blogVersionDialog, votdVersionDialog, notesVersionDialog;
    String currentFontName, currentFontStyle, currentThemeName;
    public SwitchCompat votdNotifSwitch;
    public SwitchCompat ompNotifSwitch;
    /**
     * Theme colour ints, first read from preferences in onCreate and replaced by the theme dialog
     * before it saves them back.
     */
    int background, titleColor, descColor, themeSelectId, fontSelectId, blogTvBody, blogTvTagsTitle;
    TextView VOTDschedTime, VOTDschedTimeLabel;
    RelativeLayout btnBack;
    LinearLayout viewSettings;
    public List<String> listBlogVersions, listVotdVersions, listNotesVersion;
    /**
     * Either "upload" or "download", set when the user picks an item in one of the backup dialogs.
     * The folder checks read it to decide whether they end in compressing and uploading or in
     * listing restore candidates, and onBackPressed and onResume use it to choose which
     * pending-task preference to delete.
     */
    static String uploadOrDownload;
    public LinearLayout votdBackgoundBtn;
    RadioGroup rgBlogVersions, rgVotdVersions, rgNotesVersions;
    FloatingActionButton btnDropbox, btnGoogleDrive, btnOneDrive;
    /**
     * The one progress dialog shared by the whole backup flow. initDialog and initProgressDialog
     * dismiss whatever it holds and replace it, and the provider callbacks dismiss it when a step
     * ends or fails.
     */
    public static ProgressDialog mDialog;
    /**
     * Notification pieces for an upload: initNotification creates them, and the final upload
     * callback updates the same notification, found again by mId, with the summary text and
     * mTitle.
     */
    private static NotificationManager mNotifyManager;
    private static NotificationCompat.Builder mNotifyBuilder;
    private static int mId;
    private static String mTitle;
    /**
     * Google sign-in client built in requestSignIn; signOut uses it, so signing out of Google
     * Drive needs requestSignIn to have run first.
     */
    private static GoogleSignInClient client;
    private static Activity activity;
    RadioButton[] rbBlog;
    RadioButton[] rbNotes;
    RadioButton[] rbVotd;
    /**
     * Drive wrapper created in handleSignInResult after a successful Google sign-in. Each Drive
     * step checks it for null and does nothing without it.
     */
    public static DriveServiceHelper mDriveServiceHelper;
    /**
     * Ids of the "OldVersion_Android" and "OldVersion_iOs" folders inside the backup folder. null
     * means none has been found or created yet, which tells checkFolder and checkODFolder to
     * create one.
     */
    private String oldVersion_Android;
    private String oldVersion_iOS;
    /**
     * Id of the "OmegaDigiBible_Backup_iOs" folder when the root scan finds it; deleteFolder
     * removes that folder by this id.
     */
    private String omegaFolderIosID;
    /**
     * Id of the dated folder made for the current upload; for Dropbox it holds the folder's
     * lower-case path instead. createFolder sets it, and each uploadFile call in the chain uploads
     * into it.
     */
    static String newFolderId = "";
    /**
     * Expansion strings for OneDrive item requests; getExpansionOptions picks the one that expands
     * children together with their thumbnails only for the MicrosoftAccount type.
     */
    private static final String EXPAND_OPTIONS_FOR_CHILDREN_AND_THUMBNAILS_LIMITED = "children,thumbnails";
    private static final String EXPAND_OPTIONS_FOR_CHILDREN_AND_THUMBNAILS = "children(expand=thumbnails),thumbnails";
    private static final int REQUEST_CODE_SIGN_IN = 1;
    /**
     * Holds the logged-in OneDrive client. null means no session: getOneDriveClient throws in that
     * case, requestSignIn reacts by logging in through createOneDriveClient, and a successful
     * logout sets it back to null.
     */
    private final static AtomicReference<IOneDriveClient> mClient = new AtomicReference<IOneDriveClient>();
    private AtomicReference<IOneDriveClient> mClient1;
    private static String TAG = "Activity Settings";
    /**
     * Root prefix for Dropbox paths; the restore list reads mPath + "/OmegaDigiBible_Backup", and
     * CreateFolderTask is executed with it.
     */
    private static String mPath = "";
    /**
     * Restore candidates collected during the folder checks, handed to the provider's backup
     * screen through its static fields in checkStorage.
     */
    private static GoogleDriveFolder googleDriveFolder;
    private static ArrayList<GoogleDriveFolder> googleDriveFolderArrayList;
    private static OneDriveFolder oneDriveFolder;
    private static ArrayList<OneDriveFolder> oneDriveFolderArrayList;
    private static DropboxFolder dropboxFolder;
    private static ArrayList<DropboxFolder> dropboxFolderArrayList;
    private static SharedPrefsHelper sharedPrefsHelper;
    private SqliteHelperDownloads sqliteHelperDownloads;
    /**
     * Set by createNewFolder just before createFolder. The Google Drive and OneDrive creation
     * callbacks read and clear it to decide between starting uploadTask with the new id and saving
     * the id as the main backup folder.
     */
    private static boolean forUpload;
    private String oneDriveId;
    private String onedriveItemId = "root";
    /**
     * Set when a Dropbox sign-in starts. Dropbox login leaves this screen, so onResume checks this
     * flag on return, runs the chosen upload or restore once and clears it so later resumes do
     * nothing.
     */
    private static boolean uploadDownloadDropbox = false;
    /**
     * Key used by signOut to restart Dropbox login after the old token is revoked; requestSignIn
     * uses Constant.DROPBOX_APP when there is no saved token.
     */
    private static String appKey = "YOUR_DROPBOX_APP_KEY";
    private static SqliteHelperProfile sqliteHelperProfile;
    private static SqliteHelperReadingPlanList sqliteHelperReadingPlanList;
    /**
     * Google Drive id of the most recently found zip in a backup folder; moveFolder moves the file
     * with this id.
     */
    private String zipFolderId;
    /**
     * OneDrive ids of database.zip, attachment.zip and media.zip found in a backup folder;
     * checkODFolder moves each listed item into the old-version folder.
     */
    private ArrayList<String> zipFolderIdArray = new ArrayList<>();
    /**
     * Status lines for the database, attachment and media uploads, each "<label> - Success" or
     * "<label> - Failed". An empty string means that file has not finished, which the all-three
     * test in uploadFile relies on, so uploadTask empties them before a run.
     */
    static String fileOne = "";
    static String fileTwo = "";
    static String fileThree = "";
    static String fileFour = "";
    /**
     * Labels that open the status lines in the upload summary, for example "Notes Attachment -
     * Success".
     */
    static String database = "Database (Profile, Notes, Reading plan)";
    static String attachment = "Notes Attachment";
    static String media = "Notes Media File";
    String readingPlan = "Reading Plan";
    String newFolder = "";
    /**
     * When true, onCreate or onBackPressed clears it and then calls callAfterRestoring, so the
     * post-restore work runs once each time the flag is raised.
     */
    public static boolean reloadRPafterRestore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Stored before anything else so getActivity and the static backup helpers refer to this
        // instance from the start.
        activity = this;
        mContext = this;
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        sqliteHelperDownloads = SqliteHelperDownloads.getInstance();
        sqliteHelperProfile = SqliteHelperProfile.getInstance();
        sqliteHelperReadingPlanList = SqliteHelperReadingPlanList.getInstance();
        toolbarTitle = (TextView) findViewById(R.id.txt_title);
        votdNotifSwitch = (SwitchCompat)findViewById(R.id.switch_votd_notification);
        ompNotifSwitch = (SwitchCompat)findViewById(R.id.switch_omp_notification);
        AutofitHelper.create(toolbarTitle);

        // First-run defaults. Only "idCurrentTheme" is tested, so a saved theme name without its
        // id is overwritten with Light.
        if (!SharedPrefsHelper.getInstance().has("idCurrentTheme")) {
            SharedPrefsHelper.getInstance().save("currentThemeName", "Light");
            SharedPrefsHelper.getInstance().save("idCurrentTheme", R.id.rb_lightMode);
        }
        // A saved "Antioch Text" name is replaced by the Arial string, while "idCurrentFont" still
        // points at rb_antiochText, whose button the font dialog draws in Arial, so the label and
        // the dialog agree.
        if (!SharedPrefsHelper.getInstance().has("currentFontName")) {
            SharedPrefsHelper.getInstance().save("currentFontName", "Futura Normal");
            SharedPrefsHelper.getInstance().save("idCurrentFont", R.id.rb_futuraNormal);
        } else {
            if (SharedPrefsHelper.getInstance().get("currentFontName").equals("Antioch Text")) {
                SharedPrefsHelper.getInstance().save("currentFontName", getApplicationContext().getResources().getString(R.string.font_arial));
            }
        }

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle"));
        background = SharedPrefsHelper.getInstance().get("themeBackground");
        titleColor = SharedPrefsHelper.getInstance().get("titleColor");
        descColor = SharedPrefsHelper.getInstance().get("descColor");
        settingsTitle = SharedPrefsHelper.getInstance().get("settingsTitle");

        btnBack = (RelativeLayout) findViewById(R.id.btn_back);
        viewSettings = (LinearLayout) findViewById(R.id.view_settings);
        viewSettings.setBackgroundColor(background);

        chooseBackgroundContainer = (RelativeLayout) findViewById(R.id.btn_choose_background);
        currentImg = (ImageView)findViewById(R.id.img_current_background);
        bibleFont = (SeekBar) findViewById(R.id.seekbar_font);
        tvDefaultLabel = (TextView) findViewById(R.id.txt_default_label);
        tvDefaultLabel.setTextColor(settingsTitle);
        tvSmallFont = (TextView) findViewById(R.id.txt_small_font);
        tvSmallFont.setTextColor(settingsTitle);
        tvLargeFont = (TextView) findViewById(R.id.txt_big_font);
        tvLargeFont.setTextColor(settingsTitle);
        tvFontLabel = (TextView) findViewById(R.id.txt_font_label);
        tvFontLabel.setTextColor(settingsTitle);
        tvThemeLabel = (TextView) findViewById(R.id.txt_theme_label);
        tvThemeLabel.setTextColor(settingsTitle);
        tvBackgroundLabel = (TextView) findViewById(R.id.txt_background_label);
        tvBackgroundLabel.setTextColor(settingsTitle);
        tvVotdLabel = (TextView) findViewById(R.id.txt_votd_label);
        tvVotdLabel.setTextColor(settingsTitle);
        tvCurrentVotdVersion = (TextView) findViewById(R.id.txt_current_votd_version);
        tvCurrentVotdVersion.setText(SharedPrefsHelper.getInstance().get("votdMainVersion"));
        // The content description adds the version's full name from the downloads database to its
        // abbreviation, so a screen reader speaks the name rather than only the letters.
        tvCurrentVotdVersion.setContentDescription(SharedPrefsHelper.getInstance().get("votdMainVersion") + " " + SqliteHelperDownloads.getInstance().getBibleVersionName(tvCurrentVotdVersion.getText().toString()));
        tvCurrentBlogVersion = (TextView)findViewById(R.id.txt_current_blog_version);
        tvCurrentBlogVersion.setText(SharedPrefsHelper.getInstance().get("blogMainVersion"));
        tvCurrentBlogVersion.setContentDescription(SharedPrefsHelper.getInstance().get("blogMainVersion")+ " " + SqliteHelperDownloads.getInstance().getBibleVersionName(tvCurrentBlogVersion.getText().toString()));
        tvCurrentNotesVersion = (TextView)findViewById(R.id.txt_current_notes_version);
        tvCurrentNotesVersion.setText(SharedPrefsHelper.getInstance().get("notesMainVersion"));
        tvCurrentNotesVersion.setContentDescription(SharedPrefsHelper.getInstance().get("notesMainVersion")+ " " + SqliteHelperDownloads.getInstance().getBibleVersionName(tvCurrentNotesVersion.getText().toString()));
        tvBlogLabel = (TextView)findViewById(R.id.txt_blog_label);
        tvBlogLabel.setTextColor(settingsTitle);
        tvNotesLabel = (TextView)findViewById(R.id.txt_notes_label);
        tvNotesLabel.setTextColor(settingsTitle);
        tvBackupLabel = (TextView)findViewById(R.id.txt_backup_label);
        tvBackupLabel.setTextColor(settingsTitle);
        tvCurrentFont = (TextView) findViewById(R.id.txt_current_font);
        tvCurrentFont.setTextColor(descColor);
        tvCurrentFont.setText(SharedPrefsHelper.getInstance().get("currentFontName"));
        tvCurrentTheme = (TextView) findViewById(R.id.txt_current_theme);
        tvCurrentTheme.setTextColor(descColor);
        if (SharedPrefsHelper.getInstance().get("currentThemeName").equals("Light")) {
            tvCurrentTheme.setText(getApplicationContext().getResources().getString(R.string.light_mode_label));
        } else {
            tvCurrentTheme.setText(getApplicationContext().getResources().getString(R.string.dark_mode_label));
        }

        btnDropbox = (FloatingActionButton) findViewById(R.id.btn_dropbox);
        btnGoogleDrive = (FloatingActionButton) findViewById(R.id.btn_google_drive);
        btnOneDrive = (FloatingActionButton) findViewById(R.id.btn_one_drive);

        votdBackgoundBtn = (LinearLayout)findViewById(R.id.btn_votd_bg);
        votdBgColor = (ImageView)findViewById(R.id.img_votd_bg_color);
        votdBackgoundTxt = (TextView)findViewById(R.id.txt_votd_bg_label);
        votdBackgoundTxt.setTextColor(settingsTitle);

        VOTDschedTime = (TextView)findViewById(R.id.txt_votd_sched_time);
        VOTDschedTimeLabel = (TextView)findViewById(R.id.txt_votd_sched_label);
        VOTDschedTimeLabel.setTextColor(settingsTitle);

        OMPschedTime = (TextView)findViewById(R.id.txt_omp_sched_time);
        OMPschedTimeLabel = (TextView)findViewById(R.id.txt_omp_sched_label);
        OMPschedTimeLabel.setTextColor(settingsTitle);
        AutofitHelper.create(VOTDschedTimeLabel);
        AutofitHelper.create(OMPschedTimeLabel);

        String showTime;
        // Shows the stored 12-hour reminder time. Hour, minute and AM/PM are saved separately by
        // updateTime, with defaults 9, 0 and "AM"; a minute below 10 gets a leading zero, so hour
        // 7, minute 5, PM shows "7:05 PM" and minute 30 shows "7:30 PM".
        if (SharedPrefsHelper.getInstance().get("votdSchedMinute", 0) < 10) {
            String schedMinute = "0" + String.valueOf(SharedPrefsHelper.getInstance().get("votdSchedMinute", 0));
            showTime = String.valueOf(SharedPrefsHelper.getInstance().get("votdSchedHour", 9)) + ":" + schedMinute + " " + SharedPrefsHelper.getInstance().get("votdSchedAMPM", "AM");
        } else {
            showTime = String.valueOf(SharedPrefsHelper.getInstance().get("votdSchedHour", 9)) + ":" + String.valueOf(SharedPrefsHelper.getInstance().get("votdSchedMinute", 0)) + " " + SharedPrefsHelper.getInstance().get("votdSchedAMPM", "AM");
        }
        VOTDschedTime.setText(showTime);
        // The time text and its label both open the same picker through showDialog, which builds
        // it in onCreateDialog.
        VOTDschedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(VOTD_TIME_DIALOG_ID);
            }
        });
        VOTDschedTimeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(VOTD_TIME_DIALOG_ID);
            }
        });
        Log.d("votdnotif123", "set checked: " + String.valueOf((Object) SharedPrefsHelper.getInstance().get("votdSwitchOn")));
        // The switch state is stored as the string "true" or "false", not as a boolean.
        if (SharedPrefsHelper.getInstance().get("votdSwitchOn").equals("true")){
            votdNotifSwitch.setChecked(true);
        } else {
            votdNotifSwitch.setChecked(false);
        }
        // The flag is saved before setVOTDAlarm because that method arms the alarm only while
        // "votdSwitchOn" reads "true"; turning the switch off cancels the armed alarm.
        votdNotifSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPrefsHelper.getInstance().save("votdSwitchOn", "true");
                    setVOTDAlarm();
                } else {
                    SharedPrefsHelper.getInstance().save("votdSwitchOn", "false");
                    cancelVOTDNotif();
                }
            }
        });
        // The prayer reminder keeps a 24-hour hour, so ompTime gives a full Calendar and
        // DateFormat renders it; 21:30 shows as "9:30 PM".
        OMPschedTime.setText(android.text.format.DateFormat.format("h:mm a", ompTime()));
        View.OnClickListener ompTimeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(OMP_TIME_DIALOG_ID);
            }
        };
        OMPschedTime.setOnClickListener(ompTimeClick);
        OMPschedTimeLabel.setOnClickListener(ompTimeClick);
        // Off when nothing is saved.
        ompNotifSwitch.setChecked(SharedPrefsHelper.getInstance().get("ompSwitchOn", "false").equals("true"));
        ompNotifSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved first: setOMPAlarm arms nothing unless "ompSwitchOn" is "true".
                SharedPrefsHelper.getInstance().save("ompSwitchOn", String.valueOf(isChecked));
                setOMPAlarm();
            }
        });

        updateVOTDColors();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnDropbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnDropbox();
            }
        });
        btnGoogleDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnGoogleDrive();
            }
        });
        btnOneDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnOneDrive();
            }
        });
        votdBackgoundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                votdBackgroundPopup();
            }
        });
        // Progress 0 to 12 stands for sizes 18 to 30. The saved size is turned back into progress
        // as (18 - size) * -1, that is size - 18, so a saved 22 puts the thumb at 4.
        bibleFont.setMax(12);
        bibleFont.setProgress((18 - (SharedPrefsHelper.getInstance().get("bibleFont", seekValue))) * -1);
        bibleFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each move saves at once, without waiting for the touch to end: progress 4 saves
                // 22, progress 0 saves 18, progress 12 saves 30.
                int b = 18 + progress;
                seekValue = b;
                if (progress >= 18) seekValue = b;
                SharedPrefsHelper.getInstance().save("bibleFont", seekValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        initOnclick();
        // A wallpaper value of "0", the default, falls to the plain background drawable in
        // selectBackground.
        selectBackground(SharedPrefsHelper.getInstance().get("wallpaper", "0"));
        if (reloadRPafterRestore) {
            reloadRPafterRestore = false;
            Log.d("reloadRPafterRestore", "it went here reloadRPafterRestore true");
            callAfterRestoring();
        }
    }

    /**
     * Both the wallpaper thumbnail and its whole row open the background chooser.
     */
    private void initOnclick() {

        currentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnImageBackground();
            }
        });

        chooseBackgroundContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btnImageBackground();
            }
        });
    }

    /**
     * Opens the background chooser for a result. onActivityResult saves the returned "background"
     * value, and onResume, which runs after the result is delivered, redraws the thumbnail from
     * it.
     */
    public void btnImageBackground() {
        try {
                Intent intent = new Intent(ActivitySettings.this, ActivityChooseBackground.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, ActivityChooseBackground.UPDATE_WALLPAPER);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Shows the theme dialog with the saved theme checked. OK resolves one colour set, saves it
     * with the theme name and id, then restarts this screen so onCreate reads the new colours;
     * Cancel leaves everything unchanged.
     */
    public void txtCurrentTheme(View view) {
        dialogTheme = new Dialog(this);
        dialogTheme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTheme.setContentView(R.layout.theme_dialog);
        dialogTheme.show();

        final RadioGroup rgTheme = (RadioGroup)dialogTheme.findViewById(R.id.rg_theme);
        RadioButton rbLightTheme = (RadioButton)dialogTheme.findViewById(R.id.rb_lightMode);
        RadioButton rbNightTheme = (RadioButton)dialogTheme.findViewById(R.id.rb_nightMode);
        Button cancelTheme = (Button)dialogTheme.findViewById(R.id.rg_cancelButtonTheme);
        Button okTheme = (Button)dialogTheme.findViewById(R.id.rg_okayButtonTheme);

        if (SharedPrefsHelper.getInstance().get("currentThemeName").equals("Light")) {
            rbLightTheme.setChecked(true);
            rbNightTheme.setChecked(false);
        } else {
            rbNightTheme.setChecked(true);
            rbLightTheme.setChecked(false);
        }
        okTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked id is read before dismissing; any id other than rb_lightMode,
                // including none checked, counts as Night.
                int radioButton = rgTheme.getCheckedRadioButtonId() ;
                dialogTheme.dismiss();
                if (radioButton == R.id.rb_lightMode) {
                    currentThemeName = "Light";
                    // Colours are resolved to ints once here and saved, so other screens read
                    // plain values from preferences instead of resources.
                    background = getApplicationContext().getResources().getColor(R.color.white_90);
                    titleColor = getApplicationContext().getResources().getColor(R.color.black_75);
                    descColor = getApplicationContext().getResources().getColor(R.color.warm_grey);
                    blogTvBody = getApplicationContext().getResources().getColor(R.color.dark_75);
                    blogTvTagsTitle = getApplicationContext().getResources().getColor(R.color.dark);
                    settingsTitle = getApplicationContext().getResources().getColor(R.color.black_70);
                    themeSelectId = radioButton;
                }
                else {
                    currentThemeName = "Night";
                    background = getApplicationContext().getResources().getColor(R.color.grey_dark);
                    titleColor = getApplicationContext().getResources().getColor(R.color.white_75);
                    descColor = getApplicationContext().getResources().getColor(R.color.warm_grey);
                    settingsTitle = getApplicationContext().getResources().getColor(R.color.white_75);
                    blogTvBody = getApplicationContext().getResources().getColor(R.color.white_75);
                    blogTvTagsTitle = getApplicationContext().getResources().getColor(R.color.white_75);
                    themeSelectId = radioButton;
                }
                // All eight values are saved before the restart below; the restarted onCreate
                // reads "themeBackground", "titleColor", "descColor" and "settingsTitle" back.
                SharedPrefsHelper.getInstance().save("idCurrentTheme",themeSelectId);
                SharedPrefsHelper.getInstance().save("currentThemeName",currentThemeName);
                SharedPrefsHelper.getInstance().save("themeBackground", background);
                SharedPrefsHelper.getInstance().save("titleColor", titleColor);
                SharedPrefsHelper.getInstance().save("descColor", descColor);
                SharedPrefsHelper.getInstance().save("settingsTitle", settingsTitle);
                SharedPrefsHelper.getInstance().save("blogBody", blogTvBody);
                SharedPrefsHelper.getInstance().save("blogTagsTitle", blogTvTagsTitle);

                if (SharedPrefsHelper.getInstance().get("currentThemeName").equals("Light")) {
                    tvCurrentTheme.setText(getApplicationContext().getResources().getString(R.string.light_mode_label));
                } else {
                    tvCurrentTheme.setText(getApplicationContext().getResources().getString(R.string.dark_mode_label));
                }
                // finish followed by startActivity with this screen's own intent rebuilds it with
                // the new colours; overridePendingTransition(0, 0) after each call suppresses the
                // close and open animations.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
        cancelTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTheme.dismiss();
            }
        });
    }



    /*
        Shows the saved VOTD background color in the settings row.
     */
    public void updateVOTDColors(){
        // The stored index 0 to 5 follows the COLOR order in votdBackgroundPopup: gray, yellow,
        // green, blue, pink, violet. The first test stands apart from the else-if chain, so 0 sets
        // gray and then matches nothing below. Any other value leaves the image as it was.
        if (SharedPrefsHelper.getInstance().get("votdBg", 0) == 0) {
            votdBgColor.setImageResource(R.drawable.highlight_gray);
            votdBgColor.setContentDescription(App.getInstance().getResources().getText(R.string.gray_label));
        }
        if (SharedPrefsHelper.getInstance().get("votdBg", 0) == 1) {
            votdBgColor.setImageResource(R.drawable.highlight_yellow);
            votdBgColor.setContentDescription(App.getInstance().getResources().getText(R.string.yellow_label));
        } else if (SharedPrefsHelper.getInstance().get("votdBg", 0) == 2) {
            votdBgColor.setImageResource(R.drawable.highlight_green);
            votdBgColor.setContentDescription(App.getInstance().getResources().getText(R.string.green_label));
        } else if (SharedPrefsHelper.getInstance().get("votdBg", 0) == 3) {
            votdBgColor.setImageResource(R.drawable.highlight_blue);
            votdBgColor.setContentDescription(App.getInstance().getResources().getText(R.string.blue_label));
        } else if (SharedPrefsHelper.getInstance().get("votdBg", 0) == 4) {
            votdBgColor.setImageResource(R.drawable.highlight_pink);
            votdBgColor.setContentDescription(App.getInstance().getResources().getText(R.string.pink_label));
        } else if (SharedPrefsHelper.getInstance().get("votdBg", 0) == 5) {
            votdBgColor.setImageResource(R.drawable.highlight_violet);
            votdBgColor.setContentDescription(App.getInstance().getResources().getText(R.string.violet_label));
        }
        // Half opacity, applied whatever colour was chosen.
        votdBgColor.setAlpha(0.5f);
    }

    /**
     * Shows the font dialog with each option drawn in its own asset typeface. OK does not save; it
     * asks to restart, and only Yes stores the choice and relaunches the app.
     */
    public void txtCurrentFont(View view) {
        dialogFontStyle = new Dialog(this);
        dialogFontStyle.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFontStyle.setContentView(R.layout.font_dialog);
        dialogFontStyle.show();

        final RadioGroup rgFontStyle = (RadioGroup)dialogFontStyle.findViewById(R.id.rg_fontStyle);
        final RadioButton rbFontNormal = dialogFontStyle.findViewById(R.id.rb_futuraNormal);
        rbFontNormal.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/futuranormal.ttf"));
        final RadioButton rbFontAntioch = dialogFontStyle.findViewById(R.id.rb_antiochText);
        rbFontAntioch.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Arial.ttf"));
        final RadioButton rbFontSbl = dialogFontStyle.findViewById(R.id.rb_sblGreek);
        rbFontSbl.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/sblgreek.ttf"));
        Button cancelFont = dialogFontStyle.findViewById(R.id.rg_cancelButton);
        Button okFont = dialogFontStyle.findViewById(R.id.rg_okayButton);
        // The saved id is compared against the first two buttons; any other id checks SBL Greek.
        if ((Integer)SharedPrefsHelper.getInstance().get("idCurrentFont") == R.id.rb_futuraNormal) {
            rbFontNormal.setChecked(true);
        }
        else if ((Integer)SharedPrefsHelper.getInstance().get("idCurrentFont") == R.id.rb_antiochText) {
            rbFontAntioch.setChecked(true);
        }
        else {
            rbFontSbl.setChecked(true);
        }
        okFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the checked button to an asset file, a display name and an id; as in the
                // theme dialog, anything other than the first two ids counts as the last option.
                int radioButton = rgFontStyle.getCheckedRadioButtonId();
                dialogFontStyle.dismiss();
                if (radioButton == R.id.rb_futuraNormal) {
                    currentFontStyle = "futuranormal.ttf";
                    currentFontName = "Futura Normal";
                    fontSelectId = R.id.rb_futuraNormal;
                }
                else if (radioButton == R.id.rb_antiochText) {
                    currentFontStyle = "Arial.ttf";
                    currentFontName = "Arial";
                    fontSelectId = R.id.rb_antiochText;
                }
                else {
                    currentFontStyle = "sblgreek.ttf";
                    currentFontName = "SBL Greek";
                    fontSelectId = R.id.rb_sblGreek;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySettings.this);
                String msg = getApplicationContext().getResources().getString(R.string.restart_app_prompt);
                builder.setMessage(msg);
                builder.setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Stored as an asset path, "fonts/futuranormal.ttf" for the first
                                // option, which is the form onCreate passes to
                                // ScreenUtils.setFontStyle.
                                SharedPrefsHelper.getInstance().save("currentFontStyle","fonts/"+ currentFontStyle);
                                SharedPrefsHelper.getInstance().save("idCurrentFont",fontSelectId);
                                SharedPrefsHelper.getInstance().save("currentFontName",currentFontName);
                                tvCurrentFont.setText(SharedPrefsHelper.getInstance().get("currentFontName"));
                                // Relaunches from the splash screen with CLEAR_TASK and NEW_TASK,
                                // which removes every activity in the task so all are rebuilt with
                                // the new font. The ActivityMain fragment fields are cleared so
                                // they are created again, and the parallel view flag is reset.
                                Intent mStartActivity = new Intent(getBaseContext(), ActivitySplash.class);
                                mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(mStartActivity);
                                ActivityMain.f_home = null;
                                ActivityMain.f_notes = null;
                                ActivityMain.f_history = null;
                                ActivityMain.f_reading = null;
                                ActivityMain.f_prayer = null;
                                if (PageMainBibleFragment.parallelIsShown == true) {
                                    PageMainBibleFragment.parallelIsShown = false;
                                }
                                finish();
                            }
                        });

                builder.setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
        cancelFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFontStyle.dismiss();
            }
        });
    }

    /**
     * Lists every Bible version that is downloaded (isDownloaded at least 1), except "KJVStr" in
     * any case, as radio buttons, with the saved verse-of-the-day version checked. OK saves the
     * abbreviation and long name and flags ActivityMain.
     */
    public void txtCurrentVotdVersion(View view) {
        votdVersionDialog = new Dialog(this);
        votdVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        votdVersionDialog.setContentView(R.layout.dialog_choose_version);
        votdVersionDialog.show();
        TextView ltl = (TextView)votdVersionDialog.findViewById(R.id.txt_dialog_version_title);
        ltl.setText(getApplicationContext().getResources().getString(R.string.votd_dialog_title));

        rgVotdVersions = (RadioGroup)votdVersionDialog.findViewById(R.id.rg_versions);
        Button cancel = (Button)votdVersionDialog.findViewById(R.id.rg_cancelButton);
        Button ok = (Button)votdVersionDialog.findViewById(R.id.rg_okayButton);

        listVotdVersions = new ArrayList<>();
        listVotdVersions.clear();
        for (int i =0; i<SqliteHelperDownloads.getInstance().getBibleVersions().size(); i++){
            if ((SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getIsDownloaded() >= 1) && !SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv().equalsIgnoreCase("KJVStr"))
                listVotdVersions.add(SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv());
        }

        rbVotd = new RadioButton[listVotdVersions.size()];
        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        for (int i=0; i<listVotdVersions.size(); i++){
            rbVotd[i] = new RadioButton(this);
            rbVotd[i].setLayoutParams(rprms);
            rbVotd[i].setPadding(20, 20, 20, 20);
            // Each button gets its list index as id, so ids run 0 to n-1. Its text is
            // "<abbreviation> - <long name>", and it is checked when that text equals the saved
            // "votdMainVersion" and "votdLongMainVersion" joined the same way.
            rbVotd[i].setId(i);
            rbVotd[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listVotdVersions.get(i)) + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listVotdVersions.get(i)));
            rbVotd[i].setTextSize(17);
            rbVotd[i].setChecked(rbVotd[i].getText().equals(SharedPrefsHelper.getInstance().get("votdMainVersion") + " - " + SharedPrefsHelper.getInstance().get("votdLongMainVersion")));
            rgVotdVersions.addView(rbVotd[i]);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = rgVotdVersions.getCheckedRadioButtonId();
                // NO_ID means no button is checked, for example when the saved version is no
                // longer downloaded; OK then does nothing and the dialog stays open.
                if (selectedId == View.NO_ID) {
                    return;
                }
                final RadioButton checkedRadioButton = rgVotdVersions.findViewById(selectedId);
                int index = rgVotdVersions.indexOfChild(checkedRadioButton);
                RadioButton child = (RadioButton)rgVotdVersions.getChildAt(index);
                // Splitting the button text on " - " recovers both parts: "KJV - King James
                // Version" gives "KJV" and "King James Version".
                String[] selectedVersionName = child.getText().toString().split(" - ");

                String newMainVersion = selectedVersionName[0];
                String newMainLongVersion = selectedVersionName[1];

                SharedPrefsHelper.getInstance().save("votdMainVersion",newMainVersion);
                SharedPrefsHelper.getInstance().save("votdLongMainVersion",newMainLongVersion);
                tvCurrentVotdVersion.setText(SharedPrefsHelper.getInstance().get("votdMainVersion"));
                tvCurrentVotdVersion.setContentDescription(SharedPrefsHelper.getInstance().get("votdMainVersion")+ " " + SqliteHelperDownloads.getInstance().getBibleVersionName(tvCurrentVotdVersion.getText().toString()));

                // Tells ActivityMain that the verse-of-the-day version changed.
                ActivityMain.votdFontChangedInSettings = true;

                votdVersionDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                votdVersionDialog.dismiss();
            }
        });
    }

    /**
     * Same as txtCurrentVotdVersion for the blog version, saved as "blogMainVersion" and
     * "blogLongMainVersion"; here each button is added to the group before its id is set, and
     * nothing is flagged on ActivityMain.
     */
    public void txtCurrentBlogVersion(View v) {
        blogVersionDialog = new Dialog(this);
        blogVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        blogVersionDialog.setContentView(R.layout.dialog_choose_version);
        blogVersionDialog.show();
        TextView ltl = (TextView)blogVersionDialog.findViewById(R.id.txt_dialog_version_title);
        ltl.setText(getApplicationContext().getResources().getString(R.string.blog_dialog_title));

        rgBlogVersions = (RadioGroup)blogVersionDialog.findViewById(R.id.rg_versions);
        Button cancel = (Button)blogVersionDialog.findViewById(R.id.rg_cancelButton);
        Button ok = (Button)blogVersionDialog.findViewById(R.id.rg_okayButton);

        listBlogVersions = new ArrayList<>();
        listBlogVersions.clear();
        for (int i =0; i<SqliteHelperDownloads.getInstance().getBibleVersions().size(); i++){
            if ((SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getIsDownloaded() >= 1) && !SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv().equalsIgnoreCase("KJVStr"))
                listBlogVersions.add(SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv());
        }

        rbBlog = new RadioButton[listBlogVersions.size()];
        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        for (int i=0; i<listBlogVersions.size(); i++){
            rbBlog[i] = new RadioButton(this);
            rbBlog[i].setLayoutParams(rprms);
            rbBlog[i].setPadding(20, 20, 20, 20);
            rgBlogVersions.addView(rbBlog[i]);
            rbBlog[i].setId(i);
            rbBlog[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listBlogVersions.get(i)) + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listBlogVersions.get(i)));
            rbBlog[i].setTextSize(17);
            if (rbBlog[i].getText().equals(SharedPrefsHelper.getInstance().get("blogMainVersion") + " - " + SharedPrefsHelper.getInstance().get("blogLongMainVersion"))) {
                rbBlog[i].setChecked(true);
            }
            else {
                rbBlog[i].setChecked(false);
            }
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = rgBlogVersions.getCheckedRadioButtonId();
                if (selectedId == View.NO_ID) {
                    return;
                }
                final RadioButton checkedRadioButton = rgBlogVersions.findViewById(selectedId);
                int index = rgBlogVersions.indexOfChild(checkedRadioButton);
                RadioButton child = (RadioButton)rgBlogVersions.getChildAt(index);
                String[] selectedVersionName = child.getText().toString().split(" - ");

                String newMainVersion = selectedVersionName[0];
                String newMainLongVersion = selectedVersionName[1];

                SharedPrefsHelper.getInstance().save("blogMainVersion",newMainVersion);
                SharedPrefsHelper.getInstance().save("blogLongMainVersion",newMainLongVersion);
                tvCurrentBlogVersion.setText(SharedPrefsHelper.getInstance().get("blogMainVersion"));
                tvCurrentBlogVersion.setContentDescription(SharedPrefsHelper.getInstance().get("blogMainVersion")+ " " + SqliteHelperDownloads.getInstance().getBibleVersionName(tvCurrentBlogVersion.getText().toString()));

                blogVersionDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blogVersionDialog.dismiss();
            }
        });
    }

    /**
     * Same as txtCurrentBlogVersion for the notes version, saved as "notesMainVersion" and
     * "notesLongMainVersion"; OK updates the label text but not its content description.
     */
    public void txtCurrentNotesVersion(View v) {
        notesVersionDialog = new Dialog(this);
        notesVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notesVersionDialog.setContentView(R.layout.dialog_choose_version);
        notesVersionDialog.show();
        TextView ltl = (TextView)notesVersionDialog.findViewById(R.id.txt_dialog_version_title);
        ltl.setText(getApplicationContext().getResources().getString(R.string.notes_dialog_title));

        rgNotesVersions = (RadioGroup)notesVersionDialog.findViewById(R.id.rg_versions);
        Button cancel = (Button)notesVersionDialog.findViewById(R.id.rg_cancelButton);
        Button ok = (Button)notesVersionDialog.findViewById(R.id.rg_okayButton);

        listNotesVersion = new ArrayList<>();
        listNotesVersion.clear();
        for (int i =0; i<SqliteHelperDownloads.getInstance().getBibleVersions().size(); i++){
            if ((SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getIsDownloaded() >= 1) && !SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv().equalsIgnoreCase("KJVStr"))
                listNotesVersion.add(SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv());
        }

        rbNotes = new RadioButton[listNotesVersion.size()];
        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        for (int i=0; i<listNotesVersion.size(); i++){
            rbNotes[i] = new RadioButton(this);
            rbNotes[i].setLayoutParams(rprms);
            rbNotes[i].setPadding(20, 20, 20, 20);
            rgNotesVersions.addView(rbNotes[i]);
            rbNotes[i].setId(i);
            rbNotes[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listNotesVersion.get(i)) + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listNotesVersion.get(i)));
            rbNotes[i].setTextSize(17);
            if (rbNotes[i].getText().equals(SharedPrefsHelper.getInstance().get("notesMainVersion") + " - " + SharedPrefsHelper.getInstance().get("notesLongMainVersion"))) {
                rbNotes[i].setChecked(true);
            }
            else {
                rbNotes[i].setChecked(false);
            }
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = rgNotesVersions.getCheckedRadioButtonId();
                if (selectedId == View.NO_ID) {
                    return;
                }
                final RadioButton checkedRadioButton = rgNotesVersions.findViewById(selectedId);
                int index = rgNotesVersions.indexOfChild(checkedRadioButton);
                RadioButton child = (RadioButton)rgNotesVersions.getChildAt(index);
                String[] selectedVersionName = child.getText().toString().split(" - ");

                String newMainVersion = selectedVersionName[0];
                String newMainLongVersion = selectedVersionName[1];

                SharedPrefsHelper.getInstance().save("notesMainVersion",newMainVersion);
                SharedPrefsHelper.getInstance().save("notesLongMainVersion",newMainLongVersion);
                tvCurrentNotesVersion.setText(SharedPrefsHelper.getInstance().get("notesMainVersion"));

                notesVersionDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notesVersionDialog.dismiss();
            }
        });
    }

    /**
     * Removes the pending backup-task preference for the current direction, asks ActivityMain to
     * refresh its verse list, closes the screen and, if a restore has just finished, runs
     * callAfterRestoring.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (uploadOrDownload == "upload") {
            SharedPrefsHelper.getInstance().delete("uploadTask");
        }
        else {
            SharedPrefsHelper.getInstance().delete("downloadTask");
        }
        new ActivityMain().refreshVersesList();
        finish();
        if (reloadRPafterRestore) {
            reloadRPafterRestore = false;
            Log.d("reloadRPafterRestore", "it went here reloadRPafterRestore true");
            callAfterRestoring();
        }
    }

    /**
     * Handles both results this screen asks for, the chooser's wallpaper value and the Google
     * sign-in; in each case data is read only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if (requestCode == ActivityChooseBackground.UPDATE_WALLPAPER) {
                String wp = data.getStringExtra("background");
                SharedPrefsHelper.getInstance().save("wallpaper", wp);
            }
        }

        if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == RESULT_OK) {
            handleSignInResult(data);
        }
    }

    /**
     * Wraps the base context with Calligraphy so the font library can apply fonts to the views
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume so a wallpaper picked in the chooser shows when this screen
        // returns.
        selectBackground(SharedPrefsHelper.getInstance().get("wallpaper", "0"));
        String backupTask = BackupUtils.backupTaskString;
        // Only the Dropbox flow needs work here, because its login runs in a separate auth
        // activity and comes back to this screen through onResume.
        if (BackupUtils.backupTaskString != null && BackupUtils.backupTaskString != "") {
            if (BackupUtils.backupTaskString.equals("Dropbox")) {
                // A saved token is reused; otherwise the token from the just-finished auth flow is
                // read, saved and used to set up the shared client. A null token, as after a
                // cancelled login, leaves the client alone.
                String accessToken = sharedPrefsHelper.getString("access-token", null);
                if (accessToken == null) {
                    accessToken = Auth.getOAuth2Token();
                    if (accessToken != null) {
                        sharedPrefsHelper.save("access-token", accessToken);
                        initAndLoadData(accessToken);
                    }
                }
                else {
                    initAndLoadData(accessToken);
                }

                // Keeps the saved Dropbox user id in step with the account that just logged in.
                String uid = Auth.getUid();
                String storedUid = sharedPrefsHelper.getString("user-id", null);
                if (uid != null && !uid.equals(storedUid)) {
                    sharedPrefsHelper.save("user-id", uid);
                }
                // Runs the chosen task once after login: an upload first compresses the local
                // data, a restore lists the dated backup folders.
                if (uploadDownloadDropbox == true) {
                    if (uploadOrDownload.equals("upload")) {
                        new CompressFolderTask(mContext, sqliteHelperProfile, sqliteHelperReadingPlanList).execute();
                    }
                    if (uploadOrDownload.equals("download")) {
                        listDropboxFolder();
                    }
                    uploadDownloadDropbox = false;
                }
            }
        }
        // The pending-task preference for the current direction is deleted on every resume, as in
        // onBackPressed.
        if (uploadOrDownload == "upload") {
            SharedPrefsHelper.getInstance().delete("uploadTask");
        }
        else {
            SharedPrefsHelper.getInstance().delete("downloadTask");
        }
        // After a backup restore, the two fix-up tasks run on the thread pool executor, so they
        // run side by side rather than one after the other on the serial default.
        if (ActivityMain.fromBackup) {
            new ModifyValuesFromIpad().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new CheckProgressReadingPlan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Maps the stored wallpaper number to its drawable: "1" to "5" pick a wallpaper, any other
     * number the default background. Integer.parseInt throws on a value that is not a number.
     */
    public void selectBackground(String themeNo) {
        switch (Integer.parseInt(themeNo)) {
            case 1:
                currentImg.setImageResource(R.drawable.wallpaper_1);
                break;
            case 2:
                currentImg.setImageResource(R.drawable.wallpaper_2);
                break;
            case 3:
                currentImg.setImageResource(R.drawable.wallpaper_3);
                break;
            case 4:
                currentImg.setImageResource(R.drawable.wallpaper_4);
                break;
            case 5:
                currentImg.setImageResource(R.drawable.wallpaper_5);
                break;
            default:
                currentImg.setImageResource(R.drawable.background);
                break;
            }
        }

    public void votdBackgroundPopup() {
        // One-element arrays let the anonymous listeners below change values that Java requires to
        // be effectively final. The index starts at the saved colour, so OK without a change saves
        // it again.
        final int[] selectedColorIndex = {SharedPrefsHelper.getInstance().get("votdBg", 0)};
        final int[] selectedBackgroundRes = new int[1];
        View popupView = LayoutInflater.from(ActivitySettings.this).inflate(R.layout.votd_settings_layout,null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        final LinearLayout imageview=(LinearLayout) popupView.findViewById(R.id.imageview);
        final LinearLayout cancel =(LinearLayout)popupView.findViewById(R.id.cancel);
        final LinearLayout ok=(LinearLayout) popupView.findViewById(R.id.ok);
        final RadioGroup radioGroup=(RadioGroup)popupView.findViewById(R.id.radiogroup);
        final TextView vr=(TextView)popupView.findViewById(R.id.vDetail);
        // Drawable order matches the saved "votdBg" index: 0 default, 1 yellow, 2 green, 3 blue, 4
        // pink, 5 purple.
        final  int[] COLOR={R.drawable.home_bg,R.drawable.home_bg_yellow,R.drawable.home_bg_green,R.drawable.home_bg_blue,R.drawable.home_bg_pink,R.drawable.home_bg_purple};
        selectedBackgroundRes[0] =COLOR[0];
        int votdColor = SharedPrefsHelper.getInstance().get("votdBg", 0);
        // Preselects the saved colour before the listener is attached, so this check records
        // nothing; the sample text turns white on pink and purple and stays maryGold on the
        // others.
        switch (votdColor){
            case 0:
                radioGroup.check(R.id.default_label);
                imageview.setBackground(getResources().getDrawable(COLOR[0]));
                vr.setTextColor(getResources().getColor(R.color.maryGold));
                break;
            case 1:
                radioGroup.check(R.id.rb_yellow);
                imageview.setBackground(getResources().getDrawable(COLOR[1]));
                vr.setTextColor(getResources().getColor(R.color.maryGold));
                break;
            case 2:
                radioGroup.check(R.id.rb_green);
                imageview.setBackground(getResources().getDrawable(COLOR[2]));
                vr.setTextColor(getResources().getColor(R.color.maryGold));
                break;
            case 3:
                radioGroup.check(R.id.rb_blue);
                imageview.setBackground(getResources().getDrawable(COLOR[3]));
                vr.setTextColor(getResources().getColor(R.color.maryGold));
                break;
            case 4:
                radioGroup.check(R.id.rb_pink);
                imageview.setBackground(getResources().getDrawable(COLOR[4]));
                vr.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 5:
                radioGroup.check(R.id.rb_violet);
                imageview.setBackground(getResources().getDrawable(COLOR[5]));
                vr.setTextColor(getResources().getColor(R.color.color_white));
                break;
            default:
                radioGroup.check(R.id.default_label);
                imageview.setBackground(getResources().getDrawable(COLOR[0]));
                vr.setTextColor(getResources().getColor(R.color.maryGold));
                break;
        }
        // Each choice previews the background and text colour at once and records the index that
        // OK will save.
        RadioGroup.OnCheckedChangeListener checkedChangeListener=new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Log.d("radiorb", String.valueOf(i));
                switch (i){
                    case R.id.default_label:
                        imageview.setBackground(getResources().getDrawable(COLOR[0]));
                        vr.setTextColor(getResources().getColor(R.color.maryGold));
                        selectedBackgroundRes[0] =COLOR[0];
                        selectedColorIndex[0] = 0;
                        break;
                    case R.id.rb_yellow:
                        imageview.setBackground(getResources().getDrawable(COLOR[1]));
                        vr.setTextColor(getResources().getColor(R.color.maryGold));
                        selectedBackgroundRes[0] =COLOR[1];
                        selectedColorIndex[0] = 1;
                        break;
                    case R.id.rb_green:
                        imageview.setBackground(getResources().getDrawable(COLOR[2]));
                        vr.setTextColor(getResources().getColor(R.color.maryGold));
                        selectedBackgroundRes[0] =COLOR[2];
                        selectedColorIndex[0] = 2;
                        break;
                    case R.id.rb_blue:
                        imageview.setBackground(getResources().getDrawable(COLOR[3]));
                        vr.setTextColor(getResources().getColor(R.color.maryGold));
                        selectedBackgroundRes[0] =COLOR[3];
                        selectedColorIndex[0] = 3;
                        break;
                    case R.id.rb_pink:
                        imageview.setBackground(ContextCompat.getDrawable(getApplicationContext(), COLOR[4]));
                        vr.setTextColor(getResources().getColor(R.color.color_white));
                        selectedBackgroundRes[0] =COLOR[4];
                        selectedColorIndex[0] = 4;
                        break;
                    case R.id.rb_violet:
                        imageview.setBackground(ContextCompat.getDrawable(getApplicationContext(), COLOR[5]));
                        vr.setTextColor(getResources().getColor(R.color.color_white));
                        selectedBackgroundRes[0] =COLOR[5];
                        selectedColorIndex[0] = 5;
                        break;
                }
            }
        };
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Saves the index, refreshes the row on this screen and asks the home fragment to redraw
        // by setting runOnResume and calling its onResume directly.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SelectedColor","Color:" + selectedColorIndex[0]);
                SharedPrefsHelper.getInstance().save("votdBg", selectedColorIndex[0]);
                updateVOTDColors();
                PageHomeFragment.runOnResume = true;
                ActivityMain.f_home.onResume();
                popupWindow.dismiss();
            }
        });

        // Finds the view that carries the popup window's layout params: the parent of the content
        // view from API 23 up, the content view itself on older versions, and its grandparent
        // before KitKat. Because the later checks run last, any SDK from API 23 up ends with the
        // parent.
        View container;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = popupWindow.getContentView();
            }
        } else {
            container = popupWindow.getContentView();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            container = (View) popupWindow.getContentView().getParent();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container = (View) popupWindow.getContentView().getParent();
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();

        // Dims the screen behind the popup to 30 percent by updating that window's params through
        // WindowManager.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.3f;
        wm.updateViewLayout(container, p);
    }

    /**
     * When online, asks whether to back up or restore, records the choice in a preference,
     * uploadOrDownload and BackupUtils.backupTaskString, then logs in; offline it shows the
     * network alert instead.
     */
    public void mBtnDropbox() {
        if (BackupUtils.isOnline(this)) {
            final CharSequence[] items = {getResources().getString(R.string.dropbox_backup), getResources().getString(R.string.dropbox_restore)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getApplicationContext().getResources().getString(R.string.dropbox_options) + ": ");
            builder.setCancelable(true);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                // Items are told apart by their label text; anything other than the backup label
                // counts as a restore.
                if (items[item].equals(getResources().getString(R.string.dropbox_backup))) {
                    SharedPrefsHelper.getInstance().save("uploadTask", "dropbox");
                    uploadOrDownload = "upload";
                    BackupUtils.backupTaskString = "Dropbox";
                } else {
                    SharedPrefsHelper.getInstance().save("downloadTask", "dropbox");
                    uploadOrDownload = "download";
                    BackupUtils.backupTaskString = "Dropbox";
                }
                // The toast is posted to the main looper because this runs on a new thread;
                // requestSignIn then runs on that thread, and its dialog helpers post back to the
                // main looper themselves.
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        Handler handler = new Handler(Looper.getMainLooper()) ;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                BackupUtils.showToast(handler, getApplicationContext(),
                                        getApplicationContext().getResources().getString(R.string.logging_in_to) + " " + BackupUtils.backupTaskString + "...", Toast.LENGTH_LONG);
                            }
                        });

                        requestSignIn();
                    }
                }).start();
                }
            });
            builder.show();
        } else {
            BackupUtils.showNetworkAlert(this);
        }
    }

    /**
     * Same flow as mBtnDropbox with "googleDrive" as the pending task and "Google Drive" as the
     * provider string that requestSignIn branches on.
     */
    public void mBtnGoogleDrive() {
        if (BackupUtils.isOnline(this)) {
            final CharSequence[] items = {getResources().getString(R.string.gdrive_backup), getResources().getString(R.string.gdrive_restore)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getApplicationContext().getResources().getString(R.string.google_drive_options) + ": ");
            builder.setCancelable(true);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getResources().getString(R.string.gdrive_backup))) {
                    SharedPrefsHelper.getInstance().save("uploadTask", "googleDrive");
                    uploadOrDownload = "upload";
                    BackupUtils.backupTaskString = "Google Drive";
                } else {
                    SharedPrefsHelper.getInstance().save("downloadTask", "googleDrive");
                    uploadOrDownload = "download";
                    BackupUtils.backupTaskString = "Google Drive";
                }
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        Handler handler = new Handler(Looper.getMainLooper()) ;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                BackupUtils.showToast(handler, getApplicationContext(),
                                        getApplicationContext().getResources().getString(R.string.logging_in_to) + " " + BackupUtils.backupTaskString + "...", Toast.LENGTH_LONG);
                            }
                        });


                        requestSignIn();
                    }
                }).start();
                }
            });
            builder.show();
        } else {
            BackupUtils.showNetworkAlert(this);
        }
    }

    /**
     * Same flow as mBtnDropbox with "oneDrive" as the pending task and "One Drive" as the provider
     * string.
     */
    public void mBtnOneDrive() {
        if (BackupUtils.isOnline(this)) {
            final CharSequence[] items = {getResources().getString(R.string.onedrive_backup), getResources().getString(R.string.onedrive_restore)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getApplicationContext().getResources().getString(R.string.one_drive_options) + ": ");
            builder.setCancelable(true);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getResources().getString(R.string.onedrive_backup))) {
                    SharedPrefsHelper.getInstance().save("uploadTask", "oneDrive");
                    uploadOrDownload = "upload";
                    BackupUtils.backupTaskString = "One Drive";
                } else {
                    SharedPrefsHelper.getInstance().save("downloadTask", "oneDrive");
                    uploadOrDownload = "download";
                    BackupUtils.backupTaskString = "One Drive";
                }
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        Handler handler = new Handler(Looper.getMainLooper()) ;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                BackupUtils.showToast(handler, getApplicationContext(),
                                        getApplicationContext().getResources().getString(R.string.logging_in_to) + " One Drive...", Toast.LENGTH_LONG);
                            }
                        });

                        requestSignIn();
                    }
                }).start();
                }
            });
            builder.show();
        } else {
            BackupUtils.showNetworkAlert(this);
        }
    }

    /**
     * Signs out of the provider named in BackupUtils.backupTaskString. Google Drive needs the
     * client from requestSignIn. OneDrive returns at once when no client exists and clears mClient
     * only after a successful logout. Dropbox deletes and revokes the token and, when revocation
     * reports back, starts a new OAuth login.
     */
    public static void signOut() {
        if (BackupUtils.backupTaskString.equals("Google Drive")) {
            client.signOut()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                        }
                    });
        }
        if (BackupUtils.backupTaskString.equals("One Drive")) {
            if (mClient.get() == null) {
                return;
            }

            mClient.get().getAuthenticator().logout(new ICallback<Void>() {
                @Override
                public void success(Void result) {
                    mClient.set(null);
                    Log.d(TAG, "Sign out OneDrive");
                }

                @Override
                public void failure(final ClientException error) {
                    Log.d(TAG, "Logout error " + error);
                }
            });
        }
        if (BackupUtils.backupTaskString.equals("Dropbox")) {
            removeToken(new DropboxClientFactory.CallBack() {
                @Override
                public void onRevoke() {
                    Auth.startOAuth2Authentication(mContext, appKey);
                }
            });
        }
    }

    private void requestSignIn() {
        Log.d(TAG, "Requesting sign-in");
        // Dropbox: with a saved token the client is set up and then signOut revokes it, which
        // leads to a new login; without one login starts directly. Either way
        // uploadDownloadDropbox makes onResume finish the task when the user comes back.
        if (BackupUtils.backupTaskString.equals("Dropbox")) {
            String accessToken = sharedPrefsHelper.getString("access-token", null);
            if (accessToken != null) {
                initAndLoadData(accessToken);
                signOut();
                uploadDownloadDropbox = true;
            } else {
                Auth.startOAuth2Authentication(mContext, Constant.DROPBOX_APP);
                uploadDownloadDropbox = true;
            }
        }
        // Google Drive: asks for the email and the DRIVE_FILE scope, which limits access to files
        // this app creates or opens. The earlier account is signed out first so the account
        // chooser shows again, and the result arrives in onActivityResult under
        // REQUEST_CODE_SIGN_IN.
        if (BackupUtils.backupTaskString.equals("Google Drive")) {
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                            .build();

            client = GoogleSignIn.getClient(this, signInOptions);
            signOut();
            startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
        }
        // OneDrive: shows a spinner; with no client, getOneDriveClient throws and the catch logs
        // in through createOneDriveClient. On success the root item is fetched with its children
        // expanded and checkODBackupFolder scans it; a failure dismisses the spinner and signs
        // out.
        if (BackupUtils.backupTaskString.equals("One Drive")) {

            initDialog("Please wait...");
            final Activity activity = ActivitySettings.this.getActivity();
            final ICallback<Void> serviceCreated = new DefaultCallback<Void>(activity) {
                @Override
                public void success(Void result) {

                    Log.d(TAG, "OneDrive Login Success");

                    final IOneDriveClient oneDriveClient = getOneDriveClient();
                    ICallback<Item> itemCallback = getItemCallback((ActivitySettings) mContext);
                    oneDriveClient.getDrive().getItems(onedriveItemId).buildRequest().expand(getExpansionOptions(oneDriveClient)).get(itemCallback);

                }

                @Override
                public void failure(final ClientException error) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    signOut();
                    Log.d(TAG, error.toString());
                }
            };

            if (mClient.get() == null) {
                signOut();
            }
            try {
                getOneDriveClient();
            } catch (UnsupportedOperationException e) {
                createOneDriveClient(activity, serviceCreated);

            }

        }

    }

    /**
     * Builds the OneDrive client settings: an account authenticator asking for read-write and
     * app-folder access, and the SDK logger set to Debug.
     */
    private IClientConfig createConfig() {

        IClientConfig config = DefaultClientConfig.createWithAuthenticator(new MSAAuthenticator() {
            @Override
            public String[] getScopes() {
                return new String[]{"onedrive.readwrite", "onedrive.appfolder"};
            }

            @Override
            public String getClientId() {
                return "YOUR_ONEDRIVE_CLIENT_ID";
            }
        });

        config.getLogger().setLoggingLevel(LoggerLevel.Debug);

        return config;
    }

    /**
     * Gets the Authenticated OneDrive Client to make calls to the REST/JSON API
     *
     * @return A OneDriveClient instance
     * @throws UnsupportedOperationException if a client isn't initialized
     */
    public static synchronized IOneDriveClient getOneDriveClient() {
        if (mClient.get() == null) {
            throw new UnsupportedOperationException("Unable to generate a new service object");
        }
        return mClient.get();
    }

    /**
     * Runs the SDK login, which can show its own screens. On success the client is stored in
     * mClient before serviceCreated is told, so the next getOneDriveClient call returns it; a
     * failure is handed to serviceCreated unchanged.
     */
    synchronized void createOneDriveClient(final Activity activity, final ICallback<Void> serviceCreated) {
        final DefaultCallback<IOneDriveClient> callback = new DefaultCallback<IOneDriveClient>(activity) {
            @Override
            public void success(final IOneDriveClient result) {
                mClient.set(result);
                serviceCreated.success(null);
            }

            @Override
            public void failure(final ClientException error) {
                serviceCreated.failure(error);
            }
        };

        new OneDriveClient.Builder().fromConfig(createConfig()).loginAndBuildClient(activity, callback);
    }

    @NonNull
    public static String getExpansionOptions(IOneDriveClient oneDriveClient) {
        String expansionOptions;
        switch (oneDriveClient.getAuthenticator().getAccountInfo().getAccountType()) {
            case MicrosoftAccount:
                expansionOptions = EXPAND_OPTIONS_FOR_CHILDREN_AND_THUMBNAILS;
                break;
            case AzureActiveDirectory:
                expansionOptions = EXPAND_OPTIONS_FOR_CHILDREN_AND_THUMBNAILS_LIMITED;
                break;
            default:
                expansionOptions = EXPAND_OPTIONS_FOR_CHILDREN_AND_THUMBNAILS_LIMITED;
        }
        return expansionOptions;
    }

    /**
     * Callback for the root listing: a success goes to checkODBackupFolder, a failure dismisses
     * the spinner and signs out.
     */
    private ICallback<Item> getItemCallback(final ActivitySettings activity) {
        return new DefaultCallback<Item>(activity) {
            @Override
            public void success(final Item result) {
                Log.d(TAG, "Result " + result);
                checkODBackupFolder(result);
            }

            @Override
            public void failure(final ClientException error) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                signOut();
            }
        };
    }

    /**
     * Handles a backup folder fetched with its children. Ids of the three zip names go into
     * zipFolderIdArray, and for a restore every other child becomes a candidate folder. If any zip
     * id is listed, checkODFolder moves them to the old-version folder; then a backup starts
     * CompressFolderTask and a restore goes to checkStorage.
     */
    private ICallback<Item> getFolderCallback(final ActivitySettings activity, Boolean isAndroid) {
        return new DefaultCallback<Item>(activity) {
            @Override
            public void success(final Item result) {
                Log.d(TAG, "Result " + result);
                oneDriveFolderArrayList = new ArrayList<>();
                IItemCollectionPage children = result.children;
                for (Item item: children.getCurrentPage()) {
                    if (item.name.equals("database.zip")) {
                        zipFolderIdArray.add(item.id);
                    }
                    if (item.name.equals("attachment.zip")) {
                        zipFolderIdArray.add(item.id);
                    }
                    if (item.name.equals("media.zip")) {
                        zipFolderIdArray.add(item.id);
                    }

                    if (uploadOrDownload == "download") {

                        if (!item.name.equals("database.zip") && !item.name.equals("attachment.zip") && !item.name.equals("media.zip")) {
                            oneDriveFolder = new OneDriveFolder();
                            oneDriveFolder.setFolderId(item.id);
                            oneDriveFolder.setFolderName(item.name);
                            oneDriveFolderArrayList.add(oneDriveFolder);
                        }
                    }
                }

                if (zipFolderIdArray.size() > 0) {
                    checkODFolder(isAndroid);
                }
                if (uploadOrDownload == "upload") {
                    new CompressFolderTask(mContext, sqliteHelperProfile, sqliteHelperReadingPlanList).execute();
                }
                else {
                    checkStorage();
                }
            }

            @Override
            public void failure(final ClientException error) {
                super.failure(error);
                signOut();
                Log.d(TAG, error.toString());
            }
        };
    }

    /**
     * Returns the instance that last ran onCreate; static code uses it as a listener host and for
     * toasts.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * Turns the sign-in result into a Drive service: the account's credential is limited to
     * DRIVE_FILE, the service is wrapped in DriveServiceHelper, and checkBackupFolder starts the
     * folder check. A failure is only logged, leaving mDriveServiceHelper as it was.
     */
    private void handleSignInResult(Intent result) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> {
                    Log.d(TAG, "Signed in as " + googleAccount.getEmail());

                    // Use the authenticated account to sign in to the Drive service.
                    GoogleAccountCredential credential =
                            GoogleAccountCredential.usingOAuth2(
                                    ActivitySettings.this, Collections.singleton(DriveScopes.DRIVE_FILE));
                    credential.setSelectedAccount(googleAccount.getAccount());
                    Drive googleDriveService =
                            new Drive.Builder(
                                    AndroidHttp.newCompatibleTransport(),
                                    new GsonFactory(),
                                    credential)
                                    .setApplicationName("Drive API Migration")
                                    .build();

                    mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
                    checkBackupFolder();
                })
                .addOnFailureListener(exception -> Log.e(TAG, "Unable to sign in.", exception));
    }

    /**
     * Scans the root's children by name. The Android backup folder's id is saved and its contents
     * checked with isAndroid true; the "_iOs" folder's id is kept and a check runs with isAndroid
     * false; the two old-version folder ids are recorded when present. The root's parent reference
     * driveId is kept in oneDriveId.
     */
    private void checkODBackupFolder(Item item) {
        String folderId = null;
        oldVersion_Android = null;
        oldVersion_iOS = null;
        oneDriveId = item.parentReference.driveId;
        Boolean isAndroid = true;
        IItemCollectionPage children = item.children;
        for (Item child: children.getCurrentPage()) {
            String fileName = child.name;
            if (child.name.equals("OmegaDigiBible_Backup")) {
                folderId = child.id;
                sharedPrefsHelper.save("omega_folder_id", folderId);
                checklOldODVersionBackup(folderId, isAndroid);
            }
            if (child.name.equals("OmegaDigiBible_Backup_iOs")) {
                omegaFolderIosID = child.id;
                checklOldODVersionBackup(folderId, false);
            }
            if (child.name.equals("OldVersion_Android")) {
                oldVersion_Android = child.id;
            }
            if (child.name.equals("OldVersion_iOs")) {
                oldVersion_iOS = child.id;
            }
        }
        // Without a main folder, createFolder makes one under "root"; with forUpload false its
        // success callback saves the new id and starts CompressFolderTask.
        if (folderId == null) {
            folderId = createFolder("root", "OmegaDigiBible_Backup");
        }
        sharedPrefsHelper.save("omega_folder_id", folderId);
    }

    /**
     * Google Drive counterpart of checkODBackupFolder: shows a spinner, queries the root and
     * handles the same four folder names, checking each backup folder's contents with
     * checkOldVersionBackup.
     */
    private void checkBackupFolder() {
        String parent = "root";
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Querying for files.");
            initDialog("Please wait...");
            oldVersion_Android = null;
            oldVersion_iOS = null;
            mDriveServiceHelper.queryFolder(parent)
                    .addOnSuccessListener(fileList -> {
                        StringBuilder builder = new StringBuilder();
                        String folderId = null;
                        for (File file : fileList.getFiles()) {
                            builder.append(file.getName()).append("\n");
                            if (file.getName().equals("OmegaDigiBible_Backup")) {
                                folderId = file.getId();
                                sharedPrefsHelper.save("omega_folder_id", file.getId());
                                checkOldVersionBackup(folderId, true);
                            }
                            if (file.getName().equals("OmegaDigiBible_Backup_iOs")) {
                                omegaFolderIosID = file.getId();
                                checkOldVersionBackup(omegaFolderIosID, false);
                            }
                            if (file.getName().equals("OldVersion_Android")) {
                                oldVersion_Android = file.getId();
                            }
                            if (file.getName().equals("OldVersion_iOs")) {
                                oldVersion_iOS = file.getId();
                            }
                        }
                        // A new main folder's id is saved once Drive answers, and the folder is
                        // then checked as a found one is, so the backup or restore goes on.
                        if (folderId == null) {
                            mDriveServiceHelper.createFolder(parent, "OmegaDigiBible_Backup")
                                    .addOnSuccessListener(id -> {
                                        sharedPrefsHelper.save("omega_folder_id", id);
                                        checkOldVersionBackup(id, true);
                                    });
                        }
                        // Runs right after the loop, so when no folder was found it first saves
                        // null; the createFolder listener above replaces it once Drive answers.
                        sharedPrefsHelper.save("omega_folder_id", folderId);
                    })
                    .addOnFailureListener(exception ->
                            Log.e(TAG, "Unable to query files.", exception));
        }
    }

    /**
     * Creates a folder with the current provider. The id arrives in callbacks after this returns:
     * in upload mode it becomes newFolderId and uploadTask starts, otherwise it is saved as
     * "omega_folder_id". The return value is whatever folderId[0] holds on return, and only the
     * Drive listener sets it.
     */
    private static String createFolder(String parent, String folder) {
        String[] folderId= new String[1];
        folderId[0] = null;
        if (BackupUtils.backupTaskString.equals("Google Drive")) {
            if (mDriveServiceHelper != null) {
                Log.d(TAG, "Querying for files.");
                newFolderId = null;
                mDriveServiceHelper.createFolder(parent, folder)
                        .addOnSuccessListener(fileId -> {
                            // Drive: the listener stores the id, then uploads into the folder in
                            // upload mode or saves it as the main backup folder otherwise.
                            folderId[0] = fileId;
                            if (forUpload) {
                                forUpload = false;
                                newFolderId = fileId;
                                uploadTask();
                            }
                            else {
                                sharedPrefsHelper.save("omega_folder_id", fileId);
                            }
                        })
                        .addOnFailureListener(exception ->
                                Log.e(TAG, "Unable to create folder.", exception));
            }
        }
        // OneDrive: posts a new folder item into the parent's children. Outside upload mode the
        // new id is saved as the main folder and CompressFolderTask starts; a failure dismisses
        // the spinner and signs out.
        if (BackupUtils.backupTaskString.equals("One Drive")) {
            Item driveItem = new Item();
            driveItem.name = folder;
            driveItem.folder = new Folder();
            newFolderId = null;

            ICallback<Item> itemCallback = new DefaultCallback<Item>((ActivitySettings)mContext) {
                @Override
                public void success(final Item result) {
                    if (forUpload) {
                        forUpload = false;
                        newFolderId = result.id;
                        uploadTask();
                    }
                    else {
                        sharedPrefsHelper.save("omega_folder_id", result.id);
                        new CompressFolderTask(mContext, sqliteHelperProfile, sqliteHelperReadingPlanList).execute();
                    }
                }

                @Override
                public void failure(final ClientException error) {
                    super.failure(error);
                    Log.d(TAG, error.toString());
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    signOut();
                }
            };

            getOneDriveClient().getDrive().getItems(parent).getChildren().buildRequest().create(driveItem, itemCallback);
        }
        // Dropbox: folder is a path, so it is created under mPath; the lower-case path becomes
        // newFolderId and uploadTask starts whether or not forUpload is set. The Dropbox login
        // flag is cleared here.
        if (BackupUtils.backupTaskString.equals("Dropbox")) {
            new CreateFolderTask(DropboxClientFactory.getClient(), folder, new CreateFolderTask.Callback() {
                @Override
                public void onDataLoaded(FolderMetadata result) {
                    Log.d(TAG, "" + result);
                    newFolderId = result.getPathLower();
                    uploadTask();
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, e.toString());
                }
            }).execute(mPath);
            uploadDownloadDropbox = false;
        }
        return folderId[0];
    }

    /**
     * OneDrive: fetches a backup folder with its children expanded and hands it to
     * getFolderCallback with the given platform flag.
     */
    private void checklOldODVersionBackup(String folderId, Boolean isAndroid) {
        final IOneDriveClient oneDriveClient = getOneDriveClient();
        ICallback<Item> itemCallback = getFolderCallback((ActivitySettings)mContext, isAndroid);
        oneDriveClient.getDrive().getItems(folderId).buildRequest().expand(getExpansionOptions(oneDriveClient)).get(itemCallback);
    }

    /**
     * Google Drive: lists a backup folder. Each zip found becomes zipFolderId and checkFolder
     * moves it to the old-version folder before the loop goes on; for a restore every child, zips
     * included, is a candidate. The step ends in CompressFolderTask for a backup or checkStorage
     * for a restore.
     */
    private void checkOldVersionBackup(String folderId, Boolean isAndroid) {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Querying for files.");
            googleDriveFolderArrayList = new ArrayList<>();
            mDriveServiceHelper.queryFolder(folderId)
                    .addOnSuccessListener(fileList -> {
                        StringBuilder builder = new StringBuilder();
                        for (File file : fileList.getFiles()) {
                            builder.append(file.getName()).append("\n");
                            if (file.getName().equals("database.zip")) {
                                zipFolderId = file.getId();
                                checkFolder(isAndroid);
                            }
                            if (file.getName().equals("attachment.zip")) {
                                zipFolderId = file.getId();
                                checkFolder(isAndroid);
                            }
                            if (file.getName().equals("media.zip")) {
                                zipFolderId = file.getId();
                                checkFolder(isAndroid);
                            }
                            if (uploadOrDownload == "download") {
                                googleDriveFolder = new GoogleDriveFolder();
                                googleDriveFolder.setFolderId(file.getId());
                                googleDriveFolder.setFolderName(file.getName());
                                googleDriveFolderArrayList.add(googleDriveFolder);
                            }
                        }
                        Log.d("Files List", builder.toString());
                        if (uploadOrDownload == "upload") {
                            new CompressFolderTask(mContext, sqliteHelperProfile, sqliteHelperReadingPlanList).execute();
                        }
                        else {
                            checkStorage();
                        }
                    })
                    .addOnFailureListener(exception ->
                            Log.e(TAG, "Unable to query files.", exception));
        }
    }

    /**
     * Last step of a restore: dismisses the spinner, reads the provider's quota, passes total,
     * used and the candidate list through the backup screen's static fields, and opens that
     * screen. Google Drive takes the first entry of the about() list; Dropbox uses the individual
     * allocation.
     */
    private void checkStorage() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (BackupUtils.backupTaskString.equals("Google Drive")) {
            ArrayList<GoogleDriveFolder> vals = new ArrayList<>();
            if (mDriveServiceHelper != null) {
                Log.d(TAG, "Querying for files.");
                mDriveServiceHelper.about()
                        .addOnSuccessListener(aboutList -> {
                            ActivityBackupGoogleDrive.totalMemory = aboutList.get(0).getStorageQuotaLimit();
                            ActivityBackupGoogleDrive.usedMemory = aboutList.get(0).getStorageQuotaUsage();
                            ActivityBackupGoogleDrive.googleDriveFolderArrayList = googleDriveFolderArrayList;
                            Intent i = new Intent(getApplicationContext(), ActivityBackupGoogleDrive.class);
                            startActivity(i);
                        })
                        .addOnFailureListener(exception ->
                                Log.e(TAG, "Unable to fetch metadata.", exception));
            }
        }
        if (BackupUtils.backupTaskString.equals("One Drive")) {
            final IOneDriveClient oneDriveClient = getOneDriveClient();
            oneDriveClient.getDrive()
                    .buildRequest()
                    .get(new ICallback<com.onedrive.sdk.extensions.Drive>() {
                        @Override
                        public void success(final com.onedrive.sdk.extensions.Drive result) {
                            ActivityBackupOneDrive.totalMemory = result.quota.total;
                            ActivityBackupOneDrive.usedMemory = result.quota.used;
                            ActivityBackupOneDrive.oneDriveFolderArrayList = oneDriveFolderArrayList;
                            final Intent intent = new Intent(getApplicationContext(), ActivityBackupOneDrive.class);
                            startActivity(intent);
                        }

                        @Override
                        public void failure(final ClientException error) {
                            signOut();
                        }
                    });
        }
        if (BackupUtils.backupTaskString.equals("Dropbox")) {
            new GetSpaceUsageTask(DropboxClientFactory.getClient(), new GetSpaceUsageTask.Callback() {
                @Override
                public void onDataLoaded(SpaceUsage result) {
                    ActivityBackupDropbox.usedMemory = result.getUsed();
                    ActivityBackupDropbox.totalMemory = result.getAllocation().getIndividualValue().getAllocated();
                    ActivityBackupDropbox.dropboxFolderArrayList = dropboxFolderArrayList;
                    final Intent intent = new Intent(getApplicationContext(), ActivityBackupDropbox.class);
                    startActivity(intent);
                    Log.d(TAG, result.toString());
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, "Failed to list folder.", e);
                    Toast.makeText(mContext,
                            "An error has occurred",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }).execute();
        }
    }

    /**
     * Google Drive: makes the platform's old-version folder inside the main folder when its id is
     * still null, then moves zipFolderId there.
     */
    private void checkFolder(Boolean isAndroid) {
        if (isAndroid) {
            if (oldVersion_Android == null) {
                oldVersion_Android = createFolder((String)sharedPrefsHelper.get("omega_folder_id"), "OldVersion_Android");
            }
        } else {
            if (oldVersion_iOS == null) {
                oldVersion_iOS = createFolder((String)sharedPrefsHelper.get("omega_folder_id"), "OldVersion_iOs");
            }
        }
        moveFolder(isAndroid);
    }

    /**
     * OneDrive: creates an old-version folder inside the main folder when its id is null, then
     * moves each id in zipFolderIdArray by updating the item's parentReference to the new folder.
     * The Android branch logs each move and signs out if the folder cannot be made; the other
     * branch then deletes the "_iOs" main folder.
     */
    private void checkODFolder(Boolean isAndroid) {
        if (isAndroid) {
            if (oldVersion_Android == null) {
                Item driveItem = new Item();
                driveItem.name = "OldVersion_Android";
                driveItem.folder = new Folder();
                ICallback<Item> itemCreateCallback = new DefaultCallback<Item>((ActivitySettings)mContext) {
                    @Override
                    public void success(final Item result) {
                        oldVersion_Android = result.id;
                        for (String zipId: zipFolderIdArray) {
                            Item item = new Item();
                            item.parentReference = new ItemReference();
                            item.parentReference.id = oldVersion_Android;
                            ICallback<Item> iCallback = new ICallback<Item>() {
                                @Override
                                public void success(Item item) {
                                    Log.d(TAG, "Update the item location");
                                }

                                @Override
                                public void failure(ClientException e) {
                                    Log.d(TAG, e.toString());
                                }
                            };
                            getOneDriveClient().getDrive().getItems(zipId).buildRequest().update(item, iCallback);
                        }
                    }

                    @Override
                    public void failure(final ClientException error) {
                        super.failure(error);
                        signOut();
                    }
                };

                getOneDriveClient().getDrive().getItems((String)sharedPrefsHelper.get("omega_folder_id")).getChildren().buildRequest().create(driveItem, itemCreateCallback);
            }
        } else {
            if (oldVersion_iOS == null) {
                Item driveItem = new Item();
                driveItem.name = "oldVersion_iOS";
                driveItem.folder = new Folder();
                ICallback<Item> itemCreateCallback = new DefaultCallback<Item>((ActivitySettings)mContext) {
                    @Override
                    public void success(final Item result) {
                        oldVersion_iOS = result.id;
                        for (String zipId: zipFolderIdArray) {
                            Item item = new Item();
                            item.id = zipId;
                            item.parentReference.id = oldVersion_iOS;
                            getOneDriveClient().getDrive().getItems(item.id).buildRequest().update(item);
                        }
                        deleteFolder();
                    }

                    @Override
                    public void failure(final ClientException error) {
                        super.failure(error);
                    }
                };

                getOneDriveClient().getDrive().getItems((String)sharedPrefsHelper.get("omega_folder_id")).getChildren().buildRequest().create(driveItem, itemCreateCallback);
            }
        }
    }

    /**
     * Deletes the "_iOs" main folder by its id, with no callback.
     */
    private void deleteFolder() {
        getOneDriveClient().getDrive().getItems(omegaFolderIosID).buildRequest().delete();
    }

    /**
     * Moves zipFolderId from the main backup folder to the platform's old-version folder; a
     * failure is only logged.
     */
    private void moveFolder(Boolean isAndroid) {
        if (isAndroid) {
            mDriveServiceHelper.moveFile(zipFolderId, (String) sharedPrefsHelper.get("omega_folder_id"), oldVersion_Android)
                    .addOnFailureListener(exception ->
                            Log.e(TAG, "Unable to move file via REST.", exception));
        } else {
            mDriveServiceHelper.moveFile(zipFolderId, (String) sharedPrefsHelper.get("omega_folder_id"), oldVersion_iOS)
                    .addOnFailureListener(exception ->
                            Log.e(TAG, "Unable to move file via REST.", exception));
        }
    }

    /**
     * Entry point of an upload, acting only in upload mode: it sets the notification title, shows
     * the notification and a spinner, then createNewFolder starts the folder and upload chain.
     */
    public static void initUploadFile() {
        if (uploadOrDownload == "upload") {
            mTitle = "Omega DigiBible - " + BackupUtils.backupTaskString;
            String body = mContext.getResources().getString(R.string.uploading_to) + " " + BackupUtils.backupTaskString + "...";
            initNotification(mTitle);
            initDialog(body);
            createNewFolder();
        }
    }

    /**
     * Posts on the silent channel under mId; the summary later replaces it under the same id, and
     * auto-cancel removes it when tapped.
     */
    private static void initNotification(String body) {
        mNotifyManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyBuilder = new NotificationCompat.Builder(mContext, Constant.SILENT_CHANNEL_ID)
                .setContentTitle(body)
                .setContentText(mContext.getResources().getString(R.string.uploading_to) + " " + BackupUtils.backupTaskString + "...")
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true);
        mNotifyManager.notify(mId, mNotifyBuilder.build());
    }

    /**
     * Posted to the main looper because callers include background threads such as the one running
     * requestSignIn. Any dialog still showing is dismissed first so only one exists, and the user
     * cannot cancel it. A failure to show, for example with a finished activity, is logged rather
     * than thrown.
     */
    private static void initDialog(final String body) {
        final Handler handler = new Handler(Looper.getMainLooper()) ;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    mDialog = new ProgressDialog(mContext);
                    mDialog.setMessage(body);
                    mDialog.setCancelable(false);
                    mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mDialog.show();
                } catch (Exception e) {
                    Log.e(BackupUtils.backupTag, "error progress dialog " + e.toString());
                }
            }
        });
    }

    /**
     * Same as initDialog with a horizontal bar, which the OneDrive upload callback fills with
     * bytes sent and total.
     */
    private static void initProgressDialog(final String body) {
        final Handler handler = new Handler(Looper.getMainLooper()) ;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    mDialog = new ProgressDialog(mContext);
                    mDialog.setMessage(body);
                    mDialog.setCancelable(false);
                    mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mDialog.show();
                } catch (Exception e) {
                    Log.e(BackupUtils.backupTag, "error progress dialog " + e.toString());
                }
            }
        });
    }

    /**
     * Names the backup folder "<dd-MMM-yyyy>_<time>_Android". Google Drive uses HH:mm:ss; OneDrive
     * and Dropbox use the 12-hour HOUR field and unpadded numbers joined by dashes, so 14:05:09
     * gives "14:05:09" for Drive and "2-5-9" for the others. Month abbreviations follow the
     * default locale.
     */
    private static void createNewFolder() {
        Calendar now = Calendar.getInstance();
        DateFormat df = null;
        String datetime = "";
        if (BackupUtils.backupTaskString.equals("Google Drive")) {
            df = new SimpleDateFormat("HH:mm:ss");
            datetime = df.format(now.getTime());
        }
        if (BackupUtils.backupTaskString.equals("One Drive")) {
            String nowHour = String.valueOf(now.get(Calendar.HOUR));
            String nowMinute = String.valueOf(now.get(Calendar.MINUTE));
            String nowSecond = String.valueOf(now.get(Calendar.SECOND));
            datetime = String.valueOf(nowHour + "-" + nowMinute + "-" + nowSecond);
        }
        if (BackupUtils.backupTaskString.equals("Dropbox")) {
            String nowHour = String.valueOf(now.get(Calendar.HOUR));
            String nowMinute = String.valueOf(now.get(Calendar.MINUTE));
            String nowSecond = String.valueOf(now.get(Calendar.SECOND));
            datetime = String.valueOf(nowHour + "-" + nowMinute + "-" + nowSecond);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String now2 = sdf.format(now.getTime());
        String folderName = "";
        // Dropbox creates folders by path, so the name carries its parent; the other services
        // receive the parent id separately.
        if (BackupUtils.backupTaskString.equals("Dropbox")) {
            folderName = "OmegaDigiBible_Backup/" + now2 + "_" + datetime + "_" + "Android";
        }
        else {
            folderName = now2 + "_" + datetime + "_" + "Android";
        }
        try {
            // Set before createFolder so its callback uploads into the new folder instead of
            // saving it as the main one.
            forUpload = true;
            createFolder((String)sharedPrefsHelper.get("omega_folder_id"), folderName);
        } catch (Exception e) {
            Log.e(BackupUtils.backupTag, e.toString());
        }
        try {
            Boolean success = true;
        } catch (Exception e) {
            Log.e(BackupUtils.backupTag, e.toString());
            BackupUtils.message = BackupUtils.backupTaskString + " " + mContext.getResources().getString(R.string.upload_failed);
            Boolean success = false;
            signOut();
        }
    }

    /**
     * Clears the three status lines so the all-done test in uploadFile starts from nothing, then
     * uploads database.zip into newFolderId. The catch only sees errors thrown while starting the
     * request; later failures arrive in the callbacks.
     */
    private static void uploadTask() {
        try {
            fileOne = "";
            fileTwo = "";
            fileThree = "";
            uploadFile(newFolderId, "database.zip");
        } catch (Exception e) {
            BackupUtils.uploadDBComplete = false;
            BackupUtils.uploadAttachmentComplete = false;
            BackupUtils.uploadMediaComplete = false;
            BackupUtils.uploadReadingPlan = false;
            BackupUtils.message = BackupUtils.backupTaskString + " " + mContext.getResources().getString(R.string.upload_failed);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static String uploadFile(String folderId, final String fileName) {
        String[] fileId= new String[1];
        fileId[0] = null;
        if (BackupUtils.backupTaskString.equals("Google Drive")) {
            if (mDriveServiceHelper != null) {
                // Each file replaces the previous progress dialog with its own message.
                initProgressDialog("Uploading " + fileName + " to " + BackupUtils.backupTaskString + "...");
                Log.d(TAG, "Uploading files.");
                mDriveServiceHelper.uploadFile(folderId, fileName)
                    .addOnSuccessListener(uploadFileId -> {
                        fileId[0] = uploadFileId;
                        if (fileName == "database.zip") {
                            fileOne = database + " - Success";
                            uploadFile(newFolderId, "attachment.zip");

                        }
                        else if (fileName == "attachment.zip") {
                            fileTwo = attachment + " - Success";
                            uploadFile(newFolderId, "media.zip");
                        }
                        else {
                            fileThree = media + " - Success";
                        }

                        // In this listener fileThree is set only by the media.zip success, so the
                        // test passes after the last file.
                        if (fileOne != "" && fileTwo != "" && fileThree != "") {

                            BackupUtils.uploadDBComplete = true;
                            BackupUtils.uploadAttachmentComplete = true;
                            BackupUtils.uploadMediaComplete = true;
                            BackupUtils.uploadReadingPlan = true;
                            BackupUtils.message = BackupUtils.backupTaskString + " " + mContext.getResources().getString(R.string.upload_completed) + "\n\n\n" + fileOne + "\n" + fileTwo + "\n" + fileThree + "\n" + fileFour;

                            // The local zips are removed once all three are uploaded.
                            try {
                                deleteZipFile("attachment.zip");
                                deleteZipFile("database.zip");
                                deleteZipFile("media.zip");
                                Log.d(BackupUtils.backupTag, "Uploaded zip files deleted successfully.");
                            } catch (Exception e) {
                                Log.e(BackupUtils.backupTag, "No existing zip files.");
                            }

                            // All four flags were set true just above, so the else branch runs: it
                            // resets the flags and status lines for the next backup and replaces
                            // the notification text with the summary.
                            if (!BackupUtils.uploadDBComplete && !BackupUtils.uploadAttachmentComplete && !BackupUtils.uploadMediaComplete && !BackupUtils.uploadReadingPlan) {
                                BackupUtils.loggedIn = false;
                                Log.e(BackupUtils.backupTag, BackupUtils.message);
                                mNotifyManager.cancel(mId);
                            }
                            else {
                                BackupUtils.loggedIn = false;
                                BackupUtils.uploadDBComplete = false;
                                BackupUtils.uploadAttachmentComplete = false;
                                BackupUtils.uploadMediaComplete = false;
                                BackupUtils.uploadReadingPlan = false;
                                fileOne = "";
                                fileTwo = "";
                                fileThree = "";
                                Log.d(BackupUtils.backupTag, BackupUtils.message);
                                mNotifyBuilder.setSmallIcon(R.drawable.logo)
                                        .setContentTitle(mTitle)
                                        .setContentText(BackupUtils.message);
                                mNotifyManager.notify(mId, mNotifyBuilder.build());
                            }
                            // The summary dialog needs a live window; if building or showing it
                            // throws, the spinner is dismissed and the summary becomes a toast.
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage(BackupUtils.message)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                if(mDialog.isShowing())
                                                    mDialog.dismiss();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } catch (Exception e) {
                                if(mDialog.isShowing())
                                    mDialog.dismiss();
                                Log.e(BackupUtils.backupTag, e.toString());
                                Toast.makeText(mContext, BackupUtils.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .addOnFailureListener(exception -> {
                        // A failure records a status line, builds the message and shows it; no
                        // further file starts, because only a success starts the next upload.
                        Log.e(TAG, "Unable to upload files.", exception);
                        if (fileName == "database.zip") {
                            fileOne = database + " - Failed";
                        }
                        else if (fileName == "attachment.zip") {

                            if (fileOne.contains("Failed")) {
                                fileTwo = attachment + " - Failed";
                            }
                            else {
                                fileTwo = attachment + " - Success";
                            }
                        }
                        else {
                            if (fileOne.contains("Failed")) {
                                fileThree = media + " - Failed";
                            }
                            else {
                                fileThree = media + " - Success";
                            }
                        }
                        // A quota error is recognised by this exact text in the exception message
                        // and gets its own reason; other errors list the status lines.
                        if (exception.getMessage().contains("The user's Drive storage quota has been exceeded.")) {
                            BackupUtils.message = BackupUtils.backupTaskString + " " + mContext.getResources().getString(R.string.upload_failed)
                                    + "\n\n\nReason: The user's Drive storage quota has been exceeded. Free up your storage first to continue.";
                        }
                        else {
                            BackupUtils.message = BackupUtils.backupTaskString + " " + mContext.getResources().getString(R.string.upload_failed) + "\n\n\n" + fileOne + "\n" + fileTwo + "\n" + fileThree + "\n" + fileFour;
                        }
                        if (mDialog.isShowing())
                            mDialog.dismiss();
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage(BackupUtils.message)
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            if(mDialog.isShowing())
                                                mDialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } catch (Exception e) {
                            if(mDialog.isShowing())
                                mDialog.dismiss();
                            Log.e(BackupUtils.backupTag, e.toString());
                            Toast.makeText(mContext, BackupUtils.message, Toast.LENGTH_SHORT).show();
                        }
                    });
            }
        }
        // OneDrive: reading the file and sending it happen in an AsyncTask. The whole zip is read
        // into one byte array and sent in a single PUT into folderId, addressed by file name.
        if (BackupUtils.backupTaskString.equals("One Drive")) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(final Void... params) {
                    try {
                        java.io.File file = new java.io.File(BackupUtils.OMEGA_DIR + fileName);
                        byte[] bytes = new byte[(int) file.length()];
                        try {
                            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                            buf.read(bytes, 0, bytes.length);
                            buf.close();
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }

                        String upload8MBFileName = fileName;
                        // With conflictBehavior "fail" the server refuses a name that already
                        // exists, which failure reports as NameAlreadyExists.
                        QueryOption upload8MBFilePOption = new QueryOption("@name.conflictBehavior", "fail");

                        initProgressDialog("Uploading " + fileName + " to " + BackupUtils.backupTaskString + "...");
                        final IProgressCallback<Item> uploadICallback = new IProgressCallback<Item>() {
                            @Override
                            public void progress(long current, long max) {
                                // A null number format hides the "current/max" figures, leaving
                                // only the bar.
                                mDialog.setProgressNumberFormat(null);
                                mDialog.setProgress((int)current);
                                mDialog.setMax((int)max);
                            }
                            @Override
                            public void success(Item item) {
                                fileId[0] = item.id;

                                // Same chain, status lines and summary as the Google Drive branch.
                                if (fileName == "database.zip") {
                                    fileOne = database + " - Success";
                                    uploadFile(newFolderId, "attachment.zip");

                                }
                                else if (fileName == "attachment.zip") {
                                    fileTwo = attachment + " - Success";
                                    uploadFile(newFolderId, "media.zip");
                                }
                                else {
                                    fileThree = media + " - Success";
                                }

                                if (fileOne != "" && fileTwo != "" && fileThree != "") {

                                    BackupUtils.uploadDBComplete = true;
                                    BackupUtils.uploadAttachmentComplete = true;
                                    BackupUtils.uploadMediaComplete = true;
                                    BackupUtils.uploadReadingPlan = true;
                                    BackupUtils.message = BackupUtils.backupTaskString + " " + mContext.getResources().getString(R.string.upload_completed) + "\n\n\n" + fileOne + "\n" + fileTwo + "\n" + fileThree + "\n" + fileFour;

                                    try {
                                        deleteZipFile("attachment.zip");
                                        deleteZipFile("database.zip");
                                        deleteZipFile("media.zip");
                                        Log.d(BackupUtils.backupTag, "Uploaded zip files deleted successfully.");
                                    } catch (Exception e) {
                                        Log.e(BackupUtils.backupTag, "No existing zip files.");
                                    }

                                    if (!BackupUtils.uploadDBComplete && !BackupUtils.uploadAttachmentComplete && !BackupUtils.uploadMediaComplete && !BackupUtils.uploadReadingPlan) {
                                        BackupUtils.loggedIn = false;
                                        Log.e(BackupUtils.backupTag, BackupUtils.message);
                                        mNotifyManager.cancel(mId);
                                    }
                                    else {
                                        BackupUtils.loggedIn = false;
                                        BackupUtils.uploadDBComplete = false;
                                        BackupUtils.uploadAttachmentComplete = false;
                                        BackupUtils.uploadMediaComplete = false;
                                        BackupUtils.uploadReadingPlan = false;
                                        fileOne = "";
                                        fileTwo = "";
                                        fileThree = "";
                                        Log.d(BackupUtils.backupTag, BackupUtils.message);
                                        mNotifyBuilder.setSmallIcon(R.drawable.logo)
                                                .setContentTitle(mTitle)
                                                .setContentText(BackupUtils.message);
                                        mNotifyManager.notify(mId, mNotifyBuilder.build());
                                    }
                                    try {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        builder.setMessage(BackupUtils.message)
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        if(mDialog.isShowing())
                                                            mDialog.dismiss();
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    } catch (Exception e) {
                                        if(mDialog.isShowing())
                                            mDialog.dismiss();
                                        Log.e(BackupUtils.backupTag, e.toString());
                                        Toast.makeText(mContext, BackupUtils.message, Toast.LENGTH_SHORT).show();
                                    }
                                    // After a completed OneDrive backup the session is closed.
                                    signOut();
                                }
                            }
                            @Override
                            public void failure(ClientException ex) {
                                if (mDialog.isShowing())
                                    mDialog.dismiss();
                                // A name conflict gets its own toast and keeps the session; any
                                // other error signs out and shows the error text.
                                if (ex.isError(OneDriveErrorCodes.NameAlreadyExists)) {
                                    Toast.makeText(getActivity(), "2131755639 " + "filename conflicted with another file", Toast.LENGTH_LONG).show();
                                } else {
                                    signOut();
                                    Log.e("Upload exception ", ex.toString());
                                    Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        };




                        getOneDriveClient()
                                .getDrive()
                                .getItems(folderId)
                                .getChildren()
                                .byId(upload8MBFileName)
                                .getContent()
                                .buildRequest(Collections.singletonList(upload8MBFilePOption))
                                .put(bytes, uploadICallback);
                    }
                    catch (Exception e) {
                        Log.e(getClass().getSimpleName(), e.toString());
                        Log.e(getClass().getSimpleName(), e.toString());
                    }

                    return null;
                }
            }.execute();
        }
        // Dropbox: DropboxUploadFileTask receives the lower-case folder path as folderId. Its
        // error handler toasts only while the spinner is showing, and picks the insufficient-space
        // message when the error text contains "insufficient_space".
        if (BackupUtils.backupTaskString.equals("Dropbox")) {
            initProgressDialog("Uploading " + fileName + " to " + BackupUtils.backupTaskString + "...");
            new DropboxUploadFileTask(mContext, DropboxClientFactory.getClient(),
                    fileName, new DropboxUploadFileTask.Callback() {
                @Override
                public void onUploadComplete(FileMetadata result) {
                    if (fileName == "database.zip") {
                        fileOne = database + " - Success";
                        uploadFile(newFolderId, "attachment.zip");

                    }
                    else if (fileName == "attachment.zip") {
                        uploadFile(newFolderId, "media.zip");
                        fileTwo = attachment + " - Success";
                    }
                    else {
                        fileThree = media + " - Success";
                    }

                    if (fileOne != "" && fileTwo != "" && fileThree != "") {

                        BackupUtils.uploadDBComplete = true;
                        BackupUtils.uploadAttachmentComplete = true;
                        BackupUtils.uploadMediaComplete = true;
                        BackupUtils.uploadReadingPlan = true;
                        BackupUtils.message = BackupUtils.backupTaskString + " " + mContext.getResources().getString(R.string.upload_completed) + "\n\n\n" + fileOne + "\n" + fileTwo + "\n" + fileThree + "\n" + fileFour;

                        try {
                            deleteZipFile("attachment.zip");
                            deleteZipFile("database.zip");
                            deleteZipFile("media.zip");
                            Log.d(BackupUtils.backupTag, "Uploaded zip files deleted successfully.");
                        } catch (Exception e) {
                            Log.e(BackupUtils.backupTag, "No existing zip files.");
                        }

                        if (!BackupUtils.uploadDBComplete && !BackupUtils.uploadAttachmentComplete && !BackupUtils.uploadMediaComplete && !BackupUtils.uploadReadingPlan) {
                            BackupUtils.loggedIn = false;
                            Log.e(BackupUtils.backupTag, BackupUtils.message);
                            mNotifyManager.cancel(mId);
                        }
                        else {
                            BackupUtils.loggedIn = false;
                            BackupUtils.uploadDBComplete = false;
                            BackupUtils.uploadAttachmentComplete = false;
                            BackupUtils.uploadMediaComplete = false;
                            BackupUtils.uploadReadingPlan = false;
                            fileOne = "";
                            fileTwo = "";
                            fileThree = "";
                            Log.d(BackupUtils.backupTag, BackupUtils.message);
                            mNotifyBuilder.setSmallIcon(R.drawable.logo)
                                    .setContentTitle(mTitle)
                                    .setContentText(BackupUtils.message);
                            mNotifyManager.notify(mId, mNotifyBuilder.build());
                        }
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage(BackupUtils.message)
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            if(mDialog.isShowing())
                                                mDialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } catch (Exception e) {
                            if(mDialog.isShowing())
                                mDialog.dismiss();
                            Log.e(BackupUtils.backupTag, e.toString());
                            Toast.makeText(mContext, BackupUtils.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, "Failed to upload file.", e);
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                        if (e.getMessage().contains("insufficient_space")) {
                            Toast.makeText(mContext,
                                    "Insufficient space. Please check your dropbox storage and try again.",
                                    Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(mContext,
                                    "Failed to upload file. An error occurred due to slow internet connection.",
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }).execute(folderId);
        }
        return fileId[0];
    }

    /**
     * Deletes one zip from BackupUtils.OMEGA_DIR; File.delete reports a missing file by returning
     * false, so the log line is written either way.
     */
    private static void deleteZipFile(String fileName) {
        java.io.File f = new java.io.File(BackupUtils.OMEGA_DIR + fileName);
        f.delete();
        Log.i(BackupUtils.backupTag, fileName + " deleted.");
    }

    /**
     * Builds the time pickers for VOTD_TIME_DIALOG_ID and OMP_TIME_DIALOG_ID. Activity.showDialog
     * calls this only on the first show of each and reuses the dialog afterwards, so the initial
     * time is read from prefs once per activity instance. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dl = null;
        switch(id) {
            case VOTD_TIME_DIALOG_ID:
                int hour = 0;
                // Converts the stored 12-hour time to the 0 to 23 hour the picker expects: PM adds
                // 12 except 12 PM, which stays 12, and AM takes the hour modulo 12, so 7 PM gives
                // 19 and 12 AM gives 0.
                if (SharedPrefsHelper.getInstance().get("votdSchedAMPM").equals("PM")) {
                    hour = SharedPrefsHelper.getInstance().get("votdSchedHour", 9) + 12;
                    if (hour == 24) {
                        hour = 12;
                    }
                }
                else {
                    hour = SharedPrefsHelper.getInstance().get("votdSchedHour", 9) % 12;
                }
                int minute = SharedPrefsHelper.getInstance().get("votdSchedMinute", 0);
                dl = new TimePickerDialog(this, TimePickerListener, hour, minute, false);
                break;
            case OMP_TIME_DIALOG_ID:
                // The prayer reminder already stores a 0 to 23 hour, so it goes to the picker
                // unchanged.
                dl = new TimePickerDialog(this, OMPTimePickerListener, SharedPrefsHelper.getInstance().get("ompSchedHour", 9), SharedPrefsHelper.getInstance().get("ompSchedMinute", 0), false);
                break;
        }
        return dl;
    }

    /**
     * Turns the picker's 0 to 23 hour into the 12-hour form this screen stores: 0 becomes 12 AM,
     * 12 stays 12 PM, 13 to 23 lose 12 and become PM. For 18:07 it shows "6:07 PM", saves 6, 7 and
     * "PM", then rearms the alarm.
     */
    private void updateTime(int hours, int mins) {

        String amPm = "";
        if (hours > 12) {
            hours -= 12;
            amPm = "PM";
        } else if (hours == 0) {
            hours += 12;
            amPm = "AM";
        } else if (hours == 12)
            amPm = "PM";
        else
            amPm = "AM";


        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(amPm).toString();


        VOTDschedTime.setText(aTime);
        SharedPrefsHelper.getInstance().save("votdSchedHour", hours);
        SharedPrefsHelper.getInstance().save("votdSchedMinute", mins);
        SharedPrefsHelper.getInstance().save("votdSchedAMPM", amPm);
        setVOTDAlarm();
    }

    /**
     * Receives the verse-of-the-day picker result; updateTime stores it.
     */
    protected TimePickerDialog.OnTimeSetListener TimePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            updateTime(hourOfDay, minute);
        }
    };

    /**
     * Cancels any armed verse-of-the-day alarm first so only one exists, rebuilds today's time
     * from the 12-hour fields, and arms a daily repeat while the switch is on.
     */
    public void setVOTDAlarm() {
        cancelVOTDNotif();
        Calendar calendar = Calendar.getInstance();
        if (SharedPrefsHelper.getInstance().get("votdSchedAMPM").equals("PM")) {
            calendar.set(Calendar.HOUR_OF_DAY, SharedPrefsHelper.getInstance().get("votdSchedHour", 9) + 12);
            if (SharedPrefsHelper.getInstance().get("votdSchedHour", 9) + 12 == 24) {
                calendar.set(Calendar.HOUR_OF_DAY, 12); //special case (12:00 PM is noon)
            }
        }
        else {
            // 12 AM is midnight, hour 0.
            calendar.set(Calendar.HOUR_OF_DAY, SharedPrefsHelper.getInstance().get("votdSchedHour", 9) % 12);
        }
        calendar.set(Calendar.MINUTE, SharedPrefsHelper.getInstance().get("votdSchedMinute", 0));
        calendar.set(Calendar.SECOND, 0);
        //Current time
        final Calendar rssCal = Calendar.getInstance();
        int day = rssCal.get(Calendar.DAY_OF_WEEK);
        int hour = rssCal.get(Calendar.HOUR_OF_DAY);
        int minute = rssCal.get(Calendar.MINUTE);

        // A time at or before now moves to tomorrow, so the first alarm is never in the past: at
        // 10:00 a saved 9:00 AM is first due at 9:00 the next day.
        if (calendar.compareTo(rssCal) <= 0) {
            //Today Set time passed, count to next day
            calendar.add(Calendar.DATE, 1);
        }
        if (SharedPrefsHelper.getInstance().get("votdSwitchOn").equals("true")) {
            // Request code 123456 with this receiver is what cancelVOTDNotif looks up;
            // FLAG_UPDATE_CURRENT keeps one PendingIntent and refreshes its extras, which carry
            // the notification text and the first due time.
            Intent intent = new Intent(getApplicationContext(), VOTDnotificationReceiver.class);
            intent.putExtra("verse", getApplicationContext().getResources().getString(R.string.read_votd_label));
            long votdNotif = calendar.getTimeInMillis();
            intent.putExtra("votdNotifTime", votdNotif);
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, votdNotif, AlarmManager.INTERVAL_DAY,
                    PendingIntent.getBroadcast(getApplicationContext(), 123456, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * The picker's 0 to 23 hour and minute are saved as they are, then the label and the alarm are
     * refreshed from them.
     */
    protected TimePickerDialog.OnTimeSetListener OMPTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            SharedPrefsHelper.getInstance().save("ompSchedHour", hourOfDay);
            SharedPrefsHelper.getInstance().save("ompSchedMinute", minute);
            OMPschedTime.setText(android.text.format.DateFormat.format("h:mm a", ompTime()));
            setOMPAlarm();
        }
    };

    /**
     * Today at the prayer reminder's saved time (hour 0 to 23), 9:00 until one is picked.
     */
    private Calendar ompTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, SharedPrefsHelper.getInstance().get("ompSchedHour", 9));
        calendar.set(Calendar.MINUTE, SharedPrefsHelper.getInstance().get("ompSchedMinute", 0));
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    /**
     * As setVOTDAlarm and cancelVOTDNotif for the prayer reminder: cancels the armed one, then
     * while the switch is on arms a daily broadcast to OMPnotificationReceiver, first due at the
     * next saved time.
     */
    public void setOMPAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), OMPnotificationReceiver.class);
        // FLAG_NO_CREATE only looks up an existing PendingIntent and returns null when none is
        // armed. Extras take no part in the match, so this bare intent finds the alarm armed with
        // extras below.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 654321, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
        if (SharedPrefsHelper.getInstance().get("ompSwitchOn", "false").equals("true")) {
            Calendar calendar = ompTime();
            if (calendar.compareTo(Calendar.getInstance()) <= 0) {
                calendar.add(Calendar.DATE, 1);
            }
            intent.putExtra("message", getApplicationContext().getResources().getString(R.string.omp_reminder));
            intent.putExtra("ompNotifTime", calendar.getTimeInMillis());
            // Request code 654321 is the key the lookup above uses.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    PendingIntent.getBroadcast(getApplicationContext(), 654321, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Looks up the verse-of-the-day PendingIntent by receiver and request code 123456 without
     * creating one, and cancels its alarm if it exists.
     */
    public void cancelVOTDNotif() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(getApplicationContext(), VOTDnotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 123456, myIntent, PendingIntent.FLAG_NO_CREATE);
        if(pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /*
        Closes the notes database and re-syncs reading plan progress after a restore.
     */
    public void callAfterRestoring(){
        SqliteHelperNotes.getInstance().close();
        // The notes database is closed first; CheckProgressReadingPlan then runs on the thread
        // pool executor.
        new CheckProgressReadingPlan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Lists the dated backup folders under mPath/OmegaDigiBible_Backup, where createNewFolder puts
     * them, as restore candidates, then loads the storage figures and opens the Dropbox backup
     * screen.
     */
    private void listDropboxFolder() {
        new ListFolderTask(DropboxClientFactory.getClient(), new ListFolderTask.Callback() {
            @Override
            public void onDataLoaded(ListFolderResult result) {
                dropboxFolderArrayList = new ArrayList<>();
                // Every entry becomes a candidate, its lower-case path serving as the id the
                // Dropbox backup screen works with.
                for (final Metadata metadata : result.getEntries()) {
                    dropboxFolder = new DropboxFolder();
                    dropboxFolder.setFolderId(metadata.getPathLower());
                    dropboxFolder.setFolderName(metadata.getName());
                    dropboxFolderArrayList.add(dropboxFolder);
                }

                checkStorage();
                Log.d(TAG, result.toString());
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Failed to list folder.", e);
                Toast.makeText(mContext,
                        "An error has occurred",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }).execute(mPath + "/OmegaDigiBible_Backup");
    }

    /**
     * Deleting the saved token makes requestSignIn and onResume fall back to a fresh login, and
     * AuthActivity.result is cleared so the next Auth.getOAuth2Token call in onResume cannot hand
     * back the old login's result; the factory then revokes the client and calls back.
     */
    protected static void removeToken(DropboxClientFactory.CallBack callBack) {
        sharedPrefsHelper.delete("access-token");
        AuthActivity.result = null;
        DropboxClientFactory.revokeClient(callBack);
    }

    private void initCloud() {
    }

    /**
     * Sets up the shared Dropbox client that the Dropbox tasks obtain from
     * DropboxClientFactory.getClient.
     */
    private void initAndLoadData(String accessToken) {
        DropboxClientFactory.init(accessToken);
    }

    /*
        Appends a trailing "|" to highlight folder strings restored from an iPad backup.
     */
    public void refactorHighlightFolderFromIpad(){
        List<HighlightVerse> highlightVerses = SqliteHelperProfile.getInstance().getAllHighlightedVerses();
        for (int i=0; i<highlightVerses.size(); i++){
            // Both halves of the test mean a non-empty string, so only non-null, non-empty folder
            // strings are checked; one without a trailing "|" gets one, so "Favorites" becomes
            // "Favorites|" and "A|B|" is left alone.
            if ((highlightVerses.get(i).getFolders() != null) && (!highlightVerses.get(i).getFolders().isEmpty() || !highlightVerses.get(i).getFolders().equals(""))) {
                if (!highlightVerses.get(i).getFolders().substring(highlightVerses.get(i).getFolders().length() - 1).equals("|")) {
                    SqliteHelperProfile.getInstance().updateHighlightFolderFromIpad(String.valueOf(highlightVerses.get(i).getHighlightID()), highlightVerses.get(i).getFolders() + "|");
                }
            }
        }
    }

    /*
        Converts folder and tag strings of notes restored from an iPad backup to the new format
        (replaces the '|' separator with ', ').
     */
    public void refactorFolderTagsNotesFromIpad(){
        List<Notes> notes = SqliteHelperNotes.getInstance().getAllNotes();
        for (int i=0; i<notes.size(); i++) {
            // Folder and tag are checked separately and each is updated on its own, with every "|"
            // turned into ", ": "Work|Home" becomes "Work, Home".
            if ((notes.get(i).getFolder() != null) && (!notes.get(i).getFolder().isEmpty() || !notes.get(i).getFolder().equals(""))) {
                if (notes.get(i).getFolder().contains("|")) {
                    SqliteHelperNotes.getInstance().updateFolderTagsNotesFromIpad(String.valueOf(notes.get(i).getID()), (notes.get(i).getFolder().replace("|", ", ")), "folder");
                }
            }
            if ((notes.get(i).getTag() != null) && (!notes.get(i).getTag().isEmpty() || !notes.get(i).getTag().equals(""))) {
                if (notes.get(i).getTag().contains("|")) {
                    SqliteHelperNotes.getInstance().updateFolderTagsNotesFromIpad(String.valueOf(notes.get(i).getID()), (notes.get(i).getTag().replace("|", ", ")), "tag");
                }
            }
        }
    }

    /**
     * Rebuilds reading-plan progress after a restore from the current plan's finished value, using
     * "WBY" when no plan is saved. The value is either "DONE" or
     * "<prefix>-<day>^<item>|<item>...", where day is the last day reached and each item names a
     * chapter or verse range read on it.
     */
    private class CheckProgressReadingPlan extends AsyncTask<String, String, String> {

        List<String> planChaptersList;
        String remainingRead;
        String[] str = new String[0];
        String lastDone = "";



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            planChaptersList = new ArrayList<>();
            List<PlanChapter> checkList = new ArrayList<>();
            remainingRead = SqliteHelperReadingPlanList.getInstance().getIsFinishedValue(SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"));
            SqliteHelperReadingPlan sqliteHelperReadingPlan = SqliteHelperReadingPlan.getInstance(SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"));
            // For "x-5^Genesis 1|Genesis 2:1-10" the split gives lastDone "5" and the items
            // "Genesis 1" and "Genesis 2:1-10"; "DONE" has no "^", so lastDone and str stay empty.
            String[] progress = remainingRead.split("\\^");

            // The body does not depend on p, so every pass assigns the same values from the first
            // two parts.
            for (int p=0; p<progress.length; p++) {
                if (progress.length > 1) {
                    lastDone = progress[0].split("-")[1];
                    str = progress[1].split("\\|");
                }
            }


            // Raises the saved day number to lastDone when that is higher than the stored one
            // (default 1); it never lowers it.
            for (int i=0; i<str.length; i++) {
                planChaptersList.add(str[i]);
                if (Integer.parseInt(lastDone) > (int)SharedPrefsHelper.getInstance().get("daynum_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), 1)) {
                    SharedPrefsHelper.getInstance().save("daynum_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), Integer.parseInt(lastDone));
                }
            }
            if (!lastDone.equals("")) {
                // Day 1 has no earlier day. For a later day, when the day before is not done,
                // every day below lastDone is marked done.
                if (Integer.parseInt(lastDone) - 1 != 0) {
                    if (sqliteHelperReadingPlan.getDailyPlan(Integer.parseInt(lastDone)-1).get(0).getIsDone() == 0) {
                        sqliteHelperReadingPlan.checkAllReadingPlanDaysBelow(Integer.parseInt(lastDone));
                    }
                }
                checkList = sqliteHelperReadingPlan.getDailyPlan(Integer.parseInt(lastDone));
                // The finished value is read again after the day updates above.
                String remainingRead2 = SqliteHelperReadingPlanList.getInstance().getIsFinishedValue(SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"));
                String[] str2  = remainingRead2.split("\\^");
                String[] str3 = new String[0];
                List<String> planChaptersList2 = new ArrayList<>();
                for (int p=0; p<str2.length; p++) {
                    str3 = str2[1].split("\\|");
                }
                for (int i=0; i<str3.length; i++) {
                    planChaptersList2.add(str3[i]);
                }

                // When fewer items of day lastDone are done than it has, each item is marked read
                // if its text is in the restored list: a whole chapter (verseTo 0) as "Genesis 1",
                // a range as "Genesis 2:1-10".
                if (checkList.size() != sqliteHelperReadingPlan.getDailyItemIsDone(Integer.parseInt(lastDone))) {
                    for (int c=0; c<checkList.size(); c++) {
                        if (checkList.get(c).getVerseTo() == 0) {
                            if (planChaptersList.contains(checkList.get(c).getBookName() + " " + checkList.get(c).getChapter())) {
                                sqliteHelperReadingPlan.checkChapterReadingPlan(checkList.get(c).getBookName(), checkList.get(c).getChapter(), checkList.get(c).getVerseFrom(), checkList.get(c).getVerseTo());
                            }
                        }
                        else {
                            if (planChaptersList.contains(checkList.get(c).getBookName() + " " + checkList.get(c).getChapter() + ":" + checkList.get(c).getVerseFrom() + "-" + checkList.get(c).getVerseTo())) {
                                sqliteHelperReadingPlan.checkChapterReadingPlan(checkList.get(c).getBookName(), checkList.get(c).getChapter(), checkList.get(c).getVerseFrom(), checkList.get(c).getVerseTo());
                            }
                        }
                    }
                }

                // A finished plan marks every reading done and sets the day number to the plan's
                // total, unless the first item of day 1 is already done.
                if (remainingRead2.equals("DONE")) {
                    if (sqliteHelperReadingPlan.getDailyPlan(1).get(0).isDone != 1) {
                        sqliteHelperReadingPlan.setAllReadingsDone();
                        SharedPrefsHelper.getInstance().save("daynum_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), sqliteHelperReadingPlan.getTotalDays());
                    }
                }
            }
            if (remainingRead.equals("DONE")) {
                if (sqliteHelperReadingPlan.getDailyPlan(1).get(0).isDone != 1) {
                    sqliteHelperReadingPlan.setAllReadingsDone();
                    SharedPrefsHelper.getInstance().save("daynum_" + SharedPrefsHelper.getInstance().get("currentReadingPlan", "WBY"), sqliteHelperReadingPlan.getTotalDays());
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Runs refactorHighlightFolderFromIpad and then refactorFolderTagsNotesFromIpad on a
     * background thread after a backup restore.
     */
    private class ModifyValuesFromIpad extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            refactorHighlightFolderFromIpad();
            refactorFolderTagsNotesFromIpad();

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }



}
