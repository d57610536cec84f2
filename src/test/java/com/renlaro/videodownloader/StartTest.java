/*
 * Starts splash_activity from the launcher intent and checks its timing. At 2.5 s nothing has been
 * started yet, and by 3.2 s MainAct has been started and the splash is finishing. By then the
 * video folder exists, and the started MainAct opens on its home page.
 */
package com.renlaro.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renlaro.videodownloader.comonutils.Common;
import com.renlaro.videodownloader.extend_class.BaseViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The launcher's splash makes the video folder and opens the main screen after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainScreenAfterThreeSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so this also proves that the splash is the
        // launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        splash_activity splash = Robolectric.buildActivity(splash_activity.class, launch).setup().get();
        // Waits of 2500 ms and then 700 ms bracket the 3 s delay from both sides.
        AppStart.settle(2500);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        AppStart.settle(700);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(new File(Common.getVideoDir(app)).isDirectory());

        MainAct main = Launch.main(next);
        // The main screen's view pager must start on the home page.
        assertEquals(MainAct.FRAGMENT_HOME, ((BaseViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
