/*
 * Coordinates video downloads: it queues requested download ids, runs up to a settings-driven
 * number of DownTask instances at once, keeps each item's state in the database and mirrors that
 * state in system notifications. Ids come in through addToRequestList, which starts a task at once
 * if a slot is free. DownTask reports back through onDownloadProgress, onDownloadSuccess and
 * onDownloadError, and each success starts queued ids into the freed slots. Running tasks live in
 * a static map keyed by download id that every DownManager instance shares, while the id queue and
 * the listener list belong to each instance. Each collection is guarded by locking on the
 * collection itself.
 */
package com.renlaro.videodownloader.Download_logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.renlaro.videodownloader.MainAct;
import com.renlaro.videodownloader.Main_application;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.Bitmap_util;
import com.renlaro.videodownloader.comonutils.Common;
import com.renlaro.videodownloader.comonutils.DBController;
import com.renlaro.videodownloader.comonutils.FileUtil;
import com.renlaro.videodownloader.comonutils.controller_sp;
import com.renlaro.videodownloader.models.DownItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State changes are written to the database before setNotification and any listener callback run
 * for them.
 */
public class DownManager {
    /*
    Manages download process.
     */

    // String key - download_requests_list id

    //TODO: Replace hash map with Linked Hash Map or other
    private static Map<String, DownTask> downloadTasks = Collections.synchronizedMap(new HashMap<String, DownTask>());
    private Main_application app;
    private NotificationManager notiManager;
    private DBController db;
    private controller_sp sp;
    private Main_application.ResourceWrapper resourceWrapper;

    /**
     * Callback targets; addListener skips duplicates, so each listener is told once per event.
     */
    private List<DownListener> listeners;
    /**
     * Ids asked for by callers. An id stays here while its task runs and is taken out on success,
     * cancelDownload or cancelAll, so contains reports queued and running ids alike. Guarded by
     * synchronizing on the list.
     */
    private ArrayList<String> downloadRequestList = new ArrayList<>();

    public DownManager(Main_application app) {
        listeners = new ArrayList<>();
        this.app = app;
        this.db = this.app.getDBController();
        this.sp = this.app.getSPController();
        resourceWrapper = this.app.getResourceWrapper();

        notiManager =
                (NotificationManager) this.app.getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // Clears every notification the app has posted, so a new manager starts with no stale
        // download notifications.
        notiManager.cancelAll();

    }

    public void addListener(DownListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns true only when the id was not queued yet. Whatever that result, the download starts
     * at once when a slot is free and the id has no running task, and a non-zero stored start time
     * marks it as a resume. Example: with setting index 2 (three slots) and three tasks running,
     * the id is only queued and waits for onDownloadSuccess.
     */
    public boolean addToRequestList(String id) {
        boolean ret = false;
        synchronized (downloadRequestList) {
            if (!downloadRequestList.contains(id)) {
                ret = downloadRequestList.add(id);
            }
        }

              // getMaxDownloads is the index of the chosen setting ("1" to "5"), so index + 1
              // downloads run at once. An id that already runs is not started again.
              if(!downloadTasks.containsKey(id) && downloadTasks.size() < sp.getMaxDownloads()+1){

            DownItem downItem = db.getDownloadItem(id);

            if (downItem != null) {
                boolean isResume = downItem.getDownloadStartAt() == 0 ? false  :true;
                startDownload(id, downItem, downItem.getDownloadUrl(),isResume);
            }

        }
        return ret;
    }

    /**
     * The target path is the app video directory joined with the item's file name. The task is put
     * in downloadTasks before its download begins, so slot counts and cancel calls already see it.
     */
    public void startDownload(String downloadId, DownItem downItem,String downloadUrl, boolean resume) {

        DownTask downTask = new DownTask(this, downloadId, downItem);

        Log.e("kkkkkkkkkkkkkkkkk","onSuccess ::downTask::::"+downTask);

        synchronized (downloadTasks) {
            downloadTasks.put(downloadId, downTask);
        }

        if (downItem != null) {
            downTask.download(downloadUrl,Common.getVideoDir(app.getApplicationContext())+downItem.getDownloadFileName(), resume, null);
            // The start time, in Unix seconds, is stamped only on the first start, and a non-zero
            // value is what later marks a restart as a resume.
            if (downItem.getDownloadStartAt() == 0) {
                downItem.setDownloadStartAt((int) (System.currentTimeMillis() / 1000));
            }

            downItem.setDownloadState(DownItem.DOWNLOAD_STATE_DOWNLOADING);
            db.updateDownloadState(downItem);
            setNotification(downItem);


            for (DownListener listener : listeners) {
                listener.onDownloadStart(downItem);
            }
        }
    }

    /**
     * Cancels and pauses every running task and empties the queue. With a null list each paused
     * item gets its own Paused notification; with a list, those items' row-id notifications are
     * cancelled instead. The shared NOTI_ID notification is cancelled in both cases.
     */
    public void cancelAll(List<DownItem> downItems) {
        // Iterating a synchronizedMap view needs the map's own lock, which also keeps other
        // threads from adding tasks mid-loop.
        synchronized (downloadTasks) {
            for (String downloadId : downloadTasks.keySet()) {
                DownTask task = downloadTasks.get(downloadId);
                task.cancel(true);
                if (task.getId() != null) {
                    task.getItem().setDownloadState(DownItem.DOWNLOAD_STATE_PAUSE);
                    db.updateDownloadState(task.getItem());
                    if (downItems == null) {
                        setNotification(task.getItem());
                    }
                }
            }
            downloadTasks.clear();
        }

        synchronized (downloadRequestList) {
            downloadRequestList.clear();
        }

        notiManager.cancel(Common.NOTI_ID);

        if (downItems != null) {
            for (DownItem downItem : downItems) {
                notiManager.cancel((int) downItem.getRowId());
            }
        }
    }

    public boolean contains(String id) {
        synchronized (downloadRequestList) {
            return downloadRequestList.contains(id);
        }
    }

    public boolean isEmpty() {
        synchronized (downloadRequestList) {
            return downloadRequestList.isEmpty();
        }
    }

    public void removeFromRequestList(String id) {
        synchronized (downloadRequestList) {
            downloadRequestList.remove(id);
        }
    }

    /**
     * Unlike cancelAll, only this one task is stopped and dropped from the queue, and the item,
     * when given, gets a Paused notification.
     */
    public void cancelDownload(String id, DownItem downItem) {
        synchronized (downloadTasks) {
            DownTask task = downloadTasks.remove(id);
            if (task != null) {
                task.cancel(true);
            }
        }
        removeFromRequestList(id);
        if (downItem != null) {
            downItem.setDownloadState(DownItem.DOWNLOAD_STATE_PAUSE);
            db.updateDownloadState(downItem);
            setNotification(downItem);
        }
    }

    public void onDownloadProgress(String id, DownItem item, long downloadedSize, long totalSize) {
        synchronized (downloadRequestList) {
            downloadRequestList.contains(id);
        }
    }

    /**
     * Frees the task slot, asks the media scanner to index the finished file, marks the item done
     * and then fills free slots from the queue.
     */
    public void onDownloadSuccess(String id, DownItem item) {

        synchronized (downloadTasks) {
            downloadTasks.remove(id);
        }

        try {
            // From KitKat on, a single file is scanned, at the stored path with .download removed;
            // older versions get a media-mounted broadcast for all external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                String _file = item.getDownloadFilePath();
                _file = _file.replace(".download","");
                scanIntent.setData(Uri.fromFile(new File(_file)));
                app.getApplicationContext().sendBroadcast(scanIntent);
            } else {
                app.getApplicationContext().sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
        catch(SecurityException se){
            // Scan failures are only printed, and the item is still marked done below.
            se.printStackTrace();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        removeFromRequestList(id);
        Log.e("onDownloadSuccess","onDownloadSuccess ::downItem:str::::"+item);

        if (item != null) {
            item.setDownloadState(DownItem.DOWNLOAD_STATE_DONE);

            long _time = System.currentTimeMillis()/1000;

            item.setDownloadAt((int) _time);

            // Sets the remain-size field equal to the total, the same figure setNotification shows
            // as the first half of its "x / total" text.
            item.setDownloadFileRemainSize(item.getDownloadFileTotalSize());
            db.updateDownloadState(item);
            // Reloaded so the notification and listeners get the row as stored. If the row is
            // gone, item becomes null, setNotification ignores it and listeners receive null.
            item = db.getDownloadItem(item.getDownloadId());

            setNotification(item);
        }

        for (DownListener listener : listeners) {
            listener.onDownloadSuccess(item);
        }

        // Each start adds to downloadTasks, so the size check ends the loop once the limit is
        // reached. Ids that already run, or whose row is gone, are passed over.
        int i = 0;
        // Example: queue [a, b, c] with a still running and one free slot: a is skipped, b starts
        // and fills the slot, and the next check breaks before c.
        while (downloadRequestList.size() > i) {
            if (downloadTasks.size() < sp.getMaxDownloads()+1) {
                DownItem new_downItem = db.getDownloadItem(downloadRequestList.get(i));
                if (new_downItem != null && !downloadTasks.containsKey(new_downItem.getDownloadId())) {
                    startDownload(new_downItem.getDownloadId(), new_downItem, new_downItem.getDownloadUrl(), new_downItem.getDownloadStartAt() != 0);
                }
                i++;
            } else {
                break;
            }
        }
    }

    /**
     * Frees the slot and pauses the item. Unlike success, no queued id is started here, so the
     * freed slot stays empty until another success or addToRequestList.
     */
    public void onDownloadError(String id, DownItem item, int error) {

        synchronized (downloadTasks) {
            downloadTasks.remove(id);
        }

        if (item != null) {
            item.setDownloadState(DownItem.DOWNLOAD_STATE_PAUSE);
            db.updateDownloadState(item);
            item = db.getDownloadItem(item.getDownloadId());
            setNotification(item);
        }

        for (DownListener listener : listeners) {
            listener.onDownloadError(item, error);
        }
    }

    /**
     * Where the manager reloads the item from the database first, onDownloadSuccess and
     * onDownloadError may receive null.
     */
    public interface DownListener {

        void onDownloadStart(DownItem downItem);

        void onDownloadProgress(DownItem downItem, long downloadedSize, long totalSize);

        void onDownloadSuccess(DownItem downItem);

        void onDownloadError(DownItem downItem, int error);
    }
    /**
     * Builds a notification for the item under its row id. For waiting or downloading items, the
     * title and progress bar instead sum all unfinished running tasks.
     */
    public void setNotification(DownItem downItem){
        Log.e("kkkkkkkkkkkkkkkkk","notification ::downItem:::::"+downItem);
        if(downItem!=null){
        String stateText = "";
        // States not listed here leave the text empty.
        switch (downItem.getDownloadState()) {
            case DownItem.DOWNLOAD_STATE_WAITING:
                stateText = "Ready";
                break;
            case DownItem.DOWNLOAD_STATE_DOWNLOADING:
                // A non-positive size means no data yet, so the text shows Ready.
                if (downItem.getDownloadFileRemainSize() <= 0) {
                    stateText ="Ready";
                } else {
                    stateText = FileUtil.convertToStringRepresentation(
                            downItem.getDownloadFileRemainSize()) +
                            " / " + FileUtil.convertToStringRepresentation(
                            downItem.getDownloadFileTotalSize());
                }
                break;
            case DownItem.DOWNLOAD_STATE_DONE:
                stateText = "Completed";
                break;
            case DownItem.DOWNLOAD_STATE_PAUSE:
                stateText = "Paused";
                break;
        }

        Bitmap bitmap = null;

        // The thumbnail is scaled to 100 by 100 for the large icon; the gray camera drawable is
        // used when there is none.
        if(downItem.getDownloadThumbnail()!=null){
            bitmap = Bitmap_util.getImage((downItem.getDownloadThumbnail()),100,100);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(app.getBaseContext())
                        .setSmallIcon(R.drawable.icon_download)
                        .setContentTitle(downItem.getDownloadFileName())
                        .setContentText(stateText)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true);

        if ((downItem.getDownloadState() == DownItem.DOWNLOAD_STATE_DOWNLOADING) ||
                (downItem.getDownloadState() == DownItem.DOWNLOAD_STATE_WAITING))
        {
            int downloadedSize = 0;
            int totalSize = 0;

            int pending_download = 0;

            // Example: two unfinished running tasks with totals of 10 MB and 30 MB give the title
            // "2 Downloading..." and a progress bar whose maximum is 40 MB in bytes.
            synchronized (downloadTasks) {
                for (String id : downloadTasks.keySet()) {
                    DownTask downTask = downloadTasks.get(id);
                    DownItem item = downTask.getItem();
                    if (item.getDownloadState() != DownItem.DOWNLOAD_STATE_DONE) {
                        pending_download ++;
                        totalSize += item.getDownloadFileTotalSize();
                        downloadedSize += item.getDownloadFileRemainSize();
                    }
                    // Runs once per running task and removes the shown item's own row-id
                    // notification while the aggregate view applies.
                    notiManager.cancel((int) downItem.getRowId());
                }
            }

            mBuilder.setProgress(
                    totalSize,
                    downloadedSize,
                    false).setContentTitle(pending_download + " Downloading...");

            // A zero total or a zero size sum shows Ready instead of the "x / y" text.
            if ((totalSize == 0) || (downloadedSize == 0)) {
                mBuilder.setContentText("Ready");
            } else {
                mBuilder.setContentText(
                        FileUtil.convertToStringRepresentation(downloadedSize)
                                + " / " +
                                FileUtil.convertToStringRepresentation(totalSize));
            }
        }

        if (bitmap!=null) {
            mBuilder.setLargeIcon(bitmap);
        } else {
            Bitmap defaultBitmap =
                    BitmapFactory.decodeResource(
                            app.getBaseContext().getResources(),
                            R.drawable.ic_videocam_gray_18);
            mBuilder.setLargeIcon(defaultBitmap);
        }

        // From Android O a notification needs a channel id to be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(Common.NOTIFICATION_CHANNEL_ID);
        }

        Intent resultIntent = new Intent(app.getApplicationContext(), MainAct.class);

        // Tapping opens MainAct with the item state as an extra, on a back stack built from
        // MainAct's declared parents.
        resultIntent.putExtra(Common.FRAG_INTENT_DOWNLOAD_STATUS, downItem.getDownloadState());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(app.getBaseContext());
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MainAct.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // The request code is the row id, so each item keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        (int)downItem.getRowId(),
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(resultPendingIntent);

        android.util.Log.e("kkkkkkkkkkkkkkkkk","notification :::::::"+downItem.getDownloadState());

        // Only done and paused items are posted, under their row id. After that, if no task
        // remains, the shared NOTI_ID notification is cancelled as well.
        if( (downItem.getDownloadState() == DownItem.DOWNLOAD_STATE_DONE)||
                (downItem.getDownloadState() == DownItem.DOWNLOAD_STATE_PAUSE)
        ){
            notiManager.notify((int) downItem.getRowId(), mBuilder.build());

            if(downloadTasks.size()<=0){
                notiManager.cancel(Common.NOTI_ID);
            }
        }
        }
    }


}
