/*
 * Acts as the splash screen: shows the layout, then hands control to MainAct. A plain text share
 * (ACTION_SEND) is forwarded at once, with the shared text under the "shraeyoutubelink" extra;
 * every other launch waits 3000 ms. Meanwhile a background thread records the screen width and
 * creates the video download directory.
 */
package com.renlaro.videodownloader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

import com.renlaro.videodownloader.comonutils.Common;
import com.renlaro.videodownloader.extend_class.Extendact;

import java.io.File;

public class splash_activity extends Extendact {

    /**
     * Started as a plain Thread at the end of onCreate, so setupIntro runs off the UI thread.
     */
    Runnable initRunnable = new Runnable() {
        @Override
        public final void run() {
            splash_activity.this.setupIntro();
        }
    };

    public void setupIntro() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // sp is inherited from Extendact and stores the display width in pixels.
        sp.setIntroWidth(displayMetrics.widthPixels);

        // Make sure the video download directory exists
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Any exception is swallowed so that the splash always proceeds; if mkdirs
                    // fails, the directory is simply not created.
                    File file = new File(Common.getVideoDir(splash_activity.this));
                    if (file.exists()) {
                        return;
                    }
                    file.mkdirs();
                } catch (Exception unused) {
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle bundle) {

        // requestWindowFeature has to run before any content is added, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.splash_screen_layout);
        // There are three routes: no extras, extras without a send action, and a send action. Only
        // the send action skips the delay.
        if (getIntent().getExtras() == null) {

            // The no-argument Handler posts to the looper of the calling thread, here the main
            // thread, so the delayed start runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(splash_activity.this, MainAct.class);
                    startActivity(intent);
                    splash_activity.this.finish();
                    // Called after finish so that the slide animation applies to this transition.
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
                    // close this activity

                }

            }, 3000);


        } else {
            if (getIntent().getAction() != null) {
                if (getIntent().getAction().equals(Intent.ACTION_SEND)) {
                    // If no EXTRA_TEXT was supplied, this is null and is forwarded as null.
                    String sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                    Intent intent = new Intent(splash_activity.this, MainAct.class);
                    intent.putExtra("shraeyoutubelink", sharedText);
                    startActivity(intent);
                    this.finish();
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
                } else {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(splash_activity.this, MainAct.class);
                            startActivity(intent);
                            splash_activity.this.finish();
                            overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
                            // close this activity

                        }

                    }, 3000);

                }
            } else {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(splash_activity.this, MainAct.class);
                        startActivity(intent);
                        splash_activity.this.finish();
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom);
                        // close this activity

                    }

                }, 3000);
            }
        }

        // This starts even on the share route, after finish has already been requested.
        new Thread(this.initRunnable).start();
    }
}
