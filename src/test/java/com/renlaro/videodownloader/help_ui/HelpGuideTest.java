/*
 * On a first start, the main activity shows Help_Frag under the tag "guide". Closing it removes
 * the fragment and stores my_first_time1 = false in the "main" preferences. Because of that flag,
 * a second launch adds no guide.
 */
package com.renlaro.videodownloader.help_ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentManager;

import com.renlaro.videodownloader.AppStart;
import com.renlaro.videodownloader.Launch;
import com.renlaro.videodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide shows once, on the first start. */
@RunWith(RobolectricTestRunner.class)
public class HelpGuideTest {

    @Test
    public void guideShowsOnlyAtTheFirstStart() throws Exception {
        FragmentManager fm = Launch.main().getSupportFragmentManager();
        Help_Frag guide = (Help_Frag) fm.findFragmentByTag("guide");
        guide.getDialog().findViewById(R.id.btn_help_close).performClick();
        AppStart.settle(300);
        assertNull(fm.findFragmentByTag("guide"));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("main", 0).getBoolean("my_first_time1", true));
        assertNull(Launch.main().getSupportFragmentManager().findFragmentByTag("guide"));
    }
}
