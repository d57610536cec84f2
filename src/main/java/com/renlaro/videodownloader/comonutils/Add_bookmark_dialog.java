/*
 * Dialog fragment for adding or editing a bookmark. newInstance keeps the item to edit, or null,
 * and onCreateView pre-fills both fields from it. Save normalizes the URL and creates a
 * BookmarkItem with id, order and timestamp if none was given. It then hands the item to the
 * listener and dismisses. Cancel only notifies the listener and dismisses.
 */
package com.renlaro.videodownloader.comonutils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.extend_class.Base_dialog_frag;
import com.renlaro.videodownloader.models.BookmarkItem;

import java.util.UUID;

/**
 * Asks for a bookmark name and URL and hands the filled BookmarkItem to the listener; a given
 * item is edited, otherwise a new one is made. An empty URL is not saved.
 */
public class Add_bookmark_dialog extends Base_dialog_frag {
    private BookmarkItem item;
    private AddBookmarkDialogListener listener;
    private EditText nameEdit, urlEdit;

    public interface AddBookmarkDialogListener {
        void onSaveButtonClick(BookmarkItem item);

        void onCancelButtonClick();
    }

    public static Add_bookmark_dialog newInstance(String tag, Activity activity, BookmarkItem item) {
        Add_bookmark_dialog dlg = new Add_bookmark_dialog();
        dlg.createArguments(tag);
        // A null item means a new bookmark is built on save.
        dlg.item = item;
        return dlg;
    }

    public void setListener(AddBookmarkDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_bookmark;
    }

    @Override
    public void onCreateView(Bundle bundle) {
        nameEdit = findView(R.id.edit_bookmark_name);
        urlEdit = findView(R.id.edit_bookmark_url);
        if (item != null) {
            nameEdit.setText(item.getBookmarkName());
            urlEdit.setText(item.getBookmarkUrl());
        }
        findView(R.id.btn_bookmark_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = urlEdit.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (!url.contains("://")) {
                    url = "http://" + url;
                }
                if (item == null) {
                    item = new BookmarkItem();
                    // A random UUID with the dashes removed and letters upper-cased gives a
                    // 32-character hex id.
                    item.setBookmarkId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
                    // The order is the next autoincrement id of the bookmarks table. A new
                    // bookmark therefore sorts above older ones in getBookmarkItems' descending
                    // order.
                    item.setBookmarkOrder((int) db.getNextDBId("bookmarks"));
                    item.setBookmarkAt(System.currentTimeMillis());
                }
                // An edited item keeps its id, order and time; only its name and URL change.
                item.setBookmarkName(nameEdit.getText().toString().trim());
                item.setBookmarkUrl(url);
                if (listener != null) {
                    listener.onSaveButtonClick(item);
                }
                dismiss();
            }
        });
        findView(R.id.btn_bookmark_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelButtonClick();
                }
                dismiss();
            }
        });
    }

    @Override
    public EditText[] getEditTexts() {
        return new EditText[]{nameEdit, urlEdit};
    }
}
