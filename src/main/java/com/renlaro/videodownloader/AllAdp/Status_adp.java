/*
 * Backs a RecyclerView of saved WhatsApp-style status files, where each row shows a Glide
 * thumbnail, the file name and size, and actions that depend on mode. When mWhoIs equals
 * whatsapp_act.WHATSAPP_STATUSES_LOCATION, a row offers a download button. Otherwise it offers a
 * popup menu to play, delete, share, show properties or rename. Tapping a row toggles its
 * selection while multiSelect is set, and otherwise opens an image full screen or a non-image in
 * Videoplayer_act. The inner view holder works on the adapter's own list, mode string and page
 * index, and delete and rename change that shared list in place before notifying the adapter.
 */
package com.renlaro.videodownloader.AllAdp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renlaro.videodownloader.All_frag.whatsapp_fr;
import com.renlaro.videodownloader.Fullimage_screen_act;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.Videoplayer_act;
import com.renlaro.videodownloader.models.download_file_util;
import com.renlaro.videodownloader.models.whatsapp_model;
import com.renlaro.videodownloader.whatsapp_act;

import java.io.File;
import java.util.ArrayList;

public class Status_adp extends RecyclerView.Adapter<Status_adp.WA_StatusViewHolder> {



    private static final String TAG = "Status_adapter";
    public Context mContext;
    /**
     * The list passed to this adapter; each page's adapter and its holders read their own.
     */
    public ArrayList<whatsapp_model> mWAStatusesList;
    /**
     * Chooses the row mode in bindItem: equal, ignoring case, to
     * whatsapp_act.WHATSAPP_STATUSES_LOCATION gives the download button, and any other value gives
     * the popup menu.
     */
    public String mWhoIs = "";
    /**
     * When true, a row tap toggles that row in selectedItem instead of opening the file.
     */
    boolean multiSelect;

    /**
     * Adapter positions picked in multi-select mode, stored as boxed Integers so they can be
     * removed by value.
     */
    ArrayList<Integer> selectedItem = new ArrayList<>();

    /**
     * Its title shows the selection count, and it is finished once the selection empties; a null
     * value skips both steps.
     */
    ActionMode actionMode;
    /**
     * Page index given by the caller; onBindViewHolder hides the play badge on page 0 and shows it
     * on every other page.
     */
    int position;


    public Status_adp(Context mContext, ArrayList<whatsapp_model> mWAStatusesList, String mWhoIs, int position) {
        this.mContext = mContext;
        this.mWAStatusesList = mWAStatusesList;
        this.mWhoIs = mWhoIs;
        this.position = position;
    }


    /**
     * Returns the position itself, so every row has its own view type and a recycled holder is
     * only handed back to the same position.
     */
    @Override
    public int getItemViewType(int position)
    {
        Log.e("kkkkkkkkkkkkk", "getItemViewType.........." + position);
        return position;
    }



    /**
     * viewType is only logged, so every type inflates the same item layout, attached to parent for
     * layout params only.
     */
    @Override
    public WA_StatusViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // This is where we need to inflate our view for item recyclerview
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wa_status_list, parent, false);
        Log.e("kkkkkkkkkkkkk", "onCreateViewHolder.........." + viewType);
        // Return a new ViewHolder with the view that was inflated above
        return new WA_StatusViewHolder(view);
    }

    /**
     * A non-static inner class, so its click handlers can read mWAStatusesList, mWhoIs and
     * position and call the adapter's notify methods.
     */
    public class WA_StatusViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImgIcDownload,more,mDelete;
        private ImageView mImgThumb,mImgIcChecked,play_btn;
        private TextView mTvFileSize,mTvStatusTitle,stutus;
        RelativeLayout cardview;

        public WA_StatusViewHolder(View itemView) {
            super(itemView);
            init(itemView);
        }


        /**
         * Fills the row and wires its buttons. Some lookups use the status argument, while others
         * re-read the list at getAdapterPosition(); both give the same entry only while the holder
         * is bound at its current position.
         */
        public void bindItem(final whatsapp_model status) {
            mTvStatusTitle.setText(status.getFileName());
            // Statuses mode: the download icon is shown, and the overflow menu and check mark are
            // hidden.
            if (mWhoIs.equalsIgnoreCase(whatsapp_act.WHATSAPP_STATUSES_LOCATION)) {
                mImgIcDownload.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
                mImgIcChecked.setVisibility(View.GONE);

                // The icon is red when a file already exists at the model's destination path and
                // gray otherwise, so it shows whether this status was saved before.
                File file = new File(status.getDestPath());
                if (file.exists()) {
                    mImgIcDownload.setImageResource(R.drawable.ic_download_circle_red_36);
                } else {
                    mImgIcDownload.setImageResource(R.drawable.ic_download_circle_gray_36);
                }

                // The click passes the source path and name to download_file_util, then turns the
                // icon red as soon as downloadFile returns, without reading any result from it.
                mImgIcDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (position == 0){
                            new download_file_util().downloadFile(status.getFilePath(), status.getFileName() , itemView.getContext());
                        }else{
                            new download_file_util().downloadFile(status.getFilePath(), status.getFileName() , itemView.getContext());
                        }


                        mImgIcDownload.setImageResource(R.drawable.ic_download_circle_red_36);
                    }
                });

            }
            else {
                // Other modes show the overflow menu instead of the download icon; the check
                // mark's visibility is left as it is.
                mImgIcDownload.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);

            }

            // The thumbnail is loaded from the local file at getFilePath(), for images and videos
            // alike.
            Glide.with(itemView.getContext()).load(new File(status.getFilePath())).into(mImgThumb);
            mTvStatusTitle.setText(status.getFileName());

            // The play badge is hidden for image MIME types and shown for others, and a null type
            // leaves it unchanged. onBindViewHolder sets the badge again right after bindItem
            // returns, so its page check gives the final state.
            String mimeType = download_file_util.getMimeType(new File(mWAStatusesList.get(getAdapterPosition()).getFilePath()));
            if (mimeType != null) {
                if (mimeType.contains("image")) {
                    play_btn.setVisibility(View.GONE);
                } else {
                    play_btn.setVisibility(View.VISIBLE);
                }
            }

            mTvFileSize.setText(status.getFileSize());
            // The menu is built on each click and anchored to the overflow button. Every action
            // reads the list entry at getAdapterPosition() at the time of the click.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PopupMenu popupMenu = new PopupMenu(mContext, more);
                    popupMenu.inflate(R.menu.popup_menu);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Known ids run play, delete, share or properties, and any other id
                            // falls through to rename.
                            switch (menuItem.getItemId()) {
                                case R.id.plaay:
                                    String mimeType = download_file_util.getMimeType(new File(mWAStatusesList.get(getAdapterPosition()).getFilePath()));
                                    Log.e("kkkkkkkkkkkkk", "downloadVideo/...............str....." + "mimeTypemimeTypemimeType......" + mimeType);
                                    // Both image and gif MIME types open full screen. Anything
                                    // else, or an unknown type, goes to the player.
                                    if (mimeType != null && (mimeType.contains("image") || mimeType.contains("gif")))
                                    {
                                        openInFullScreen(mWAStatusesList.get(getAdapterPosition()));
                                    } else {
                                        Intent intent = new Intent(mContext, Videoplayer_act.class);
                                        intent.putExtra("HDVD_VIDEO_ID",mWAStatusesList.get(getAdapterPosition()).getFileName());
                                        intent.putExtra("HDVD_VIDEO_TITLE", mWAStatusesList.get(getAdapterPosition()).getFileName());
                                        intent.putExtra("HDVD_VIDEO_URL", mWAStatusesList.get(getAdapterPosition()).getFilePath());
                                        intent.putExtra("pathjshare", mWAStatusesList.get(getAdapterPosition()).getFilePath());
                                        // The static flag on whatsapp_fr is set before the player
                                        // starts, so that fragment can tell the player was opened
                                        // from here.
                                        whatsapp_fr.onclickplayer = true;
                                        mContext.startActivity(intent);
                                    }
                                    break;

                                case R.id.delete:
                                    deleteDownloadedFile(getAdapterPosition());
                                    break;
                                case R.id.share:
                                    shareVideo(mWAStatusesList.get(getAdapterPosition()).getFilePath());
                                    break;
                                case R.id.property:
                                    showDialog(mContext, getAdapterPosition());
                                    break;
                                default:
                                    renameFile(getAdapterPosition());
                                    break;

                            }

                            // Returning false reports the menu click as not consumed.
                            return false;
                        }
                    });
                    popupMenu.show();

                }
            });

        }


        /**
         * Shows a details dialog for the entry at pos, filled from the all_details layout. The
         * "time" view holds getStatusType(). The window is sized from screen pixels; for example,
         * 1080x2280 gives 918 wide (0.85) and 1368 high (0.6), each cut to an int.
         */
        public void showDialog(Context c, int pos) {
            Dialog alert = new Dialog(c);
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.setContentView(R.layout.all_details);
            alert.setCancelable(true);
            TextView txt_filename = alert.findViewById(R.id.filename);
            TextView txt_path = alert.findViewById(R.id.path);
            TextView txt_size = alert.findViewById(R.id.size);
            TextView txt_format = alert.findViewById(R.id.time);
            TextView ext = alert.findViewById(R.id.type);
            TextView txt_title =  alert.findViewById(R.id.title);
            TextView resoulution = alert.findViewById(R.id.resoulution);

            // The "type" and "resoulution" views are used as fixed row labels, not as values.
            ext.setText("Type          :");
            resoulution.setText("Size          :");




            whatsapp_model snp = mWAStatusesList.get(pos);


                txt_filename.setText(snp.getFileName());
                txt_title.setText(snp.getFileName());
                txt_path.setText(snp.getFilePath());
                txt_size.setText(snp.getFileSize());
                txt_format.setText(snp.getStatusType());




            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            alert.getWindow().setLayout((int) (width * 0.85), (int) (height*0.6));
            alert.show();
        }


        /**
         * Asks for confirmation first. Only when File.delete() returns true is the entry removed
         * from the list and notifyItemRemoved sent; a failed delete changes nothing and shows no
         * message. pos is the index captured when the menu was clicked.
         */
        private void deleteDownloadedFile(final int pos) {

            AlertDialog alertDialog = new AlertDialog.Builder(mContext).setMessage("Are you sure want to Delete")
                    .setPositiveButton(R.string.str_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File file = new File(mWAStatusesList.get(pos).getFilePath());
                            if (file.delete()) {
                                mWAStatusesList.remove(pos);
                                notifyItemRemoved(pos);
                                Toast.makeText(mContext, "Delete sucessfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        }


        private void shareVideo(String filePath) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String type = download_file_util.getMimeType(new File(filePath));
                shareIntent.setType(type != null ? type : "*/*");
                Uri videoURI = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(filePath));
                shareIntent.putExtra(Intent.EXTRA_STREAM,videoURI);
                mContext.startActivity(Intent.createChooser(shareIntent, "Share Using"));


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Prompts for a new base name, prefilled with the current name minus its last extension.
         * For "clip.mp4", the box shows "clip". A name with no '.' makes lastIndexOf return -1,
         * and substring then throws before the dialog appears.
         */
        public void renameFile( final int position) {
            final String path1 = String.valueOf(mWAStatusesList.get(position).getFilePath());
            String name_str = mWAStatusesList.get(position).getFileName();

            String doawload_name = name_str.substring(0, name_str.lastIndexOf('.'));
            Log.d("uuuuuuuuuuuuuu", "uuuuu.....path1.....path1...." + "uuuuuuuuuu" + path1);
            final EditText taskEditText = new EditText(mContext);
            taskEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            taskEditText.setText(doawload_name);
            taskEditText.setCursorVisible(true);
            // Places the cursor at the end of the prefilled name.
            int pos = doawload_name.length();
            Selection.setSelection(taskEditText.getText(),pos);
            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).setView(taskEditText).setMessage("Type new name:").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String newname = taskEditText.getText().toString();
                    // An empty name only shows a toast; the dialog button still closes the dialog,
                    // so the user has to open rename again.
                    if (newname.equals("")) {
                        Toast.makeText(mContext, "Name cannot be blank", Toast.LENGTH_LONG).show();
                        return;
                    }
                    File from = new File(path1);

                    // The new extension comes from the MIME type of the row now at
                    // getAdapterPosition; an unknown type keeps the old name's extension, and a
                    // gif keeps ".gif". The directory part up to the last '/' is kept. For
                    // example, "/a/b/clip.mp4" renamed to "x" as a video becomes "/a/b/x.mp4".
                    String mimeType = download_file_util.getMimeType(new File(mWAStatusesList.get(getAdapterPosition()).getFilePath()));
                    File to;
                    if (mimeType == null) {
                        to = new File(path1.substring(0, path1.lastIndexOf("/") + 1) + newname + name_str.substring(name_str.lastIndexOf('.')));
                    }
                    else if (mimeType.contains("image") && !mimeType.contains("gif")) {
                    to = new File(path1.substring(0, path1.lastIndexOf("/") + 1) + newname + ".jpg");
                    }
                   else if (mimeType.contains("gif")){
                         to = new File(path1.substring(0, path1.lastIndexOf("/") + 1) + newname + ".gif");
                    }
                    else {
                        to = new File(path1.substring(0, path1.lastIndexOf("/") + 1) + newname + ".mp4");
                    }

                    Log.d("uuuuuuuuuuuuuu", "uuuuu.....oldfile........." + "uuuuuuuuuu " + from);

                    // An existing target is never overwritten; the user only gets a toast.
                    if (to.exists()) {
                        Toast.makeText(mContext, "File name already exists", Toast.LENGTH_LONG).show();
                    } else {
                        // On success, the model's name and path fields are written directly so the
                        // row shows the new file without reloading the list.
                        if (from.renameTo(to)) {
                            mWAStatusesList.get(position).mFileName = to.getName();
                            mWAStatusesList.get(position).mFilePath = to.getPath();
                            Toast.makeText(mContext, "Rename sucessfully", Toast.LENGTH_SHORT).show();

                            Log.d("uuuuuuuuuuuuuu", "getName ::: " + to.getName());
                            Log.d("uuuuuuuuuuuuuu", "getPath ::: " + to.getPath());

                        } else {
                            Toast.makeText(mContext, "File can't be renamed.", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Runs whether or not the rename succeeded. The scan broadcasts below run only
                    // after a rename, for the old path and the new one.
                    notifyDataSetChanged();
                    try {
                        Log.d("uuuuuuuuuuuuuu", "uuuuu.....newfile........." + "uuuuuuuuuu ::: " + to);
                        if (!from.exists()) {
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(from)));
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(to)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Hides the soft keyboard that opened for the EditText, using its window
                    // token.
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(taskEditText.getWindowToken(), 0);
                    // position here is the index passed to renameFile, which shadows the adapter's
                    // page field of the same name.
                    notifyItemChanged(position);

                }
            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).create();
            dialog.show();

        }

        /**
         * Starts Fullimage_screen_act with the model and the current mode string, through its
         * newIntent factory.
         */
        public void openInFullScreen(whatsapp_model status) {
            itemView.getContext().startActivity(Fullimage_screen_act.newIntent(itemView.getContext(),status,mWhoIs));

        }



        /**
         * Looks up the row's views once, from the holder's constructor, so that bindItem only sets
         * their content.
         */
        private void init(View view) {
            mTvFileSize = view.findViewById(R.id.tvFileSizeWAStatusItem);
            mTvStatusTitle = view.findViewById(R.id.tvStatusTitleItemWAStatusList);
            cardview = view.findViewById(R.id.cardview);
            mImgThumb = view.findViewById(R.id.imgStatusThumbItemWAStatusList);
            mImgIcDownload = view.findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList);
            more = view.findViewById(R.id.more);
            mImgIcChecked = view.findViewById(R.id.imgIcSelectedItemWA_Status);
            mDelete = view.findViewById(R.id.delete_btn);
            play_btn = view.findViewById(R.id.play_btn);
            stutus = view.findViewById(R.id.stutus);

        }

    }

    /**
     * itemPosition is captured in the click listener at bind time, so a tap uses the index from
     * the last bind, not getAdapterPosition().
     */
    @Override
    public void onBindViewHolder(final WA_StatusViewHolder holder, final int itemPosition) {
        Log.e("kkkkkkkkkkkkk", "onBindViewHolder.........." + itemPosition);
        holder.bindItem(this.mWAStatusesList.get(itemPosition));
        // Overrides the MIME-based badge choice made in bindItem: page 0 always hides the play
        // badge and other pages always show it.
        if (position == 0) {
            holder.play_btn.setVisibility(View.GONE);
        }
        else  {
            holder.play_btn.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.e("kkkkkkkkkkkkk", "setOnClickListener.........." + itemPosition);
                if (multiSelect) {
                    setSelectedItem(itemPosition);
                } else {
                    openItem(Status_adp.this, itemPosition, holder, view);
                }

            }
        });

    }



    /**
     * Toggles itemPosition in the selection, redraws that row and updates the action mode title.
     * For example, with [3, 7] selected, tapping 7 leaves [3] and the title reads "1 selected".
     */
    private void setSelectedItem(int itemPosition) {
        Log.i("setSelectedItem", "setSelectedItem: " + selectedItem);
        if (multiSelect) {
            if (selectedItem.contains(itemPosition)) {
                // The cast selects remove(Object), so the value is removed. Using remove(int)
                // would treat 7 as a list index and throw on a two-element list.
                selectedItem.remove((Integer) itemPosition);

            } else {
                selectedItem.add(itemPosition);

            }
        }
        notifyItemChanged(itemPosition);

        if (actionMode != null) {
            actionMode.setTitle(selectedItem.size() + " selected");
            // Clearing the last selection ends the action mode.
            if (selectedItem.size() == 0) {
                actionMode.finish();
            }
        }


    }

    /**
     * Only a MIME type containing "image" opens full screen here. Unlike the popup's play item, a
     * type containing only "gif" goes to the player, as does an unknown type.
     */
    public void openItem(final Status_adp adapter, final int i, final Status_adp.WA_StatusViewHolder viewHolder, View view) {
        String mimeType = download_file_util.getMimeType(new File(mWAStatusesList.get(i).getFilePath()));
        Log.e("kkkkkkkkkkkkk", "downloadVideo/...............str....." + "mimeTypemimeTypemimeType......" + mimeType);
        if (mimeType != null && mimeType.contains("image")) {
            viewHolder.openInFullScreen(mWAStatusesList.get(i));
        }
        else {

            // Same extras as the popup's play item: ID and TITLE both carry the file name, and URL
            // and "pathjshare" both carry the full path.
            Intent intent = new Intent(mContext, Videoplayer_act.class);
            whatsapp_fr.onclickplayer = true;
            intent.putExtra("HDVD_VIDEO_ID", mWAStatusesList.get(i).getFileName());
            intent.putExtra("HDVD_VIDEO_TITLE", mWAStatusesList.get(i).getFileName());
            intent.putExtra("HDVD_VIDEO_URL", mWAStatusesList.get(i).getFilePath());
            intent.putExtra("pathjshare", mWAStatusesList.get(i).getFilePath());
            mContext.startActivity(intent);
        }
    }



    @Override
    public int getItemCount() {
        // Counts this adapter's list.
        Log.e("kkkkkkkkkkkkk", "getItemViewType.........." + mWAStatusesList.size());
        return mWAStatusesList.size();
    }
}
