// Stand-in for the PRDownloader library, written for this project.
// Requests are kept by id (a hash of url, dir and file name, so ids stored by the app stay
// meaningful across restarts) until cancelled; unknown ids report UNKNOWN.
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PRDownloader {
    static PRDownloaderConfig config = new PRDownloaderConfig();
    static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    static final ExecutorService executor = Executors.newCachedThreadPool();
    static final Handler main = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }

    public static Status getStatus(int id) {
        DownloadRequest request = requests.get(id);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    public static void pause(int id) {
        DownloadRequest request = requests.get(id);
        if (request != null) request.pause();
    }

    public static void resume(int id) {
        DownloadRequest request = requests.get(id);
        if (request != null) request.resume();
    }

    public static void cancel(int id) {
        DownloadRequest request = requests.get(id);
        if (request != null) request.cancel();
    }

    public static void cancelAll() {
        for (DownloadRequest request : requests.values()) request.cancel();
    }
}
