/*
 * Shows a titled single-choice dialog whose options come from a string list, and passes the chosen
 * string to a positive listener. newInstance stores the title, options, preselected index and
 * display mode on the fragment. onCreateView then finds the views, fills in the title, and calls
 * setContents, which shows one radio button per option and checks the preselected one. Options use
 * either up to three icon buttons or up to six plain ones. Two private lookups convert between
 * list positions and radio button ids, so the OK handler can turn the checked button back into its
 * list entry.
 */
package com.renlaro.videodownloader.comonutils;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.extend_class.Base_dialog_frag;

import java.util.ArrayList;

public class SettingsDialog extends Base_dialog_frag {

    public static final String TAG = "SettingsDialog";

    Button okButton, cancelButton;
    String title;

    RadioGroup radioGroup;
    RadioButton radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6;
    RadioButton imageRadioButton1, imageRadioButton2, imageRadioButton3;
    TextView titleText;

    /**
     * Option labels in display order; a position here matches the radio slot with the same
     * position, and entries past the last slot are never shown.
     */
    ArrayList<String> list;

    /**
     * When true, options go into the three icon radio buttons instead of the six plain ones;
     * getIdByIndex reads this flag too, so it must not change after setContents runs.
     */
    boolean showImage = false;
    /**
     * Index of the option to check first; setContents uses 0 when the value is not below the list
     * size.
     */
    int curr;


    /**
     * The fragment keeps the title, list, preselected index and mode as plain fields, so they must
     * be set here before the view is built.
     */
    public static SettingsDialog newInstance(String tag, String title, ArrayList<String> list, int curr, boolean showImage) {
        SettingsDialog fragment = new SettingsDialog();
        fragment.createArguments(tag);
        fragment.title = title;
        fragment.list = list;
        fragment.curr = curr;
        fragment.showImage = showImage;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateView(Bundle view) {

        titleText = findView(R.id.text_dlg_title);
        // setTitle only needs titleText, so it can run before the other views are looked up.
        setTitle();
        cancelButton = findView(R.id.btn_negative);
        okButton = findView(R.id.btn_positive);
        radioGroup = findView(R.id.radio_group);
        radioButton1 = findView(R.id.radio_1);
        radioButton2 = findView(R.id.radio_2);
        radioButton3 = findView(R.id.radio_3);
        radioButton4 = findView(R.id.radio_4);
        radioButton5 = findView(R.id.radio_5);
        radioButton6 = findView(R.id.radio_6);
        imageRadioButton1 = findView(R.id.radio_icon_1);
        imageRadioButton2 = findView(R.id.radio_icon_2);
        imageRadioButton3 = findView(R.id.radio_icon_3);
        // Must come after every findView call above, because setContents writes to the radio
        // buttons and the radio group.
        setContents();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positiveListener != null) {
                    // Maps the checked button id back to a list position, e.g. radio_icon_2 or
                    // radio_2 gives 1, so list.get(1) is passed on. If no button is checked,
                    // getIndexById returns 0 and the first entry is sent.
                    positiveListener.onDialogPositive(SettingsDialog.this, list.get(getIndexById(radioGroup.getCheckedRadioButtonId())));
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (negativeListener != null) {
                    // Sends the fragment's tag rather than a selection, so the listener can tell
                    // which dialog was cancelled.
                    negativeListener.onDialogNegative(SettingsDialog.this, tag);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Phones only: sets the window width to 80% of the screen width, e.g. 1080 px becomes 864
        // px. Tablets keep the layout's own width.
        if (!Util.isTablet(getActivity())) {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = (int) (displayMetrics.widthPixels * 0.80f);
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void setTitle() {
        if (titleText != null) {
            titleText.setText(title);
        }

    }

    /**
     * Shows and labels only the slots that have a matching list entry; the size checks keep
     * list.get from going out of range. With showImage at most three options appear, otherwise at
     * most six.
     */
    public void setContents() {
        if (list != null) {
            if (showImage) {
                if (list.size() >= 1 && imageRadioButton1 != null) {
                    imageRadioButton1.setVisibility(View.VISIBLE);
                    imageRadioButton1.setText(list.get(0));
                }
                if (list.size() >= 2 && imageRadioButton2 != null) {
                    imageRadioButton2.setVisibility(View.VISIBLE);
                    imageRadioButton2.setText(list.get(1));
                }
                if (list.size() >= 3 && imageRadioButton3 != null) {
                    imageRadioButton3.setVisibility(View.VISIBLE);
                    imageRadioButton3.setText(list.get(2));
                }
            } else {
                if (list.size() >= 1 && radioButton1 != null) {
                    radioButton1.setVisibility(View.VISIBLE);
                    radioButton1.setText(list.get(0));
                }
                if (list.size() >= 2 && radioButton2 != null) {
                    radioButton2.setVisibility(View.VISIBLE);
                    radioButton2.setText(list.get(1));
                }
                if (list.size() >= 3 && radioButton3 != null) {
                    radioButton3.setVisibility(View.VISIBLE);
                    radioButton3.setText(list.get(2));
                }
                if (list.size() >= 4 && radioButton4 != null) {
                    radioButton4.setVisibility(View.VISIBLE);
                    radioButton4.setText(list.get(3));
                }
                if (list.size() >= 5 && radioButton5 != null) {
                    radioButton5.setVisibility(View.VISIBLE);
                    radioButton5.setText(list.get(4));
                }
                if (list.size() >= 6 && radioButton6 != null) {
                    radioButton6.setVisibility(View.VISIBLE);
                    radioButton6.setText(list.get(5));
                }
            }
            // Falls back to the first option when curr is past the end, e.g. a list of 3 with curr
            // 5 checks index 0.
            radioGroup.check(getIdByIndex(list.size() > curr ? curr : 0));
        }
    }

    /**
     * Plain and icon buttons at the same position both map to one index, so the OK handler works
     * in either mode. Any unknown id, including the -1 a group returns when nothing is checked,
     * gives 0.
     */
    private int getIndexById(int id) {
        switch (id) {
            case R.id.radio_1:
                return 0;
            case R.id.radio_icon_1:
                return 0;
            case R.id.radio_2:
                return 1;
            case R.id.radio_icon_2:
                return 1;
            case R.id.radio_3:
                return 2;
            case R.id.radio_icon_3:
                return 2;
            case R.id.radio_4:
                return 3;
            case R.id.radio_5:
                return 4;
            case R.id.radio_6:
                return 5;
        }
        return 0;
    }

    /**
     * Picks the icon button for positions 0 to 2 when showImage is set, and the plain button
     * otherwise. Positions 3 to 5 exist only as plain buttons, and any other index returns
     * radio_1.
     */
    private int getIdByIndex(int index) {
        switch (index) {
            case 0:
                return showImage ? R.id.radio_icon_1 : R.id.radio_1;
            case 1:
                return showImage ? R.id.radio_icon_2 : R.id.radio_2;
            case 2:
                return showImage ? R.id.radio_icon_3 : R.id.radio_3;
            case 3:
                return R.id.radio_4;
            case 4:
                return R.id.radio_5;
            case 5:
                return R.id.radio_6;
        }
        return R.id.radio_1;
    }
}
