/*
 * Describes one media download (source url, the file name to save it under, cookies and user
 * agent), derives the name from the url, and treats two records as the same download when their
 * urls are equal.
 */
package com.renlaro.videodownloader.dailymotion_ui;

import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

public class Dailymotion_download_info {
    /**
     * Starts at -1, and neither constructor here sets it.
     */
    public long contentLength = -1;
    public String cookies;
    public String fileName;
    public String mimeType;
    public String url;
    public String userAgent;

    public static String fileNameFromUrl(String url) {
        return URLUtil.guessFileName(url, "Media", MimeTypeMap.getFileExtensionFromUrl(url));
    }

    public static String appendSuffix(String name, String suffix) {
        return name + suffix;
    }

    public Dailymotion_download_info() {
    }

    public Dailymotion_download_info(String url, String cookies, String userAgent) {
        this.url = url;
        String fileNameFromUrl = fileNameFromUrl(url);
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(this.url);
        // getFileExtensionFromUrl returns an empty string rather than null when the url has no
        // extension, so this comparison cannot throw. For an HLS playlist url, a guessed name N is
        // saved as N + ".mp4".
        if (fileExtensionFromUrl.equals("m3u8")) {
            fileNameFromUrl = appendSuffix(fileNameFromUrl, ".mp4");
        }
        Log.e("ffffffffffffff", "Dailymotion_download_info::aaaaaaaa:::::" + fileNameFromUrl);
        this.fileName = fileNameFromUrl;
        this.cookies = cookies;
        this.userAgent = userAgent;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Dailymotion_download_info)) {
            return super.equals(obj);
        }
        Dailymotion_download_info other = (Dailymotion_download_info) obj;
        // Equality rests on url alone, and two different instances with a null url are never
        // equal to each other; an instance is always equal to itself.
        if (other == this) {
            return true;
        }
        if (other.url == null || this.url == null || !this.url.equals(other.url)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: both depend on url alone, and a null url hashes to 0.
        return this.url != null ? this.url.hashCode() : 0;
    }
}
