/*
 * Provides file-system and size helpers plus an abstract AsyncTask that downloads a URL into a
 * local file. A download writes to the target path with TEMP_FILE_EXTENSION appended and renames
 * it to the target path once the stream ends, so a partial file left by a stop can be resumed from
 * its length. DownloadTask.download queues the task on a shared thread pool, and doInBackground
 * picks a plain URLConnection copy for file: URLs and an HTTP path with Range requests for
 * anything else. The main-thread callbacks hand progress and the result code to the subclass's
 * onProgress, onSuccess and onError, while the size helpers ask a server for the content length
 * with a HEAD request.
 */
package com.renlaro.videodownloader.comonutils;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileUtil {
    public static final String TEMP_FILE_EXTENSION = ".download";
    public static final String TEMP_THUMBNAIL_EXTENSION = ".thumbnail";
    /**
     * Binary unit sizes used by convertToStringRepresentation; each step is 1024 times the
     * previous one, so BYTES_PER_MB is 1,048,576.
     */
    private static final long BYTES_PER_KB = 1024L;
    private static final long BYTES_PER_MB = BYTES_PER_KB * 1024L;
    private static final long BYTES_PER_GB = BYTES_PER_MB * 1024L;
    private static final long BYTES_PER_TB = BYTES_PER_GB * 1024L;

    /**
     * Runs getFileSize off the calling thread, because Android refuses network access on the main
     * thread; getFileSizeFromURL waits for its result.
     */
    private static class DownloadFileSizeTask extends AsyncTask<String, Void, Long> {
        @Override
        public Long doInBackground(String... strings) {
            return getFileSize(strings[0]);
        }
    }

    public static long getFileSizeFromURL(String strUrl) {
        try {
            // execute queues the task on AsyncTask's default executor and get blocks the caller
            // until the HEAD request finishes, so a main-thread caller waits for the whole round
            // trip; an interruption or task failure comes back as -1.
            return new DownloadFileSizeTask().execute(strUrl).get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Get length of the file from given URL.
     *
     * @param url the file url
     * @return the content length reported by the server, or -1 on failure
     */
    public static long getFileSize(String url) {
        // Null or empty URLs are rejected before any connection is opened.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        HttpURLConnection httpConn = null;
        long result;

        try {
            httpConn = (HttpURLConnection) new URL(url).openConnection();
            // HEAD asks only for headers, so the length is learned without transferring the body.
            httpConn.setRequestMethod("HEAD");
            // getContentLength gives -1 when the response carries no usable Content-Length, which
            // callers see the same way as a failure.
            result = httpConn.getContentLength();
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        } finally {
            if (httpConn != null) {
                // The connection is released on both the success and the exception path.
                httpConn.disconnect();
            }
        }

        return result;
    }

    /**
     * Create one or multiple directories
     *
     * @param path directory path
     * @return If success return true else false
     */
    public static boolean mkdirs(File path) {
        // Returns true if the path already exists, even when it is a plain file rather than a
        // directory; otherwise it is the result of creating it together with any missing parents.
        return path.exists() || path.mkdirs();
    }

    /**
     * Delete specified file or directory
     *
     * @param file file or directory
     */
    public static boolean delete(File file) {
        // Returns false for null or missing paths without touching the file system further.
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            // A directory must be empty before File.delete can remove it, so children go first,
            // subdirectories through recursion; listFiles returns null for a plain file, which
            // goes straight to the final delete.
            File[] childFiles = file.listFiles();
            if (childFiles != null) {
                for (File childFile : childFiles) {
                    if (childFile.isDirectory()) {
                        delete(childFile);
                    } else {
                        childFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only this last delete decides the return value; a child that could not be removed leaves
        // the directory non-empty, and this then returns false.
        return file.delete();
    }

    public static String getFileExtention(String filePath) {
        // Takes the text after the last dot; with no dot lastIndexOf gives -1, so the whole path
        // comes back: "clip.mp4" gives "mp4" and "clip" gives "clip". A dot in a directory name
        // also counts, so "/a.b/clip" gives "b/clip".
        return filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
    }

    /**
     * Formats a byte count in the largest unit it reaches, with one decimal place.
     */
    public static String convertToStringRepresentation(final long value) {
        // Zero and negative sizes print as a bare "0" with no unit.
        if (value < 1L) {
            return "0";
        }
        final long[] dividers = new long[]{BYTES_PER_TB, BYTES_PER_GB, BYTES_PER_MB, BYTES_PER_KB, 1L};
        final String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        if (value < 1)
            throw new IllegalArgumentException("Invalid file size: " + value);
        String result = null;
        // Dividers run largest first, so the first one not above the value picks the unit: 1536
        // passes over TB, GB and MB and stops at KB, giving 1536 / 1024 = "1.5 KB", while 512
        // falls through to the 1-byte divider as "512.0 B". Because the last divider is 1, every
        // value from 1 up sets result.
        for (int i = 0; i < dividers.length; i++) {
            final long divider = dividers[i];
            if (value >= divider) {
                result = format(value, divider, units[i]);
                break;
            }
        }
        return result;
    }

    /**
     * Formats a millisecond duration as hours, minutes and seconds, dropping leftover
     * milliseconds: 3,725,999 ms is 3725 s, 1 h, (3725 - 3600) / 60 = 2 min and 3725 - 3720 = 5 s,
     * so "01:02:05". Hours are not wrapped at 24 and grow past two digits when needed.
     */
    public static String convertToStringTime(long durationMillis) {
        long durationSeconds = durationMillis / 1000;
        long hours = durationSeconds / 3600;
        long minutes = (durationSeconds - ((3600 * hours))) / 60;
        long seconds = durationSeconds - ((3600 * hours) + (minutes * 60));

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private static String format(final long value,
                                 final long divider,
                                 final String unit) {
        // The 1-byte divider is skipped so plain byte counts are shown unchanged.
        final double result =
                divider > 1 ? (double) value / (double) divider : (double) value;
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f %s", result, unit);
    }

    /**
     * Get the file name without the extension from the path
     *
     * @param path filepath
     * @return the file name without the extension
     */
    public static String getFileName(String path) {
        // Null or empty paths give an empty string.
        String result = "";
        if (!TextUtils.isEmpty(path)) {
            // With no separator, startIndex is -1 and the name starts at index 0: "/a/b/clip.mp4"
            // gives "clip", and "clip" gives "clip". A dot before the last separator, as in
            // "/a.b/clip", is not an extension.
            int startIndex = path.lastIndexOf(File.separator);
            int endIndex = path.lastIndexOf(".");
            if (endIndex <= startIndex) {
                result = path.substring(startIndex + 1);
            } else {
                result = path.substring(startIndex + 1, endIndex);
            }
        }
        return result;
    }

    /**
     * File download process, executed in an AsyncTask on a shared thread pool.
     *
     * @param <T> the target the task reports to, held through a weak reference.
     *            In the general case {@code <T = Fragment|Activity>}
     */
    public abstract static class DownloadTask<T> extends AsyncTask<Object, Long, Integer> {
        /**
         * Result codes returned by doInBackground; onPostExecute sends RESULT_OK to onSuccess and
         * passes any other code to onError.
         */
        public static final int RESULT_OK = 0;
        public static final int RESULT_CANCEL = 1;
        public static final int RESULT_EXCEPTION = 2;

        /**
         * These callbacks run on the main thread, called from onPostExecute and onProgressUpdate.
         */
        public abstract void onSuccess();

        /**
         * current and max are byte counts; max is derived from the reported content length, so it
         * is not a real size when the server sends none.
         */
        public abstract void onProgress(long current, long max);

        public abstract void onError(int err);

        /**
         * Held weakly so a running download does not keep a Fragment or Activity from being
         * collected; getTarget returns null once the target is gone, so callbacks must check it.
         */
        protected WeakReference<T> ref;

        private static String path = null;

        private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        /**
         * Pool sizes follow the processor count: with 4 processors there are 5 core threads and at
         * most 9, and ThreadPoolExecutor adds threads past the core count only when the work queue
         * is full.
         */
        private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
        private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
        private static final int KEEP_ALIVE = 1;
        /**
         * When these 128 slots are full and all threads are busy, DiscardOldestPolicy silently
         * drops the longest-waiting download, whose callbacks then never run.
         */
        private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingDeque<>(128);

        /**
         * Executor that runs download tasks in parallel.
         */
        private static final ThreadPoolExecutor DOWNLOAD_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, new ThreadPoolExecutor.DiscardOldestPolicy());

        public DownloadTask(T target) {
            ref = new WeakReference<>(target);
        }

        public T getTarget() {
            T target = ref.get();
            return target;
        }

        public void setTarget(T target) {
            // Clearing the old reference before replacing it means callbacks reach only the new
            // target from now on.
            if (ref != null) {
                ref.clear();
            }
            ref = new WeakReference<>(target);
        }

        /**
         * BUFFER_SIZE is the HTTP read size, and the file: path reads four times as much, 4096
         * bytes, per call; TIMEOUT is 20,000 ms, used for connect and read by the download
         * overloads that take no timeout.
         */
        private static final int BUFFER_SIZE = 1024;
        private static final int TIMEOUT = 20000;

        /**
         * Download files from url and save to path
         *
         * @param url      the file url
         * @param path     the save pathname
         * @param isResume if it is specified true then resuming downloading will be tried.
         * @return RESULT_OK or RESULT_EXCEPTION
         */
        private int downloadInternal(String url, String path, boolean isResume, int readTimeout) {
            // Data goes into path plus TEMP_FILE_EXTENSION and takes the final name only after the
            // whole stream is written, so a half-finished copy never sits at path.
            File destFile = new File(path + FileUtil.TEMP_FILE_EXTENSION);

            if (destFile.getParentFile() != null) {
                FileUtil.mkdirs(destFile.getParentFile());
            }

            // Without resume any earlier temporary file is removed so the copy starts from byte 0.
            if (!isResume) {
                try {
                    FileUtil.delete(destFile);
                } catch (Exception e) {
                    return RESULT_EXCEPTION;
                }
            }
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            RandomAccessFile randFile = null;
            BufferedInputStream bufferedInputFile = null;
            try {
                randFile = new RandomAccessFile(destFile, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            long startSize = 0;
            // Resume continues after the bytes already in the temporary file: writes start at its
            // end and the input later skips the same count, so a 3000-byte partial file resumes at
            // source byte 3000.
            if (isResume) {
                try {
                    // retrieving already downloaded file size.
                    startSize = randFile.length();
                    randFile.seek(startSize);
                } catch (Exception e) {
                    return RESULT_EXCEPTION;
                }
            }

            URL urlObj;
            try {
                urlObj = new URL(url);
            } catch (MalformedURLException e) {
                urlObj = null;
                e.printStackTrace();
            }

            URLConnection con;
            try {
                con = urlObj.openConnection();
            } catch (IOException e) {
                con = null;
                e.printStackTrace();
            }

            long thisDown = startSize;
            try {
                con.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // For a file: URL the content length is the whole file size, so the progress maximum
            // stays the full length even when resuming.
            long totalMaxSize = con.getContentLength();

            // retrieving the input-stream of file, the one that connect opened.
            try {
                bufferedInputFile = new BufferedInputStream(con.getInputStream());
            } catch (IOException e) {
                // e.g. the source file does not exist
                e.printStackTrace();
                if (randFile != null) {
                    try {
                        randFile.close();
                    } catch (IOException ioe) {
                    }
                }
                return RESULT_EXCEPTION;
            }

            try {
                // Skipping startSize bytes lines the source up with the write position set by seek
                // above.
                bufferedInputFile.skip(startSize);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // downloading loop of file.
            byte byteArray[] = new byte[BUFFER_SIZE << 2];
            int data;
            while (true) {
                try {
                    data = bufferedInputFile.read(byteArray);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure ends the download; the temporary file is kept for a resume.
                    try {
                        bufferedInputFile.close();
                    } catch (IOException ioe) {
                    }
                    if (randFile != null) {
                        try {
                            randFile.close();
                        } catch (IOException ioe) {
                        }
                    }
                    return RESULT_EXCEPTION;
                }
                if (data == -1) {
                    break;
                }
                // thisDown starts at the resumed size, so progress counts the whole file, not just
                // this session.
                thisDown += data;
                try {
                    // Progress is published before the write; a failure in either one deletes the
                    // temporary file for a fresh download but keeps it for a resume.
                    publishProgress(new Long[]{thisDown, totalMaxSize});
                    randFile.write(byteArray, 0, data);
                } catch (Exception e) {
                    if (!isResume) {
                        try {
                            FileUtil.delete(destFile);
                        } catch (Throwable th) {

                        }
                    }
                    try {
                        bufferedInputFile.close();
                    } catch (IOException ioe) {
                    }
                    if (randFile != null) {
                        try {
                            randFile.close();
                        } catch (IOException ioe) {
                        }
                    }
                    return RESULT_EXCEPTION;
                }
            }

            try {
                bufferedInputFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                randFile.close();
            } catch (IOException e) {
            }

            File srcFile = new File(destFile.getAbsolutePath());
            // The completed temporary file takes the requested name.
            srcFile.renameTo(new File(path));

            return RESULT_OK;
        }

        /**
         * Download ans save data from url
         *
         * @param url          The url for file download
         * @param path         The save path of file
         * @param isResume     if it is specified true then downloaded files will be resumed
         * @param readTimeout  connect and read timeout in milliseconds
         * @param requestToken value of the ACCESS_TOKEN header, or null
         * @return RESULT_OK or RESULT_EXCEPTION or RESULT_CANCEL
         */
        private int downloadInternal(String url, String path, boolean isResume, int readTimeout, String requestToken) {
            // HTTP path: the same temporary-file scheme, plus timeouts, an optional ACCESS_TOKEN
            // header, a Range request for resume and a cancel check on every read.
            File destFile = new File(path + FileUtil.TEMP_FILE_EXTENSION);

            if (destFile.getParentFile() != null) {
                FileUtil.mkdirs(destFile.getParentFile());
            }

            if (!isResume) {
                try {
                    FileUtil.delete(destFile);
                } catch (Exception e) {
                }
            }

            RandomAccessFile randFile;
            long startSize = 0;
            try {
                destFile.createNewFile();

                randFile = new RandomAccessFile(destFile, "rw");

                // If reading the length throws, startSize stays 0 and the whole file is requested.
                if (isResume) {
                    try {
                        startSize = randFile.length();
                        randFile.seek(startSize);
                    } catch (Exception e) {
                        // a failed resume lookup is ignored
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // When the temporary file cannot be created or opened, a fresh download removes it
                // and a resumable one keeps it.
                if (!isResume) {
                    FileUtil.delete(destFile);
                }
                return RESULT_EXCEPTION;
            }

            HttpURLConnection httpConn;
            InputStream inputStream;
            try {
                httpConn = (HttpURLConnection) new URL(url).openConnection();

                httpConn.setConnectTimeout(readTimeout);
                httpConn.setReadTimeout(readTimeout);
                // Range asks for the bytes from startSize to the end: with 1000 bytes stored the
                // header is "bytes=1000-", and a fresh download sends "bytes=0-", which covers the
                // whole file.
                httpConn.setRequestProperty("Range", "bytes=" + startSize + "-");

                if (requestToken != null) {
                    httpConn.setRequestProperty("ACCESS_TOKEN", requestToken);
                }

                httpConn.setInstanceFollowRedirects(true);
                // setFollowRedirects is static and applies to every HttpURLConnection created
                // afterwards in the process, not only this one.
                HttpURLConnection.setFollowRedirects(true);

                // always check HTTP response code first
                int responseCode = httpConn.getResponseCode();

                // HttpURLConnection does not follow a redirect that changes protocol, so one hop
                // is followed by hand. The new connection repeats the timeouts and the Range
                // header, and the token only to the same host over https.
                if (responseCode != HttpURLConnection.HTTP_OK
                        && (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {
                    // get redirect url from "location" header field
                    String newUrl = httpConn.getHeaderField("Location");
                    // The original host is kept so the token is repeated only to that same host.
                    URL oldUrl = httpConn.getURL();
                    httpConn = (HttpURLConnection) new URL(newUrl).openConnection();

                    httpConn.setConnectTimeout(readTimeout);
                    httpConn.setReadTimeout(readTimeout);
                    httpConn.setRequestProperty("Range", "bytes=" + startSize + "-");
                    if (requestToken != null && "https".equals(httpConn.getURL().getProtocol())
                            && httpConn.getURL().getHost().equalsIgnoreCase(oldUrl.getHost())) {
                        httpConn.setRequestProperty("ACCESS_TOKEN", requestToken);
                    }
                }

                httpConn.connect();
                // getInputStream throws for error responses such as 404 or 416, which ends in
                // RESULT_EXCEPTION below.
                inputStream = httpConn.getInputStream();
                // A server that ignores Range answers 200 with the whole body, so the file starts
                // over instead of getting the body appended.
                if (startSize > 0 && httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // setLength(0) also pulls the file pointer back to 0, so the next write lands
                    // at the start.
                    randFile.setLength(0);
                    startSize = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    randFile.close();
                } catch (IOException ioe) {
                }
                return RESULT_EXCEPTION;
            }

            try {
                // A partial reply's length covers only the remaining bytes, so startSize is added
                // back for the full size: 4000 remaining after 1000 stored gives 5000. After a
                // reset to a full reply, startSize is 0 and the reply length alone is the total.
                long totalSize = httpConn.getContentLength() + startSize;
                byte[] bytes = new byte[BUFFER_SIZE];
                int data = 0;
                while ((data = inputStream.read(bytes)) != -1) {
                    // Cancellation is polled after each read of up to 1024 bytes; a fresh download
                    // discards its temporary file and a resumable one keeps it for the next
                    // attempt.
                    if (isCancelled()) {
                        if (!isResume) {
                            FileUtil.delete(destFile);
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        randFile.close();
                        return RESULT_CANCEL;
                    }

                    randFile.write(bytes, 0, data);
                    // From here startSize is the running count of bytes stored, including those
                    // from earlier sessions.
                    startSize += data;

                    try {
                        publishProgress(new Long[]{startSize, totalSize});
                    } catch (Exception e) {
                        e.printStackTrace();
                        return RESULT_EXCEPTION;
                    }
                }

                if (inputStream != null) {
                    inputStream.close();
                }

                randFile.close();
                File srcFile = new File(destFile.getAbsolutePath());
                // Only a stream read to its end gets the final name.
                srcFile.renameTo(new File(path));
                return RESULT_OK;
            } catch (Exception e) {
                e.printStackTrace();
                // disconnect also closes the input stream.
                httpConn.disconnect();
                try {
                    randFile.close();
                } catch (IOException ioe) {
                }
                return RESULT_EXCEPTION;
            }
        }

        @Override
        public Integer doInBackground(Object... objects) {
            // Arguments arrive in the order download passes them: url, path, isResume,
            // readTimeout, requestToken; isResume and readTimeout are unboxed, so they must be a
            // Boolean and an Integer.
            String url = (String) objects[0];
            String path = (String) objects[1];
            boolean isResume = (boolean) objects[2];
            int readTimeout = (int) objects[3];
            String requestToken = (String) objects[4];

            int result;
            // file: URLs go through the plain URLConnection copy, which sends no token or Range
            // header; every other scheme takes the HTTP path.
            if (url.toString().matches("file:.*")) {
                result = downloadInternal(url, path, isResume, readTimeout);
            } else {
                result = downloadInternal(url, path, isResume, readTimeout, requestToken);
            }

            return result;
        }

        @Override
        public void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // values holds the running byte count and the expected total, in that order.
            onProgress(values[0], values[1]);
        }

        @Override
        public void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            //after download operation is finished
            if (integer == RESULT_OK) {
                onSuccess();
            } else {
                onError(integer);
            }
        }

        public void download(String url, String path, String[] headers, String requestToken) {
            // Resumes any earlier partial file by default and uses the 20-second TIMEOUT.
            download(url, path, true, TIMEOUT, requestToken);
        }

        public void download(String url, String path, boolean isResume, String requestToken) {
            download(url, path, isResume, TIMEOUT, requestToken);
        }

        public void download(String url, String path, boolean isResume, int readTimeout, String requestToken) {
            // Runs on DOWNLOAD_EXECUTOR instead of AsyncTask's default serial executor, so several
            // downloads proceed at once; as with any AsyncTask, an instance can be executed only
            // once.
            executeOnExecutor(DOWNLOAD_EXECUTOR, url, path, isResume, readTimeout, requestToken);
        }
    }
}
