/*
 * Static holder of constants: download file prefix, notification ids, dialog tags, search query
 * prefixes and package names. It also has two helpers, one for the download folder path and one
 * for checking a URL's video extension. SITE and NOW_LOADING are mutable public static fields
 * shared across the app.
 */
package com.renlaro.videodownloader.comonutils;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide constants, shared state and small helpers.
 */
public class Common {
    public static final String PREFIX_DOWNLOAD_FILE = "HDVD_";
    public static final String NOTIFICATION_CHANNEL_ID = "hdvd_download_state";
    public static final int NOTI_ID = 1000;
    public static final String FRAG_INTENT_DOWNLOAD_STATUS = "frag_intent_download_status";
    public static final String TAG_DIALOG_DELETE_ALL_ITEMS = "DeleteAllItemsDialog";
    public static final int MAX_BOOKMARK_COUNT = 20;

    /**
     * Each prefix ends with its query parameter, ready for the search text to be appended.
     */
    public static final String SEARCH_ENGINE_GOOGLE = "https://www.google.com/search?q=";
    public static final String SEARCH_ENGINE_NAVER = "https://search.naver.com/search.naver?query=";
    public static final String SEARCH_ENGINE_BING = "https://www.bing.com/search?q=";

    public static final String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=";
    public static final String MAIN_TUTORIAL_URL = "http://service.example/help/tutorial";
    public static final String MAIN_JMOBILE_HELP_CENTER = "http://service.example/help/center";
    public static final String MAIN_JMOBILE_VIDEO_INSTAGRAM = "http://service.example/help/instagram";

    public static final String PACKAGE_QR_SCANNER = "com.example.qrscanner";
    public static final String PACKAGE_JM_INSTANT = "com.example.instant";
    public static final String PACKAGE_JM_BROWSER = "com.example.browser";
    public static final String PACKAGE_TM_FILEMANAGER = "com.example.filemanager";
    public static final String PACKAGE_EGG_STORY = "com.example.eggstory";
    public static final String PACKAGE_STREAMY = "com.example.streamy";
    public static final String PACKAGE_VIDEO_STREAM = "com.example.videostream";

    /**
     * Lower-case extensions accepted by checkVideoExtension, which lower-cases the URL's extension
     * before the lookup.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "webm", "3gp", "mkv", "mov");

    /**
     * Last address sent to the browser.
     */
    public static String SITE = "";
    public static boolean NOW_LOADING = false;

    /**
     * Folder the downloads are saved in, with a trailing separator.
     */
    public static String getVideoDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Falls back to internal storage when getExternalFilesDir returns null because external
        // storage is unavailable.
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The url's video extension with its dot, or "" when the url names no video file.
     */
    public static String checkVideoExtension(String url) {
        // getFileExtensionFromUrl ignores the query and fragment. So a URL ending clip.MP4?x=1
        // gives "MP4", then "mp4", then ".mp4", while a URL with no extension gives "".
        String ext = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
        return VIDEO_EXTENSIONS.contains(ext) ? "." + ext : "";
    }
}
