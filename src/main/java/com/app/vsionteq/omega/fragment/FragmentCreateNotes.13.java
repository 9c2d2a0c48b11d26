package com.app.vsionteq.omega.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.text.Html;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperBible;
import com.app.vsionteq.omega.helper.SqliteHelperDownloads;
import com.app.vsionteq.omega.model.BibleVersion;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for writing notes on verses; the verse reference is shown as a hashtag span that opens a
 * dialog for choosing another Bible version.
 */
public class FragmentCreateNotes extends Fragment{

    //view declarations
    private TextView tvVerseDetails, tvVerseBibleVersion, tvVerse;
    private RadioButton[] rbNotes;
    private Dialog dialogNotesVersion;

    //variables for notes Bible version declarations
    private RadioGroup rgNotesVersions;
    private List<String> listNotesVersion;
    private String currentTestament;

    public static SqliteHelperBible sqliteHelperBible;

    //for notes verse detail and checking other books in Bible
    public String[] verseDetails;
    public static List<String> otherBooks;
    private int chapter;
    private String book;
    public String listOfVerses;
    public List<String> verseInSeqList;


    //Hashtag span to change Bible version onClick
    @SuppressLint("ResourceType")
    private class ClickableHashtag extends ClickableSpan {

        private String linkText;
        private int lastalpha;
        private TextView tvNotesTitle;
        private Button btnCancelVersion, btnOkayVersion;

        /**
         * linkText is the reference text the span was built from; the click handler parses the
         * book, chapter and verses back out of it.
         */
        ClickableHashtag(String linkText) {
            this.linkText = linkText;
        }

        @Override
        public void onClick(View view) {
            changeNotesBibleVersion();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Drawn without an underline, in the fixed colour #ffc000.
            ds.setColor(Color.parseColor("#ffc000"));
        }

        /*
         * This opens the change Bible version Dialog
         */
        private void changeNotesBibleVersion() {
            // Each click builds and shows a new dialog, and the radio buttons are added to that
            // dialog's own group.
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

            // Only versions with isDownloaded of 1 or more are offered, and "KJVStr" is always
            // left out.
            for (int i = 0; i < SqliteHelperDownloads.getInstance().getBibleVersions().size(); i++) {
                if (((BibleVersion) SqliteHelperDownloads.getInstance().getBibleVersions().get(i)).getIsDownloaded() >= 1
                        && !((BibleVersion) SqliteHelperDownloads.getInstance().getBibleVersions().get(i)).getVersionAbbv().equalsIgnoreCase("KJVStr")) {

                    listNotesVersion.add(((BibleVersion) SqliteHelperDownloads.getInstance().getBibleVersions().get(i)).getVersionAbbv());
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
                // The ids are list indices, so the checked id only finds its button through this
                // group's findViewById.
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
                    final View radioButton = rgNotesVersions.findViewById(checkedId);
                    final int index = rgNotesVersions.indexOfChild(radioButton);
                    RadioButton btn = (RadioButton) rgNotesVersions.getChildAt(index);
                    // Splits the label back at " - ", so selection[0] is the version abbreviation
                    // later used as the database key.
                    final String selection[] = btn.getText().toString().split(" - ");

                    // For "other" testament books only WEB is accepted; any other choice shows a
                    // prompt and closes the dialog with nothing changed.
                    if(currentTestament.equals("other") && !selection[0].equals("WEB")){
                        Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.catholic_version_prompt3, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                        dialogNotesVersion.dismiss();
                    }else {

                        //verse of the day
                        sqliteHelperBible = SqliteHelperBible.getInstance(selection[0]);
                        setHashtagSpan();
                        // Clears the verse text because the loop below only appends to it.
                        tvVerse.setText(Html.fromHtml(""));
                        //for other books in Bible
                        if(verseInSeqList.size() == 0){
                            if(otherBooks.size() == 0 || otherBooks.size() != 0){
                                otherBooks = sqliteHelperBible.getOtherTestamentBooks();
                                for(int i = 0; i < otherBooks.size(); i++){
                                    // Takes the first book that contains the first lastalpha
                                    // characters of linkText.
                                    if(otherBooks.get(i).contains(linkText.substring(0, lastalpha))){
                                        book = otherBooks.get(i);
                                        // Example: "Tobit 3:1-5,7" with book "Tobit" gives chapter
                                        // 3, listOfVerses "1-5,7" and the entries "1-5" and "7".
                                        // Integer.valueOf throws NumberFormatException if anything
                                        // but digits and spaces is left.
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
                            // "1-5" gives start 1 and end 5; a single verse "7" gives start 7 and
                            // end 0.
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
                                // Every pass wraps the text so far in a new div. The superscript
                                // numbers assume the verses come back consecutive and in order
                                // from startVerse.
                                sampVerseString = "<div>" + sampVerseString + "<sup><small>" + (startVerse + j) + "</small></sup> " + verseString.get(j) + "</div>";
                            }

                            tvVerse.append(Html.fromHtml(sampVerseString));

                            // The header uses the whole listOfVerses, so every entry rewrites it
                            // with the same text.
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
                    dialogNotesVersion.dismiss();
                }
            });

        }


    }



}
