package com.app.vsionteq.omega.data;

import com.app.vsionteq.omega.App;
import com.app.vsionteq.omega.R;

/**
 * Server endpoints, keys and fixed paths. Every URL is built from the one base URL in
 * R.string.server_base_url.
 */
public class Constant {

    private static final String BASE_URL = App.getInstance().getString(R.string.server_base_url);

    public static final String API_DEVTOKEN = "local-dev-token";

    public static final String API_CHECK_APP_VERSION = BASE_URL + "api/check_app_version";
    public static final String API_REQUEST_REGISTER_DEVICE = BASE_URL + "api/register_device";
    public static final String API_REQUEST_ONE_MINUTE_PRAYER = BASE_URL + "api/one_minute_prayer";
    public static final String API_REQUEST_AUDIO_BIBLE_URL = BASE_URL + "api/audio_bible_url";
    public static final String API_REQUEST_BIBLE = BASE_URL + "api/bible";
    public static final String API_REQUEST_AUDIO_BIBLE = BASE_URL + "api/audio_bible";
    public static final String API_REQUEST_READING_PLAN = BASE_URL + "api/reading_plan";
    public static final String API_REQUEST_BLOG = BASE_URL + "api/blog";
    public static final String API_REQUEST_BLOG_SEARCH = BASE_URL + "api/blog_search";
    public static final String API_GET_SPECIFIC_BLOG = BASE_URL + "api/specific_blog";
    public static final String API_REQUEST_ASKTHEPREACHER = BASE_URL + "api/ask_the_preacher";
    public static final String API_REQUEST_BIBLESTUDY = BASE_URL + "api/bible_study";

    // Start of a plan's sqlscript_url: cut off, it leaves the plan's file name.
    public static final String READING_PLAN_FILES = BASE_URL + "readingplans/";

    // Added to shared texts as the place to get the app; never fetched.
    public static final String OMEGA_SHARE_LINK = BASE_URL;

    public static final String DROPBOX_APP = "YOUR_DROPBOX_APP_KEY";

    public static final String ALARM_CHANNEL_ID = "alarm_channel";
    public static final String SILENT_CHANNEL_ID = "silent_channel";

    // Under external storage; the same folders as NotesUtil's.
    public static final String STORAGE_PATH_MEDIA = "/omega/notes/media/";
    public static final String STORAGE_PATH_ATTACHMENT = "/omega/notes/attachment/";
}
