/*
 * Checks that a link handed to the app ends up loaded in the browser fragment's WebView. A shared
 * text link goes through splash_activity, which finishes and passes on an intent; that intent is
 * then used to start MainAct, which shows the browser layout. A viewed http link is fed straight
 * to MainAct and loads the same way.
 */
package com.renlaro.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renlaro.videodownloader.All_frag.Browser_fr;
import com.renlaro.videodownloader.All_frag.home_frag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link shared to the app, or viewed with it, opens in the browser. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest {

    private static Intent resolved(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving through the package manager makes the test depend on the manifest's intent
        // filters for this package. If no activity matches, resolveActivity returns null and this
        // line throws.
        intent.setPackage(app.getPackageName());
        return intent.setComponent(app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
    }

    @Test
    public void sharedAndViewedLinksOpenInTheBrowser() {
        Intent send = resolved(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.com/shared"));
        splash_activity splash = Robolectric.buildActivity(splash_activity.class, send).setup().get();
        // The intent that splash started is the one MainAct is then launched with.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        Launch.main(next);
        assertEquals(View.VISIBLE, home_frag.browserLayout.getVisibility());
        assertEquals("https://example.com/shared", shadowOf(Browser_fr.webView).getLastLoadedUrl());

        // The ACTION_VIEW intent is resolved the same way and must replace the loaded URL with the
        // viewed one.
        Launch.main(resolved(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/v"))));
        assertEquals("http://example.org/v", shadowOf(Browser_fr.webView).getLastLoadedUrl());
    }
}
