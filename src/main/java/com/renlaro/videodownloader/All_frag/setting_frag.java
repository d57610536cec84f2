/*
 * Shows the app's settings screen and acts on each row. onActivityCreated looks up the views,
 * fills labels and switches from the stored preferences in sp, and registers this fragment as the
 * click and switch listener. onClick routes each tap to a choice dialog, a confirmation dialog or
 * an outgoing intent. Choice dialogs save the chosen option's index through sp and relabel the
 * row. Deleting videos runs deleteRunnable on a new thread, which messages mHandler so the toast
 * and video count are shown on the Handler's thread. Clearing records deletes files under the
 * cache directory inside ClearRecordTask.
 */
package com.renlaro.videodownloader.All_frag;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.renlaro.videodownloader.MainAct;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.Common;
import com.renlaro.videodownloader.comonutils.MessageDialog;
import com.renlaro.videodownloader.comonutils.SettingsDialog;
import com.renlaro.videodownloader.comonutils.Util;
import com.renlaro.videodownloader.extend_class.Base_dialog_frag;
import com.renlaro.videodownloader.extend_class.extent_frag;
import com.renlaro.videodownloader.help_ui.Help_Frag;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the click listener for every settings row and button, and as the change listener for
 * both switches; each callback branches on the view id.
 */
public class setting_frag extends extent_frag  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "setting_fragment";
    LinearLayout layout_rate;

    LinearLayout searchEngineLayout, layout_help;
    TextView textEngine;

    LinearLayout delVideoLayout;
    Button delVideoButton;
    TextView textDirectory;

    LinearLayout maxDownloadLayout;
    TextView textMax;

    LinearLayout timeFilterLayout;
    TextView textTime;

    TextView textNotiSub;
    Switch notiSwitch;

    Switch savePwdSwitch;

    LinearLayout delRecordLayout;
    Button delRecordButton;

    LinearLayout helpVideoLayout, suggestLayout, termsLayout;

    MainAct mFragActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Holds whatever setListener receives; this class never calls any of its methods.
     */
    public MenuFragmentListener listener;
    public void setListener(MenuFragmentListener listener) {
        this.listener = listener;
    }
    public interface MenuFragmentListener {
        void showRewardAd();

        void onStartPremiumMode();

        void onResetPremiumMode();
    }
    @Override
    public void onClick(View v) {
        // A row layout and the button inside it share one case, so tapping either starts the same
        // action.
        switch (v.getId()) {

            case R.id.btn_del_down_folder:
            case R.id.del_video:
                // The folder path is stored on every tap, and deleteRunnable reads it later on the
                // worker thread.
                deleteDir= Common.getVideoDir(getActivity());
                deleteVideo();
                break;
            case R.id.btn_del_records:
            case R.id.layout_clear_record:

                // A dialog is built only while findDialogFragment returns null for the "MessageDialog" tag, so a
                // second tap while one is showing opens nothing new.
                if (findDialogFragment("MessageDialog") == null) {
                    // Uses the same "MessageDialog" tag as deleteVideo, so only one of the two
                    // confirmations can be open at once.
                    final MessageDialog deleteDialog = MessageDialog.newInstance("MessageDialog")
                            .setMessage(resourceWrapper.s(R.string.msg_delete_records))
                            .setNegativeLabel(resourceWrapper.s(R.string.str_cancel))
                            .setDeleteLabel(resourceWrapper.s(R.string.str_delete));

                    deleteDialog.setPositiveListener(new Base_dialog_frag.DialogPositiveListener() {
                        @Override
                        public void onDialogPositive(Base_dialog_frag dialog, String extra) {
                            // Cache files are deleted in an AsyncTask, so the main thread never
                            // blocks on file I/O.
                            new ClearRecordTask().execute();
                        }
                    });
                    showDialogFragment(deleteDialog);
                }
                break;

            case R.id.layout_help:
                // No tag lookup comes first here, so each tap shows a new help dialog tagged
                // "guide".
                FragmentManager fragmentManager = getFragmentManager();
                Help_Frag guide_frag=   new Help_Frag();
                guide_frag.show(fragmentManager,"guide");
                break;

            case R.id.layout_help_video:
                showHelpVideo();
                break;

            case R.id.layout_search_engine:
                // All three choice dialogs share the "SettingsDialog" tag, so only one can be open
                // at a time.
                if (findDialogFragment("SettingsDialog") == null) {

                    final ArrayList<String> searchEngineOptions = new ArrayList<>();
                    searchEngineOptions.addAll(Arrays.asList(resourceWrapper.sa(R.array.settings_search_engine)));

                    final SettingsDialog setSearchEngine = SettingsDialog.newInstance("SettingsDialog",
                            resourceWrapper.s(R.string.menu_search_engine),
                            searchEngineOptions,
                            sp.getSearchEngine(),
                            true);

                    setSearchEngine.setPositiveListener(new Base_dialog_frag.DialogPositiveListener() {

                        @Override
                        public void onDialogPositive(Base_dialog_frag dialog, String extra) {
                            // The dialog returns the chosen label in extra, and its position in
                            // the list is what gets stored. Picking the second entry of
                            // settings_search_engine stores 1. A label not in the list gives -1,
                            // so nothing is saved, but the row text still changes to extra.
                            final int indexOf = searchEngineOptions.indexOf(extra);
                            if (indexOf > -1) {
                                sp.setSearchEngine(indexOf);
                            }
                            textEngine.setText(extra);
                        }
                    });

                    showDialogFragment(setSearchEngine);
                }
                break;



            case R.id.layout_max_download:
                if (findDialogFragment("SettingsDialog") == null) {

                    final ArrayList<String> maxDownloadOptions = new ArrayList<>();
                    maxDownloadOptions.addAll(Arrays.asList(resourceWrapper.sa(R.array.settings_max_download)));

                    final SettingsDialog setMaxDownload = SettingsDialog.newInstance("SettingsDialog",
                            resourceWrapper.s(R.string.menu_max_downloads),
                            maxDownloadOptions,
                            sp.getMaxDownloads(),
                            false);

                    setMaxDownload.setPositiveListener(new Base_dialog_frag.DialogPositiveListener() {

                        @Override
                        public void onDialogPositive(Base_dialog_frag dialog, String extra) {
                            // The stored value is the option's position, not the number in its
                            // label. The third entry of settings_max_download is saved as 2,
                            // whatever text it shows.
                            final int indexOf = maxDownloadOptions.indexOf(extra);
                            if (indexOf > -1) {
                                sp.setMaxDownloads(indexOf);
                            }
                            textMax.setText(extra);
                        }
                    });
                    showDialogFragment(setMaxDownload);
                }
                break;
            case R.id.layout_suggest:
                sendFeedback();
                break;
            case R.id.layout_time_filter:
                if (findDialogFragment("SettingsDialog") == null) {

                    final ArrayList<String> timeFilterOptions = new ArrayList<>();
                    timeFilterOptions.addAll(Arrays.asList(resourceWrapper.sa(R.array.settings_time_filter)));

                    final SettingsDialog timeFiltering = SettingsDialog.newInstance("SettingsDialog",
                            resourceWrapper.s(R.string.menu_use_time_filter_main),
                            timeFilterOptions,
                            sp.getTimeFiltering(),
                            false);

                    timeFiltering.setPositiveListener(new Base_dialog_frag.DialogPositiveListener() {
                        @Override
                        public void onDialogPositive(Base_dialog_frag dialog, String extra) {
                            // Same label-to-index mapping as the other choice dialogs, here over
                            // settings_time_filter.
                            final int indexOf = timeFilterOptions.indexOf(extra);
                            if (indexOf > -1) {
                                sp.setTimeFiltering(indexOf);
                            }
                            textTime.setText(extra);
                        }
                    });
                    showDialogFragment(timeFiltering);
                }
                break;
            case R.id.layout_terms:
                showLearnMore();
                break;


            case R.id.layout_rate:
                launchMarket();
                break;
            case R.id.layout_more_apps:
                moreInfo();
                break;

        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch saves its new state as soon as it flips; nothing else is written here.
        switch (buttonView.getId()) {
            case R.id.switch_use_notification:
                sp.setUseNotification(isChecked);
                break;
            case R.id.switch_save_password:
                sp.setSetUseSavePasswords(isChecked);
                break;
        }
    }


    /**
     * Set by onClick before the confirmation dialog, and read when deleteRunnable runs.
     */
    String deleteDir;
    /**
     * Written by countVideos, which may run on the worker thread, and read by mHandler when
     * message 1 arrives.
     */
    int countVideo;
    Runnable deleteRunnable =new Runnable() {
        @Override
        public void run() {
            // Any exception stops the deletion without notice: no toast is sent and the count is
            // not refreshed.
            try {
                // listFiles returns null if the path is not a readable folder. In that case
                // nothing is deleted and neither message is sent.
                File[] dirFiles = new File(deleteDir).listFiles();

                if (dirFiles != null) {
                    // Only the entries inside the folder are passed in, so their contents go but
                    // the video folder itself stays.
                    for (File dirFile : dirFiles) DeleteRecursive(dirFile);
                    // Message 0 triggers the completion toast. countVideos then counts again and
                    // sends message 1, so the label shows the new count (normally 0).
                    mHandler.sendEmptyMessage(0);
                    countVideos();
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Built with the no-argument constructor, so it runs messages on the thread that constructs
     * the fragment. The worker thread reports through it instead of touching views directly.
     * Message 0 shows a toast and message 1 updates the count label.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    Util.showToast(getActivity(), "Delete completed", true);
                } catch (Exception e) {
                }
            } else if (msg.what == 1) {
                // With three entries in the folder, the label reads "3 " followed by the
                // delete_video2 string.
                textDirectory.setText(countVideo + " " + getActivity().getResources().getString(R.string.delete_video2));
            }
        }
    };
    /** Counts the files in the video folder into countVideo and has mHandler show it. */
    void countVideos() {
        File[] videos = new File(Common.getVideoDir(app)).listFiles();
        // Only top-level entries are counted, so a subfolder counts as one. A folder that cannot
        // be listed gives 0.
        countVideo = videos == null ? 0 : videos.length;
        mHandler.sendEmptyMessage(1);
    }
    /**
     * Nothing is deleted until the positive button of the confirmation is pressed.
     */
    private void deleteVideo(){if (findDialogFragment("MessageDialog") == null) {
        final MessageDialog deleteDialog = MessageDialog.newInstance("MessageDialog");
        deleteDialog.setMessage(resourceWrapper.s(R.string.ru_del_video));
        deleteDialog.setNegativeLabel(resourceWrapper.s(R.string.str_cancel));
        deleteDialog.setDeleteLabel(resourceWrapper.s(R.string.str_delete));

        deleteDialog.setPositiveListener(new Base_dialog_frag.DialogPositiveListener() {
            @Override
            public void onDialogPositive(Base_dialog_frag dialog, String extra) {
                // A new thread starts for each confirmation and runs the shared deleteRunnable.
                new Thread(deleteRunnable).start();
            }
        });
        showDialogFragment(deleteDialog);

    }
    }
    private void moreInfo() {
        // Any failure, such as no app handling the link, is ignored, so the tap does nothing.
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void sendFeedback() {
        try {
            // ACTION_SENDTO with a mailto: URI limits the handlers to email apps, and the subject
            // is prefilled.
            Intent mail_send = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
            mail_send.putExtra(Intent.EXTRA_SUBJECT, "Suggest to HDV Downloader");
            getActivity().startActivity(mail_send);
        } catch (Exception e) {
        }
    }


    private void showHelpVideo() {
        try {
            // Opens the tutorial address from Common in whatever app handles ACTION_VIEW; failures
            // are ignored.
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.MAIN_TUTORIAL_URL));
            getActivity().startActivity(browse);
        } catch (Exception e) {
        }
    }

    /*****Launch store  ************/
    private void launchMarket() {
        // Builds a market: link from the running package name. Only a missing store app is caught,
        // and the user sees a toast.
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    private void showLearnMore() {
        // Shares plain recommendation text containing the store page address rather than opening a
        // page.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
        String Body="\n"+"Let me recommend you this application"+"\n\n";
        // The package name is written out here, unlike launchMarket, which reads it at run time.
        String Body2="https://play.google.com/store/apps/details?id="+ "com.renlaro.videodownloader"+"\n\n";
        sendIntent.putExtra(Intent.EXTRA_TEXT,Body+Body2);
        // createChooser shows a picker each time instead of using a default app.
        startActivity(Intent.createChooser(sendIntent, "choose one"));
    }


    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void clearApplicationCache(java.io.File dir) {
        // A null argument means the app's cache directory, which is how ClearRecordTask starts the
        // recursion.
        if (dir == null) dir = app.getCacheDir();
        if (dir == null) return;
        java.io.File[] children = dir.listFiles();
        for (int i = 0; i < children.length; i++)
            try {
                // Subfolders are recursed into, but only files are deleted, so the folder tree
                // remains. A failing child is logged and the loop goes on to the next one.
                if (children[i].isDirectory()) clearApplicationCache(children[i]);
                else children[i].delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Depth-first: a folder's children are deleted before the folder, because File.delete fails on
     * a non-empty directory.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void DeleteRecursive(File fileOrDirectory) {
        // An unlistable folder gives null; it is skipped so the rest is still deleted.
        File[] children = fileOrDirectory.listFiles();
        if (fileOrDirectory.isDirectory() && children != null) for (File child : children)
            DeleteRecursive(child);
        // The result of delete is ignored, so a file that cannot be removed is left in place
        // silently.
        fileOrDirectory.delete();
    }
    @Override
    public void onCreateView(Bundle savedInstanceState) {

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared on every resume, and once more at the end of onActivityCreated.
        Common.NOW_LOADING=false;
    }
    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Views are looked up here rather than in onViewCreated, and every lookup assumes the id
        // exists in frag_setting.
        searchEngineLayout = findView(R.id.layout_search_engine);
        searchEngineLayout.setOnClickListener(this);

        textEngine = findView(R.id.text_search_engine);
        // The stored index is used directly as an array position, so it must stay within
        // settings_search_engine. onClick only stores positions found by indexOf, which keeps it
        // in range.
        textEngine.setText(resourceWrapper.sa(R.array.settings_search_engine)[sp.getSearchEngine()]);


        delVideoLayout = findView(R.id.del_video);
        delVideoLayout.setOnClickListener(this);
        delVideoButton = findView(R.id.btn_del_down_folder);
        delVideoButton.setOnClickListener(this);
        textDirectory = findView(R.id.txt_video);
        // Runs on the main thread here, and message 1 is handled after this method returns.
        countVideos();


        maxDownloadLayout = findView(R.id.layout_max_download);
        maxDownloadLayout.setOnClickListener(this);

        textMax = findView(R.id.text_max_download);
        // Same rule: the stored index has to be a valid position in settings_max_download.
        textMax.setText(resourceWrapper.sa(R.array.settings_max_download)[sp.getMaxDownloads()]);

        timeFilterLayout = findView(R.id.layout_time_filter);
        timeFilterLayout.setOnClickListener(this);

        textTime = findView(R.id.text_time_filter);
        textTime.setText(resourceWrapper.sa(R.array.settings_time_filter)[sp.getTimeFiltering()]);

        textNotiSub = findView(R.id.text_noti_popup);
        // The subtitle is hidden when the layout gives it no text.
        textNotiSub.setVisibility(TextUtils.isEmpty(textNotiSub.getText().toString()) ? View.GONE : View.VISIBLE);

        notiSwitch = findView(R.id.switch_use_notification);
        // Each switch is set from the stored preference before its listener is attached, so the
        // initial state is not written back through onCheckedChanged.
        notiSwitch.setChecked(sp.isUseNotification());
        notiSwitch.setOnCheckedChangeListener(this);
        savePwdSwitch = findView(R.id.switch_save_password);
        savePwdSwitch.setChecked(sp.isSavePasswords());
        savePwdSwitch.setOnCheckedChangeListener(this);
        delRecordLayout = findView(R.id.layout_clear_record);
        layout_help =  findView(R.id.layout_help);
        layout_help.setOnClickListener(this);
        delRecordButton = findView(R.id.btn_del_records);
        delRecordButton.setOnClickListener(this);
        suggestLayout = findView(R.id.layout_suggest);
        suggestLayout.setOnClickListener(this);
        helpVideoLayout = findView(R.id.layout_help_video);
        helpVideoLayout.setOnClickListener(this);
        termsLayout = findView(R.id.layout_terms);
        termsLayout.setOnClickListener(this);
        layout_rate=findView(R.id.layout_rate);
        layout_rate.setOnClickListener(this);
        findView(R.id.layout_more_apps).setOnClickListener(this);

        // The cast requires the host activity to be MainAct; any other host throws
        // ClassCastException.
        mFragActivity = (MainAct) getActivity();
        Common.NOW_LOADING=false;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Runs clearApplicationCache(null) off the main thread. Nothing is shown when it finishes,
     * because onPostExecute only calls super.
     */
    class ClearRecordTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            clearApplicationCache(null);
            return null;
        }
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public int getLayoutId( ) {
        return R.layout.frag_setting;
    }
}
