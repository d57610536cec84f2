/*
 * Checks DBController's download table through the application's shared instance. Rows built by
 * the down helper are inserted and updated by id, then read back through the R list, the C list
 * and the two counters. States are rewritten after a simulated restart, and rows are deleted
 * together with their files. The first test runs one scenario in order, so each later assertion
 * depends on the state left by the earlier steps.
 */
package com.renlaro.videodownloader.comonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renlaro.videodownloader.Main_application;
import com.renlaro.videodownloader.models.DownItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app's own SQLite database: download rows. */
@RunWith(RobolectricTestRunner.class)
public class DBControllerTest {

    private final Main_application app = (Main_application) RuntimeEnvironment.getApplication();
    private final DBController db = app.getDBController();

    private DownItem down(String id, int state) {
        String dir = Common.getVideoDir(app);
        // The URL points at loopback and is never fetched. The partial file is dir + id +
        // ".mp4.download", and the finished file is the same path without ".download".
        return new DownItem().setDownloadId(id).setDownloadUrl("http://127.0.0.1/" + id + ".mp4")
                .setDownloadFileName(id + ".mp4").setDownloadState(state)
                .setDownloadFilePath(dir + id + ".mp4.download").setDownloadFileThumbnailPath(dir + "." + id + ".thumbnail");
    }

    private static List<String> ids(List<DownItem> items) {
        List<String> out = new ArrayList<>();
        for (DownItem i : items) out.add(i.getDownloadId());
        return out;
    }

    @Test
    public void downloadRowGoesThroughStatesListsAndCounts() throws Exception {
        db.insertOrUpdateDownloadItem(down("ready", DownItem.DOWNLOAD_STATE_NONE));
        db.insertOrUpdateDownloadItem(down("waiting", DownItem.DOWNLOAD_STATE_WAITING));
        DownItem running = down("running", DownItem.DOWNLOAD_STATE_DOWNLOADING).setDownloadFileTotalSize(1000);
        db.insertOrUpdateDownloadItem(running);
        // Same id as the row above, so the table still holds three rows, and the name is updated.
        db.insertOrUpdateDownloadItem(running.setDownloadFileName("renamed.mp4"));   // same id: an update

        // The R list holds rows not yet done, in the order downloading, waiting, none, which is
        // not insertion order.
        assertEquals(List.of("running", "waiting", "ready"), ids(db.getAllRDownloadItems()));
        assertEquals("renamed.mp4", db.getDownloadItem("running").getDownloadFileName());
        assertTrue(db.getAllCDownloadItems().isEmpty());
        // Only the NONE row counts as ready, while waiting and downloading rows both count as
        // downloading, giving 1 and 2.
        assertEquals(1, db.getReadyDownloadItemCount());
        assertEquals(2, db.getDownloadingItemCount());

        // Progress then completion, as MainAct's download listener stores them.
        db.updateDownloadState(running.setDownProgress(50f).setDownloadFileRemainSize(500));
        assertEquals(50f, db.getDownloadItem("running").getDownProgress(), 0f);
        db.updateDownloadState(running.setDownloadState(DownItem.DOWNLOAD_STATE_DONE).setDownProgress(100f));
        assertEquals(List.of("running"), ids(db.getAllCDownloadItems()));
        assertEquals(List.of("waiting", "ready"), ids(db.getAllRDownloadItems()));
        // Once running is DONE, it moves from the R list to the C list, and the downloading count
        // drops to 1.
        assertEquals(1, db.getDownloadingItemCount());
        db.updateDownloadState(down("unknown", DownItem.DOWNLOAD_STATE_DONE));
        // updateDownloadState only changes existing rows; an unknown id is not inserted.
        assertNull(db.getDownloadItem("unknown"));

        // After a restart or a lost network, waiting and running rows become paused; others stay.
        db.insertOrUpdateDownloadItem(down("again", DownItem.DOWNLOAD_STATE_DOWNLOADING));
        // Waiting and downloading rows become PAUSED; NONE and DONE rows keep their state, so the
        // downloading count reaches 0.
        assertTrue(db.restateDownloadState());
        assertEquals(DownItem.DOWNLOAD_STATE_PAUSE, db.getDownloadItem("waiting").getDownloadState());
        assertEquals(DownItem.DOWNLOAD_STATE_PAUSE, db.getDownloadItem("again").getDownloadState());
        assertEquals(DownItem.DOWNLOAD_STATE_NONE, db.getDownloadItem("ready").getDownloadState());
        assertEquals(DownItem.DOWNLOAD_STATE_DONE, db.getDownloadItem("running").getDownloadState());
        assertEquals(0, db.getDownloadingItemCount());

        // Deleting a row deletes its file too; deleting all done rows keeps the unfinished ones.
        File part = new File(db.getDownloadItem("again").getDownloadFilePath());
        // The video folder may not exist yet in a fresh test environment.
        assertTrue(part.getParentFile().isDirectory() || part.getParentFile().mkdirs());
        assertTrue(part.createNewFile());
        db.deleteDownloadItem(db.getDownloadItem("again"));
        assertFalse(part.exists());
        assertNull(db.getDownloadItem("again"));
        // For a DONE row, deleteAllDownloadedItems removes the finished file, named without the
        // ".download" suffix.
        File done = new File(db.getDownloadItem("running").getDownloadFilePath().replace(".download", ""));
        assertTrue(done.createNewFile());
        db.deleteAllDownloadedItems();
        assertFalse(done.exists());
        assertTrue(db.getAllCDownloadItems().isEmpty());
        assertEquals(List.of("waiting", "ready"), ids(db.getAllRDownloadItems()));
    }

    @Test
    public void deletingAllDoneRowsRemovesEveryFileAfterARowWithoutThumbnailPath() throws Exception {
        // A DONE row with a null thumbnail path is inserted first. Deleting all done rows must
        // still go on to remove the next row's file.
        db.insertOrUpdateDownloadItem(down("old", DownItem.DOWNLOAD_STATE_DONE).setDownloadFileThumbnailPath((String) null));
        DownItem next = down("next", DownItem.DOWNLOAD_STATE_DONE);
        db.insertOrUpdateDownloadItem(next);
        File done = new File(next.getDownloadFilePath().replace(".download", ""));
        assertTrue(done.getParentFile().isDirectory() || done.getParentFile().mkdirs());
        assertTrue(done.createNewFile());
        db.deleteAllDownloadedItems();
        assertFalse(done.exists());
    }
}
