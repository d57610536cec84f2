/*
 * Handles the text of a fetched HLS playlist. When the playlist describes variant streams, the url
 * given in a PROGRESSIVE-URI attribute is stored as the browser fragment's checkUrl. That url is
 * also offered as a DownItem through the fragment's listener. The page url and listener are kept
 * in final fields for this one response.
 */
package com.renlaro.videodownloader.dailymotion_ui;

import android.util.Log;

import com.renlaro.videodownloader.All_frag.Browser_fr;
import com.renlaro.videodownloader.models.DownItem;
import com.video.downloader.callback.StringCallback;
import com.video.downloader.model.Response;

import java.util.ArrayList;

class Dailymotion_playlist_callback extends StringCallback {
    public final String pageUrl;
    public final Browser_fr browser;
    public final Dailymotion_playlist_loader.ResultListener listener;


    public Dailymotion_playlist_callback(Dailymotion_m3u8_loader source, String pageUrl, Browser_fr browser, Dailymotion_playlist_loader.ResultListener listener) {
        this.pageUrl = pageUrl;
        this.browser = browser;
        this.listener = listener;
    }


    @Override
    public void onSuccess(Response<String> response) {
        String body = response.body();
        // HLS puts RESOLUTION on variant-stream tags, so any other body does nothing here.
        if (body.contains("RESOLUTION")) {

            ArrayList<String> arrayList = new ArrayList<>();
                String[] split = body.split("\n");
                String progressiveUrl = "";
                for (String line : split) {
                    // Keeps only the text after the line's last comma; with no comma, lastIndexOf
                    // gives -1 and the whole line is kept.
                    String substring = line.substring(line.lastIndexOf(",") + 1);
                    line = line.trim();
                    if (substring.contains("PROGRESSIVE-URI")) {
                        // the progressive stream URL replaces any earlier one
                        progressiveUrl = "" + substring.replace("PROGRESSIVE-URI=", " ").trim();
                        // Trace: PROGRESSIVE-URI="X" became "X" after the replace and trim above,
                        // and dropping the quote characters leaves X.
                        progressiveUrl = progressiveUrl.replace("\"", "");
                          Log.e("kkkkkkkkkkkkkkk", "str::00000::>>>>>>>>>>>>>" + progressiveUrl);

                    } else {
                        line.startsWith("http");
                    }
                }

                // When no line carries PROGRESSIVE-URI, nothing is offered and checkUrl is kept.
                if (!progressiveUrl.isEmpty()) {
                    this.browser.checkUrl = progressiveUrl;

                    DownItem downloadItem = new DownItem();
                    downloadItem.setDownloadUrl(progressiveUrl);
                    Log.e("kkkkkkkkkkkkkkk", "str::2222222222222::>>>>>>>>>>>>>" + progressiveUrl);
                    // The result goes to the fragment's listener together with its currentSite,
                    // not to the ResultListener held by this callback.
                    browser.listener.onAccessDownloadUrl(browser.currentSite, downloadItem);
                }


            Log.e("ffffffffffffff", "onSuccess::111111:::::" + response.toString());
            }

        }

    }
