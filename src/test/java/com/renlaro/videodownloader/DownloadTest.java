/*
 * Tests downloads end to end by serving random bytes from a LocalServer and launching MainAct with
 * simulated Wi-Fi. Each test drives the ready sheet, the status and files tabs, or DownManager
 * directly, then reads state back from the app database through row. Transfers run on background
 * threads, so state is checked with await, which polls for up to 15 s while settle runs the
 * looper. The tests expect state 2 while queued, 3 while a transfer runs, 4 after a pause, network
 * loss or failed fetch, and 5 once the file is complete. Private fragment fields are read by
 * reflection through field.
 */
package com.renlaro.videodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.renlaro.videodownloader.AllAdp.Downloads_adp;
import com.renlaro.videodownloader.AllAdp.Download_holder;
import com.renlaro.videodownloader.Download_logic.DownManager;
import com.renlaro.videodownloader.comonutils.Common;
import com.renlaro.videodownloader.comonutils.FileUtil;
import com.renlaro.videodownloader.models.DownItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Downloads: the ready sheet, the status tab and the files tab. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Seeding with the size makes the bytes repeatable: the same size always gives the same
     * content.
     */
    static byte[] video(int size) {
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        return b;
    }

    /** Wi-Fi as a device reports it (Robolectric's default network has no type name); null: offline. */
    static void network(boolean up) {
        // Leaving the active network null is how offline is simulated.
        NetworkInfo info = null;
        if (up) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            // NetworkInfo has no setter for its type name, so the private field is written
            // directly.
            ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        }
        // Only changes what the ConnectivityManager reports; receivers learn of the change only
        // when a connectivity broadcast is sent, as the network-loss test does.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    static MainAct start() {
        // The network is up before launch, so the app sees Wi-Fi from its first check.
        network(true);
        return Launch.main();
    }

    /** Offers url to the ready sheet as the browser does, then presses Download. */
    static DownItem download(MainAct main, String url) throws Exception {
        DownItem offered = new DownItem();
        offered.setDownloadUrl(url);
        // Calls the browser fragment's listener directly, skipping page spotting, with a fixed
        // page URL.
        main.frontFragment.browserFragment.listener.onAccessDownloadUrl("http://127.0.0.1/page", offered);
        AppStart.settle(200);
        assertEquals(1, main.readyDownList.size());
        // The entry is taken from the ready list before Download is pressed, so its id and file
        // name match the row the app stores.
        DownItem item = main.readyDownList.get(0);
        main.findViewById(R.id.button_ready_download).performClick();
        AppStart.settle(200);
        return item;
    }

    /** A waiting row (2) for DownManager, as MainAct's AddDownloadItem stores one, named as its id. */
    static DownItem queued(MainAct main, String url, String name) {
        // The id and the file name are the same string, so row and file can both find the item;
        // the partial file uses a .download suffix next to the final name.
        DownItem item = new DownItem().setDownloadId(name).setDownloadUrl(url).setDownloadFileName(name)
                .setDownloadState(2).setDownloadFilePath(Common.getVideoDir(main) + name + ".download");
        main.db.insertOrUpdateDownloadItem(item);
        return item;
    }

    static DownItem row(MainAct main, DownItem item) {
        return main.db.getDownloadItem(item.getDownloadId());
    }

    static void await(BooleanSupplier condition) throws Exception {
        // The deadline is real time; the final assert checks the condition once more so a timeout
        // fails on it.
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) AppStart.settle(100);
        assertTrue(condition.getAsBoolean());
    }

    static File file(MainAct main, DownItem item) {
        return new File(Common.getVideoDir(main), item.getDownloadFileName());
    }

    /**
     * Unchecked generic cast to the caller's type; a mismatch surfaces as a ClassCastException at
     * the assignment.
     */
    static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** The row views of the downloads page's tab (0 status, 1 files). */
    static RecyclerView tab(MainAct main, int index) throws Exception {
        // Opening the downloads page first ensures downloadFragment exists before a tab is chosen.
        main.findViewById(R.id.button_main_download).performClick();
        AppStart.settle(300);
        main.downloadFragment.showDownloadTab(index);
        AppStart.settle(500);
        return field(field(main.downloadFragment, index == 0 ? "ingFragment" : "completeFragment"), "lv");
    }

    static View rowView(RecyclerView lv, int position, int id) {
        lv.measure(0, 0);
        // Forces layout so holders are created and bound; without it
        // findViewHolderForAdapterPosition returns null.
        lv.layout(0, 0, 1000, 2000);
        return lv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void pressDialog(int id) throws Exception {
        // The latest dialog is the one opened by the click just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        AppStart.settle(300);
    }

    @Test
    public void readySheetDownloadIsPlayedSharedRenamedAndDeletedOnFilesTab() throws Exception {
        try (LocalServer server = new LocalServer()) {
            byte[] body = video(300_000);
            server.files.put("/v.mp4", body);
            MainAct main = start();
            DownItem item = download(main, server.url("/v.mp4"));
            // The row is null until the download is stored, so the null check must come first.
            await(() -> row(main, item) != null && row(main, item).getDownloadState() == 5);
            assertArrayEquals(body, Files.readAllBytes(file(main, item).toPath()));

            RecyclerView files = tab(main, 1);
            // This is the fragment's live list, so the later rename and delete checks see its
            // changes through the same reference.
            List<DownItem> listed = field(field(main.downloadFragment, "completeFragment"), "list");
            assertEquals(1, listed.size());
            assertEquals(item.getDownloadId(), listed.get(0).getDownloadId());

            rowView(files, 0, R.id.layout_download).performClick();
            Intent play = shadowOf(main).getNextStartedActivity();
            assertEquals(Videoplayer_act.class.getName(), play.getComponent().getClassName());
            // Playback gets a content URI from the file provider that ends with the file name.
            assertTrue(play.getStringExtra("HDVD_VIDEO_URL").startsWith("content://com.renlaro.videodownloader.fileprovider/"));
            assertTrue(play.getStringExtra("HDVD_VIDEO_URL").endsWith(item.getDownloadFileName()));
            // The player built from that intent must not finish straight away.
            Videoplayer_act player = Robolectric.buildActivity(Videoplayer_act.class, play).setup().get();
            assertFalse(player.isFinishing());

            rowView(files, 0, R.id.item_btn_share).performClick();
            // Sharing goes through a chooser; the inner intent must stream the same URI used for
            // playback.
            Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(play.getStringExtra("HDVD_VIDEO_URL"), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

            rowView(files, 0, R.id.item_btn_edit).performClick();
            AppStart.settle(300);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_download_name)).setText("renamed.mp4");
            pressDialog(R.id.btn_edit_save);
            File renamed = new File(Common.getVideoDir(main), "renamed.mp4");
            assertTrue(renamed.exists());
            assertFalse(file(main, item).exists());
            assertEquals("renamed.mp4", listed.get(0).getDownloadFileName());
            File taken = new File(Common.getVideoDir(main), "taken.mp4");
            Files.write(taken.toPath(), "another video".getBytes());
            // Renaming to a name that is taken must leave the other file untouched, the renamed
            // file in place and the row's path unchanged.
            rowView(files, 0, R.id.item_btn_edit).performClick();
            AppStart.settle(300);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_download_name)).setText("taken.mp4");
            pressDialog(R.id.btn_edit_save);
            assertEquals("another video", new String(Files.readAllBytes(taken.toPath())));
            assertTrue(renamed.exists());
            assertEquals(renamed.getPath(), row(main, item).getDownloadFilePath());

            rowView(files, 0, R.id.item_btn_delete).performClick();
            AppStart.settle(300);
            pressDialog(R.id.button_delete);
            // Deleting removes the list entry, the database row and the file itself.
            assertTrue(listed.isEmpty());
            assertNull(row(main, item));
            assertFalse(renamed.exists());
        }
    }

    @Test
    public void rowsKeepTheEditRowAndTheirButtonAsTheListChanges() throws Exception {
        MainAct main = start();
        List<DownItem> items = new ArrayList<>();
        // The first item has a null id, so lookups by id must pass over it.
        for (String id : new String[]{null, "A", "B"}) items.add(new DownItem().setDownloadId(id).setDownloadFilePath("/v/" + id + ".mp4"));
        Downloads_adp adapter = new Downloads_adp(main, R.layout.item_downloaded_video, items, null);
        adapter.setEditId("B");
        assertEquals(2, adapter.getEditIndex());
        // After inserting C, the edit index must still point at B, wherever C lands.
        adapter.insertDownloadItem(new DownItem().setDownloadId("C").setDownloadFilePath("/v/C.mp4"));
        assertEquals("B", items.get(adapter.getEditIndex()).getDownloadId());
        // Removing A shifts B down one place; the edit index must follow it.
        adapter.removeDownloadItem("A");
        assertEquals("B", items.get(adapter.getEditIndex()).getDownloadId());

        Download_holder holder = adapter.onCreateViewHolder(main.findViewById(R.id.lv_bookmark), 0);
        // The same holder is first bound as finished and then as state 3, as a recycled holder
        // would be; the second bind must make the button visible again.
        items.get(0).setDownloadState(5);
        adapter.onBindViewHolder(holder, 0);
        items.get(0).setDownloadState(3);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.item_btn).getVisibility());
    }

    @Test
    public void statusTabPausesResumesAndCancels() throws Exception {
        try (LocalServer server = new LocalServer()) {
            byte[] body = video(400_000);
            server.files.put("/p.mp4", body);
            server.files.put("/c.mp4", body);
            // A slower server leaves time to tap pause mid-transfer, so the partial file is
            // shorter than the body.
            server.slowMs = 50;
            MainAct main = start();
            DownItem item = download(main, server.url("/p.mp4"));
            RecyclerView status = tab(main, 0);
            await(() -> file(main, item).length() > 0);
            rowView(status, 0, R.id.item_btn).performClick();
            AppStart.settle(300);
            // The first tap pauses: the downloader reports PAUSED and the row is stored as 4.
            assertEquals(Status.PAUSED, PRDownloader.getStatus(row(main, item).getVideoId()));
            long partial = file(main, item).length();
            assertTrue(partial > 0 && partial < body.length);
            assertEquals(4, row(main, item).getDownloadState());
            // A second tap resumes, and the finished file must match the body byte for byte, so
            // the resumed part joins correctly.
            rowView(status, 0, R.id.item_btn).performClick();
            await(() -> row(main, item).getDownloadState() == 5);
            assertArrayEquals(body, Files.readAllBytes(file(main, item).toPath()));

            DownItem cancelled = download(main, server.url("/c.mp4"));
            await(() -> file(main, cancelled).length() > 0);
            server.slowMs = 2000; // a quiet moment: no progress write is under way at the tap
            AppStart.settle(1500);
            // Cancel-all removes the partial file, deletes the row and empties the status list.
            main.findViewById(R.id.sub_floating_menu_cancel_all).performClick();
            await(() -> !file(main, cancelled).exists());
            assertNull(row(main, cancelled));
            List<DownItem> shown = field(field(main.downloadFragment, "ingFragment"), "list");
            assertTrue(shown.isEmpty());
        }
    }

    @Test
    public void startsOverTheLimitWaitAndStartWhenOneFinishes() throws Exception {
        try (LocalServer server = new LocalServer()) {
            byte[] body = video(200_000);
            server.files.put("/a.mp4", body);
            server.files.put("/b.mp4", body);
            server.files.put("/p.mp4", body);
            server.slowMs = 30;
            MainAct main = start();
            // Worked example: setting value n allows n + 1 transfers at once, so 0 allows one.
            main.sp.setMaxDownloads(0); // the setting's first choice: one at a time
            DownItem paused = download(main, server.url("/p.mp4"));
            await(() -> file(main, paused).length() > 0);
            rowView(tab(main, 0), 0, R.id.item_btn).performClick();
            await(() -> row(main, paused).getDownloadState() == 4);
            DownItem first = download(main, server.url("/a.mp4"));
            await(() -> row(main, first).getDownloadState() == 3);
            RecyclerView status = tab(main, 0); // resuming the paused one while the first runs
            List<DownItem> shown = field(field(main.downloadFragment, "ingFragment"), "list");
            // The order of rows in the list is not fixed, so the paused item's position is looked
            // up first.
            int at = shown.get(0).getDownloadId().equals(paused.getDownloadId()) ? 0 : 1;
            rowView(status, at, R.id.item_btn).performClick();
            // With the single slot taken, resuming only queues the item: state 2 and no request
            // known to the downloader.
            await(() -> row(main, paused).getDownloadState() == 2);
            assertEquals(Status.UNKNOWN, PRDownloader.getStatus(row(main, paused).getVideoId()));
            DownItem second = download(main, server.url("/b.mp4"));
            await(() -> row(main, second) != null && row(main, second).getDownloadState() == 2);
            // Once the running transfer finishes, both queued items start in turn and complete.
            await(() -> row(main, second).getDownloadState() == 5 && row(main, paused).getDownloadState() == 5);
            assertEquals(5, row(main, first).getDownloadState());
            assertArrayEquals(body, Files.readAllBytes(file(main, second).toPath()));
            assertArrayEquals(body, Files.readAllBytes(file(main, paused).toPath()));
        }
    }

    @Test
    public void networkLossStopsTransfersThenRetryFinishesAndA404EndsInError() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.files.put("/n.mp4", video(400_000));
            server.slowMs = 15;
            MainAct main = start();
            DownItem missing = download(main, server.url("/missing.mp4"));
            // A path the server lacks ends in state 4 and leaves no file behind.
            await(() -> row(main, missing) != null && row(main, missing).getDownloadState() == 4);
            assertFalse(file(main, missing).exists());

            DownItem item = download(main, server.url("/n.mp4"));
            await(() -> row(main, item).getDownloadState() == 3);
            server.slowMs = 2000; // a quiet moment: no progress write is under way at the loss
            AppStart.settle(1500);
            network(false);
            // The broadcast makes the app's receiver notice the network change; setting the
            // network alone notifies no one.
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AppStart.settle(300);
            // On loss the transfer is dropped from the downloader, the row goes to 4 and its
            // partial file is removed.
            assertEquals(Status.UNKNOWN, PRDownloader.getStatus(row(main, item).getVideoId()));
            assertEquals(4, row(main, item).getDownloadState());
            await(() -> !file(main, item).exists());

            network(true); // back online: the row's button on the status tab retries it
            server.slowMs = 0;
            // Back online, the row's button restarts the transfer, which completes with the full
            // body.
            rowView(tab(main, 0), 0, R.id.item_btn).performClick();
            await(() -> row(main, item).getDownloadState() == 5);
            assertArrayEquals(server.files.get("/n.mp4"), Files.readAllBytes(file(main, item).toPath()));
        }
    }

    @Test
    public void downManagerRunsEachQueuedIdOnceWithinTheLimit() throws Exception {
        try (LocalServer server = new LocalServer()) {
            byte[] body = video(200_000);
            for (String n : new String[]{"a", "b", "c"}) server.files.put("/" + n + ".mp4", body);
            server.slowMs = 20;
            MainAct main = start();
            main.sp.setMaxDownloads(1); // two at a time
            DownManager manager = main.downManager;
            DownItem[] items = {queued(main, server.url("/a.mp4"), "a.mp4"),
                    queued(main, server.url("/b.mp4"), "b.mp4"), queued(main, server.url("/c.mp4"), "c.mp4")};
            manager.addToRequestList("a.mp4");
            // Asking for a again while it runs must not start a second transfer; the hit count of
            // one per path checks this.
            manager.addToRequestList("a.mp4"); // asked again while it runs
            manager.addToRequestList("b.mp4");
            manager.addToRequestList("c.mp4"); // waits until a or b is done
            AppStart.settle(300);
            // With two slots taken by a and b, c is still waiting after 300 ms.
            assertEquals(2, row(main, items[2]).getDownloadState());
            await(() -> row(main, items[2]).getDownloadState() == 5);
            for (DownItem item : items) {
                await(() -> row(main, item).getDownloadState() == 5);
                assertArrayEquals(body, Files.readAllBytes(file(main, item).toPath()));
                assertEquals(1, (int) server.hits.get("/" + item.getDownloadId()));
            }

            // A queued id whose row was deleted is passed over when a download completes.
            manager.addToRequestList("deleted");
            // Runs on its own thread so a hang or endless loop while passing over the deleted id
            // shows up as a thread still alive after five seconds; as a daemon it cannot keep the
            // JVM running.
            Thread done = new Thread(() -> manager.onDownloadSuccess("x", null));
            done.setDaemon(true);
            done.start();
            done.join(5000);
            assertFalse(done.isAlive());
        }
    }

    @Test
    public void downManagerResumeStartsOverWithoutRangesAndAMissingLocalFileFails() throws Exception {
        try (LocalServer server = new LocalServer()) {
            byte[] body = video(100_000);
            server.files.put("/r.mp4", body);
            // With ranges off, resuming from the 30 000-byte partial file must start over and
            // still yield exactly the body, with no doubled prefix.
            server.ranges = false;
            MainAct main = start();
            // setDownloadStartAt(1) marks the row as a resume, and the updated row is stored
            // again.
            DownItem resumed = queued(main, server.url("/r.mp4"), "r.mp4").setDownloadStartAt(1);
            main.db.insertOrUpdateDownloadItem(resumed);
            Files.write(new File(resumed.getDownloadFilePath()).toPath(), Arrays.copyOf(body, 30_000));
            main.downManager.addToRequestList("r.mp4");
            await(() -> row(main, resumed).getDownloadState() == 5);
            assertArrayEquals(body, Files.readAllBytes(file(main, resumed).toPath()));

            // A file URL for a file that does not exist must end in state 4.
            DownItem moved = queued(main, "file://" + Common.getVideoDir(main) + "moved.mp4", "m.mp4");
            main.downManager.addToRequestList("m.mp4");
            await(() -> row(main, moved).getDownloadState() == 4);
        }
        assertEquals("clip", FileUtil.getFileName("/storage/my.videos/clip")); // a dot in a folder is no extension
    }
}
