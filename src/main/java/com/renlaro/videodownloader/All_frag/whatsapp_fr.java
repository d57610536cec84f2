/*
 * Lists the image or video files of one directory in a scrollable list with an ad slot.
 * newInstance stores the directory and a position in the arguments, and onCreateView reads them
 * back. onViewCreated then sets the shared SAVED_MEDIA_PATH and starts one background scan: images
 * for position 0, videos for any other position. The scan builds a fresh list of whatsapp_model
 * items off the main thread. onPostExecute swaps that list into mStatusesList and calls setAdapter
 * to fill the RecyclerView. Making the fragment visible again detaches and reattaches it, which
 * runs this whole path again.
 */
package com.renlaro.videodownloader.All_frag;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.videodownloader.AllAdp.Status_adp;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.models.download_file_util;
import com.renlaro.videodownloader.models.whatsapp_model;
import com.renlaro.videodownloader.native_ads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class whatsapp_fr extends Fragment {

    public static final String TAG = "whatsapp_fr";
    public static boolean onclickplayer;
    /**
     * Directory to scan. It stays empty when no path argument is given, and the scan then builds
     * "/" and lists the filesystem root.
     */
    public String mPath="";
    /**
     * Replaced as a whole by each task's onPostExecute, never appended to; setAdapter reads
     * whatever list it holds at that moment.
     */
    public ArrayList<whatsapp_model> mStatusesList = new ArrayList<>();
    private RecyclerView mRecyclerWAStatus;
    private TextView mTvNothingFound;
    /**
     * Set in onAttach and never cleared, so the overridden getContext still returns it after the
     * fragment detaches.
     */
    private android.content.Context mContext;

    /**
     * A detach followed by an attach destroys and recreates the view, so onCreateView and
     * onViewCreated run again and a new scan starts. The commit is carried out later, not inside
     * this call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // re-attach to reload the list whenever the tab becomes visible
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    /**
     * Returns the context saved in onAttach instead of the framework's own, and null before the
     * first attach; getHumanReadableSize then returns an empty size string.
     */
    @Override
    public android.content.Context getContext() {
        return mContext;
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        mContext = context;
    }


    /**
     * Packs the directory and position into the argument bundle so they come back when the system
     * recreates the fragment; position 0 later selects the image scan.
     */
    public static Fragment newInstance(String path,int postion) {

        Bundle args = new Bundle();
        args.putString(ARGS_ARG1, path);
        args.putInt(ARGS_ARG2,postion);

        whatsapp_fr fragment = new whatsapp_fr();
        fragment.setArguments(args);
        return fragment;
    }
    private static final String ARGS_ARG1 = "args_arg1";
    private static final String ARGS_ARG2 = "args_arg2";

    private Status_adp mAdapter;
    /**
     * Defaults to 0 when the argument is missing, which selects the image scan.
     */
    int pos;
    FrameLayout  google_native_banner;
    public RelativeLayout bottom;

    /**
     * init runs first so the list and message views exist before onViewCreated touches them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.whatsapp_fragment, container, false);
        init(view);
        // The containsKey check keeps the field's default when an argument is absent, instead of
        // overwriting it with a bundle default.
        if (getArguments() != null && getArguments().containsKey(ARGS_ARG1))
        {
            mPath = getArguments().getString(ARGS_ARG1);
        }
        if (getArguments() != null && getArguments().containsKey(ARGS_ARG2))
        {
            pos = getArguments().getInt(ARGS_ARG2);
        }
        google_native_banner = view.findViewById(R.id.fl_adplaceholder);
        bottom = view.findViewById(R.id.ad_lay);
        native_ads.Big_Ad_refreshAd(getActivity(),google_native_banner,false);



        return view;
    }

    String filepath,fileNames;
    File file;
    /**
     * Static and set again in every onViewCreated before a scan starts; each item's destination
     * path is this folder plus the file's own name.
     */
    public static String SAVED_MEDIA_PATH;
    File[] listFile;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before execute below, because the background scan reads it when it
        // builds destination paths.
        SAVED_MEDIA_PATH = Environment.getExternalStorageDirectory().toString() + "/HDV Downloaderwp";
        Log.e("wwwwwwwwwwwwww","path::::::::"+mPath);
        Log.e("wwwwwwwwwwwwww","path::::pos::::"+pos);
        // Hidden while the scan runs; setAdapter shows it again if the result is empty.
        mTvNothingFound.setVisibility(View.GONE);
        // position 0 lists images, any other position lists videos
        if (pos==0){
            new GetImageStatusesAsyncTask().execute();

        }else {
            new GetVideoStatusesAsyncTask().execute();
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed, and the
     * catch turns that into false; flags 0 asks for no extra details.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Runs on the main thread from onPostExecute and builds a new layout manager and adapter on
     * every call rather than updating the old ones.
     */
    public void setAdapter() {
        if (mStatusesList.size() == 0) {
            mTvNothingFound.setVisibility(View.VISIBLE);
            mTvNothingFound.setText("No media found");
        } else {
            mTvNothingFound.setVisibility(View.GONE);
        }

        mRecyclerWAStatus.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // The bottom ad layout is shown only for 0 to 2 items; for example, 3 found files hide it.
        if (mStatusesList.size() > 2){
            bottom.setVisibility(View.GONE);
        }else
            {
            bottom.setVisibility(View.VISIBLE);
        }
        // The directory and position are passed on so the adapter knows which kind of media it
        // shows.
        mAdapter = new Status_adp(getContext(), mStatusesList,mPath,pos);
        mRecyclerWAStatus.setAdapter(mAdapter);
    }


    private void init(View view) {

        mRecyclerWAStatus = view.findViewById(R.id.recycleviewwp);
        mTvNothingFound = view.findViewById(R.id.nothing_status);

    }


    /**
     * doInBackground scans on a worker thread, and onPostExecute then hands the result to the UI
     * on the main thread.
     */
    private class GetImageStatusesAsyncTask extends AsyncTask<Void, Void, List<whatsapp_model>> {

        @Override
        public void onPostExecute(List<whatsapp_model> list) {
            super.onPostExecute(list);
            // The cast holds because getStatses always returns an ArrayList.
            mStatusesList = (ArrayList<whatsapp_model>) list;
            setAdapter();
        }

        @Override
        public List<whatsapp_model> doInBackground(Void... voids) {

            String path = mPath + File.separator ;
            File file = new File(path);
            return getStatses(file);
        }

        /**
         * Builds a new list that onPostExecute puts in mStatusesList, so a rescan never shows
         * stale items nor fills the list being shown. listFiles returns null when the path is not
         * a readable directory, which leaves the list empty. Subfolders are skipped.
         */
        private List<whatsapp_model> getStatses(File file) {
            ArrayList<whatsapp_model> found = new ArrayList<>();
            File[] allFiles = file.listFiles();
            Log.e("oooooo",file.toString());
            if (allFiles != null) {
                for (final File currentFile : allFiles) {
                    if (!currentFile.isDirectory()) {
                        fileNames = currentFile.getName();
                        Log.e("oooooooooo","fileNames..."+fileNames);
                        // endsWith is case-sensitive, so "photo.JPG" or "photo.PNG" is skipped.
                        if (fileNames.endsWith(".jpg") || fileNames.endsWith(".jpeg") || fileNames.endsWith(".png") || fileNames.endsWith(".gif")) {

                            whatsapp_model whatsappModel = new whatsapp_model();
                            whatsappModel.setFileName(currentFile.getName());
                            // The age is worked out against the clock at scan time and is not
                            // refreshed while the list stays on screen.
                            whatsappModel.setDate(getTimeAgo(currentFile.lastModified()));
                            whatsappModel.setStatusType(download_file_util.getMimeType(currentFile));
                            whatsappModel.setFilePath(currentFile.getAbsolutePath());
                            // If the fragment has no context yet, the size shows as an empty
                            // string.
                            whatsappModel.setFileSize(getHumanReadableSize(currentFile.length(), getContext()));
                            // The destination keeps the source file name, so two sources with the
                            // same name map to one destination path.
                            whatsappModel.setDestPath(SAVED_MEDIA_PATH + File.separator + currentFile.getName());
                            found.add(whatsappModel);
                        }
                    }
                }
            }
            return found;
        }
    }
    /**
     * Same scan as GetImageStatusesAsyncTask, but it keeps only names ending in ".mp4".
     */
    private class GetVideoStatusesAsyncTask extends AsyncTask<Void, Void, List<whatsapp_model>> {

        @Override
        public void onPostExecute(List<whatsapp_model> list) {
            super.onPostExecute(list);
            mStatusesList = (ArrayList<whatsapp_model>) list;
            setAdapter();
        }

        @Override
        public List<whatsapp_model> doInBackground(Void... voids){
            String path = mPath + File.separator ;
            File file = new File(path);
            return getStatses(file);
        }

        private List<whatsapp_model> getStatses(File file) {
            ArrayList<whatsapp_model> found = new ArrayList<>();
            File[] allFiles = file.listFiles();
            Log.e("oooooo",file.toString());
            if (allFiles != null) {
                for (final File currentFile : allFiles) {
                    if (!currentFile.isDirectory()) {
                        fileNames = currentFile.getName();
                        Log.e("oooooooooo","fileNames..."+fileNames);
                        // Only lowercase ".mp4" matches; "clip.MP4" and other video extensions are
                        // left out.
                        if (fileNames.endsWith(".mp4")) {
                            whatsapp_model whatsappModel = new whatsapp_model();
                            whatsappModel.setFileName(currentFile.getName());
                            whatsappModel.setDate(getTimeAgo(currentFile.lastModified()));
                            whatsappModel.setStatusType(download_file_util.getMimeType(currentFile));
                            whatsappModel.setFilePath(currentFile.getAbsolutePath());
                            whatsappModel.setFileSize(getHumanReadableSize(currentFile.length(), getContext()));
                            whatsappModel.setDestPath(SAVED_MEDIA_PATH + File.separator + currentFile.getName());
                            found.add(whatsappModel);
                        }
                    }
                }
            }
            return found;
        }
    }

    /**
     * A null context gives "". Every branch divides as doubles, so 1572864 bytes yields 1.5 MiB.
     */
    public static String getHumanReadableSize(long bytes, Context context) {
        if (context == null) {
            return "";
        }
        // Thresholds are powers of 1024: 1023 bytes stays in bytes, while 1024 bytes falls through
        // and formats as 1 KiB.
        if (bytes < 1024) {
            return String.format(context.getString(R.string.app_size_b), (double) bytes);
        }
        double d = (double) bytes;
        // The branches split at 1048576 and 1073741824 bytes; for example, 3221225472 bytes
        // reaches the last branch and gives 3 GiB.
        if (d < Math.pow(1024.0d, 2.0d)) {
            return String.format(context.getString(R.string.app_size_kib), d / 1024.0d);
        } else if (d < Math.pow(1024.0d, 3.0d)) {
            return String.format(context.getString(R.string.app_size_mib), d / Math.pow(1024.0d, 2.0d));
        } else {
            return String.format(context.getString(R.string.app_size_gib), d / Math.pow(1024.0d, 3.0d));
        }
    }

    /**
     * The minimum resolution is one minute, so a file changed a few seconds ago is not reported in
     * seconds; a future timestamp gives an "in ..." phrase.
     */
    public static String getTimeAgo(long time) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

}
