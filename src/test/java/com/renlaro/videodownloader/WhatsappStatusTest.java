/*
 * Exercises the WhatsApp status feature end to end under Robolectric, with real files in emulated
 * external storage. Each test first seeds the statuses folder or the saved folder, then launches
 * the main activity through Launch.main. From there it reaches the statuses screen or the
 * downloads page and drives their ViewPager pages as a user would. page selects a tab and polls
 * until that page's RecyclerView has an adapter. names and row read only the rows currently laid
 * out, by their title TextView. menu opens a row's overflow popup and clicks an item by its
 * position. Results are checked on disk, in toasts and dialogs, and in the intents of activities
 * that Robolectric records as started but does not launch.
 */
package com.renlaro.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The home WhatsApp tile, the statuses pages, saving, opening and the saved lists' menu. */
@RunWith(RobolectricTestRunner.class)
public class WhatsappStatusTest {

    private final File ext = Environment.getExternalStorageDirectory();
    /**
     * Folder the app scans for statuses; files written here are what the images and videos pages
     * list.
     */
    private final File statuses = new File(ext, "WhatsApp/Media/.Statuses");
    /**
     * Folder the save button copies into, and the folder the downloads page's WhatsApp tabs list
     * and manage.
     */
    private final File saved = new File(ext, "HDV Downloaderwp");

    private static void write(File f, String text) throws Exception {
        // Uses the platform default charset, the same one read decodes with, so the ASCII texts
        // here round-trip exactly.
        Files.write(f.toPath(), text.getBytes());
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /** Whether this process still holds a file descriptor on f. */
    private static boolean open(File f) throws Exception {
        // Relies on Linux procfs, where each entry is a symlink to a file the process has open. A
        // match with f's real path means some stream on f was never closed. If f does not exist,
        // toRealPath throws on every entry and the result is false.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Entries that vanish or do not point to a path throw here and are skipped.
                if (Files.readSymbolicLink(fd.toPath()).equals(f.toPath().toRealPath())) return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /** Starts the app and taps the home screen's WhatsApp tile. */
    private whatsapp_act openStatuses(MainAct main) throws Exception {
        // In Robolectric the click only records the intent, so the next lines read it back and
        // build the activity by hand.
        main.findViewById(R.id.whastapp_lay).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(whatsapp_act.class.getName(), intent.getComponent().getClassName());
        whatsapp_act wa = Robolectric.buildActivity(whatsapp_act.class, intent).setup().get();
        AppStart.settle(1000);
        return wa;
    }

    /** The page at index of a pager, once its list is loaded, after selecting its tab as a user would. */
    private static View page(ViewGroup root, int pagerId, int tabsId, int index) throws Exception {
        ((TabLayout) root.findViewById(tabsId)).getTabAt(index).select();
        ViewPager pager = root.findViewById(pagerId);
        // Polls on wall-clock time, up to 20 seconds. A page's fragment view and its list adapter
        // exist only after it has loaded, so a view without an adapter is not ready yet.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            AppStart.settle(200);
            // The fragment's view stays null until the pager has created that page, which the tab
            // selection above triggers.
            View view = ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
            if (view != null && list(view).getAdapter() != null) return view;
        }
        throw new AssertionError("page " + index + " not loaded");
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recycleviewwp);
    }

    private static List<String> names(View page) {
        RecyclerView rv = list(page);
        List<String> names = new ArrayList<>();
        // getChildCount counts laid-out rows, not adapter items, so only rows on screen are read.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvStatusTitleItemWAStatusList)).getText().toString());
        }
        // Sorted so that assertions do not depend on the order in which the adapter lists files.
        Collections.sort(names);
        return names;
    }

    private static View row(View page, String name) {
        RecyclerView rv = list(page);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Returns the first row whose title matches exactly; a missing name fails the test
            // rather than returning null.
            if (name.equals(((TextView) row.findViewById(R.id.tvStatusTitleItemWAStatusList)).getText().toString())) return row;
        }
        throw new AssertionError(name + " not listed");
    }

    /** Taps the row's overflow button and the popup menu's item at index. */
    private static void menu(View page, String name, int index) throws Exception {
        row(page, name).findViewById(R.id.more).performClick();
        AppStart.settle(200);
        // The overflow popup's content is a ListView of its items. Positions follow the menu: 0
        // play, 1 share, 2 delete, 3 properties, 4 rename, as the calls below use them.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // No child view is passed; position and id are both the item index.
        items.performItemClick(null, index, index);
        AppStart.settle(500);
    }

    @Test
    public void statusesAreListedSavedOpenedAndManagedOnTheSavedLists() throws Exception {
        statuses.mkdirs();
        // Each file holds "bytes of " plus its name, so a later read shows which copy was saved.
        // F.JPG has an upper-case extension and is expected on neither page.
        for (String n : new String[]{"a.jpg", "b.png", "c.gif", "d.mp4", "e.mp4", "F.JPG"}) write(new File(statuses, n), "bytes of " + n);
        MainAct main = Launch.main();
        whatsapp_act wa = openStatuses(main);
        ViewGroup root = (ViewGroup) wa.getWindow().getDecorView();

        View images = page(root, R.id.viewpager_whatsapp, R.id.tabs_whatsapp, 0);
        // Index 0 is the images tab: jpg, png and gif files are listed, while mp4 files and F.JPG
        // are not.
        assertEquals(Arrays.asList("a.jpg", "b.png", "c.gif"), names(images));
        row(images, "a.jpg").findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList).performClick();
        assertEquals("bytes of a.jpg", read(new File(saved, "a.jpg")));
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        // After saving, no descriptor on the copy may remain open.
        assertFalse(open(new File(saved, "a.jpg")));
        write(new File(statuses, "a.jpg"), "changed");
        row(images, "a.jpg").findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList).performClick();
        // The status changed, but the saved copy keeps the old bytes: a second save of an existing
        // name is refused with a different toast instead of overwriting.
        assertEquals("bytes of a.jpg", read(new File(saved, "a.jpg")));
        assertEquals("Already Image Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(statuses, "c.gif").delete()); // gone from WhatsApp since it was listed
        row(images, "c.gif").findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList).performClick();
        // The row was listed before its file was deleted, so saving it fails with an "Error" toast
        // and leaves no file behind.
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(saved, "c.gif").exists());
        // Tapping the row body, rather than the download icon, opens the full-screen viewer.
        row(images, "b.png").performClick();
        Intent full = shadowOf(wa).getNextStartedActivity();
        assertEquals(Fullimage_screen_act.class.getName(), full.getComponent().getClassName());
        Fullimage_screen_act image = Robolectric.buildActivity(Fullimage_screen_act.class, full).setup().get();
        // Waits up to 50 × 100 = 5000 of settle time for the image to load asynchronously into the
        // viewer.
        for (int i = 0; i < 50 && ((ImageView) image.findViewById(R.id.image_fullimage)).getDrawable() == null; i++) AppStart.settle(100);
        assertNotNull(((ImageView) image.findViewById(R.id.image_fullimage)).getDrawable());

        // Index 1 is the videos tab, which shows only the two mp4 files.
        View videos = page(root, R.id.viewpager_whatsapp, R.id.tabs_whatsapp, 1);
        assertEquals(Arrays.asList("d.mp4", "e.mp4"), names(videos));
        row(videos, "d.mp4").findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList).performClick();
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());
        row(videos, "e.mp4").performClick();
        Intent play = shadowOf(wa).getNextStartedActivity();
        assertEquals(Videoplayer_act.class.getName(), play.getComponent().getClassName());
        // The player receives the status file's absolute path itself, not the saved copy's.
        assertEquals(new File(statuses, "e.mp4").getAbsolutePath(), play.getStringExtra("HDVD_VIDEO_URL"));

        // The downloads page lists what was saved.
        main.findViewById(R.id.button_main_download).performClick();
        AppStart.settle(1000);
        ViewGroup down = (ViewGroup) main.downloadFragment.getView();
        // On the downloads page, tab 2 lists saved WhatsApp videos and tab 3 saved images. Only
        // d.mp4 and a.jpg are there, because saving c.gif failed.
        View wpVideos = page(down, R.id.viewpager, R.id.tabs, 2);
        assertEquals(Collections.singletonList("d.mp4"), names(wpVideos));
        View wpImages = page(down, R.id.viewpager, R.id.tabs, 3);
        assertEquals(Collections.singletonList("a.jpg"), names(wpImages));

        menu(wpImages, "a.jpg", 1); // share
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share action starts a chooser whose EXTRA_INTENT wraps the send intent. That
        // intent's stream is a content URI from the app's FileProvider, not a file path.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.renlaro.videodownloader.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/HDV Downloaderwp/a.jpg"));

        menu(wpImages, "a.jpg", 3); // properties
        assertEquals(new File(saved, "a.jpg").getAbsolutePath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.path)).getText().toString());

        menu(wpImages, "a.jpg", 4); // rename
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) rename.findViewById(android.R.id.custom)).getChildAt(0)).setText("kept");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(500);
        assertFalse(new File(saved, "a.jpg").exists());
        assertEquals("bytes of a.jpg", read(new File(saved, "kept.jpg")));
        // The list refreshes in place after the rename, with no page reload.
        assertEquals(Collections.singletonList("kept.jpg"), names(wpImages));

        menu(wpVideos, "d.mp4", 2); // delete
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(500);
        assertFalse(new File(saved, "d.mp4").exists());
        assertEquals(Collections.emptyList(), names(wpVideos));
    }

    @Test
    public void aSavedVideoNamedWithAnApostropheOpensPlaysAndRenames() throws Exception {
        // Only the saved folder is seeded here. The apostrophe checks that such a name passes
        // unchanged through open, play and rename.
        saved.mkdirs();
        write(new File(saved, "Mom's.mp4"), "video");
        MainAct main = Launch.main();
        main.findViewById(R.id.button_main_download).performClick();
        AppStart.settle(1000);
        View wpVideos = page((ViewGroup) main.downloadFragment.getView(), R.id.viewpager, R.id.tabs, 2);
        row(wpVideos, "Mom's.mp4").performClick();
        // Tapping the row and choosing menu item 0 must both pass the same absolute path to the
        // player.
        assertEquals(new File(saved, "Mom's.mp4").getAbsolutePath(), shadowOf(main).getNextStartedActivity().getStringExtra("HDVD_VIDEO_URL"));
        menu(wpVideos, "Mom's.mp4", 0); // play
        assertEquals(new File(saved, "Mom's.mp4").getAbsolutePath(), shadowOf(main).getNextStartedActivity().getStringExtra("HDVD_VIDEO_URL"));
        menu(wpVideos, "Mom's.mp4", 4); // rename
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) rename.findViewById(android.R.id.custom)).getChildAt(0)).setText("Dad's");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(500);
        // The typed name has no extension; the file keeps .mp4 and its content.
        assertEquals("video", read(new File(saved, "Dad's.mp4")));
    }

    @Test
    public void anEmptyStatusesFolderShowsNoMediaFound() throws Exception {
        statuses.mkdirs();
        whatsapp_act wa = openStatuses(Launch.main());
        ViewGroup root = (ViewGroup) wa.getWindow().getDecorView();
        // Both tabs, images at 0 and videos at 1, must show the empty-state text when the folder
        // exists but holds nothing.
        for (int i = 0; i < 2; i++) {
            TextView nothing = page(root, R.id.viewpager_whatsapp, R.id.tabs_whatsapp, i).findViewById(R.id.nothing_status);
            assertTrue(nothing.isShown());
            assertEquals("No media found", nothing.getText().toString());
        }
    }
}
