/*
 * Shows every download that is not yet done in a one-column list, along with a total-size bar, a
 * floating menu of bulk actions and an ad slot. refreshList rebuilds the list from db's download
 * items on resume and after each bulk action. DownManager callbacks patch single rows through the
 * adapter and then recompute the total bar. A row's button toggles its PRDownloader request
 * between running and paused, or queues it through DownloadingListener.onAddDownload;
 * onRefreshDownloadCount tells the host to recount after each change. Views are bound only in
 * onActivityCreated, so refreshList, updateProgress and updateDownloadProgressUI first check lv,
 * adapter or totalLayout for null.
 */
package com.renlaro.videodownloader.All_frag;

import android.Manifest;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.renlaro.videodownloader.AllAdp.Downloads_adp;
import com.renlaro.videodownloader.Download_logic.DownManager;
import com.renlaro.videodownloader.Download_logic.JNetworkMonitor;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.FileUtil;
import com.renlaro.videodownloader.comonutils.MessageDialog;
import com.renlaro.videodownloader.comonutils.Util;
import com.renlaro.videodownloader.extend_class.extent_frag;
import com.renlaro.videodownloader.models.DownItem;
import com.renlaro.videodownloader.native_ads;

import java.util.ArrayList;

public class Downloading_Frag extends extent_frag implements JNetworkMonitor.OnChangeNetworkStatusListener, DownManager.DownListener {
    public static final String TAG = "Downloading_Fragment";


    private final static int REQUEST_CODE_READ_PHONE_STATE = 10003;
    private static String[] PHONE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };
    private Paint p = new Paint();

    @Override
    public int getLayoutId() {
        return R.layout.frag_download_status;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {

    }


    Downloads_adp adapter;
    ArrayList<DownItem> list;
    LinearLayoutManager manager;
    FrameLayout totalLayout;
    TextView totalText;
    RecyclerView lv;
    ProgressBar totalProgress;
    FrameLayout google_native_banner;
    public RelativeLayout bottom;

    public DownloadingListener listener;
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton allDownButton;
    FloatingActionButton allPauseButton;
    FloatingActionButton allCancelButton;

    /**
     * Binds all views, wires the menu buttons and the adapter, and registers this fragment as the
     * network listener; until it has run, refreshList and updateDownloadProgressUI return without
     * doing anything.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        floatingActionMenu = findView(R.id.button_floating_menu);

        allDownButton = findView(R.id.sub_floating_menu_download_all);

        allDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                visibleMenu(false);
                // getDownloadingItems returns the fragment's own list field, so this loop must
                // finish before refreshList clears and refills that same list.
                ArrayList<DownItem> items = getDownloadingItems();
                if (items != null && items.size() > 0) {
                    for (DownItem item : items) {
                        if (listener != null) {
                            listener.onAddDownload(item);
                        }
                    }
                    refreshList();
                    if (listener != null) {
                        listener.onRefreshDownloadCount();
                    }
                }

            }
        });

        allPauseButton = findView(R.id.sub_floating_menu_pause_all);
        allPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                visibleMenu(false);
                Toast.makeText(getContext(), "Pause  All", Toast.LENGTH_SHORT).show();

                // Pauses each listed request by its video id, then has db restate the stored
                // states before refreshList rereads them, so the rows show what db now holds
                // rather than the in-memory items.
                ArrayList<DownItem> list = getDownloadingItems();
                if (list != null && list.size() > 0) {
                    for (DownItem item : list) {
                        PRDownloader.pause(item.getVideoId());
                    }
                }
                db.restateDownloadState();
                refreshList();
                if (listener != null) {
                    listener.onRefreshDownloadCount();
                }
            }

        });

        allCancelButton = findView(R.id.sub_floating_menu_cancel_all);
        allCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                visibleMenu(false);
                // cancelAll stops every PRDownloader request, not only the listed ones; the listed
                // items are then deleted from db, and since refreshList reads only from db they
                // drop out of the view.
                PRDownloader.cancelAll();

                Toast.makeText(getContext(), "Cancle All", Toast.LENGTH_SHORT).show();


                ArrayList<DownItem> list = getDownloadingItems();
                if (list != null && list.size() > 0) {
                    db.deleteDownloadItems(list);
                }

                refreshList();
                if (listener != null) {
                    listener.onRefreshDownloadCount();
                }
            }

        });

        google_native_banner = findView(R.id.fl_adplaceholder);
        bottom = findView(R.id.ad_lay);

        native_ads.Big_Ad_refreshAd(getActivity(), google_native_banner, false);

        totalLayout = findView(R.id.layout_down_total);
        totalText = findView(R.id.text_down_total);
        totalProgress = findView(R.id.progress_down_total);

        lv = findView(R.id.lv);
        list = new ArrayList<DownItem>();

        // Insertions and removals animate over 300 ms, but change animation is 0 so frequent
        // notifyItemChanged progress updates redraw rows without a cross-fade.
        lv.getItemAnimator().setRemoveDuration(300);
        lv.getItemAnimator().setAddDuration(300);
        lv.getItemAnimator().setChangeDuration(0);

        list = new ArrayList<DownItem>();
        // A span count of 1 makes the grid a single column.
        manager = new GridLayoutManager(getActivity(), 1);
        lv.setLayoutManager(manager);
        adapter = new Downloads_adp(getActivity(), R.layout.item_downloaded_video, list, new Downloads_adp.DownloadAdapterListener() {
            @Override
            public void OnItemClick(int position, DownItem item) {

            }

            @Override
            public void OnItemLongClick(int position, DownItem item) {

            }


            // With no network this only shows an alert. Otherwise both branches below act on the
            // PRDownloader status for the item's video id: PAUSED resumes and sets DOWNLOADING,
            // RUNNING pauses and sets PAUSE, and COMPLETED sets DONE. UNKNOWN, which PRDownloader
            // reports when it holds no request for that id, turns WAITING into PAUSE, and any
            // other state into WAITING, handing the item to onAddDownload.
            @Override
            public void onDownloadButtonClick(int position, DownItem item) {
                if (!Util.isNetworkAbailable(getActivity())) {
                    showAlertMessageDialog(resourceWrapper.s(R.string.dlg_msg_check_network));
                    return;
                }

                //  이동통신망을 사용하지 않게 되였고 현재 이동통신망을 리용하고 있는 경우
                if (!sp.isUseCellularData() && !Util.getNetworkConnectionType(getActivity()).equalsIgnoreCase("WIFI")) {
                    Status requeststatus = PRDownloader.getStatus(item.getVideoId());

                    if (requeststatus.equals(Status.PAUSED)) {
                        PRDownloader.resume(item.getVideoId());
                        item.setDownloadState(DownItem.DOWNLOAD_STATE_DOWNLOADING);

                    } else if (requeststatus.equals(Status.RUNNING)) {
                        PRDownloader.pause(item.getVideoId());
                        item.setDownloadState(DownItem.DOWNLOAD_STATE_PAUSE);

                    } else if (requeststatus.equals(Status.COMPLETED)) {
                        item.setDownloadState(DownItem.DOWNLOAD_STATE_DONE);
                    } else if (requeststatus.equals(Status.UNKNOWN)) {
                        // Repeated presses on an item with no live request alternate: WAITING goes
                        // to PAUSE without touching the downloader, and the next press sets
                        // WAITING again and re-queues it through onAddDownload.
                        if (item.getDownloadState() == DownItem.DOWNLOAD_STATE_WAITING) {
                            item.setDownloadState(DownItem.DOWNLOAD_STATE_PAUSE);

                        } else {
                            item.setDownloadState(DownItem.DOWNLOAD_STATE_WAITING);

                            if (listener != null) {
                                listener.onAddDownload(item);
                            }
                        }

                    }

                    // The row is redrawn and the new state stored in db before the host is asked
                    // to recount, so the recount comes after the stored state changes.
                    adapter.notifyItemChanged(position);
                    db.updateDownloadState(item);

                    if (listener != null) {
                        listener.onRefreshDownloadCount();
                    }


                } else {
                    Status requeststatus = PRDownloader.getStatus(item.getVideoId());

                    if (requeststatus.equals(Status.PAUSED)) {

                        PRDownloader.resume(item.getVideoId());
                        item.setDownloadState(DownItem.DOWNLOAD_STATE_DOWNLOADING);

                    } else if (requeststatus.equals(Status.RUNNING)) {
                        PRDownloader.pause(item.getVideoId());
                        item.setDownloadState(DownItem.DOWNLOAD_STATE_PAUSE);

                    } else if (requeststatus.equals(Status.COMPLETED)) {
                        item.setDownloadState(DownItem.DOWNLOAD_STATE_DONE);
                    } else if (requeststatus.equals(Status.UNKNOWN)) {
                        if (item.getDownloadState() == DownItem.DOWNLOAD_STATE_WAITING) {
                            item.setDownloadState(DownItem.DOWNLOAD_STATE_PAUSE);

                        } else {
                            item.setDownloadState(DownItem.DOWNLOAD_STATE_WAITING);

                            if (listener != null) {
                                listener.onAddDownload(item);
                            }
                        }

                    }

                    adapter.notifyItemChanged(position);
                    db.updateDownloadState(item);

                    if (listener != null) {
                        listener.onRefreshDownloadCount();
                    }
                }
            }

            @Override
            public void onEditButtonClick(int position, DownItem item) {
            }

            @Override
            public void onDeleteButtonClick(int position, DownItem item) {

            }

            @Override
            public void shareButtonClick(int position, DownItem item) {

            }

            @Override
            public void onClearButtonClick(int position, DownItem item) {

            }

        });
        lv.setAdapter(adapter);


        networkMonitor.setListener(this);
    }

    /**
     * On loss of connection this shows the alert, has db restate the stored states and rereads the
     * list. A switch to mobile data, or any other network type, changes nothing here.
     */
    @Override
    public void onNetworkChanged(int networkType) {
        if (networkType == JNetworkMonitor.NETWORK_TYPE_NOT_CONNECTED) {
            showAlertMessageDialog(resourceWrapper.s(R.string.dlg_msg_check_network));
            db.restateDownloadState();
            refreshList();

        } else if (networkType == JNetworkMonitor.NETWORK_TYPE_MOBILE) {
            // 이동통신망으로 접속을 시도하는 경우
            if (sp.isUseCellularData()) {
            }
        }
    }

    /**
     * Returns true when the back press was used to close an open floating menu, and false when the
     * menu is closed or not yet bound.
     */
    public boolean setBackPress() {
        if (floatingActionMenu != null && floatingActionMenu.isOpened()) {
            visibleMenu(false);
            return true;
        }

        return false;
    }

    /**
     * Rereads db every time the fragment resumes, so changes made while it was hidden show up;
     * before onActivityCreated, refreshList does nothing.
     */
    @Override
    public void onResume() {
        refreshList();
        super.onResume();
    }

    /**
     * Returns the live list field, not a copy, so its contents change on the next refreshList.
     */
    public ArrayList<DownItem> getDownloadingItems() {
        return list;
    }

    /**
     * Clears list and refills it with every db download item whose state is not DONE, then hides
     * the list and the floating menu when none are left. The ad area is shown only while at most
     * two items remain; for example, three pending downloads hide it. updateDownloadProgressUI
     * runs in between and, going by the adapter's items, may hide lv and the menu as well.
     */
    public void refreshList() {
        Log.e("zzzzzzzzzzzzzzz", "refreshlist:::::::::::" + lv);
        if (lv != null) {
            if (list == null) {
                list = new ArrayList<DownItem>();
            }
            Log.e("zzzzzzzzzzzzzzz", "refreshlist::::list:::::::" + list);
            list.clear();

            // The db result is copied into a local list before filtering, so list only ever holds
            // the unfinished items.
            ArrayList<DownItem> arrayList = new ArrayList<DownItem>();
            arrayList.addAll(db.getAllRDownloadItems());
            Log.e("zzzzzzzzzzzzzzz", "refreshlist::::arrayList:::::::" + arrayList);
            for (DownItem item : arrayList) {
                // keep every item that has not finished downloading
                if (item.getDownloadState() != DownItem.DOWNLOAD_STATE_DONE) {
                    list.add(item);
                    Log.e("zzzzzzzzzzzzzzz", "refreshlist::::list:::::::" + item);
                }
            }
            adapter.notifyDataSetChanged();

            boolean isEmptyList = (list.size() <= 0 ? true : false);
            lv.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);
            updateDownloadProgressUI();
            floatingActionMenu.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);

            if (list.size() > 2) {
                bottom.setVisibility(View.GONE);

            } else {
                bottom.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Adds one row through the adapter without rereading db, and makes lv visible again in case an
     * empty list had hidden it.
     */
    public void insertItem(DownItem item) {
        if (adapter != null) {
            adapter.insertDownloadItem(item);
        }
        if (lv != null) {
            lv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the row when the adapter already holds the item. Otherwise it inserts the item only
     * if it is unfinished, meaning state not DONE and progress under 100. For example, a late
     * event with progress 100 and state DOWNLOADING adds no row.
     */
    public void updateProgress(DownItem item) {
        Log.e("zzzzzzzzzzzzzzz", "updateProgress::::list:::::::" + item);
        if (adapter == null) {
            return;
        }

        if (adapter.isContains(item)) {
            adapter.updateProgress(item);
            if (lv != null)
                lv.setVisibility(View.VISIBLE);
        } else {
            if (item.getDownloadState() != DownItem.DOWNLOAD_STATE_DONE && item.getDownProgress() < 100) {
                adapter.insertDownloadItem(item);
                if (lv != null)
                    lv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rows are removed by download id, while the pause and resume calls above address PRDownloader
     * by video id.
     */
    public void removeItem(String downloadId) {
        if (adapter != null) {
            adapter.removeDownloadItem(downloadId);
        }
    }

    /**
     * A started download gets its row at once, and the total bar is recomputed to include its
     * size.
     */
    @Override
    public void onDownloadStart(DownItem item) {
        insertItem(item);
        updateDownloadProgressUI();
    }

    @Override
    public void onDownloadError(DownItem item, int error) {
        updateProgress(item);
        if (listener != null) {
            listener.onRefreshDownloadCount();
        }
    }

    @Override
    public void onDownloadProgress(DownItem item, long downloadedBytes, long totalBytes) {
        updateProgress(item);
        updateDownloadProgressUI();
    }

    @Override
    public void onDownloadSuccess(DownItem item) {
        if (item != null) {
            Log.e("onDownloadSuccess", "onDownloadSuccess ::2222222222:str::::" + item);
            removeItem(item.getDownloadId());
            updateDownloadProgressUI();
            if (listener != null) {
                listener.onRefreshDownloadCount();
            }
        }
    }

    /**
     * Once views are bound, this shows remaining over total size when the adapter holds items, or
     * "Ready" when the remaining size is zero or less. When the adapter is empty it hides the
     * total bar, the menu and the list.
     */
    public void updateDownloadProgressUI() {
        Log.e("zzzzzzzzzzzzzzz", "updateDownloadProgressUI::::list:::::::" + totalLayout);

        if (totalLayout == null) {
            return;
        }
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
            floatingActionMenu.setVisibility(View.VISIBLE);
            long totalFileSize = adapter.getTotalFileSize();
            long remainFileSize = adapter.getRemainFileSize();

            if (remainFileSize <= 0) {
                totalText.setText("Ready");
            } else {
                totalText.setText(FileUtil.convertToStringRepresentation(remainFileSize) + " / " + FileUtil.convertToStringRepresentation(totalFileSize));
            }

            // In KiB, so that totals over 2 GB still fit an int.
            totalProgress.setMax((int) (totalFileSize / 1024));
            // Progress uses the same KiB scale as max. For example, a 3 GiB total gives max
            // 3,145,728, and 1 GiB remaining gives progress 1,048,576, a third of the bar.
            totalProgress.setProgress((int) (remainFileSize / 1024));
            totalLayout.setVisibility(View.VISIBLE);
        } else {
            totalLayout.setVisibility(View.GONE);
            floatingActionMenu.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
        }
    }

    public void setListener(DownloadingListener listener) {
        this.listener = listener;
    }

    /**
     * The host implements this. onAddDownload receives items from the row button and from
     * download-all, and onRefreshDownloadCount is called after each state change.
     */
    public interface DownloadingListener {
        public void onAddDownload(DownItem item);

        public void onRefreshDownloadCount();
    }


    /**
     * Only closing is handled: false closes the menu with its animation, and true leaves it as it
     * is.
     */
    private void visibleMenu(boolean shouldBeVisible) {
        if (!shouldBeVisible) {
            floatingActionMenu.close(true);
        }
    }

    public void showAlertMessageDialog(String message) {
        // A new dialog is created only when findDialogFragment returns null for the "MessageDialog" tag, so
        // repeated alerts do not stack.
        if (findDialogFragment("MessageDialog") == null) {
            MessageDialog dialog = MessageDialog.newInstance("MessageDialog");
            dialog.setTitle(resourceWrapper.s(R.string.download));
            dialog.setPositiveLabel(resourceWrapper.s(R.string.ok));
            dialog.setMessage(message);

            showDialogFragment(dialog);
        }
    }


}
