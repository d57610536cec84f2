/*
 * Keeps each item's own selected flag and the shared selectedList in step, so that adapters built
 * on this class can act on the current selection. select applies the rule for the active
 * selectMode, clearSelection and setAllSelection reset the selection, and updateSelectedItems
 * rebuilds the list from the flags. Most list work is done while holding selectedList as a lock.
 */
package com.renlaro.videodownloader.AllAdp;

import android.content.Context;
import android.util.Log;

import com.renlaro.videodownloader.models.select_model;

import java.util.ArrayList;
import java.util.List;

public abstract class Allselector_adp<T extends select_model, VH extends Base_view_holder> extends Base_adp<T, VH> {
    public static final int CHOICE_MULTIPLE = 2;

    public static final int CHOICE_SINGLE = 0;

    /**
     * Like CHOICE_SINGLE, this keeps at most one item selected, but tapping the selected item
     * again deselects it.
     */
    public static final int CHOICE_SINGLE_ENABLE_OFF = 1;

    /**
     * Defaults to 0, which is CHOICE_SINGLE, until setSelectMode is called.
     */
    private int selectMode;

    protected boolean checkMode = false;
    /**
     * Holds items in the order they were selected, and also serves as the lock object.
     */
    private List<T> selectedList = new ArrayList<>();
    public boolean selecteditem = false;

    public Allselector_adp(int layoutId, List<T> items, Context context) {
        super(layoutId, items, context);
    }

    public void setSelectMode(int mode) {
        selectMode = mode;
    }

    public List<T> getSelectedList() {
        return selectedList;
    }

    /**
     * Returns the most recently added item (the last element) despite the name, or null when
     * nothing is selected.
     */
    public T getFirstSelectedItem() {
        synchronized (selectedList) {
            if (selectedList.size() <= 0) {
                return null;
            }

            return selectedList.get(selectedList.size() - 1);
        }
    }

    public void clearSelection() {
        synchronized (selectedList) {
            for (T item : selectedList) {
                item.setSelected(false);
                notifyItemChanged(items.indexOf(item));
            }

            selectedList.clear();
        }
    }

    /**
     * Replaces the list with every item and redraws all rows at once; unlike the other mutators,
     * it does not take the lock.
     */
    public void setAllSelection() {

        selectedList.clear();
        for (T item : items) {
            item.setSelected(true);
            selectedList.add(item);
        }
        notifyDataSetChanged();

    }

    /**
     * Example: in CHOICE_SINGLE with [A], tapping B gives [B] and tapping B again changes nothing;
     * in CHOICE_MULTIPLE with [A, B], tapping A gives [B].
     */
    public void select(int position) {
        T itemModel = items.get(position);
        synchronized (selectedList) {
            if (!selectedList.contains(itemModel)) {
                if (selectMode != CHOICE_MULTIPLE) {
                    // Re-entering the same monitor inside clearSelection is allowed because Java
                    // locks are reentrant.
                    clearSelection();
                }
                itemModel.setSelected(true);
                selectedList.add(itemModel);
            } else {
                if (selectMode != CHOICE_SINGLE) {
                    itemModel.setSelected(false);
                    selectedList.remove(itemModel);
                }
            }
        }
        // Set on every call, even when the tap changed nothing.
        selecteditem = true;
        notifyDataSetChanged();
        Log.e("kkkkkkkkkkkkkk", "onitemclick::::selectedList:0:::" + selectedList);
    }


    /**
     * Adds flagged items that are missing from the list and drops unflagged ones; list entries no
     * longer present in items are left untouched.
     */
    public void updateSelectedItems() {
        for (T item : items) {
            updateSelectedItem(item);
        }
        notifyDataSetChanged();
    }

    private void updateSelectedItem(T item) {
        synchronized (selectedList) {
            boolean selected = selectedList.contains(item);
            if (item.isSelected() && !selected) {
                selectedList.add(item);
            } else if (!item.isSelected() && selected) {
                selectedList.remove(item);
            }
        }
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list.
     */
    public boolean isSelectedAll() {

        for (T item : items) {
            if (!item.isSelected())
                return false;
        }

        return true;
    }

}
