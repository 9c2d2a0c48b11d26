package com.app.vsionteq.omega.CustomEdittext;

import android.util.Patterns;

import java.util.regex.Pattern;

public class RegexPatternsConstants {

    /**
     * The kinds of words that gatherLinksForText turns into links.
     */
    public static final Pattern[] patterns = {
            Patterns.WEB_URL,
            Patterns.EMAIL_ADDRESS,
            Patterns.PHONE
    };
}
