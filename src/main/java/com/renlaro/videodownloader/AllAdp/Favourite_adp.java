/*
 * Shows saved favourites as list rows, each with a host name, a title and either the stored site
 * icon or a one-letter badge, and sends row taps and delete-button taps to a
 * FavoriteAdapterListener. onCreateViewHolder looks up each holder's child views once, and
 * onBindViewHolder fills them from the item at the bound position in the shared items list. The
 * click callbacks check the clicked position against the current list size before reading an item.
 */
package com.renlaro.videodownloader.AllAdp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.Bitmap_util;
import com.renlaro.videodownloader.comonutils.LogUtil;
import com.renlaro.videodownloader.models.FavoriteItem;

import java.net.URL;
import java.util.List;

public class Favourite_adp extends Allselector_adp<FavoriteItem, Favourite_adp.ReHistoryHolder> {

    private Context context;

    public Favourite_adp(Context ctx, int itemLayoutId, List<FavoriteItem> items, FavoriteAdapterListener listener) {
        super(itemLayoutId, items, ctx);
        this.context = ctx;
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(ReHistoryHolder holder, final int position) {
        FavoriteItem item = items.get(position);
        String host = item.getFavoriteUrl().replace("http://", "").replace("https://", "");
        try {
            // A null or malformed site string throws here, so the fallback is kept and only the
            // message is logged.
            URL url = new URL(item.getFavoriteSite());
            host = url.getHost();

        } catch (Exception ex) {
            LogUtil.log(ex.getMessage());
        }
        holder.url.setText(host);

        String initial = host.replace("www.", "").replace("m.", "").replace("tv.","");
        holder.initial.setText(initial.isEmpty() ? "" : initial.substring(0, 1));
        if (TextUtils.isEmpty(item.getFavoriteTitle())) {
            holder.title.setText(host);
        } else {
            holder.title.setText(item.getFavoriteTitle());
        }
        // Both branches set the background, the image and the badge visibility because holders are
        // reused, and a row would otherwise keep the look of the item bound to it before.
        if (item.getFavoriteIcon() != null) {
            holder.icon.setBackgroundResource(R.color.transparent);
            holder.icon.setImageBitmap(Bitmap_util.getImage(item.getFavoriteIcon(), 24, 24));
            holder.icon.setPadding(0, 0, 0, 0);
            holder.initial.setVisibility(View.GONE);
        } else {
            holder.icon.setBackgroundResource(R.drawable.app_background_s);
            holder.icon.setImageResource(R.color.transparent);
            holder.initial.setVisibility(View.VISIBLE);
        }
        holder.setOnCellClickListener(new Base_view_holder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int clickedPosition, Base_view_holder holder) {
                // Clicks whose position is outside the current list, such as the -1 reported by a
                // holder that is no longer bound, are dropped.
                if (listener != null && items.size() > clickedPosition && clickedPosition >= 0) {
                    listener.OnItemClick(clickedPosition, items.get(clickedPosition));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, Base_view_holder holder) {
                return false;
            }
        });
        holder.setOnDeleteButtonClickListener(new Base_view_holder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, Base_view_holder holder) {
                // The constructor only accepts a FavoriteAdapterListener, so casting the stored
                // listener reaches the delete callback.
                if (listener != null && items.size() > position && position >= 0) {
                    ((FavoriteAdapterListener) listener).onDeleteButtonClicked(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, Base_view_holder holder) {
                return false;
            }
        });
    }

    @Override
    public ReHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReHistoryHolder holder = new ReHistoryHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        holder.icon = holder.findView(R.id.image_icon);
        holder.title = holder.findView(R.id.text_title);
        holder.url = holder.findView(R.id.text_url);
        holder.mask = holder.findView(R.id.image_mask);
        holder.initial = holder.findView(R.id.text_initial);
        holder.deleteButton = holder.findView(R.id.button_delete);
        return holder;
    }

    public class ReHistoryHolder extends Base_view_holder {
        ImageView icon, mask;
        TextView title, url, initial;
        ImageButton deleteButton;
        OnItemViewClickListener deleteButtonClickListener;


        public ReHistoryHolder(View itemView) {
            super(itemView);
        }
        public void setOnDeleteButtonClickListener(Base_view_holder.OnItemViewClickListener listener) {
            this.deleteButtonClickListener = listener;
            // The delete click is attached only when the layout has button_delete; otherwise
            // findView left the field null.
            if (listener != null && deleteButton != null) {
                deleteButton.setOnClickListener(view -> deleteButtonClickListener.onItemViewClick(getPosition(), ReHistoryHolder.this));
            }
        }

    }

    /**
     * Adds a delete callback to the inherited item-click callback, given the position and item of
     * the row whose delete button was tapped.
     */
    public interface FavoriteAdapterListener extends Base_adp.OnItemClickListener<FavoriteItem> {
        void onDeleteButtonClicked(int position, FavoriteItem item);
    }
}
