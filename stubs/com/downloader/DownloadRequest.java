// Stand-in for the PRDownloader library, written for this project.
// One worker thread per request copies the body into dirPath/fileName and reports on the main
// thread. pause keeps the partial file, resume continues it with a Range request (restarting if
// the server answers 200), cancel deletes it. After an error the request stays PAUSED. Progress
// reaches the listener only while the request is still running.
package com.downloader;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url, dirPath, fileName;
    private final int id;
    private volatile Status status = Status.UNKNOWN;
    private boolean active, resumed;
    private int responseCode;
    private OnStartOrResumeListener onStartOrResume;
    private OnPauseListener onPause;
    private OnCancelListener onCancel;
    private OnProgressListener onProgress;
    private OnDownloadListener onDownload;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        // The library derives the id from an MD5 digest of the same three parts, so an id here
        // differs from the library's id for the same download.
        id = (url + '\n' + dirPath + '\n' + fileName).hashCode();
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResume = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPause = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancel = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgress = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownload = listener;
        PRDownloader.requests.put(id, this);
        synchronized (this) {
            status = Status.RUNNING;
            active = true;
        }
        PRDownloader.executor.execute(this::work);
        return id;
    }

    Status getStatus() {
        return status;
    }

    synchronized void pause() {
        if (status == Status.RUNNING) status = Status.PAUSED;
    }

    synchronized void resume() {
        if (status != Status.PAUSED) return;
        status = Status.RUNNING;
        resumed = true;
        if (!active) {
            active = true;
            PRDownloader.executor.execute(this::work);
        }
    }

    synchronized void cancel() {
        Status was = status;
        status = Status.UNKNOWN;
        PRDownloader.requests.remove(id, this);
        if (!active && was == Status.PAUSED) {
            new File(dirPath, fileName).delete();
            post(() -> { if (onCancel != null) onCancel.onCancel(); });
        }
    }

    private void work() {
        while (true) {
            boolean finished = false, failed = false;
            try {
                finished = transfer();
            } catch (IOException | RuntimeException e) {
                failed = true;
            }
            synchronized (this) {
                if (status == Status.UNKNOWN) {
                    active = false;
                    new File(dirPath, fileName).delete();
                    post(() -> { if (onCancel != null) onCancel.onCancel(); });
                    return;
                }
                if (failed || finished) {
                    active = false;
                    // Unlike the library, which gives a failed request the status FAILED, this
                    // stub leaves it resumable. The listener gets an Error holding the last HTTP
                    // code.
                    status = failed ? Status.PAUSED : Status.COMPLETED;
                    final Error error = failed ? new Error(responseCode) : null;
                    post(() -> {
                        if (onDownload == null) return;
                        if (error == null) onDownload.onDownloadComplete();
                        else onDownload.onError(error);
                    });
                    return;
                }
                post(() -> { if (onPause != null) onPause.onPause(); });
                if (status == Status.PAUSED) {
                    active = false;
                    return;
                }
            }
        }
    }

    // Copies the body into the file while the status stays RUNNING; true at the end of the data.
    private boolean transfer() throws IOException {
        post(() -> { if (onStartOrResume != null) onStartOrResume.onStartOrResume(); });
        File file = new File(dirPath, fileName);
        long done = resumed ? file.length() : 0;
        responseCode = 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(PRDownloader.config.connectTimeout);
            connection.setReadTimeout(PRDownloader.config.readTimeout);
            if (done > 0) connection.setRequestProperty("Range", "bytes=" + done + "-");
            responseCode = connection.getResponseCode();
            if (responseCode == 200) done = 0;
            else if (responseCode != 206) throw new IOException("HTTP " + responseCode);
            String length = connection.getHeaderField("Content-Length");
            long total = length == null ? -1 : done + Long.parseLong(length.trim());
            new File(dirPath).mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                long postedAt = 0;
                int n;
                while (status == Status.RUNNING) {
                    if ((n = in.read(buffer)) == -1) return true;
                    out.write(buffer, 0, n);
                    done += n;
                    if (SystemClock.uptimeMillis() - postedAt >= 100 || done == total) {
                        postedAt = SystemClock.uptimeMillis();
                        final Progress progress = new Progress(done, total);
                        post(() -> { if (onProgress != null && status == Status.RUNNING) onProgress.onProgress(progress); });
                    }
                }
                return false;
            }
        } finally {
            connection.disconnect();
        }
    }

    private void post(Runnable runnable) {
        PRDownloader.main.post(runnable);
    }
}
