/*
 * The item to rename is stored in a field by newInstance, not in the arguments, and onCreateView
 * reads it to fill the field, so the dialog must be made through newInstance. Save trims the typed
 * name, writes it onto that same item and passes it to the listener before dismissing; cancel only
 * tells the listener and dismisses. The listener is optional, so without one a save still changes
 * the item's name.
 */
package com.renlaro.videodownloader.comonutils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.extend_class.Base_dialog_frag;
import com.renlaro.videodownloader.models.DownItem;

/**
 * Asks for a new file name for a downloaded item and hands the item, with that name set, to the
 * listener, which renames the file. An empty name is not saved.
 */
public class EditDownloadDialog extends Base_dialog_frag {
    /**
     * Changed in place on save, so the caller's own DownItem carries the new name after the dialog
     * closes.
     */
    private DownItem item;
    private EditDownloadDialogListener listener;
    private EditText nameEdit;

    public interface EditDownloadDialogListener {
        void onSaveButtonClick(DownItem item);

        void onCancelButtonClick();
    }

    public static EditDownloadDialog newInstance(String tag, Activity activity, DownItem item) {
        EditDownloadDialog dlg = new EditDownloadDialog();
        dlg.createArguments(tag);
        dlg.item = item;
        return dlg;
    }

    public void setListener(EditDownloadDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_edit_download;
    }

    @Override
    public void onCreateView(Bundle bundle) {
        nameEdit = findView(R.id.edit_download_name);
        // Starts from the item's current name, so saving unchanged text passes the same name back.
        nameEdit.setText(item.getDownloadFileName());
        findView(R.id.btn_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a name of only spaces count as empty; the dialog then stays open
                // and nothing is changed.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // Set before the listener runs, so onSaveButtonClick already sees the new name on
                // the item.
                item.setDownloadFileName(name);
                if (listener != null) {
                    listener.onSaveButtonClick(item);
                }
                dismiss();
            }
        });
        findView(R.id.btn_edit_cancel).setOnClickListener(new View.OnClickListener() {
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
        return new EditText[]{nameEdit};
    }
}
