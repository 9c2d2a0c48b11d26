package com.app.vsionteq.omega.CustomEdittext;

public class UrlCompleter {

    /**
     * Turns a clicked link text into an openable URL: text without a scheme gets "http://".
     */
    public static String complete(String url) {
        if (url.contains("://")) {
            return url;
        }
        return "http://" + url;
    }
}
