/*
 * Runs the notes settings screen, where the user picks the font size and the Bible version used
 * for notes. onCreate reads the theme colours, font style and the saved choices from
 * SharedPrefsHelper, then fills the labels. txtCurrentFontSize and txtCurrentNotesVersion each
 * take a View, the form used for click handlers, and each builds a dialog. Saving in a dialog
 * writes the choice back to SharedPrefsHelper and refreshes the matching label, so the screen and
 * the stored preferences stay in step. The view and dialog fields are shared between onCreate and
 * the two dialog methods.
 */
package com.app.vsionteq.omega.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityNotesSettings extends Activity {

    private LinearLayout viewNotesSettings;
    private LinearLayout btnNotesVersion;
    private RelativeLayout rlBackBtn;
    public TextView tvTitle, tvFontSize, tvCurrentNotesVersion, tvFontSizeDesc, tvCurrentNotesVersionDesc;
    int background, titleColor, descColor;
    public List<String> listNotesVersion;
    RadioButton[] rbNotes;
    RadioGroup rgNotesVersions;
    Dialog dialogNotesVersion, dialogFontSize;
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_settings);

        // Theme Background Color
        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");

        // Theme Font Style
        String defaultFont = "fonts/futuranormal.ttf";
        // When no font style has been saved, the bundled futuranormal font is used, and
        // ScreenUtils is set up before any labels are styled.
        String themeFont = SharedPrefsHelper.getInstance().get("currentFontStyle", defaultFont);
        ScreenUtils.setFontStyle(themeFont);

        // Theme Colors
        titleColor = (int) SharedPrefsHelper.getInstance().get("titleColor");
        descColor = (int) SharedPrefsHelper.getInstance().get("descColor");

        // Text
        tvTitle = (TextView) findViewById(R.id.txt_title);
        tvFontSize = (TextView) findViewById(R.id.txt_font_size_label);
        tvCurrentNotesVersion = (TextView) findViewById(R.id.txt_notes_label);
        tvFontSizeDesc = (TextView) findViewById(R.id.txt_font_size);
        tvCurrentNotesVersionDesc = (TextView) findViewById(R.id.txt_current_notes_version);
        btnNotesVersion = (LinearLayout) findViewById(R.id.btn_notes_version);


        // Title labels take the theme title colour and value labels take the description colour,
        // both read just above.
        tvFontSize.setTextColor(titleColor);
        tvCurrentNotesVersion.setTextColor(titleColor);
        tvFontSizeDesc.setTextColor(descColor);
        tvCurrentNotesVersionDesc.setTextColor(descColor);

        // The stored size is cast straight to int. Only 15, 18, 21 and 24 have their own labels,
        // and any other value, such as the 27 saved for XX Large, falls to the last branch.
        if (((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize") == 15)) { // Small
            tvFontSizeDesc.setText(getApplicationContext().getResources().getString(R.string.small_font_label));
        } else if (((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize") == 18)) { // Medium
            tvFontSizeDesc.setText(getApplicationContext().getResources().getString(R.string.medium_font_label));
        } else if (((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize") == 21)) { // Large
            tvFontSizeDesc.setText(getApplicationContext().getResources().getString(R.string.large_font_label));
        } else if (((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize") == 24)) { // X Large
            tvFontSizeDesc.setText(getApplicationContext().getResources().getString(R.string.xlarge_font_label));
        } else { // XX Large
            tvFontSizeDesc.setText(getApplicationContext().getResources().getString(R.string.xxlarge_font_label));
        }

        // Smaller title for Spanish and Portuguese
        if (Locale.getDefault().getLanguage().equals("es") || Locale.getDefault().getLanguage().equals("pt")) {
            // Only the title shrinks, to 13, when the device language is Spanish or Portuguese;
            // other locales keep the layout size.
            tvTitle.setTextSize(13);
        }
        // When no version has been saved, the label shows the default abbreviation KJV.
        tvCurrentNotesVersionDesc.setText(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
        // The content description joins the abbreviation with the full name that
        // getBibleVersionName finds for the label text, so it has more detail than the short
        // visible label.
        tvCurrentNotesVersionDesc.setContentDescription(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " " + SqliteHelperDownloads.getInstance().getBibleVersionName(tvCurrentNotesVersionDesc.getText().toString()));

        // View
        viewNotesSettings = (LinearLayout) findViewById(R.id.view_notes_settings);
        viewNotesSettings.setBackgroundColor(background);

        rlBackBtn = (RelativeLayout) findViewById(R.id.btn_back);
        // The layout's back button takes the same path as the system back key.
        rlBackBtn.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             onBackPressed();
                                         }
                                     }
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes this screen after the default back handling runs.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    // FONT SIZE DIALOG
    public void txtCurrentFontSize(View v) {

        // The dialog must get its content view before the radio buttons can be found inside it,
        // because they belong to the dialog's layout and not to the activity.
        dialogFontSize = new Dialog(ActivityNotesSettings.this);
        dialogFontSize.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFontSize.setContentView(R.layout.font_size_dialog);
        dialogFontSize.show();

        // layout variables
        final RadioGroup rgFontSize = (RadioGroup) dialogFontSize.findViewById(R.id.rg_fontSize);
        RadioButton rbSmall = (RadioButton) dialogFontSize.findViewById(R.id.rb_small_font);
        RadioButton rbMed = (RadioButton) dialogFontSize.findViewById(R.id.rb_medium_font);
        RadioButton rbLarge = (RadioButton) dialogFontSize.findViewById(R.id.rb_large_font);
        RadioButton rbXLarge = (RadioButton) dialogFontSize.findViewById(R.id.rb_xlarge_font);
        RadioButton rbXXLarge = (RadioButton) dialogFontSize.findViewById(R.id.rb_xxlarge_font);
        Button btnCancel = (Button) dialogFontSize.findViewById(R.id.rg_cancelButton);
        Button btnOkay = (Button) dialogFontSize.findViewById(R.id.rg_okayButton);

        // Pre-checks the button for the stored size using the same mapping as onCreate, so an
        // unknown value pre-checks XX Large.
        if (((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize") == 15)) { // Small
            rbSmall.setChecked(true);
        } else if (((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize") == 18)) { // Medium
            rbMed.setChecked(true);
        } else if (((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize") == 21)) { // Large
            rbLarge.setChecked(true);
        } else if (((int) SharedPrefsHelper.getInstance().get("currentNotesFontSize") == 24)) { // X Large
            rbXLarge.setChecked(true);
        } else { // XX Large
            rbXXLarge.setChecked(true);
        }

        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checked id is read before the dialog is dismissed.
                int selectedId = rgFontSize.getCheckedRadioButtonId();
                dialogFontSize.dismiss();

                // Each button id maps to a size, in steps of 3. For example, rb_large_font saves
                // 21 and shows the large label.
                if (selectedId == R.id.rb_small_font) {
                    SharedPrefsHelper.getInstance().save("currentNotesFontSize", 15);
                    tvFontSizeDesc.setText(v.getResources().getString(R.string.small_font_label));
                } else if (selectedId == R.id.rb_medium_font) {
                    SharedPrefsHelper.getInstance().save("currentNotesFontSize", 18);
                    tvFontSizeDesc.setText(v.getResources().getString(R.string.medium_font_label));

                } else if (selectedId == R.id.rb_large_font) {
                    SharedPrefsHelper.getInstance().save("currentNotesFontSize", 21);
                    tvFontSizeDesc.setText(v.getResources().getString(R.string.large_font_label));

                } else if (selectedId == R.id.rb_xlarge_font) {
                    SharedPrefsHelper.getInstance().save("currentNotesFontSize", 24);
                    tvFontSizeDesc.setText(v.getResources().getString(R.string.xlarge_font_label));

                } else {
                    // Every id not matched above saves 27, the XX Large size.
                    SharedPrefsHelper.getInstance().save("currentNotesFontSize", 27);
                    tvFontSizeDesc.setText(v.getResources().getString(R.string.xxlarge_font_label));
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without touching the stored size or the label.
                dialogFontSize.dismiss();
            }
        });
    }

    // VERSION DIALOG
    public void txtCurrentNotesVersion(View v) {

        // Both entry points are disabled while the dialog is open, so a second tap cannot stack
        // another dialog. The OK button, the Cancel button and the cancel listener below each
        // enable them again.
        tvCurrentNotesVersionDesc.setEnabled(false);
        btnNotesVersion.setEnabled(false);

        dialogNotesVersion = new Dialog(ActivityNotesSettings.this);
        dialogNotesVersion.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNotesVersion.setContentView(R.layout.dialog_choose_version);
        dialogNotesVersion.show();

        // layout stuff
        TextView txtVersionTitle = (TextView) dialogNotesVersion.findViewById(R.id.txt_dialog_version_title);
        // The dialog layout is shared, so its title is set here for notes.
        txtVersionTitle.setText(getApplicationContext().getResources().getString(R.string.notes_dialog_title));

        rgNotesVersions = (RadioGroup) dialogNotesVersion.findViewById(R.id.rg_versions);
        final Button btnCancel = (Button) dialogNotesVersion.findViewById(R.id.rg_cancelButton);
        Button btnOkay = (Button) dialogNotesVersion.findViewById(R.id.rg_okayButton);

        // populate version radio dialog
        listNotesVersion = new ArrayList<String>();
        // The list is rebuilt each time the dialog opens, so it reflects versions downloaded since
        // the last opening.
        listNotesVersion.clear();


        // Keeps only versions whose download flag is 1 or more, in the order getBibleVersions
        // returns them.
        for (int i = 0; i < SqliteHelperDownloads.getInstance().getBibleVersions().size(); i++) {
            if (SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getIsDownloaded() >= 1) {
                // The KJVStr entry is left out of the choices, matched without regard to case.
                if (!SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv().equalsIgnoreCase("KJVStr")){
                    listNotesVersion.add(SqliteHelperDownloads.getInstance().getBibleVersions().get(i).getVersionAbbv());
                }
            }
        }

        // button elements
        rbNotes = new RadioButton[listNotesVersion.size()];
        // All buttons share one set of params: full width and height that fits the content.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.FILL_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
        );

        for (int i = 0; i < listNotesVersion.size(); i++) {
            rbNotes[i] = new RadioButton(this);
            rbNotes[i].setLayoutParams(params);
            rbNotes[i].setPadding(20, 20, 20, 20);
            rgNotesVersions.addView(rbNotes[i]);
            // Each button's id is its list index, so n versions get ids 0 to n-1.
            rbNotes[i].setId(i);

            // Button text has the form "abbreviation - long name". The OK handler splits on this
            // separator and the check below compares against it, so all three must stay in the
            // same format.
            rbNotes[i].setText(SqliteHelperDownloads.getInstance().getVersionAbbvName(listNotesVersion.get(i)) + " - " + SqliteHelperDownloads.getInstance().getVersionLongName(listNotesVersion.get(i)));

            // A button is checked only when its text matches the saved abbreviation and long name
            // joined the same way. If nothing matches, no button starts checked.
            if (rbNotes[i].getText().equals(SharedPrefsHelper.getInstance().get("notesMainVersion") + " - " + SharedPrefsHelper.getInstance().get("notesLongMainVersion"))) {
                rbNotes[i].setChecked(true);
            } else {
                rbNotes[i].setChecked(false);
            }
        }

        // btnOkay clicked
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the checked id into a button by finding the view, taking its child index
                // and then fetching that child.
                int id = rgNotesVersions.getCheckedRadioButtonId();
                View radioButton = rgNotesVersions.findViewById(id);
                int radioId = rgNotesVersions.indexOfChild(radioButton);
                RadioButton btn = (RadioButton) rgNotesVersions.getChildAt(radioId);

                // nothing selected yet
                if (btn == null) {
                    // The dialog stays open and the entry points stay disabled until the user
                    // picks a version or cancels.
                    return;
                }

                // For example, "ABC - Long Name" splits into "ABC" and "Long Name". Index 0 is
                // stored as the abbreviation and index 1 as the long name.
                String[] radioText = btn.getText().toString().split(" - ");

                String longVersionName = radioText[1];
                // save & set text
                SharedPrefsHelper.getInstance().save("notesMainVersion", radioText[0]);
                // The long name is saved too, so the next time the dialog opens the check
                // comparison can find this button again.
                SharedPrefsHelper.getInstance().save("notesLongMainVersion", longVersionName);
                // The label is read back from preferences, which now hold the value just saved.
                tvCurrentNotesVersionDesc.setText(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV"));
                tvCurrentNotesVersionDesc.setContentDescription(SharedPrefsHelper.getInstance().get("notesMainVersion", "KJV") + " " + SqliteHelperDownloads.getInstance().getBibleVersionName(tvCurrentNotesVersionDesc.getText().toString()));

                // dismiss dialog
                dialogNotesVersion.dismiss();

                // Enabling happens only on a successful save; the early return above skips it.
                tvCurrentNotesVersionDesc.setEnabled(true);
                btnNotesVersion.setEnabled(true);

            }
        });

        // btnCancel clicked
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // dismiss() does not trigger the cancel listener, so this button enables the entry
                // points again itself.
                dialogNotesVersion.dismiss(); // dismiss dialog

                tvCurrentNotesVersionDesc.setEnabled(true);
                btnNotesVersion.setEnabled(true);
            }
        });

        // Covers closing the dialog by the back key or a touch outside it, which cancel it without
        // going through either button.
        dialogNotesVersion.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tvCurrentNotesVersionDesc.setEnabled(true);
                btnNotesVersion.setEnabled(true);
            }
        });
    }
}
