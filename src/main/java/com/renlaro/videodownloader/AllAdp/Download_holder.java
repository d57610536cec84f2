/*
 * Download-row view holder that adds per-button click routing on top of Base_view_holder's
 * whole-row click. Each setter keeps its listener in a field and gives the matching button a click
 * handler. That handler calls onItemViewClick with the adapter position at tap time and this
 * holder. The view fields are package-private and never looked up in this class.
 */
package com.renlaro.videodownloader.AllAdp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holder for download rows with separate callbacks for delete, download, edit, share and clear
 * buttons. Each button view must be assigned before its setter runs, because a setter does nothing
 * to a null button.
 */
public class Download_holder extends Base_view_holder {
    LinearLayout editLayout;
    LinearLayout root;
    View line;
    View selBg;
    ImageView more_option;
    TextView title,url,sizeText;
    TextView readyTitle,readySub,count;
    /**
     * These are the buttons the five setters wire. A button that is still null is skipped by its
     * setter and gets no click handler.
     */
    ImageButton deleteButton, downloadButton, editButton,item_btn_share,clearButton;
    CheckBox check;
    /**
     * The click handlers read these fields when tapped instead of capturing the setter argument.
     */
    public OnItemViewClickListener deleteButtonClickListener, downloadButtonClickListener, editButtonClickListener,item_btn_shareClickListener,clearButtonClickListener;
    TextView subTitle;
    ImageView thumbnail,movie;
    ProgressBar progressBar;
    /**
     * Only passes the view to Base_view_holder, so every view field above stays null until it is
     * assigned.
     */
    public Download_holder(View itemView) {
        super(itemView);
    }

    /**
     * Like every setter here, this stores the listener, and only wires the button if both listener
     * and button are non-null. The click reads the field and getPosition() at click time, not at
     * bind time.
     */
    public void setOnDownloadButtonClickListener(Base_view_holder.OnItemViewClickListener listener) {
        this.downloadButtonClickListener = listener;
        if (listener != null && downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadButtonClickListener.onItemViewClick(getPosition(),Download_holder.this);
                }
            });
        }
    }

    /**
     * Delete button variant: without a deleteButton the listener is still stored but never
     * reached.
     */
    public void setOnDeleteButtonClickListener(Base_view_holder.OnItemViewClickListener listener) {
        this.deleteButtonClickListener = listener;
        if (listener != null && deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteButtonClickListener.onItemViewClick(getPosition(), Download_holder.this);
                }
            });
        }
    }
    /**
     * Edit button variant. The position is read at tap time, so it reflects moves made since
     * binding.
     */
    public void setOnEditdButtonClickListener(Base_view_holder.OnItemViewClickListener listener) {
        this.editButtonClickListener = listener;
        if (listener != null && editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editButtonClickListener.onItemViewClick(getPosition(), Download_holder.this);
                }
            });
        }
    }


    /**
     * Share button variant, routed through item_btn_shareClickListener.
     */
    public void setshareButtonClickListener(Base_view_holder.OnItemViewClickListener listener) {
        this.item_btn_shareClickListener = listener;
        if (listener != null && item_btn_share != null) {
            item_btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item_btn_shareClickListener.onItemViewClick(getPosition(), Download_holder.this);
                }
            });
        }
    }

    /**
     * Clear button variant. Calling any setter again replaces that button's earlier handler,
     * because a View keeps one OnClickListener.
     */
    public void setOnClearButtonClickListener(Base_view_holder.OnItemViewClickListener listener) {
        this.clearButtonClickListener = listener;
        if (listener != null && clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearButtonClickListener.onItemViewClick(getPosition(), Download_holder.this);
                }
            });
        }
    }
}
