/*
 * Abstract RecyclerView adapter base that keeps the item list and item layout id for subclasses.
 * The Context argument is accepted but not stored.
 */
package com.renlaro.videodownloader.AllAdp;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter base: holds the items, the item layout id and the listener for row clicks.
 */
public abstract class Base_adp<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected int layoutId;
    protected List<T> items;
    protected OnItemClickListener<T> listener;

    public Base_adp(int layoutId, List<T> items, Context context) {
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before its data arrives.
        return items == null ? 0 : items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public interface OnItemClickListener<T> {
        void OnItemClick(int position, T item);

        void OnItemLongClick(int position, T item);
    }
}
