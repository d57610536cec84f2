/*
 * Binds bookmark items into quick-dial cells, each showing a title plus either a stored icon
 * bitmap, a letter initial, or a fixed drawable. The branch depends on the row: the add button
 * (its id equals the add_new string), a special row (rowId -1 or -2, or url "HowToUse" or
 * "DoItYourself"), or an ordinary bookmark. Taps go to the listener. Long presses on ordinary rows
 * switch on delete mode, which removes the special rows from items and shows every cell's delete
 * button. onCreateViewHolder fills the holder's views, and onBindViewHolder relies on those fields
 * being set.
 */
package com.renlaro.videodownloader.AllAdp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.Bitmap_util;
import com.renlaro.videodownloader.models.BookmarkItem;

import java.util.List;

public class Bookmark_adp extends Allselector_adp<BookmarkItem, Bookmark_adp.ReQuickDialHolder> {

    /**
     * Once set to true, this removes rows -1 and -2 from items; setting it back to false does not
     * restore them.
     */
    private boolean deleteMode = false;

    /**
     * Used for inflating cells and for reading strings, drawables and colors.
     */
    private Context context;

    public Bookmark_adp(Context context, int layoutId, List<BookmarkItem> items, Base_adp.OnItemClickListener listener) {
        super(layoutId, items, context);
        this.context = context;
        // The listener field comes from Base_adp and may be null; the click handlers check for
        // null before using it.
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ReQuickDialHolder holder, int position) {
        final BookmarkItem bookmarkItem = items.get(position);
        holder.title.setText(bookmarkItem.getBookmarkName());
        // The bookmark id must not be null, since equals is called on it.
        final boolean addButton = bookmarkItem.getBookmarkId().equals(context.getString(R.string.add_new));
        if (addButton) {
            holder.title.setText(context.getString(R.string.str_add_bookmark));


        }

        // The "HowToUse" marker url overrides the stored name with a localized label.
        if (bookmarkItem.getBookmarkUrl() != null) {

            if (bookmarkItem.getBookmarkUrl().equals("HowToUse")) {
                holder.title.setText(context.getString(R.string.str_how_to_use));
            }

        }

        String bookmarkTitle = bookmarkItem.getBookmarkName();
        if (TextUtils.isEmpty(bookmarkTitle)) {
            bookmarkTitle = bookmarkItem.getBookmarkUrl() == null ? "" : bookmarkItem.getBookmarkUrl();
            bookmarkTitle = bookmarkTitle.replace("http://", "");
            bookmarkTitle = bookmarkTitle.replace("https://", "");
            bookmarkTitle = bookmarkTitle.replace("www.", "");
            bookmarkTitle = bookmarkTitle.replace("m.", "");
            bookmarkTitle = bookmarkTitle.replace("tv.", "");
        }

        // The initial is the title's first letter; an empty title leaves it empty.
        if (bookmarkTitle.length() > 1) {
            bookmarkTitle = bookmarkTitle.substring(0, 1);
        }
        holder.initial.setText(bookmarkTitle);

        if (addButton) {
            holder.icon.setBackgroundColor(Color.TRANSPARENT);
            holder.icon.setImageResource(R.drawable.add);
            holder.icon.setPadding(0, 0, 0, 0);
            holder.mask.setVisibility(View.GONE);
            holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.initial.setVisibility(View.GONE);
        } else {
            // This is the ordinary-bookmark branch: rowId is not -2 and the url is neither marker.
            // Rows with rowId -1 also land here and are restyled below.
            if ((bookmarkItem.getRowId() != -2) && (bookmarkItem.getBookmarkUrl() == null || !(bookmarkItem.getBookmarkUrl().equals("HowToUse") || bookmarkItem.getBookmarkUrl().equals("DoItYourself")))) {
                holder.icon.setPadding(0, 0, 0, 0);
                // A stored icon is passed to Bitmap_util.getImage with 50 and 50 and shown under
                // the mask, with the initial hidden.
                if (bookmarkItem.getBookmarkIcon() != null) {
                    holder.icon.setBackgroundResource(R.color.transparent);
                    Log.e("bbbb....", "........bookmarkItem.getBookmarkIcon():::: " + bookmarkItem.getBookmarkIcon());
                    holder.icon.setImageBitmap(Bitmap_util.getImage(bookmarkItem.getBookmarkIcon(), 50, 50));

                    holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.mask.setVisibility(View.VISIBLE);
                    holder.initial.setVisibility(View.GONE);
                } else {
                    holder.mask.setVisibility(View.GONE);
                    holder.icon.setBackgroundResource(R.drawable.app_background);
                    holder.icon.setImageResource(R.color.transparent);
                    holder.initial.setVisibility(View.VISIBLE);
                }
                // A -1 row keeps its icon or initial but switches to the app_background_g
                // background and never shows the mask.
                if (bookmarkItem.getRowId() == -1) {
                    holder.icon.setBackgroundResource(R.drawable.app_background_g);
                    holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    holder.mask.setVisibility(View.GONE);
                }
            } else {
                holder.icon.setBackgroundColor(Color.TRANSPARENT);
                if (bookmarkItem.getBookmarkUrl() != null && bookmarkItem.getBookmarkUrl().equals("HowToUse")) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_htu_blue_50);
                    holder.icon.setImageDrawable(drawable);
                } else if (bookmarkItem.getBookmarkUrl() != null && bookmarkItem.getBookmarkUrl().equals("DoItYourself")) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_tut_blue_50);
                    holder.icon.setImageDrawable(drawable);
                }

                holder.icon.setPadding(0, 0, 0, 0);
                holder.mask.setVisibility(View.GONE);
                holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.initial.setVisibility(View.GONE);
            }
        }

        holder.deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        if (addButton) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // The listener is reattached on each bind, and the callback takes the position from the
        // holder. The size check keeps a stale position from reaching get.
        holder.setOnCellClickListener(new Base_view_holder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, Base_view_holder viewHolders) {
                if (listener != null && items.size() > position) {
                    listener.OnItemClick(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, Base_view_holder viewHolders) {
                // Long presses on special rows return false, so the press is not consumed and
                // delete mode stays off.
                if ((items.get(position).getRowId() != -1 && items.get(position).getRowId() != -2)) {
                    // setDeleteMode runs first and may remove special rows, so the position and
                    // item passed to the listener are read from the list after that removal.
                    setDeleteMode(true);
                    if (listener != null && items.size() > position) {
                        listener.OnItemLongClick(position, items.get(position));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Each view is looked up once here, so binding only sets content and visibility.
     */
    @Override
    public Bookmark_adp.ReQuickDialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        Bookmark_adp.ReQuickDialHolder holder = new Bookmark_adp.ReQuickDialHolder(view);

        holder.icon = holder.findView(R.id.image_icon);
        holder.title = holder.findView(R.id.text_title);
        holder.mask = holder.findView(R.id.image_mask);
        holder.initial = holder.findView(R.id.text_initial);
        holder.deleteButton = holder.findView(R.id.button_del);

        return holder;
    }

    /**
     * The fields are package-private and assigned from outside by onCreateViewHolder, not by the
     * constructor.
     */
    public class ReQuickDialHolder extends Base_view_holder {

        ImageView icon;
        TextView title;
        ImageView mask;
        TextView initial;
        ImageButton deleteButton;

        public ReQuickDialHolder(View itemView) {
            super(itemView);

        }
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    // Entering delete mode drops the special rows (-1 and -2) that cannot be deleted
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        if (deleteMode) {
            // Looping from the end means that removing an element never shifts an index that has
            // not been visited yet.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getRowId() == -1 || items.get(i).getRowId() == -2) {
                    items.remove(items.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

}
