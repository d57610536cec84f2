/*
 * Hosts a four-page tabbed screen of download lists and passes download events from outside to the
 * two list pages inside it. onActivityCreated wires the top delete bar, builds the pager through
 * setupViewPager and links the tabs, so adapter, tabLayout, ingFragment and completeFragment stay
 * null until it has run. Start, progress, success and error events update the in-progress page; on
 * success the completed page reloads, and counts go up through the registered
 * DownloadFragmentListener. The completed page switches delete mode through onDeleteMode and
 * onCheckChanged, and the close button or setBackPress leaves it.
 */
package com.renlaro.videodownloader.All_frag;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.Common;
import com.renlaro.videodownloader.comonutils.MessageDialog;
import com.renlaro.videodownloader.extend_class.BaseViewPager;
import com.renlaro.videodownloader.extend_class.Base_dialog_frag;
import com.renlaro.videodownloader.extend_class.extent_frag;
import com.renlaro.videodownloader.models.DownItem;

import java.util.ArrayList;
import java.util.List;

public class AllDownload_frag extends extent_frag implements Downloaded_frag.DownloadCompleteListener {
    public static final String TAG = "AllDownload_fragment";

    private TabLayout tabLayout;
    private BaseViewPager viewPager;
    /**
     * Pages keep the order they were added in, and their titles act as identifiers that other
     * methods compare with string resources to tell which page is selected.
     */
    ViewPagerAdapter adapter;

    LinearLayout normalLayout;
    ImageButton closeButton;
    TextView delCountText;
    ImageButton delButton;
    ImageButton allCheckButton;
    ImageButton allUncheckButton;
    LinearLayout delLayout;

    Downloading_Frag ingFragment;
    Downloaded_frag completeFragment;
    public DownloadFragmentListener listener;
    /**
     * Set in setupViewPager to the external storage root plus a fixed folder name, and passed to
     * both extra pages.
     */
    private String SAVED_MEDIA_PATH = "";

    /**
     * Forwards the in-progress page's events to listener; while no listener is set, they are
     * dropped.
     */
    Downloading_Frag.DownloadingListener downloadingListener = new Downloading_Frag.DownloadingListener() {
        @Override
        public void onRefreshDownloadCount() {
            if (listener != null)
                listener.onRefreshDownloadCount();
        }

        @Override
        public void onAddDownload(DownItem item) {
            if (listener != null)
                listener.onAddDownload(item);
        }
    };

    /**
     * Retaining the instance keeps the child page references and listener across activity
     * recreation.
     */
    public AllDownload_frag() {
        setRetainInstance(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_download;
    }

    /**
     * Views are looked up in onActivityCreated instead, once the layout exists.
     */
    @Override
    public void onCreateView(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        closeButton = findView(R.id.btn_top_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only leaves delete mode while the delete button is showing.
                if (delButton.getVisibility() == View.VISIBLE)
                    setDeleteMode(false);
            }
        });

        delCountText = findView(R.id.text_top_del_count);
        delButton = findView(R.id.btn_top_delete);
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItems();
            }
        });

        allCheckButton = findView(R.id.btn_top_all_check);
        allCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the pair keeps exactly one of check-all and uncheck-all visible, the
                // same rule onCheckChanged applies.
                allCheckButton.setVisibility(View.GONE);
                allUncheckButton.setVisibility(View.VISIBLE);
                if (completeFragment != null)
                    completeFragment.setDeleteCheckAll(true);
            }
        });
        allUncheckButton = findView(R.id.btn_top_all_uncheck);
        allUncheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCheckButton.setVisibility(View.VISIBLE);
                allUncheckButton.setVisibility(View.GONE);
                if (completeFragment != null)
                    completeFragment.setDeleteCheckAll(false);
            }
        });

        delLayout = findView(R.id.layout_delete);

        // The adapter must be set before setupWithViewPager so the tabs are built from its titles.
        viewPager = findView(R.id.viewpager);
        viewPager.setEnableSwipe(true);
        setupViewPager(viewPager);
        tabLayout = findView(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Page 0 is the in-progress page, so its list is refreshed on first setup.
        setMenuVisible(adapter.getPageTitle(0).toString());

        // The selected tab's title picks which child page to resume; when an extra page is
        // selected, neither branch runs.
        if (tabLayout != null && adapter.getPageTitle(tabLayout.getSelectedTabPosition()).equals(resourceWrapper.s(R.string.down_text_status))) {
            if (ingFragment != null)
                ingFragment.onResume();
        }
        if (tabLayout != null && adapter.getPageTitle(tabLayout.getSelectedTabPosition()).equals(resourceWrapper.s(R.string.down_text_files))) {
            if (completeFragment != null)
                completeFragment.onResume();
        }
    }

    /**
     * An error only redraws the item's progress row and refreshes the outside count.
     */
    public void onDownloadError(DownItem item, int error) {
        if (ingFragment != null)
            ingFragment.updateProgress(item);
        if (listener != null)
            listener.onRefreshDownloadCount();
    }

    public void onDownloadProgress(DownItem item) {
        // Progress is drawn only while the in-progress tab is selected; tabLayout is dereferenced
        // here, so this needs onActivityCreated to have run.
        if (ingFragment != null && adapter.getPageTitle(tabLayout.getSelectedTabPosition()).equals(resourceWrapper.s(R.string.down_text_status))) {
            ingFragment.updateProgress(item);
            ingFragment.updateDownloadProgressUI();
        }
    }

    /**
     * Unlike progress, a new download is inserted whichever tab is selected.
     */
    public void onDownloadStart(DownItem item) {
        if (ingFragment != null) {
            ingFragment.insertItem(item);
            ingFragment.updateDownloadProgressUI();
        }
    }

    public void onDownloadSuccess(DownItem item) {
        // Null items are ignored; otherwise the item is removed from the in-progress page by
        // download id, the completed page reloads its list and the outside count refreshes.
        if (item != null) {
            Log.e("onDownloadSuccess", "onDownloadSuccess ::3333333333:str::::" + item);

            if (ingFragment != null) {
                ingFragment.removeItem(item.getDownloadId());
                ingFragment.updateDownloadProgressUI();
            }
            if (completeFragment != null) {
                completeFragment.refreshList();

            }
            if (listener != null)
                listener.onRefreshDownloadCount();
        }
    }

    @Override
    public void onDeleteMode(boolean delete) {
        setDeleteMode(delete);
    }

    @Override
    public void onCheckChanged(int checkCount, boolean checkAll) {
        // For example, a count of 3 shows "3 " followed by the selected-title string; 0 or less
        // clears the text, which deleteItems reads as nothing selected.
        if (checkCount <= 0) {
            delCountText.setText("");
        } else {
            delCountText.setText(checkCount + " " + resourceWrapper.s(R.string.del_selected_title));
        }
        allCheckButton.setVisibility(checkAll ? View.GONE : View.VISIBLE);
        allUncheckButton.setVisibility(checkAll ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void refreshList() {
        if (ingFragment != null)
            ingFragment.refreshList();
        if (completeFragment != null)
            completeFragment.refreshList();
    }

    private void setupViewPager(ViewPager viewPager) {
        SAVED_MEDIA_PATH = Environment.getExternalStorageDirectory().toString() + "/HDV Downloaderwp";

        adapter = new ViewPagerAdapter(getChildFragmentManager());
        ingFragment = new Downloading_Frag();
        ingFragment.setListener(downloadingListener);
        completeFragment = new Downloaded_frag();
        // The two extra pages share the path and differ only in the int argument, 1 for the videos
        // page and 0 for the images page.
        Fragment videoPage = whatsapp_fr.newInstance(SAVED_MEDIA_PATH, 1);
        Fragment imagePage = whatsapp_fr.newInstance(SAVED_MEDIA_PATH, 0);
        // The completed page reports delete-mode and check changes back through onDeleteMode and
        // onCheckChanged here.
        completeFragment.setListener(this);
        // The order of addFrag calls fixes positions: 0 in-progress, 1 completed, 2 and 3 the
        // extra pages; the getPageTitle(0) call and showDownloadTab indexes depend on it.
        adapter.addFrag(ingFragment, resourceWrapper.s(R.string.down_text_status));
        adapter.addFrag(completeFragment, resourceWrapper.s(R.string.down_text_files));
        adapter.addFrag(videoPage, "Wp Videos");
        adapter.addFrag(imagePage, "Wp Images");
        viewPager.setAdapter(adapter);
    }

    private void deleteItems() {
        // Selection is read from the count label: empty means nothing is checked, so an info
        // dialog is shown instead of a confirmation.
        if (delCountText.getText().toString().isEmpty()) {
            // Looking the dialog up by tag first keeps repeated taps from stacking copies.
            if (findDialogFragment("no_select") == null) {
                MessageDialog dlg = MessageDialog.newInstance("no_select");
                dlg.setTitle(resourceWrapper.s(R.string.dlg_delete_title));
                dlg.setMessage(resourceWrapper.s(R.string.dlg_msg_no_selected_item));
                dlg.setPositiveLabel(resourceWrapper.s(R.string.ok));
                showDialogFragment(dlg);
            }
        } else {
            if (findDialogFragment("delete_selected_items") == null) {
                MessageDialog dlg = MessageDialog.newInstance("delete_selected_items");
                dlg.setTitle(resourceWrapper.s(R.string.dlg_delete_title));
                dlg.setMessage(resourceWrapper.s(R.string.dlg_msg_delete_item));
                dlg.setNegativeLabel(resourceWrapper.s(R.string.str_cancel));
                dlg.setPositiveLabel(resourceWrapper.s(R.string.str_delete));
                dlg.setPositiveListener(new Base_dialog_frag.DialogPositiveListener() {
                    @Override
                    public void onDialogPositive(Base_dialog_frag dialog, String tag) {
                        // Only the completed page's checked items are deleted, and only after the
                        // user confirms.
                        completeFragment.deleteItems(false);
                    }
                });
                showDialogFragment(dlg);
            }
        }
    }

    /**
     * Refreshes the list of the page whose title matches, ignoring case; any other title does
     * nothing.
     */
    private void setMenuVisible(String title) {
        boolean isDownloading = title.equalsIgnoreCase(resourceWrapper.s(R.string.down_text_status));
        boolean isfile = title.equalsIgnoreCase(resourceWrapper.s(R.string.down_text_files));
        if (isDownloading) {
            ingFragment.refreshList();
        }
        if (isfile) {
            completeFragment.refreshList();
        }
    }

    /**
     * Entering and leaving both reset the bar: count cleared, check-all shown, uncheck-all hidden,
     * delete shown. Tabs hide while the bar shows, and the completed page always gets
     * selectModeClick(false) whichever way this goes.
     */
    private void setDeleteMode(boolean deleteMode) {
        tabLayout.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
        delLayout.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        delCountText.setText("");
        allCheckButton.setVisibility(View.VISIBLE);
        allUncheckButton.setVisibility(View.GONE);
        delButton.setVisibility(View.VISIBLE);
        if (completeFragment != null)
            completeFragment.selectModeClick(false);
    }

    public void showDownloadTab(int index) {
        if (tabLayout != null) {
            // index must be a valid tab position, as getTabAt returns null otherwise.
            tabLayout.getTabAt(index).select();

        }
    }

    public void setListener(DownloadFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * getItem hands back the instances held in this list, so the pager reuses the same page
     * objects that the event methods update.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Inserting into both lists at the same index keeps each title aligned with its page.
         */
        public void addFrag(Fragment fragment, String title, int index) {
            mFragmentList.add(index, fragment);
            mFragmentTitleList.add(index, title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Implemented by the host to hear about count changes and new downloads.
     */
    public interface DownloadFragmentListener {
        public void onRefreshDownloadCount();

        public void onAddDownload(DownItem item);
    }

    //============Back pressed in delete mode===================
    public boolean setBackPress() {
        // Returns true when the back press was used to leave delete mode, false to let the caller
        // handle it; the null check covers calls before views are found.
        if (delLayout != null && delLayout.getVisibility() == View.VISIBLE) {
            setDeleteMode(false);
            return true;
        } else {
            return false;
        }
    }

    public boolean isFileManagerInstalled() {
        // Needs an attached activity. Scans launcher activities and returns true at the first
        // package name starting with Common.PACKAGE_TM_FILEMANAGER; an exception during the scan
        // yields false.
        PackageManager packageManager = getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> availableActivities = packageManager.queryIntentActivities(intent, 0);
        try {
            for (int i = 0; i < availableActivities.size(); i++) {
                ResolveInfo ri = availableActivities.get(i);
                if (ri.activityInfo.packageName.startsWith(Common.PACKAGE_TM_FILEMANAGER)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }


    /**
     * Forwarded only to the completed page, if it exists.
     */
    public void startPremiumMode() {
        if (completeFragment != null)
            completeFragment.startPremiumMode();
    }

    public void showAlertMessageDialog(String msg) {
        // The fixed tag allows one alert at a time; a message arriving while one is shown is
        // dropped, not queued.
        if (findDialogFragment("MessageDialog") == null) {
            MessageDialog dlg = MessageDialog.newInstance("MessageDialog");
            dlg.setTitle(resourceWrapper.s(R.string.download));
            dlg.setPositiveLabel(resourceWrapper.s(R.string.ok));
            dlg.setMessage(msg);
            showDialogFragment(dlg);
        }
    }

}
