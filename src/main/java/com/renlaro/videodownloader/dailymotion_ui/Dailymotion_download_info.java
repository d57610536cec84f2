package com.renlaro.videodownloader.dailymotion_ui;

import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

public class Dailymotion_download_info {
    public long contentLength = -1;
    public String cookies;
    public String fileName;
    public String mimeType;
    public String url;
    public String userAgent;

    /**
     * Guesses a download file name from the URL alone, without any response headers.
     */
    public static String fileNameFromUrl(String str) {
        return URLUtil.guessFileName(str, "Media", MimeTypeMap.getFileExtensionFromUrl(str));
    }

    public static String appendSuffix(String str, String str2) {
        return str + str2;
    }

    public Dailymotion_download_info() {
    }

    public Dailymotion_download_info(String str, String str2, String str3) {
        this.url = str;
        String fileNameFromUrl = fileNameFromUrl(str);
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(this.url);
        // A playlist URL ending in m3u8 gets ".mp4" appended to its guessed name rather than
        // having its extension replaced.
        if (fileExtensionFromUrl.equals("m3u8")) {
            fileNameFromUrl = appendSuffix(fileNameFromUrl, ".mp4");
        }
        Log.e("ffffffffffffff", "m2771a::aaaaaaaa:::::" + fileNameFromUrl);
        this.fileName = fileNameFromUrl;
        this.cookies = str2;
        this.userAgent = str3;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Dailymotion_download_info)) {
            return super.equals(obj);
        }
        Dailymotion_download_info daily2 = (Dailymotion_download_info) obj;
        // Equality rests on url alone, and two different instances with a null url are never
        // equal to each other; an instance is always equal to itself.
        if (daily2 == this) {
            return true;
        }
        if (daily2.url == null || this.url == null || !this.url.equals(daily2.url)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.url != null ? this.url.hashCode() : 0;
    }
}
