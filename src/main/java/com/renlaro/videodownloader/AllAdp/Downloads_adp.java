/*
 * Binds a list of DownItem records to download rows, showing a title, source text, size and time
 * text, progress, a thumbnail and an inline edit panel. Row, button and popup-menu clicks go to a
 * DownloadAdapterListener together with the item's position. The item list and listener live in
 * the Allselector_adp base. This class changes that list through insertDownloadItem,
 * removeDownloadItem and updateProgress, matches items by download id ignoring case, and sends the
 * matching RecyclerView notification for each change. editIndex names the single row whose edit
 * panel shows outside check mode, and inserts and removals shift it so it stays on the same item.
 */
package com.renlaro.videodownloader.AllAdp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.Bitmap_util;
import com.renlaro.videodownloader.comonutils.FileUtil;
import com.renlaro.videodownloader.comonutils.Util;
import com.renlaro.videodownloader.models.DownItem;

import java.util.Iterator;
import java.util.List;

public class Downloads_adp extends Allselector_adp<DownItem, Download_holder> {
    /**
     * Used for inflating rows, resolving colours and drawables, Glide requests, dp-to-pixel
     * conversion and anchoring the popup menu.
     */
    private Context context;
    /**
     * Adapter position of the row in edit mode, or -1 for none. onBindViewHolder compares it
     * against each bound position, and insertDownloadItem and removeDownloadItem shift it so it
     * keeps pointing at the same item.
     */
    private int editIndex = -1;
    /**
     * Set only by setVideoMode. When true, binding replaces the row background and title colour
     * after the check-mode colours have been applied, so the video styling wins.
     */
    private boolean isVideo = false;

    /**
     * The listener goes into the base field typed as the plain item-click listener. The button and
     * menu handlers below cast it back to DownloadAdapterListener, which this constructor's
     * parameter type guarantees for the value stored here.
     */
    public Downloads_adp(Context context, int layout, List<DownItem> items, DownloadAdapterListener listener) {
        super(layout, items, context);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Adds one callback per row button to the base item-click listener. Each callback receives the
     * adapter position at click time and the item found at that position.
     */
    public interface DownloadAdapterListener extends Base_adp.OnItemClickListener<DownItem> {
        void onDownloadButtonClick(int position, DownItem item);
        void onDeleteButtonClick(int position, DownItem item);
        void onEditButtonClick(int position, DownItem item);
        void shareButtonClick(int position, DownItem item);
        void onClearButtonClick(int position, DownItem item);
    }

    @Override
    public void onBindViewHolder(final Download_holder downloadHolder, int position) {
        // A null entry skips the whole bind, so the recycled view keeps whatever it showed for its
        // previous item.
        final DownItem downItem = this.items.get(position);
        if (downItem != null) {
            Log.e("bbbb....", "...........down_title :::: " + downItem.getDownloadFileName());
            if (downloadHolder.title != null) {
                // Falls back to the download file name when the video name is null or empty.
                downloadHolder.title.setText(TextUtils.isEmpty(downItem.getVideoName()) ? downItem.getDownloadFileName() : downItem.getVideoName());
            }
            // This first visibility only holds for layouts without selBg. When the overlay exists,
            // the check-mode branch below shows the checkbox only on selected items.
            downloadHolder.check.setVisibility(isCheckMode() ? View.VISIBLE : View.GONE);
            Log.e("bbbb....", "...........downloadHolder.selBg  :::: " + downloadHolder.selBg);
            if (downloadHolder.selBg != null) {
                // Reset first so a recycled row does not keep a previous selection or edit
                // overlay. The branches below turn it back on where needed.
                downloadHolder.selBg.setVisibility(View.GONE);
            }

            boolean checkMode = isCheckMode();

            Log.e("bbbb....", "........isCheckMode:222:3333:: " + checkMode);

            // Two layout variants are handled. With a selBg overlay, selection is shown by the
            // overlay and the checkbox appearing only on selected items. Without it, selection is
            // shown by the root background colour.
            if (isCheckMode()) {
                Log.e("bbbb....", "...........rdownItem.isSelected() :222::: " + downItem.isSelected());
                downloadHolder.check.setChecked(downItem.isSelected());
                if (downloadHolder.selBg != null) {
                    downloadHolder.selBg.setVisibility(downItem.isSelected() ? View.VISIBLE : View.GONE);
                    downloadHolder.check.setVisibility(downItem.isSelected() ? View.VISIBLE : View.GONE);
                    Log.e("bbbb....", "...........downloadHolder.selBg  :222::: " + downloadHolder.selBg);
                } else if (downloadHolder.root != null) {
                    downloadHolder.root.setBackgroundColor(ContextCompat.getColor(this.context, downItem.isSelected() ? R.color.download_selected_bg : R.color.colorPrimary));
                }
            } else if (downloadHolder.root != null) {
                downloadHolder.root.setBackgroundColor(ContextCompat.getColor(this.context, R.color.colorPrimary));
            }

            // Outside check mode the overlay marks the edit row instead. For example, with
            // editIndex 2 only the row at position 2 shows the overlay, and every other row hides
            // it.
            if (downloadHolder.selBg != null && !this.isCheckMode()) {

                Log.e("bbbb....", "........isCheckMode:222::: " + checkMode);

                downloadHolder.selBg.setVisibility(position == this.editIndex ? View.VISIBLE : View.GONE);

            }
            if (downloadHolder.editLayout != null) {
                // The edit panel needs both the edit position and no check mode. Entering check
                // mode therefore hides it without clearing editIndex, and it reappears when check
                // mode ends.
                downloadHolder.editLayout.setVisibility(position == this.editIndex && !this.isCheckMode() ? View.VISIBLE : View.GONE);
            }
            // Unlike the null-checked steps above, this branch uses root and title directly, so
            // video mode needs a layout that has both. The edit row's title turns red and all
            // other titles are dimmed.
            if (isVideo) {
                downloadHolder.root.setBackgroundResource(R.drawable.ripple_effect_main_transparent);
                downloadHolder.title.setTextColor(ContextCompat.getColor(context, position == editIndex ? R.color.main_red : R.color.white_a50));
            }
            if (downloadHolder.url != null) {
                String simpleDownloadSite = !TextUtils.isEmpty(downItem.getDownloadSite()) ? downItem.getDownloadSite().replace("http://", "").replace("https://", "") : "";
                downloadHolder.url.setText(!TextUtils.isEmpty(downItem.getVideoDescription()) ? downItem.getVideoDescription() : simpleDownloadSite);
            }

            Log.e("bbbb....", ".....downItem.getDownloadState()....bitmap :::: " + downItem.getDownloadState());
            // Finished download: the movie badge shows, the download button hides, and the
            // subtitle gives time and size instead of progress.
            if (downItem.getDownloadState() == DownItem.DOWNLOAD_STATE_DONE) {
                if (downloadHolder.movie != null) {
                    downloadHolder.movie.setVisibility(View.VISIBLE);
                }
                if (downloadHolder.downloadButton != null) {
                    downloadHolder.downloadButton.setVisibility(View.GONE);
                }

                // Each part is added only when positive. Time and size give "time / size", size
                // alone gives just the size, and neither gives an empty subtitle.
                String value = (downItem.getDownloadFileTime() > 0 ? FileUtil.convertToStringTime(downItem.getDownloadFileTime()) + " / " : "");
                value += (downItem.getDownloadFileTotalSize() > 0 ? FileUtil.convertToStringRepresentation(downItem.getDownloadFileTotalSize()) : "");
                downloadHolder.subTitle.setText(value);

                if (downloadHolder.progressBar != null) {
                    downloadHolder.progressBar.setVisibility(View.INVISIBLE);
                    // The menu button's visibility is tied to the progress bar: the menu shows
                    // when the bar is hidden. It is only changed when the layout has a progress
                    // bar, and more_option itself is not null-checked.
                    downloadHolder.more_option.setVisibility(View.VISIBLE);
                }
                if (downloadHolder.count != null) {
                    downloadHolder.count.setVisibility(View.GONE);
                }


                Log.e("bbbb....", "......00000000.....downItem.getDownloadFilePath() :::: " + downItem.getDownloadFilePath());

                // The path has its ".download" text removed before Glide loads a frame from the
                // local file. The item's file path must be non-null here.
                String videoPath = downItem.getDownloadFilePath().replace(".download", "");

                Glide.with(context).load(videoPath).into(downloadHolder.thumbnail);


                if (downloadHolder.count != null) {
                    downloadHolder.count.setVisibility(View.GONE);
                    downloadHolder.count.setText("" + downItem.getDownloadCount());
                    String path = downItem.getDownloadFilePath().replace(".download", "");
                    Glide.with(context).load(path).into(downloadHolder.thumbnail);
                    Log.e("bbbb....", "...........downItem.getDownloadFilePath() :::: " + downItem.getDownloadFilePath());

                    if (downloadHolder.line != null) {
                        // The divider is hidden only on the last row, so the list ends without a
                        // trailing line. It is recomputed on every bind because rows move as items
                        // are inserted or removed.
                        boolean isLast = position == getItemCount() - 1;
                        downloadHolder.line.setVisibility(isLast ? View.GONE : View.VISIBLE);
                    }

                }

            } else {

                Log.e("bbbb....", ".....downItem.getDownloadState().2222...bitmap :::: " + downItem.getDownloadState());
                // A recycled finished row has its button hidden, so it is shown again here.
                if (downloadHolder.downloadButton != null) {
                    downloadHolder.downloadButton.setVisibility(View.VISIBLE);
                }

                // Not yet started: the row looks like a finished one for its text, but keeps the
                // button visible with the blue background and get-app icon.
                if (downItem.getDownloadState() == DownItem.DOWNLOAD_STATE_NONE) {
                    String value = (downItem.getDownloadFileTime() > 0 ? FileUtil.convertToStringTime(downItem.getDownloadFileTime()) + " / " : "");
                    value += (downItem.getDownloadFileTotalSize() > 0 ? FileUtil.convertToStringRepresentation(downItem.getDownloadFileTotalSize()) : "");
                    downloadHolder.subTitle.setText(value);

                    if (downloadHolder.progressBar != null) {
                        downloadHolder.progressBar.setVisibility(View.INVISIBLE);
                        downloadHolder.more_option.setVisibility(View.VISIBLE);
                    }
                    if (downloadHolder.downloadButton != null) {
                        downloadHolder.downloadButton.setBackgroundResource(R.drawable.ripple_effect_download_blue);
                        downloadHolder.downloadButton.setImageResource(R.drawable.ic_get_app_white_24);
                    }

                    Log.e("bbbb....", "....downloadHolder.count2222.....bitmap :::: " + downloadHolder.count);

                    if (downloadHolder.count != null) {
                        downloadHolder.count.setVisibility(View.GONE);
                        downloadHolder.count.setText("" + downItem.getDownloadCount());
                        String videoPath = downItem.getDownloadFilePath().replace(".download", "");
                        Glide.with(context).load(videoPath).into(downloadHolder.thumbnail);
                        Log.e("bbbb....", "...........downItem.getDownloadFilePath() :::: " + downItem.getDownloadFilePath());
                        if (downloadHolder.line != null) {
                            boolean isLast = position == getItemCount() - 1;
                            downloadHolder.line.setVisibility(isLast ? View.GONE : View.VISIBLE);
                        }
                    }

                } else {

                    // Any state other than done and none, which covers both running and paused
                    // downloads. The badge hides and the progress bar replaces the menu button.
                    if (downloadHolder.movie != null) {
                        downloadHolder.movie.setVisibility(View.GONE);
                    }
                    if (downloadHolder.progressBar != null) {
                        downloadHolder.progressBar.setVisibility(View.VISIBLE);
                        downloadHolder.more_option.setVisibility(View.GONE);
                    }
                    // The subtitle reads "remain / total", or "Ready" when the remaining size is
                    // zero or below.
                    long totalSize = downItem.getDownloadFileTotalSize();
                    long remainSize = downItem.getDownloadFileRemainSize();
                    if (remainSize <= 0) {
                        downloadHolder.subTitle.setText("Ready");
                    } else
                        downloadHolder.subTitle.setText(FileUtil.convertToStringRepresentation(remainSize) + " / " + FileUtil.convertToStringRepresentation(totalSize));
                    if (downloadHolder.progressBar != null) {
                        // The bar's max is the total size and its progress is the remaining size,
                        // both in KiB so that files over 2 GB still fit an int.
                        downloadHolder.progressBar.setMax((int) (totalSize / 1024));
                        downloadHolder.progressBar.setProgress((int) (remainSize / 1024));

                        downloadHolder.downloadButton.setBackgroundResource(R.drawable.ripple_effect_download_white);
                        // A paused item shows the get-app icon, and every other in-progress state
                        // shows the pause icon. downloadButton is used here without its own null
                        // check, so a layout with a progress bar must also have the button.
                        if (downItem.getDownloadState() == DownItem.DOWNLOAD_STATE_PAUSE) {
                            downloadHolder.downloadButton.setImageResource(R.drawable.ic_get_app_white_24);
                        } else {
                            downloadHolder.downloadButton.setImageResource(R.drawable.button_pause);
                        }
                    }
                    if (downloadHolder.readyTitle != null) {
                        // The ready title falls back to the download URL rather than the file name
                        // used for the main title.
                        downloadHolder.readyTitle.setText(TextUtils.isEmpty(downItem.getVideoName()) ? downItem.getDownloadUrl() : downItem.getVideoName());
                    }
                    if (downloadHolder.readySub != null) {
                        String value = (downItem.getDownloadFileTime() > 0 ? FileUtil.convertToStringTime(downItem.getDownloadFileTime()) + " / " : "");
                        value += (downItem.getDownloadFileTotalSize() > 0 ? FileUtil.convertToStringRepresentation(downItem.getDownloadFileTotalSize()) : "");
                        downloadHolder.readySub.setText(value);
                    }
                }

                Log.e("bbbb....", "....downloadHolder.count.2222...bitmap :::: " + downloadHolder.count);

                if (downloadHolder.count != null) {
                    downloadHolder.count.setVisibility(View.GONE);
                    downloadHolder.count.setText("" + downItem.getDownloadCount());

                    // Without a stored thumbnail, Glide loads a frame from the final file path.
                    // With one, the stored image is scaled to a 120 by 68 dp target and
                    // center-cropped.
                    if (downItem.getDownloadThumbnail() == null) {

                        Log.e("bbbb....", "......downItem.getDownloadThumbnail().....bitmap :::: " + downItem.getDownloadThumbnail());

                        String videoPath = downItem.getDownloadFilePath().replace(".download", "");
                        Glide.with(context).load(videoPath).into(downloadHolder.thumbnail);

                        Log.e("bbbb....", "...........downItem.getDownloadThumbnail() :::: " + downItem.getDownloadThumbnail());

                    } else {

                        Bitmap thumb = null;
                        try {
                            // This call can fail or return null for a partial or missing file.
                            // Exceptions are caught and printed, so binding carries on.
                            thumb = ThumbnailUtils.createVideoThumbnail(downItem.getDownloadFilePath().replace(".download", ""), MediaStore.Images.Thumbnails.MINI_KIND);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String videoPath = downItem.getDownloadFilePath().replace(".download", "");

                        Log.e("bbbb....", "......22222.....downItem.getDownloadThumbnail() :::: " + downItem.getDownloadThumbnail());

                        if(downItem.getDownloadThumbnail() != null)
                        {
                            // The target size is given in dp and converted to pixels for the
                            // current screen before Bitmap_util.getImage produces the bitmap.
                            int width= (int) Util.convertDpToPixel(120,context);
                            int height= (int) Util.convertDpToPixel(68,context);
                            downloadHolder.thumbnail.setImageBitmap(Bitmap_util.getImage(downItem.getDownloadThumbnail(),width,height));
                            downloadHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        }
                        else
                        {
                            Log.e("bbbb....", "......22222.....bitmap :::: " + videoPath);


                            Drawable drawable=ContextCompat.getDrawable(context, R.drawable.ic_videocam_gray_18);
                            downloadHolder.thumbnail.setImageDrawable(drawable);
                            downloadHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                        }

                    }

                    if (downloadHolder.line != null) {
                        boolean isLast = position == getItemCount() - 1;
                        downloadHolder.line.setVisibility(isLast ? View.GONE : View.VISIBLE);
                    }

                }
                // Runs after the block above for every row that is not finished, whether or not
                // the layout has a count view. Priority order: the stored thumbnail first, then a
                // frame taken from the file, then the gray camera placeholder.
                if (downItem.getDownloadThumbnail() != null) {

                    int width= (int) Util.convertDpToPixel(120,context);
                    int height= (int) Util.convertDpToPixel(68,context);

                    downloadHolder.thumbnail.setImageBitmap(Bitmap_util.getImage(downItem.getDownloadThumbnail(),width,height));
                    downloadHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                } else {

                    Bitmap thumb = null;
                    try {
                        // ThumbnailUtils decodes the video synchronously on the binding thread. A
                        // null result or a caught exception both fall through to the placeholder
                        // below.
                        thumb = ThumbnailUtils.createVideoThumbnail(downItem.getDownloadFilePath().replace(".download", ""), MediaStore.Images.Thumbnails.MINI_KIND);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (thumb != null) {
                        downloadHolder.thumbnail.setImageBitmap(thumb);
                        downloadHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    } else {

                        Drawable drawable=ContextCompat.getDrawable(context, R.drawable.ic_videocam_gray_18);
                        downloadHolder.thumbnail.setImageDrawable(drawable);
                        downloadHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    }

                }

                // Ends binding for rows that are not finished. Finished rows reach the end of the
                // method by the if branch instead.
                return;
            }

            downItem.getDownloadThumbnail();
            View view = downloadHolder.line;
        }
    }

    @Override
    public Download_holder onCreateViewHolder(ViewGroup view, int viewType) {
        // Inflated with the parent for layout parameters but not attached, because the
        // RecyclerView attaches holder views itself.
        final Download_holder downloadHolder = new Download_holder(LayoutInflater.from(this.context).inflate(this.layoutId, view, false));
        // Every view is looked up once per holder. Views missing from the layout come back null,
        // which is why binding checks most of them. more_option is used just below without a
        // check, so each layout must contain it.
        downloadHolder.editLayout = downloadHolder.findView(R.id.layout_edit);
        downloadHolder.deleteButton = downloadHolder.findView(R.id.item_btn_delete);
        downloadHolder.editButton = downloadHolder.findView(R.id.item_btn_edit);
        downloadHolder.item_btn_share = downloadHolder.findView(R.id.item_btn_share);
        downloadHolder.clearButton = downloadHolder.findView(R.id.item_btn_clear);
        downloadHolder.root = downloadHolder.findView(R.id.layout_download);
        downloadHolder.check = downloadHolder.findView(R.id.checkbox);
        downloadHolder.more_option = downloadHolder.findView(R.id.more_option);
        downloadHolder.line = downloadHolder.findView(R.id.line);
        downloadHolder.selBg = downloadHolder.findView(R.id.view_sel);
        downloadHolder.thumbnail = downloadHolder.findView(R.id.item_iv);
        downloadHolder.title = downloadHolder.findView(R.id.item_text_title);
        downloadHolder.subTitle = downloadHolder.findView(R.id.item_text_sub);
        downloadHolder.url = downloadHolder.findView(R.id.item_text_url);
        downloadHolder.downloadButton = downloadHolder.findView(R.id.item_btn);


        downloadHolder.progressBar = downloadHolder.findView(R.id.item_progress);
        downloadHolder.sizeText = downloadHolder.findView(R.id.text_size);
        downloadHolder.count = downloadHolder.findView(R.id.text_down_count);
        downloadHolder.readyTitle = downloadHolder.findView(R.id.item_text_ready_url);
        downloadHolder.readySub = downloadHolder.findView(R.id.item_text_ready_sub);

        downloadHolder.movie = downloadHolder.findView(R.id.image_video);

        // Menu item ids double as their order values. With ascending order, Edit (1) lists first,
        // then Delete (2), then Share (3).
        downloadHolder.more_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(context, v);
                popup.getMenu().add(Menu.NONE, 3, 3,"Share");
                popup.getMenu().add(Menu.NONE, 2, 2,"Delete");
                popup.getMenu().add(Menu.NONE, 1, 1,"Edit");


                popup.show();
                // The position is read when a menu item is clicked, not when the row was bound.
                // Inserts or removals made while the popup is open are therefore reflected in the
                // item passed on.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        //handle menu item clicks here
                        int id = item.getItemId();
                        //noinspection SimplifiableIfStatement
                        if (id == 3) {
                            ((DownloadAdapterListener) listener).shareButtonClick(downloadHolder.getAdapterPosition(), items.get(downloadHolder.getAdapterPosition()));
                            return true;
                        }
                        if (id == 2) {
                            ((DownloadAdapterListener) listener).onDeleteButtonClick(downloadHolder.getAdapterPosition(), items.get(downloadHolder.getAdapterPosition()));
                            return true;
                        }
                        if (id == 1) {
                            ((DownloadAdapterListener) listener).onEditButtonClick(downloadHolder.getAdapterPosition(), items.get(downloadHolder.getAdapterPosition()));
                            return true;
                        }
                        return false;
                    }
                });
            }
        });

        // Positions come from the holder, and out-of-range ones, including a negative value for a
        // row no longer in the adapter, are dropped silently. A long click always returns true,
        // consuming the event even when no listener is set.
        downloadHolder.setOnCellClickListener(new Base_view_holder.OnItemViewClickListener() {
            public void onItemViewClick(int position, Base_view_holder holder) {
                if (listener != null && items.size() > position && position >= 0) {
                    listener.OnItemClick(position, items.get(position));
                }
            }

            public boolean onItemViewLongClick(int position, Base_view_holder holder) {
                if (listener != null && items.size() > position && position >= 0) {
                    listener.OnItemLongClick(position, items.get(position));
                }
                return true;
            }


        });

        // The five button handlers share one pattern: they check the listener and position range,
        // then cast the listener and call the matching callback. Their long clicks return false,
        // so the event is left for other handlers.
        downloadHolder.setOnDownloadButtonClickListener(new Base_view_holder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, Base_view_holder holder) {

                if (listener != null && items.size() > position && position >= 0) {
                    ((DownloadAdapterListener) listener).onDownloadButtonClick(position, items.get(position));
                }

            }

            @Override
            public boolean onItemViewLongClick(int position, Base_view_holder holder) {


                return false;
            }
        });

        downloadHolder.setOnDeleteButtonClickListener(new Base_view_holder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, Base_view_holder holder) {


                if (listener != null && items.size() > position && position >= 0) {
                    ((DownloadAdapterListener) listener).onDeleteButtonClick(position, items.get(position));
                }

            }

            @Override
            public boolean onItemViewLongClick(int position, Base_view_holder holder) {
                return false;
            }
        });

        downloadHolder.setOnEditdButtonClickListener(new Base_view_holder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, Base_view_holder holder) {



                if (listener != null && items.size() > position && position >= 0) {
                    ((DownloadAdapterListener) listener).onEditButtonClick(position, items.get(position));
                }

            }

            @Override
            public boolean onItemViewLongClick(int position, Base_view_holder holder) {
                return false;
            }
        });

        downloadHolder.setshareButtonClickListener(new Base_view_holder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, Base_view_holder holder) {


                if (listener != null && items.size() > position && position >= 0) {
                    ((DownloadAdapterListener) listener).shareButtonClick(position, items.get(position));
                }

            }

            @Override
            public boolean onItemViewLongClick(int position, Base_view_holder holder) {
                return false;
            }
        });

        downloadHolder.setOnClearButtonClickListener(new Base_view_holder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, Base_view_holder holder) {



                if (listener != null && items.size() > position && position >= 0) {
                    ((DownloadAdapterListener) listener).onClearButtonClick(position, items.get(position));
                }

            }

            @Override
            public boolean onItemViewLongClick(int position, Base_view_holder holder) {
                return false;
            }
        });

        return downloadHolder;
    }

    /**
     * Copies only the remaining size, state and count from the snapshot into the first item with
     * the same id, ignoring case, then rebinds just that row. Total size, path and thumbnail stay
     * as they were. A snapshot with a null id never matches, because equalsIgnoreCase(null) is
     * false.
     */
    public void updateProgress(DownItem downItem) {


        if (this.items == null) {
            return;
        }
        if (downItem == null) {
            return;
        }
        for (int i = 0; i < this.items.size(); i++) {
            // The negated condition matches only a non-null item with a non-null id that equals
            // the snapshot's id, ignoring case.
            if (!(this.items.get(i) == null || this.items.get(i).getDownloadId() == null || !this.items.get(i).getDownloadId().equalsIgnoreCase(downItem.getDownloadId()))) {

                this.items.get(i).setDownloadFileRemainSize(downItem.getDownloadFileRemainSize());
                this.items.get(i).setDownloadState(downItem.getDownloadState());
                this.items.get(i).setDownloadCount(downItem.getDownloadCount());

                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * New downloads go to the top of the list. An item whose id is already present, ignoring case,
     * is not added again. isContains returns false for an item with a null id, so such items are
     * always added. The edit row moves down with its item.
     */
    public void insertDownloadItem(DownItem downItem) {
        if (downItem != null && !isContains(downItem)) {
            this.items.add(0, downItem);
            // Because the new item pushes every row down by one, an edit row at position 3 moves
            // to 4. A value of -1 stays -1.
            if (this.editIndex >= 0) {
                this.editIndex++;
            }
            notifyItemInserted(0);
        }
    }

    /**
     * Removes the first item whose id matches, ignoring case. Null items and null ids are skipped.
     * An edit row below it moves up with its item, and removing the edit row itself clears it.
     */
    public void removeDownloadItem(String downloadId) {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                if (!(this.items.get(i) == null || this.items.get(i).getDownloadId() == null || !this.items.get(i).getDownloadId().equalsIgnoreCase(downloadId))) {
                    this.items.remove(i);
                    if (i < this.editIndex) {
                        // For example, removing position 1 while editIndex is 3 leaves the edit
                        // item at position 2.
                        this.editIndex--;
                    } else if (i == this.editIndex) {
                        this.editIndex = -1;
                    }
                    notifyItemRemoved(i);
                    // Rebinds the rows from the removed position onward, so their positions and
                    // the last-row divider are refreshed.
                    notifyItemRangeChanged(i, getItemCount());
                    if (getItemCount() <= 0) {
                        // Once the list is empty, a full refresh is sent after the removal notice.
                        notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Adds up the remaining size of every item, giving 0 for an empty list. Its sum with
     * getTotalFileSize gives list-wide figures in the same units as the per-item sizes.
     */
    public long getRemainFileSize() {
        long remainSize = 0;
        for (DownItem item : this.items) {
            remainSize = remainSize + item.getDownloadFileRemainSize();
        }
        return remainSize;
    }

    /**
     * Adds up the total size of every item in the same way, giving 0 for an empty list.
     */
    public long getTotalFileSize() {
        long totalSize = 0;
        for (DownItem item : this.items) {
            totalSize = totalSize + item.getDownloadFileTotalSize();
        }
        return totalSize;
    }

    /**
     * Marks the first item whose id matches, ignoring case. Null items and null ids are skipped.
     * If none matches, editIndex keeps its old value, but the list is still refreshed.
     */
    public void setEditId(String id) {
        int i;
        for (i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) != null && this.items.get(i).getDownloadId() != null && this.items.get(i).getDownloadId().equalsIgnoreCase(id)) {
                this.editIndex = i;
                break;
            }
        }
        // A full refresh is used because both the old and the new edit row need rebinding, and
        // only the new one is known here.
        notifyDataSetChanged();
    }

    /**
     * Takes the position as given with no range check. Passing -1 clears the edit row, and every
     * row is rebound.
     */
    public void setEditIndex(int editIndex) {
        this.editIndex = editIndex;
        notifyDataSetChanged();
    }

    public int getEditIndex() {
        return this.editIndex;
    }

    /**
     * A linear scan comparing ids ignoring case. It returns false for a null list, a null item or
     * a null id, which lets insertDownloadItem add such items.
     */
    public boolean isContains(DownItem downItem) {
        if (this.items == null || downItem == null || downItem.getDownloadId() == null) {
            return false;
        }
        Iterator<DownItem> it = this.items.iterator();
        while (it.hasNext()) {
            DownItem item = it.next();
            if (item != null && item.getDownloadId() != null && item.getDownloadId().equalsIgnoreCase(downItem.getDownloadId())) {
                return true;
            }
        }
        return false;
    }



    /**
     * Sends no notification, so the new mode only shows on rows bound afterwards. Call it before
     * the list is shown, or refresh the adapter afterwards.
     */
    public void setVideoMode(boolean isVideo) {
        this.isVideo = isVideo;
    }

}
