/*
 * Base for dialog fragments whose subclasses supply a layout id and a view-setup hook. It inflates
 * that layout, fetches the controllers and resource wrapper from Main_application, and keeps a
 * dialog tag plus positive, negative and dismiss listeners. Listeners not set through the setters
 * are taken on attach from the target fragment if there is one, otherwise from the host activity.
 * The dialog window gets no title, a transparent background and a 600-pixel width. Releasing Back
 * can also be forwarded to the activity, and cancelling or calling dismiss first hides the
 * keyboard for the EditTexts a subclass returns.
 */
package com.renlaro.videodownloader.extend_class;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.renlaro.videodownloader.Main_application;
import com.renlaro.videodownloader.comonutils.DBController;
import com.renlaro.videodownloader.comonutils.LogUtil;
import com.renlaro.videodownloader.comonutils.Util;
import com.renlaro.videodownloader.comonutils.controller_sp;

public abstract class Base_dialog_frag extends DialogFragment {
    /**
     * Argument key under which createArguments stores the tag and onCreate reads it back.
     */
    protected static final String DIALOG_TAG = "DIALOG_TAG";
    private static final String DISPATCH_TO_ACTIVITY_ON_BACK_PRESSED = "dispatch_to_activity_on_back_pressed";
    protected Main_application app;
    protected controller_sp sp;
    protected DBController db;
    protected String tag;
    private View v;
    /**
     * Passed unchanged to the dismiss listener; it stays false unless a subclass sets it.
     */
    protected boolean byCloseButton = false;
    protected DialogDismissListener dismissListener;
    protected DialogPositiveListener positiveListener;
    protected DialogNegativeListener negativeListener;
    protected TextView dialogTitleText;
    protected View dialogCloseButton;
    /**
     * When true, releasing Back also calls the activity's onBackPressed; setCancelable sets it,
     * and it survives recreation through the saved state.
     */
    public boolean dispatchToActivityOnBackPressed = false;
    private boolean softCancel;
    protected Main_application.ResourceWrapper resourceWrapper;

    public interface DialogPositiveListener {
        void onDialogPositive(Base_dialog_frag dialogFragment, String dialogTag);
    }

    public interface DialogNegativeListener {
        void onDialogNegative(Base_dialog_frag dialogFragment, String dialogTag);
    }

    public interface DialogDismissListener {
        void onDialogDismiss(Base_dialog_frag dialogFragment, String dialogTag, boolean byCloseButton);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Listeners already set are kept, and only empty slots are filled. When a target fragment
        // is present, the activity is never consulted, even for a listener the target does not
        // implement.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (targetFragment instanceof DialogDismissListener && dismissListener == null) {
                dismissListener = (DialogDismissListener) targetFragment;
            }
            if (targetFragment instanceof DialogPositiveListener && positiveListener == null) {
                positiveListener = (DialogPositiveListener) targetFragment;
            }
            if (targetFragment instanceof DialogNegativeListener && negativeListener == null) {
                negativeListener = (DialogNegativeListener) targetFragment;
                return;
            }
            return;
        }
        if (activity instanceof DialogDismissListener && this.dismissListener == null) {
            this.dismissListener = (DialogDismissListener) activity;
        }
        if (activity instanceof DialogPositiveListener && this.positiveListener == null) {
            this.positiveListener = (DialogPositiveListener) activity;
        }
        if (activity instanceof DialogNegativeListener && this.negativeListener == null) {
            this.negativeListener = (DialogNegativeListener) activity;
        }
    }

    public void onActivityCreated(Bundle bundle) {
        // showsDialog is turned off before super runs, so super treats this as a plain fragment
        // and does not try to place the view in a dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(bundle);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity's application must be Main_application, or this cast throws.
        this.app = (Main_application) getActivity().getApplication();
        this.sp = this.app.getSPController();
        this.db = this.app.getDBController();
        this.resourceWrapper = this.app.getResourceWrapper();
        if (getArguments() != null) {
            // The tag from createArguments, also when the dialog is recreated.
            this.tag = getArguments().getString(DIALOG_TAG);
        }
        // Restores the flag saved in onSaveInstanceState; the listeners are not saved and come
        // back only through onAttach or the setters.
        if (savedInstanceState != null) {
            this.dispatchToActivityOnBackPressed = savedInstanceState.getBoolean(DISPATCH_TO_ACTIVITY_ON_BACK_PRESSED, false);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // v is assigned before the subclass hook so findView() already works inside it.
        this.v = inflater.inflate(getLayoutId(), container, false);
        onCreateView(savedInstanceState);
        return this.v;
    }

    public abstract int getLayoutId();

    public abstract void onCreateView(Bundle bundle);

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before content is set. The
        // transparent background leaves framing to the layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean interceptBackButton = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    interceptBackButton = true;
                }
                // Runs once per Back press, on its key-up. Returning false still lets the dialog's
                // own Back handling run.
                if (interceptBackButton && event.getAction() == KeyEvent.ACTION_UP && Base_dialog_frag.this.dispatchToActivityOnBackPressed) {
                    Base_dialog_frag.this.getActivity().onBackPressed();
                }
                return false;
            }
        });
        if (dialog == null) {
            super.setShowsDialog(false);
        }
        return dialog;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(DISPATCH_TO_ACTIVITY_ON_BACK_PRESSED, this.dispatchToActivityOnBackPressed);
    }

    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The listener receives this dialog's tag and whether byCloseButton was set.
        if (this.dismissListener != null) {
            this.dismissListener.onDialogDismiss(this, this.tag, this.byCloseButton);
        }
    }
    public void onCancel(DialogInterface dialog) {
        hideKeyboard();
        super.onCancel(dialog);
    }
    public void dismiss() {
        hideKeyboard();
        // Any exception from the dismissal is swallowed so this call does not throw;
        // dismissAllowingStateLoss below does the same.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getAttributes() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The width is a fixed 600 pixels, not scaled for density, and it is applied in
            // onStart once the dialog window exists.
            params.width = 600;
            getDialog().getWindow().setAttributes(params);
        }
    }

    public void dismissAllowingStateLoss() {
        hideKeyboard();
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Ties Back forwarding to cancelability: setCancelable(false) makes Back also reach the
        // activity, and setCancelable(true) stops that.
        this.dispatchToActivityOnBackPressed = !cancelable;
    }

    public void setCancelable(boolean cancelable, boolean dispatchToActivityOnBackPressed) {
        // Sets the two choices independently; for example, (false, false) blocks Back without
        // forwarding it.
        super.setCancelable(cancelable);
        this.dispatchToActivityOnBackPressed = dispatchToActivityOnBackPressed;
    }

    public void setPositiveListener(DialogPositiveListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(DialogNegativeListener listener) {
        this.negativeListener = listener;
    }

    public void setDismissListener(DialogDismissListener listener) {
        this.dismissListener = listener;
    }

    public String getDialogTag() {
        return this.tag;
    }

    public Bundle createArguments(String tag) {
        // Call before the dialog is added. A null tag becomes the class's simple name. The tag is
        // set at once and also stored in new arguments that replace any set earlier, so onCreate
        // finds it after recreation.
        if (tag == null) {
            tag = getDefaultTag();
        }
        this.tag = tag;
        Bundle args = new Bundle();
        args.putString(DIALOG_TAG, tag);
        setArguments(args);
        return args;
    }

    public <T extends extent_frag> T findFragment(String tag) {
        // These helpers pass this fragment's FragmentManager to the matching Util methods.
        return Util.findFragment(getFragmentManager(), tag);
    }

    public <T extends Base_dialog_frag> T findDialogFragment(String tag) {
        return Util.findDialogFragment(getFragmentManager(), tag);
    }

    public void hideDialogFragment(String tag) {
        Util.hideDialogFragment(getFragmentManager(), tag);
    }

    public void showDialogFragment(Base_dialog_frag dialog) {
        Util.showDialogFragment(getFragmentManager(), dialog);
    }

    public <T extends View> T findView(int resourceId) {
        // Works only after onCreateView has inflated the layout; before that, v is null.
        try {
            return this.v.findViewById(resourceId);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public void log(String msg) {
        // Log entries are tagged with the concrete subclass's simple name.
        LogUtil.log(getDefaultTag(), msg);
    }

    public void log(Throwable e) {
        LogUtil.log(getDefaultTag(), e);
    }

    private String getDefaultTag() {
        return getClass().getSimpleName();
    }

    private void hideKeyboard() {
        // A null array and null entries are skipped.
        EditText[] editTexts = getEditTexts();
        if (editTexts != null) {
            for (EditText editText : editTexts) {
                if (editText != null) {
                    Util.hideKeyBoard(editText);
                }
            }
        }
    }

    /**
     * Override to return the EditTexts whose keyboard should close on cancel or dismiss; the
     * default returns none.
     */
    public EditText[] getEditTexts() {
        return null;
    }
}
