/*
 * Shows the finished downloads stored in the database as a RecyclerView that can switch between a
 * one-column list adapter and a two-column grid adapter, both given the same list. refreshList
 * rebuilds that list from the database, keeping only done items whose file still exists, and then
 * reapplies the saved view mode. A floating menu switches modes, enters multi-select delete mode
 * or asks to delete everything, while per-item callbacks play, share, rename or delete a file. In
 * list mode a left or right swipe opens the delete or rename dialog, and the host is told of
 * delete mode and selection counts through DownloadCompleteListener.
 */
package com.renlaro.videodownloader.All_frag;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.renlaro.videodownloader.AllAdp.Downloads_adp;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.Videoplayer_act;
import com.renlaro.videodownloader.comonutils.Common;
import com.renlaro.videodownloader.comonutils.EditDownloadDialog;
import com.renlaro.videodownloader.comonutils.MessageDialog;
import com.renlaro.videodownloader.comonutils.Util;
import com.renlaro.videodownloader.extend_class.Base_dialog_frag;
import com.renlaro.videodownloader.extend_class.extent_frag;
import com.renlaro.videodownloader.models.DownItem;
import com.renlaro.videodownloader.native_ads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Downloaded_frag extends extent_frag implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "Downloaded_fragment";

    SwipeRefreshLayout refreshLayout;
    RecyclerView lv;

    /**
     * Rebuilt in place by refreshList; both adapters are given this same object, so it must be
     * cleared and refilled rather than replaced.
     */
    ArrayList<DownItem> list;

    /**
     * adapter draws the list layout and gridAdapter the grid layout; selection and check mode are
     * set on both so that either can be shown without losing state.
     */
    Downloads_adp adapter, gridAdapter;
    LinearLayoutManager manager, gridManager;

    FloatingActionMenu floatingActionMenu;
    FloatingActionButton listModeButton, gridModeButton, selDelButton, allDelButton;
    public static RelativeLayout bottom;
    /**
     * Starts true but is overwritten at the end of onActivityCreated from the saved preference,
     * and afterwards only changed by setViewMode.
     */
    boolean isGridMode = true;

    /**
     * One Paint reused by every swipe frame; color, alignment and text size are set again before
     * each use.
     */
    public Paint p = new Paint();

    /**
     * Lets the host react when delete mode turns on or off and when the number of checked items or
     * the all-selected state changes.
     */
    public static interface DownloadCompleteListener {
        public void onDeleteMode(boolean selected);
        public void onCheckChanged(int checkCount, boolean selectAll);
    }

    @Override
    public int getLayoutId() {
        return R.layout.downloadeddile;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {

    }

    public void startPremiumMode() {

    }

    ImageButton adCloseButton;

    FrameLayout google_native_banner;

    Button adFMButton;
    ImageView adFMImage;
    TextView adFMText;

    /**
     * Binds views and click handlers, builds both managers and adapters, and attaches the swipe
     * helper; refreshList returns early until list, adapter and lv exist, so calls made before
     * this method do nothing.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adCloseButton = findView(R.id.button_ad_close);
        adCloseButton.setOnClickListener(v -> {
            // Only records the current time through sp; nothing in this handler hides the ad view
            // itself.
            sp.setDelayShowAdFilemanager(System.currentTimeMillis());
        });

        google_native_banner = findView(R.id.fl_adplaceholder);
        bottom = findView(R.id.ad_lay);
        // Loads the native ad into the placeholder frame; bottom, the layout around it, is shown
        // or hidden later by refreshList depending on the item count.
        native_ads.Big_Ad_refreshAd(getActivity(), google_native_banner, false);

        adFMButton = findView(R.id.button_ad_fm);
        adFMButton.setOnClickListener(v -> {
            sp.setDelayShowAdFilemanager(System.currentTimeMillis());
            launchApp(Common.PACKAGE_TM_FILEMANAGER);
        });

        adFMImage = findView(R.id.image_ad_fm);
        adFMImage.setOnClickListener(v -> {
            sp.setDelayShowAdFilemanager(System.currentTimeMillis());
            launchApp(Common.PACKAGE_TM_FILEMANAGER);
        });

        adFMText = findView(R.id.text_ad_fm);
        adFMText.setOnClickListener(v -> {
            sp.setDelayShowAdFilemanager(System.currentTimeMillis());
            launchApp(Common.PACKAGE_TM_FILEMANAGER);
        });



        // Its sub-buttons switch view mode, start selection delete or ask to delete all items.
        floatingActionMenu = findView(R.id.button_floating_menu);

        // Showing the other mode's button and closing the menu without animation happen before the
        // adapter swap.
        listModeButton = findView(R.id.sub_floating_menu_list_view);
        listModeButton.setOnClickListener(v -> {
            gridModeButton.setVisibility(View.VISIBLE);
            floatingActionMenu.close(false);
            setViewMode(false);
        });

        gridModeButton = findView(R.id.sub_floating_menu_grid_view);
        gridModeButton.setOnClickListener(v -> {
            listModeButton.setVisibility(View.VISIBLE);
            floatingActionMenu.close(false);
            setViewMode(true);
        });

        // Turns on check mode in both adapters, so item clicks select rows instead of playing
        // them.
        selDelButton = findView(R.id.sub_floating_menu_sel_delete);
        selDelButton.setOnClickListener(v -> {
            setDeleteMode(true);
        });

        allDelButton = findView(R.id.sub_floating_menu_delete_all);
        allDelButton.setOnClickListener(v -> {
            visibleMenu(false);
            // A dialog with this tag that is already showing blocks a second one, so repeated taps
            // do not stack dialogs.
            if(findDialogFragment(Common.TAG_DIALOG_DELETE_ALL_ITEMS) == null) {
                MessageDialog dialog = MessageDialog.newInstance(Common.TAG_DIALOG_DELETE_ALL_ITEMS);
                dialog.setMessage(resourceWrapper.s(R.string.dlg_msg_delete_all_downloaded_list));
                dialog.setNegativeLabel(resourceWrapper.s(R.string.str_cancel));
                dialog.setDeleteLabel(resourceWrapper.s(R.string.str_delete));
                // deleteItems(true) removes every downloaded row and reloads the list itself; the
                // refreshList after it reloads once more.
                dialog.setPositiveListener((fragment, tag) -> {

                    Toast.makeText(getContext(),"Delete All Sucessfully",Toast.LENGTH_SHORT).show();
                    deleteItems(true);
                    refreshList();
                });

                showDialogFragment(dialog);
            }

        });



        // Pull to refresh calls onRefresh, which reloads from the database.
        refreshLayout = findView(R.id.layout_refresh);
        refreshLayout.setColorSchemeResources(R.color.url_keyword);
        refreshLayout.setOnRefreshListener(this);

        lv = findView(R.id.lv);
        list = new ArrayList<DownItem>();
        // A grid with one span acts as the plain list; both managers fit the LinearLayoutManager
        // type because GridLayoutManager extends it.
        manager = new GridLayoutManager(getActivity(), 1);
        gridManager = new GridLayoutManager(getActivity(), 2);

        lv.setLayoutManager(manager);
        // Shortens the remove animation to 100 ms so a deleted row disappears quickly.
        lv.getItemAnimator().setRemoveDuration(100);

        // List-mode callbacks: a click plays the file or, in check mode, toggles its selection,
        // and a long click enters delete mode.
        adapter = new Downloads_adp(getActivity(), R.layout.item_downloaded_video, list, new Downloads_adp.DownloadAdapterListener() {
            @Override
            public void onDeleteButtonClick(int position, DownItem item) {
                deleteItem(position);
            }

            @Override
            public void onEditButtonClick(int position, DownItem item) {
                editItem(position);
            }

            @Override
            public void shareButtonClick(int position, DownItem item) {

                // String.replace removes every ".download" in the stored path, so
                // "/d/a.mp4.download" is shared as "/d/a.mp4".
                shareVideo(item.getDownloadFilePath().replace(".download", ""));
            }

            @Override
            public void onDownloadButtonClick(int position, DownItem item) {

            }

            @Override
            public void onClearButtonClick(int position, DownItem item) {

            }

            @Override
            public void OnItemClick(int position, DownItem item) {
                // In check mode a tap only changes the selection and reports the new count and
                // all-selected flag to the host.
                if (adapter.isCheckMode()) {
                    adapter.select(position);
                    if (listener != null) {
                        listener.onCheckChanged(adapter.getSelectedList().size(), adapter.isSelectedAll());

                    }
                } else {
                    downloadedItemClicked(item);
                }
            }

            @Override
            public void OnItemLongClick(int position, DownItem item) {
                // A long click while already in check mode does nothing, so it never toggles
                // delete mode off.
                if (!adapter.isCheckMode()) {
                    setDeleteMode(true);
                }
            }
        });
        adapter.setSelectMode(Downloads_adp.CHOICE_MULTIPLE);

        lv.setAdapter(adapter);

        // Grid-mode callbacks differ from list mode: a long click marks the row as being edited
        // instead of entering delete mode, and clear resets that mark.
        gridAdapter = new Downloads_adp(getActivity(), R.layout.item_downlaod_grid, list, new Downloads_adp.DownloadAdapterListener() {
            @Override
            public void onDeleteButtonClick(int position, DownItem item) {
                deleteItem(position);
            }

            @Override
            public void onEditButtonClick(int position, DownItem item) {
                editItem(position);
            }

            @Override
            public void shareButtonClick(int position, DownItem item) {
                Log.e("hhhhhhhhhhhhhh","shareButtonClick::::"+item.getDownloadFilePath());
                shareVideo(item.getDownloadFilePath().replace(".download", ""));
            }

            @Override
            public void onDownloadButtonClick(int position, DownItem item) {

            }

            @Override
            public void onClearButtonClick(int position, DownItem item) {
                // An edit index of -1 means no grid cell is in edit state.
                if (gridAdapter != null) {
                    gridAdapter.setEditIndex(-1);
                }
            }

            @Override
            public void OnItemClick(int position, DownItem item) {
                // The row currently in edit state ignores normal taps so its edit controls can be
                // used without starting playback.
                if (gridAdapter.isCheckMode()) {
                    gridAdapter.select(position);
                    if (listener != null) {
                        listener.onCheckChanged(gridAdapter.getSelectedList().size(), gridAdapter.isSelectedAll());

                    }
                } else {
                    if (gridAdapter.getEditIndex() != position) {
                        downloadedItemClicked(item);
                    }
                }
            }

            @Override
            public void OnItemLongClick(int position, DownItem item) {

                if (gridAdapter != null) {
                    gridAdapter.setEditIndex(position);
                }
            }
        });
        gridAdapter.setSelectMode(Downloads_adp.CHOICE_MULTIPLE);

        // Swipe Right Left
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(createHelperCallback());
        // The helper is attached to lv once; lv stays the same view when adapters are swapped, and
        // isItemViewSwipeEnabled stops swipes in grid mode and in check mode.
        itemTouchHelper.attachToRecyclerView(lv);

        // grid mode unless list mode was saved
        isGridMode = !sp.isDownloadListMode();

    }

    /**
     * Sends the file through a chooser using a content Uri from this app's FileProvider, whose
     * authority is the package name plus ".fileprovider".
     */
    private void shareVideo(String filePath){
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            File photoFile = new File(filePath);
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", photoFile));
            getActivity().startActivity(Intent.createChooser(shareIntent, "Share Using"));

        } catch (Exception e) {
            // Any failure, for example getUriForFile rejecting a path outside the provider's
            // configured folders, is only printed; the user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Reloading here picks up downloads finished or files removed while the screen was away.
        refreshList();
        super.onResume();
    }

    @Override
    public void onRefresh() {
        refreshList();
        // refreshList runs synchronously, so the spinner can be stopped as soon as it returns.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Returns true when back was consumed: first an open floating menu is closed, then check mode
     * is left; false lets the host handle back normally.
     */
    public boolean setBackPress() {
        if (floatingActionMenu != null && floatingActionMenu.isOpened()) {
            visibleMenu(false);
            return true;
        }
        if (adapter != null && adapter.isCheckMode()) {
            setDeleteMode(false);
            return true;
        }
        return false;
    }

    public ArrayList<DownItem> getCompleteList() {
        return list;
    }

    /**
     * With allDelete true every downloaded row is removed from the database and the selection is
     * not used; otherwise only the rows selected in the adapter of the current mode are removed
     * and both selections are cleared.
     */
    public void deleteItems(boolean allDelete) {
        if (adapter != null) {
            ArrayList<DownItem> selList = new ArrayList<>();
            // Selection is read from the adapter on screen, since each adapter keeps its own
            // selection.
            if (isGridMode) {
                selList.addAll(gridAdapter.getSelectedList());
            } else {
                selList.addAll(adapter.getSelectedList());
            }
            if (allDelete) {
                db.deleteAllDownloadedItems();
            } else {
                for (DownItem item : selList) {
                    db.deleteDownloadItem(item);
                }
                adapter.clearSelection();
                gridAdapter.clearSelection();

                if (listener != null) {
                    // After a selective delete nothing is selected, so the host is told the count
                    // is 0.
                    listener.onCheckChanged(0, false);
                }
            }
            Toast.makeText(getContext(),"Delete Sucessfully",Toast.LENGTH_SHORT).show();
            refreshList();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May arrive before the view exists; refreshList then returns at its null check.
        if (isVisibleToUser) {
            // The list reloads each time the page becomes visible (detach and attach in one
            // transaction no longer rebuild the view with this fragment library).
            refreshList();
            getFragmentManager()
                    .beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();
        }

    }

    /**
     * Opens the player with the finished file, whose path is the stored path with ".download"
     * removed.
     */
    public void downloadedItemClicked(DownItem item) {
        Uri videoUri;
        String url = item.getDownloadFilePath().replace(".download", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoUri = FileProvider.getUriForFile(getActivity(), "com.renlaro.videodownloader.fileprovider", new File(url));
        } else {
            videoUri = Uri.fromFile(new File(url));
        }
        // Clears the static onclickplayer flag of whatsapp_fr before the player is started.
        whatsapp_fr.onclickplayer = false;
        Intent i = new Intent(getActivity(),Videoplayer_act.class);
        i.putExtra("HDVD_VIDEO_ID", item.getDownloadId());
        i.putExtra("HDVD_VIDEO_TITLE", item.getDownloadFileName());
        i.putExtra("HDVD_VIDEO_URL", videoUri.toString());
        // Besides the Uri string, the plain file path is passed under "pathjshare".
        i.putExtra("pathjshare", item.getDownloadFilePath().replace(".download", ""));
        startActivity(i);
    }

    /**
     * Reloads every download from the database into list, keeps the done ones, and updates
     * visibility of the list, menu and ad area from the resulting count.
     */
    public void refreshList() {
        if (list == null || adapter == null || lv == null) {
            return;
        }

        // Clearing before the loop means a row in a state other than done is simply left out, not
        // deleted from the database.
        list.clear();
        ArrayList<DownItem> dlist = new ArrayList<>();
        dlist.addAll(db.getAllCDownloadItems());
        for (DownItem item : dlist) {
            // keep items in state 5 whose file still exists
            if (item.getDownloadState() == DownItem.DOWNLOAD_STATE_DONE) {
                // A done row whose file is gone is deleted from the database, so a refresh also
                // prunes stale rows.
                File downloadFile = new File(item.getDownloadFilePath().replace(".download", ""));
                if (!downloadFile.exists()) {
                    db.deleteDownloadItem(item);
                    continue;
                }
                // A missing or zero size is filled from the file length and saved, so it is read
                // from disk only once per row.
                if (item.getDownloadFileTotalSize() <= 0) {
                    item.setDownloadFileTotalSize(downloadFile.length());
                    db.insertOrUpdateDownloadItem(item);
                }
                list.add(item);
            }
        }

        adapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
        // Any grid cell left in edit state is reset, since positions may have shifted.
        gridAdapter.setEditIndex(-1);

        // With no items the list and the floating menu are hidden and delete mode is turned off.
        boolean showEmptyMessage = list.size() <= 0;
        lv.setVisibility(showEmptyMessage ? View.GONE : View.VISIBLE);

        // setViewMode swaps in the current adapter and manager again and saves the mode preference
        // on every refresh.
        setViewMode(isGridMode);
        if (showEmptyMessage) {
            setDeleteMode(false);
        }
        floatingActionMenu.setVisibility(showEmptyMessage ? View.GONE : View.VISIBLE);

        // The ad area shows only for short lists: 3 or more items hide it, 2 or fewer show it.
        if (list.size() > 2) {
            bottom.setVisibility(View.GONE);
        } else {
            bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early until gridAdapter and lv exist; otherwise saves the mode, then swaps both the
     * layout manager and the adapter, which rebinds every visible row.
     */
    public void setViewMode(boolean gridMode) {
        if (gridAdapter == null || lv == null) {
            return;
        }
        gridAdapter.setEditIndex(-1);
        // The preference stores list mode, the inverse of gridMode, and is read back into
        // isGridMode when the fragment is set up.
        sp.setDownloadListMode(!gridMode);

        isGridMode = gridMode;
        lv.setLayoutManager(isGridMode ? gridManager : manager);
        lv.setAdapter(isGridMode ? gridAdapter : adapter);

        // 10 dp is converted to pixels; the grid gets it on all four sides, the list only at top
        // and bottom so rows keep full width.
        int padding = (int) Util.convertDpToPixel(10, app.getApplicationContext());
        if (isGridMode) {
            lv.setPadding(padding, padding, padding, padding);
        } else {
            lv.setPadding(0, padding, 0, padding);
        }
    }

    /**
     * Applies select-all or clear to both adapters so switching mode keeps the same selection
     * state.
     */
    public void setDeleteCheckAll(boolean selectAll) {
        if (adapter != null) {
            if (selectAll) {
                adapter.setAllSelection();
            } else {
                adapter.clearSelection();
            }
        }
        if (gridAdapter != null) {
            if (selectAll) {
                gridAdapter.setAllSelection();
            } else {
                gridAdapter.clearSelection();
            }
        }
        // The count reported to the host always comes from gridAdapter, whichever mode is showing.
        if (gridAdapter != null && listener != null) {
            listener.onCheckChanged(gridAdapter.getSelectedList().size(), gridAdapter.isSelectedAll());
        }
    }

    /**
     * Both adapters enter or leave check mode together; leaving clears their selections.
     */
    public void selectModeClick(boolean selected) {
        if (adapter != null) {
            adapter.setCheckMode(selected);
            if (!selected) {
                adapter.clearSelection();
            }
        }

        if (gridAdapter != null) {
            gridAdapter.setCheckMode(selected);
            // Entering check mode drops any grid cell's edit state so edit controls and check
            // boxes are not shown together.
            if (selected) {
                gridAdapter.setEditIndex(-1);
            } else {
                gridAdapter.clearSelection();
            }
        }
    }

    public DownloadCompleteListener listener;

    public void setListener(DownloadCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Only hiding is handled: false closes the menu with animation, and true does nothing.
     */
    private void visibleMenu(boolean visible) {
        if (!visible) {
            floatingActionMenu.close(true);
        }
    }

    /**
     * The host is told first, then check mode is switched; turning it on also closes the floating
     * menu.
     */
    public void setDeleteMode(boolean selected) {
        if (listener != null) {
            listener.onDeleteMode(selected);
        }
        if (selected) {
            visibleMenu(false);
            selectModeClick(true);
        } else {
            // The selecteditem flag is reset on the list adapter only.
            adapter.selecteditem = false;
            selectModeClick(false);
        }
    }

    // Delete
    public void deleteItem(int position) {
        // position must be a valid index into list; list.get throws for anything outside 0 to size
        // - 1.
        DownItem item = list.get(position);
        // The fixed tag keeps a second confirmation from opening while one is showing.
        if (item != null && findDialogFragment("MessageDialog") == null) {
            MessageDialog dialog = MessageDialog.newInstance("MessageDialog");
            dialog.setMessage(resourceWrapper.s(R.string.dlg_msg_delete_item));
            dialog.setNegativeLabel(resourceWrapper.s(R.string.str_cancel))
                    .setDeleteLabel(resourceWrapper.s(R.string.str_delete));
            // On confirm the row is removed from both adapters by download id, its database row is
            // deleted and the list is reloaded from the database.
            dialog.setPositiveListener((fragment, tag) -> {
                if (adapter != null) {
                    adapter.removeDownloadItem(item.getDownloadId());
                }
                if (gridAdapter != null) {
                    gridAdapter.removeDownloadItem(item.getDownloadId());
                }
                db.deleteDownloadItem(item);
                refreshList();
            });
            // On cancel the row is rebound; after a swipe, ItemTouchHelper leaves the row moved
            // aside until its adapter reports a change, so this brings it back into place.
            dialog.setNegativeListener((fragment, tag) -> {
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
                if (gridAdapter != null) {
                    gridAdapter.notifyItemChanged(position);
                    gridAdapter.setEditIndex(-1);
                }
            });
            showDialogFragment(dialog);
        }
    }

    /**
     * Opens the rename dialog for the row at position, which must be a valid index into list; a
     * second edit dialog with the same tag is not opened.
     */
    public void editItem(int position) {
        DownItem item = list.get(position);
        if (item != null && findDialogFragment("EditDownloadDialog") == null) {
            EditDownloadDialog dlg = EditDownloadDialog.newInstance("EditDownloadDialog", getActivity(), item);
            dlg.setListener(new EditDownloadDialog.EditDownloadDialogListener() {
                @Override
                public void onSaveButtonClick(DownItem item) {
                    // The new path is the stored path's folder plus the name set in the dialog.
                    // The file renamed is the stored path with ".download" removed. For example,
                    // "/d/a.mp4.download" with the name "b.mp4" renames /d/a.mp4 to /d/b.mp4, and
                    // /d/b.mp4 is saved as the path. A name another file in the folder has, or a
                    // failed rename, saves nothing and the list is reloaded with the old name.
                    File oldFile = new File(item.getDownloadFilePath());
                    String newPath = oldFile.getParent() + "/" + item.getDownloadFileName();
                    boolean renamed = false;
                    try {
                        File moveFile = new File(item.getDownloadFilePath().replace(".download", ""));
                        File newFile = new File(newPath);
                        // A name equal to the current one counts as renamed without touching the
                        // disk, so the path is still saved with ".download" removed.
                        renamed = moveFile.equals(newFile) || (!newFile.exists() && moveFile.renameTo(newFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (renamed) {
                        item.setDownloadFilePath(newPath);
                        db.insertOrUpdateDownloadItem(item);
                    } else {
                        Toast.makeText(getContext(), "File can't be renamed.", Toast.LENGTH_LONG).show();
                        refreshList();
                    }

                    // Rebinding happens whether or not the rename worked, which also returns a
                    // swiped row to place and ends the grid edit state.
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                    if (gridAdapter != null) {
                        gridAdapter.notifyItemChanged(position);
                        gridAdapter.setEditIndex(-1);
                    }
                }
                @Override
                public void onCancelButtonClick() {
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                    if (gridAdapter != null) {
                        gridAdapter.notifyItemChanged(position);
                        gridAdapter.setEditIndex(-1);
                    }
                }
            });
            showDialogFragment(dlg);
        }
    }

    /**
     * Starts the app if a launcher activity from the package is found, otherwise opens the store
     * page built from Common.PLAYSTORE_URL plus the package name.
     */
    private void launchApp(String packageName) {
        try {
            if (isAppInstalled(packageName)) {
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                // getLaunchIntentForPackage can return null; the resulting exception is caught
                // below and falls back to the store page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.PLAYSTORE_URL + packageName)));
            }
        } catch (Exception e) {
            // Any failure in the try block, including a failed launch, ends here at the store
            // page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.PLAYSTORE_URL + packageName)));
        }
    }

    /**
     * Looks through all launcher activities for a package name starting with packageName; returns
     * false when the activity or its package manager is missing.
     */
    private boolean isAppInstalled(String packageName) {
        boolean appInstalled = false;

        if (getActivity() != null && getActivity().getPackageManager() != null) {
            PackageManager pm = getActivity().getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

            for (int i = 0; i < pkgAppsList.size(); i++) {
                try {
                    ResolveInfo resInfo = pkgAppsList.get(i);
                    String temppackage = resInfo.activityInfo.packageName;
                    // This is a prefix test, so "com.x" also matches an installed "com.x.pro".
                    if (temppackage.startsWith(packageName)) {
                        appInstalled = true;
                        break;
                    }

                } catch (Exception e) {
                    // An error on any entry stops the scan and reports not installed, even if an
                    // earlier entry was checked.
                    appInstalled = false;
                    break;
                }
            }
        }

        return appInstalled;
    }

    private ItemTouchHelper.Callback createHelperCallback() {
        // Drag directions are 0 and swipes go left or right, so rows can be swiped but never
        // dragged.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Swiping works only in list mode outside check mode; the grid uses long click for
                // editing instead.
                return !isGridMode && !adapter.isCheckMode();
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // With no drag directions no drag starts, so this result has no effect.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // swipe left deletes, swipe right edits
                if (swipeDir == ItemTouchHelper.LEFT) {
                    // The row stays moved aside until the dialog's confirm or cancel path rebinds
                    // or removes it.
                    deleteItem(viewHolder.getAdapterPosition());
                } else {
                    editItem(viewHolder.getAdapterPosition());
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // Draws a colored background, an icon and a label under the row while it is
                // swiped.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // Icon and gaps are sized from the row height; for a 90 px row width is 30, so
                    // the icon is a 30 by 30 square inset 30 px from the top, bottom and side
                    // edge.
                    float width = height / 3;

                    // dX above 0 is a right swipe, shown as edit; dX of 0 or less takes the delete
                    // branch, so the delete icon and label are drawn even before the row moves.
                    if (dX > 0) {
                        p.setColor(ContextCompat.getColor(getActivity(), R.color.blue_a100));
                        // The blue area runs from the row's left edge to x = dX, the strip the row
                        // has uncovered.
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, p);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mode_edit_white_24);
                        // Left edge plus width to plus 2 * width: with width 30 the icon spans
                        // left + 30 to left + 60.
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);

                        p.setColor(Color.WHITE);
                        p.setTextAlign(Paint.Align.CENTER);
                        p.setTextSize(Util.convertDpToPixel(14, getActivity()));
                        // The label is centered one width past the icon's right edge and dropped 6
                        // dp below its center so the text sits level with the icon.
                        c.drawText(resourceWrapper.s(R.string.str_edit), icon_dest.right + width, icon_dest.centerY() + Util.convertDpToPixel(6, getActivity()), p);
                    } else {
                        // A left swipe gives a negative dX, so the red area runs from right + dX
                        // to the row's right edge.
                        p.setColor(ContextCompat.getColor(getActivity(), R.color.red_a100));
                        // For dX = -120 on a row whose right edge is 1080, the red area spans x
                        // 960 to 1080.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);

                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white_24);
                        // Mirrors the edit icon: with width 30 it spans right - 60 to right - 30.
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);

                        p.setColor(Color.WHITE);
                        p.setTextAlign(Paint.Align.CENTER);
                        p.setTextSize(Util.convertDpToPixel(14, getActivity()));
                        c.drawText(resourceWrapper.s(R.string.str_delete), icon_dest.left - width, icon_dest.centerY() + Util.convertDpToPixel(6, getActivity()), p);

                    }
                }
                // The parent call moves the row by dX; ItemTouchHelper paints this under the row,
                // so the background shows only where the row has moved away.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        return simpleItemTouchCallback;
    }

}
