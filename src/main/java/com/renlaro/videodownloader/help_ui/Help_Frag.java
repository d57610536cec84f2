/*
 * The layout id goes to the base dialog class, and onCreateView wires only the close button.
 */
package com.renlaro.videodownloader.help_ui;

import android.os.Bundle;
import android.view.View;

import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.extend_class.Base_dialog_frag;

/**
 * How-to-use guide: a few lines of help and a close button.
 */
public class Help_Frag extends Base_dialog_frag {

    @Override
    public int getLayoutId() {
        return R.layout.frag_help;
    }

    @Override
    public void onCreateView(Bundle bundle) {
        findView(R.id.btn_help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before dismiss, so the base-class field is already true while the dismissal
                // is handled.
                byCloseButton = true;
                dismiss();
            }
        });
    }
}
