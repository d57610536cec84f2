/*
 * Shows a dialog with a title, message, notice line, progress bar and up to three buttons, using
 * the layout from getLayoutId. Each setter stores its value and applies it to the views only once
 * they exist, so calls can be chained before the dialog is shown, and initializeViews later
 * replays every stored value. The stored values travel through the saved-state Bundle across
 * recreation. The positive and delete buttons report to positiveListener and the negative one to
 * negativeListener, each with tag, and all three then dismiss the dialog.
 */
package com.renlaro.videodownloader.comonutils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.extend_class.Base_dialog_frag;

public class MessageDialog extends Base_dialog_frag {
    public static final String TAG = "MessageDialog";
    /**
     * Bundle keys for the fields written in onSaveInstanceState and read back in onCreate.
     */
    private static final String TAG_TITLE = "title";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_POSITIVE_LABEL = "positive_label";
    private static final String TAG_NEGATIVE_LABEL = "negative_label";
    private static final String TAG_DELETE_LABEL = "delete_label";
    private static final String TAG_NOTI = "noti";
    private static final String TAG_SHOW_PROGRESS = "show_progress";

    /**
     * These fields hold values set before the views exist; a null label or text means the matching
     * view is hidden.
     */
    private String title;
    private String message;
    private String positiveLabel;
    private String negativeLabel;
    private String deleteLabel;
    private String noti;
    private boolean showProgress;

    private TextView titleText;
    private TextView messageText;
    private TextView notiText;
    private Button positiveButton;
    private View buttonLayout;
    private Button negativeButton;
    private Button deleteButton;
    private ProgressBar progressBar;
    private LinearLayout titleLayout;

    public static MessageDialog newInstance(String title) {
        MessageDialog dlg = new MessageDialog();
        dlg.createArguments(title);
        return dlg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation every field comes from the saved Bundle, replacing anything set
        // earlier.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(TAG_TITLE);
            message = savedInstanceState.getString(TAG_MESSAGE);
            positiveLabel = savedInstanceState.getString(TAG_POSITIVE_LABEL);
            negativeLabel = savedInstanceState.getString(TAG_NEGATIVE_LABEL);
            showProgress = savedInstanceState.getBoolean(TAG_SHOW_PROGRESS);
            deleteLabel = savedInstanceState.getString(TAG_DELETE_LABEL);
            noti = savedInstanceState.getString(TAG_NOTI);
        } else {
            // On first creation a title not set beforehand becomes empty, which keeps the title
            // text visible but hides the title layout.
            if (title == null) {
                title = "";
            }
        }
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        titleText = findView(R.id.text_dlg_title);
        titleLayout = findView(R.id.layout_dlg_title);
        messageText = findView(R.id.text_message);
        progressBar = findView(R.id.progress);
        buttonLayout = findView(R.id.layout_button);
        positiveButton = findView(R.id.button_positive);
        negativeButton = findView(R.id.button_negative);
        deleteButton = findView(R.id.button_delete);
        notiText = findView(R.id.text_noti);

        initializeViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Phones get a dialog 80% of the screen width, so 1080 pixels gives 864; tablets keep the
        // default width.
        if (!Util.isTablet(getActivity())) {
            Display display = ((WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = (int) (dm.widthPixels * 0.8f);
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TAG_TITLE, title);
        outState.putString(TAG_MESSAGE, message);
        outState.putString(TAG_POSITIVE_LABEL, positiveLabel);
        outState.putString(TAG_NEGATIVE_LABEL, negativeLabel);
        outState.putBoolean(TAG_SHOW_PROGRESS, showProgress);
        outState.putString(TAG_DELETE_LABEL, deleteLabel);
        outState.putString(TAG_NOTI, noti);
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        if (!isViewCreated()) {
            return this;
        }

        if (title != null) {
            titleText.setText(title);
        }
        // A null title hides both the text view and the layout, while an empty one keeps the text
        // view but hides the title layout.
        titleText.setVisibility((title == null) ? View.GONE : View.VISIBLE);
        titleLayout.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        if (!isViewCreated()) {
            return this;
        }
        // A null message clears the text rather than hiding the view.
        messageText.setText((message == null) ? "" : message);
        return this;
    }

    public MessageDialog setNoti(String noti) {
        this.noti = noti;
        if (!isViewCreated()) {
            return this;
        }
        if (noti != null) {
            notiText.setText(noti);
        }
        notiText.setVisibility((noti == null) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MessageDialog setPositiveLabel(String positiveLabel) {
        this.positiveLabel = positiveLabel;
        if (!isViewCreated()) {
            return this;
        }

        if (positiveLabel != null) {
            positiveButton.setText(positiveLabel);
        }
        positiveButton.setVisibility((positiveLabel == null) ? View.GONE : View.VISIBLE);
        // Each label change rechecks whether any button is left to show.
        setButtonLayout();
        return this;
    }

    public MessageDialog setDeleteLabel(String deleteLabel) {
        this.deleteLabel = deleteLabel;
        if (!isViewCreated()) {
            return this;
        }

        if (this.deleteLabel != null) {
            deleteButton.setText(deleteLabel);
        }
        deleteButton.setVisibility((this.deleteLabel == null) ? View.GONE : View.VISIBLE);
        setButtonLayout();
        return this;
    }

    public MessageDialog setNegativeLabel(String negativeLabel) {
        this.negativeLabel = negativeLabel;
        if (!isViewCreated()) {
            return this;
        }

        if (negativeLabel != null) {
            negativeButton.setText(negativeLabel);
        }
        negativeButton.setVisibility((negativeLabel == null) ? View.GONE : View.VISIBLE);
        setButtonLayout();
        return this;
    }

    public MessageDialog showProgress(boolean isShow) {
        showProgress = isShow;
        if (!isViewCreated()) {
            return this;
        }

        progressBar.setVisibility(
                (isShow) ? View.VISIBLE : View.GONE
        );
        return this;
    }

    private void initializeViews() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (positiveListener != null) {
                    // The listener runs before dismiss, so it still sees the dialog open.
                    positiveListener.onDialogPositive(MessageDialog.this, tag);
                }
                dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The delete button reports through the positive listener with the same tag, so
                // that listener cannot tell it from the positive button, and then shows a
                // confirmation toast.
                if (positiveListener != null) {
                    positiveListener.onDialogPositive(MessageDialog.this, tag);
                }

                Toast toast = Toast.makeText(getContext(), "Delete Sucessfully", Toast.LENGTH_SHORT);
                toast.show();

                dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (negativeListener != null) {
                    negativeListener.onDialogNegative(MessageDialog.this, tag);
                }
                dismiss();
            }
        });
        // Replays the values stored before the views existed; this must run after the findView lookups
        // in onCreateView.
        setTitle(title);
        setMessage(message);
        setPositiveLabel(positiveLabel);
        setNegativeLabel(negativeLabel);
        setDeleteLabel(deleteLabel);
        showProgress(showProgress);
        setNoti(noti);
    }

    /**
     * negativeButton is looked up in onCreateView, so a non-null value marks that the views exist;
     * before that, setters only store their values.
     */
    private boolean isViewCreated() {
        return negativeButton != null;
    }

    /**
     * Reads the stored fields, not the view states, so the row is hidden only when all three
     * labels are null.
     */
    private void setButtonLayout() {
        buttonLayout.setVisibility(
                (positiveLabel == null && negativeLabel == null && deleteLabel == null) ? View.GONE : View.VISIBLE
        );
    }
}
