/*
 * Any result given to it, with its browser, text and stream flag, is dropped without a trace.
 */
package com.renlaro.videodownloader.dailymotion_ui;

import com.renlaro.videodownloader.All_frag.Browser_fr;
import com.renlaro.videodownloader.MainAct;

/**
 * Playlist result listener whose onResult takes no action.
 */
public final class Dailymotion_noop_listener implements Dailymotion_playlist_loader.ResultListener {
    private MainAct activity;

    @Override
    public final void onResult(Browser_fr browser, String str, boolean isStream) {
    }

}
