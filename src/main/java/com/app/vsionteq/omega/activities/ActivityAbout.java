/*
 * Shows an about screen with a version label and a long HTML text built from localized strings
 * with colored, clickable links, over a background chosen from a stored wallpaper setting.
 * onCreate inflates the layout and runs initFunction. initFunction fills the views, removes link
 * underlines with a custom span and applies the background through selectBackground. Fonts come
 * from a stored font-style preference and from the Calligraphy wrapper attached in
 * attachBaseContext. The back key and the backButton handler both end the activity.
 */
package com.app.vsionteq.omega.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.utils.ScreenUtils;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityAbout extends Activity {
    public LinearLayout linearLayout;
    public TextView versionText;
    TextView info1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // initFunction must run after setContentView because every findViewById in it needs the
        // inflated layout.
        initFunction();
        //update fonts
        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle", "fonts/futuranormal.ttf"));
    }

    public void initFunction(){
        NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
        linearLayout = (LinearLayout) findViewById(R.id.background_about);
        info1 = (TextView) findViewById(R.id.txt_information1);
        versionText = (TextView) findViewById(R.id.txt_version);
        // Only the label part is localized; the number after the colon is a literal in this line.
        String versionNumber =  App.getInstance().getResources().getString(R.string.version_label) + ": 1.19.2";
        versionText.setText(versionNumber);

        //Printing language
        Log.d("about321","language: " + Locale.getDefault().getLanguage());
        // Html.fromHtml turns the markup into styled text with a URL span for each anchor, and the
        // font tags color the link text. Each localized fragment is concatenated in as-is, so any
        // markup characters inside a translation are parsed as HTML too.
        info1.setText(Html.fromHtml(""
                + "<div>"
                + "<p style=\"text-align:justify\">"
                + getApplicationContext().getResources().getString(R.string.about_details1)
                + "</p>"
                + "<p style=\"text-align:justify\">"
                + getApplicationContext().getResources().getString(R.string.about_details2)
                + "</p>"
                + "<p style=\"text-align:justify\">"
                +getApplicationContext().getResources().getString(R.string.about_details3) + " "
                +"<a href=\"https://www.sponsor.example/\">"+"<font color=\"#ffc000\">"+ getApplicationContext().getResources().getString(R.string.about_details13)+"</font>"+"</a>"
                +", "
                +getApplicationContext().getResources().getString(R.string.about_details4)
                + "</p>"
                + "<p>"+
                getApplicationContext().getResources().getString(R.string.about_details5)+ " "
                + "<a href=\"https://www.facebook.com/ExampleReaderApp/\">"+ "<font color=\"#ffc000\">" + "Facebook" + "</font>" + "</a>" +", "
                + getApplicationContext().getResources().getString(R.string.about_details11)+ " "
                + "<a href=\"https://www.twitter.com/examplereaderapp/\">" + "<font color=\"#ffc000\">" + "Twitter" + "</font>"+ "</a>"+ " " + getApplicationContext().getResources().getString(R.string.about_details12) + " "
                +"<a href=\"https://www.instagram.com/ExampleReaderApp/\">" +"<font color=\"#ffc000\">"  + "Instagram" + "</font>"+ "</a>"+"."

                + "</p>"
                + "<p>"+ getApplicationContext().getResources().getString(R.string.about_details6) + " "
                +"<a href=\"http://reader-app.example/\">"+ "<font color=\"#ffc000\">" + getApplicationContext().getResources().getString(R.string.about_details7) + "</font>" + "</a>"+ " " + getApplicationContext().getResources().getString(R.string.about_details8)+"<br/><br/>"+ "<a href=\"mailto:support@reader-app.example\">"+
                "<font color=\"#ffc000\">"+"support@reader-app.example" +"</font>" +"</a>"

                + "</p>"

                + "<p>"
                + "<br/>"
                + getApplicationContext().getString(R.string.about_details9) + ":"
                + "<br/>"
                + "<br/>"
                + "<a href=\"http://crosswire.org/\">"+"<font color=\"#ffc000\">"+"- Crosswire Bible Society" + "</font>" + "</a>"
                + "</p>"

                + "<p>"
                + "<a href=\"https://www.digitalbibleplatform.com/\">"+"<font color=\"#ffc000\">"+"- The Digital Bible Platform" + "</font>" + "</a>"
                + "</p>"

                + "<p>"
                + "- King Jems Pisin Baibel"
                + "<br/>"
                + "&nbsp;" + getApplicationContext().getResources().getString(R.string.about_details10) + ":"
                +"<br/>"
                +"&nbsp;Alex Sample"
                +"<br/>"
                + "&nbsp;(alex.sample@mail.example)"
                + "<br/>"
                + "&nbsp;Jordan Sample"
                +"<br/>"
                +"&nbsp;(jordan.sample@mail.example)"
                + "</p>"

                + "</div>"));

        info1.setMovementMethod(LinkMovementMethod.getInstance()); // without LinkMovementMethod, link can not click

        //REMOVE the underline of <a> tag in the textView.
        CharSequence text = info1.getText();
        // Once a movement method is set, TextView keeps its text as a Spannable, so the span is
        // normally added in place. The else branch handles plain text by wrapping it in a
        // SpannableString and setting it back.
        if (text instanceof Spannable) {
            Spannable sp = (Spannable)text;
            // One NoUnderlineSpan covers the whole text, from 0 to its length, and switches
            // underlining off when drawn. The exclusive-inclusive flag also extends it over text
            // appended at the end.
            sp.setSpan(noUnderlineSpan, 0, info1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }else {
            SpannableString sp   = SpannableString.valueOf(text);
            sp.setSpan(noUnderlineSpan, 0, info1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            info1.setText(sp);
        }
        // Rechecks the movement method after the possible setText above, so links stay clickable
        // whichever branch ran.
        MovementMethod m = info1.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            info1.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // A missing wallpaper preference defaults to "0", which falls to the default case in
        // selectBackground.
        String value = SharedPrefsHelper.getInstance().get("wallpaper", "0");
        selectBackground(value);
    }

    /**
     * Maps the stored wallpaper number to a drawable. Values 1 to 5 pick wallpaper_1 to
     * wallpaper_5, and any other integer, such as 0 or 7, picks the plain background. For example,
     * "3" parses to 3 and sets wallpaper_3.
     */
    public void selectBackground(String value){
        // A non-numeric string makes parseInt throw NumberFormatException, which nothing here
        // catches.
        int val = Integer.parseInt(value);
        switch (val){
            case 1:
                linearLayout.setBackground(getResources().getDrawable(R.drawable.wallpaper_1));
                break;
            case 2:
                linearLayout.setBackground(getResources().getDrawable(R.drawable.wallpaper_2));
                break;
            case 3:
                linearLayout.setBackground(getResources().getDrawable(R.drawable.wallpaper_3));
                break;
            case 4:
                linearLayout.setBackground(getResources().getDrawable(R.drawable.wallpaper_4));
                break;
            case 5:
                linearLayout.setBackground(getResources().getDrawable(R.drawable.wallpaper_5));
                break;
            default:
                linearLayout.setBackground(getResources().getDrawable(R.drawable.background));
        }
    }

    /**
     * Takes a View so it can serve as a click handler, and simply delegates to onBackPressed.
     */
    public void backButton(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Calligraphy wraps the base context so custom fonts apply to views inflated by this activity.
     * This must happen here, before setContentView inflates anything.
     */
    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * UnderlineSpan subclass whose only change is to turn underlining off when its text is drawn.
     */
    private static class NoUnderlineSpan extends UnderlineSpan {

        public NoUnderlineSpan() { super(); }
        /**
         * Ignores the parcel because the span has no fields to restore.
         */
        public NoUnderlineSpan(Parcel src) { super(); }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

}
