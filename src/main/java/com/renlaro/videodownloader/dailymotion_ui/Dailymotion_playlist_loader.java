/*
 * Contract for loaders that tell whether a url is a stream playlist and fetch it for a browser
 * fragment, reporting through ResultListener.
 */
package com.renlaro.videodownloader.dailymotion_ui;

import com.renlaro.videodownloader.All_frag.Browser_fr;

public abstract class Dailymotion_playlist_loader {
    public abstract void loadPlaylist(Browser_fr browser, String url, Dailymotion_playlist_loader.ResultListener listener);

    public abstract boolean isHlsUrl(String url);

    public interface ResultListener {
        void onResult(Browser_fr browser, String str, boolean isStream);
    }
}
