/*
 * Adapts the generic FileUtil download task to DownManager. It carries a download id and its
 * DownItem, and forwards progress, success and error callbacks to the manager held by the parent
 * task. Progress reports are thinned to steps of more than 500 KiB.
 */
package com.renlaro.videodownloader.Download_logic;

import android.util.Log;

import com.renlaro.videodownloader.comonutils.FileUtil;
import com.renlaro.videodownloader.models.DownItem;

public class DownTask extends FileUtil.DownloadTask<DownManager> {

    private String id;
    private DownItem item;
    private float prev = 0;

    private static final float PROGRESS_THRESHOLD = 500 * 1024; // 500k

    public DownTask(DownManager downManager, String id, DownItem item) {
        super(downManager);
        this.id = id;
        this.item = item;
    }

    @Override
    public void onProgress(long downloadedSize, long totalSize) {
        if (ref.get() != null) {
            // Example: prev starts at 0, so the first report comes after more than 512000 bytes,
            // say at 600000; the next one then needs more than 1112000.
            if (downloadedSize > prev + PROGRESS_THRESHOLD) {
                ref.get().onDownloadProgress(id, item, downloadedSize, totalSize);
                prev = downloadedSize;
            }
        }
    }

    @Override
    public void onSuccess() {

        Log.e("onDownloadSuccess","onDownloadSuccess ::idddd:str::::"+id);
        if (ref.get() != null) {
            ref.get().onDownloadSuccess(id, item);
        }
    }

    @Override
    public void onError(int error) {
        if (ref.get() != null) {
            ref.get().onDownloadError(id, item, error);
        }
    }

    public String getId() {
        return id;
    }

    public DownItem getItem() {
        return item;
    }
}
