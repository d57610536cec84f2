/*
 * Recognises HLS playlist urls by their .m3u8 extension and fetches them with a GET request. The
 * response, the browser fragment's current page url and the listener go to
 * Dailymotion_playlist_callback.
 */
package com.renlaro.videodownloader.dailymotion_ui;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.renlaro.videodownloader.All_frag.Browser_fr;
import com.video.downloader.request.GetRequest;

public class Dailymotion_m3u8_loader extends Dailymotion_playlist_loader {

    @Override
    public boolean isHlsUrl(String url) {
        // MimeTypeMap reads the extension from the url's path, so a playlist whose path lacks
        // .m3u8 is not recognised.
        if (MimeTypeMap.getFileExtensionFromUrl(url).equals("m3u8")) {
            return true;
        }
        return false;
    }

    @Override
    public void loadPlaylist( Browser_fr browser, String url, Dailymotion_playlist_loader.ResultListener listener) {
        // The page URL is read here and handed to the callback; the response body is parsed in
        // Dailymotion_playlist_callback.
        Log.e("ffffffffffffff", "onSuccess::111111:::str::" + url);
        Log.e("ffffffffffffff", "onSuccess::111111:::listener::" + listener);
        Log.e("ffffffffffffff", "onSuccess::111111:::webFragment.webView.getUrl()::" + browser.getPageUrl());
        new GetRequest<>(url).tag(browser)
                .execute(new Dailymotion_playlist_callback(this, browser.getPageUrl(), browser, listener));
    }

}
