/*
 * Base view holder for list rows: it forwards taps and long presses on the whole row to one
 * OnItemViewClickListener, along with its position at click time, and keeps a list of image views
 * that callers register on it. Subclasses look up their child views with findView when the holder
 * is created.
 */
package com.renlaro.videodownloader.AllAdp;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Base_view_holder extends RecyclerView.ViewHolder {
    public OnItemViewClickListener listener;
    /**
     * Filled by addRecyclableImageView; the getter returns this same list, not a copy, so callers
     * see later additions.
     */
    private List<ImageView> recyclableImageViews = new ArrayList<>();

    public Base_view_holder(View itemView) {
        super(itemView);
    }

    public void setOnCellClickListener(OnItemViewClickListener listener) {
        this.listener = listener;
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read through getPosition() when the click happens rather
                    // than captured here, so a holder rebound to another row reports that row.
                    Base_view_holder.this.listener.onItemViewClick(getPosition(), Base_view_holder.this);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The listener's result becomes the long-press result, i.e. whether the press
                    // was consumed.
                    return Base_view_holder.this.listener.onItemViewLongClick(getPosition(), Base_view_holder.this);
                }
            });
        }
    }

    // Finds a child view of the item view by id, returning null on a ClassCastException.
    public <T extends View> T findView(int id) {
        try {
            return itemView.findViewById(id);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void addRecyclableImageView(ImageView imageView) {
        recyclableImageViews.add(imageView);
    }

    public List<ImageView> getRecyclableImageViews() {
        return this.recyclableImageViews;
    }

    public interface OnItemViewClickListener {
        void onItemViewClick(int position, Base_view_holder holder);

        boolean onItemViewLongClick(int position, Base_view_holder holder);
    }
}
