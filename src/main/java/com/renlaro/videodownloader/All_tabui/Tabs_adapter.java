/*
 * RecyclerView adapter that shows one row per TabModel: a thumbnail decoded from stored bytes or a
 * default icon, the title, and a bounce animation on the row whose index equals
 * MainAct.selectedTab. Tapping a row or its delete icon forwards the model and its bind-time
 * position to tab_interface. A static handler lets other code ask for a delete by sending a
 * message whose what is 1.
 */
package com.renlaro.videodownloader.All_tabui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.videodownloader.MainAct;
import com.renlaro.videodownloader.R;

import java.util.List;

public class Tabs_adapter extends RecyclerView.Adapter<Tabs_adapter.ViewHolder> {


    LayoutInflater layoutInflater;
    Context context;

    tab_interface drawerTabInterface;



    /**
     * Static and replaced on every bind, so it always targets the row bound last; after binding
     * rows 0 to 4, a message with what 1 deletes row 4.
     */
    public static Handler handler;
    /**
     * Overwritten on each bind, so it holds the drawable of the row bound most recently.
     */
    public Drawable albumcover1;
    String type;
    /**
     * Caller's list, read on every bind and count, so the caller must notify the adapter after
     * changing it.
     */
    List<TabModel> model ;


    public Tabs_adapter(List<TabModel> model, tab_interface drawerTabInterface,
                        Context context) {
        this.model = model;
        type = type;
        this.drawerTabInterface = drawerTabInterface;
        this.context = context;
    }

    @Override
    public Tabs_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adp_drawer_tabs, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final ViewHolder viewHolder=holder;
        byte[] bitmap = model.get(position).getbitmap();


        // A null byte array means no stored snapshot, and the row gets the default home icon.
        if (bitmap != null) {
            // decodeByteArray returns null for bytes it cannot decode, and the row then shows no
            // picture.
            Bitmap bmp = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
            albumcover1 = new BitmapDrawable(context.getResources(), bmp);
            holder.albumcover.setImageDrawable(albumcover1);
        } else {
            albumcover1 = context.getResources().getDrawable(R.drawable.ic_home_blue_24);
            holder.albumcover.setImageDrawable(albumcover1);

        }

        // The animation starts only for the selected index; other rows get no animation call in
        // this bind.
        if (position== MainAct.selectedTab){
            Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.bounce);
            holder.cvDownloadBrowser.startAnimation(animation);
        }


        holder.textView.setText(model.get(position).getTitle());

        holder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when the row was bound, not a position looked up at
                // click time.
                drawerTabInterface.clickTab(model.get(position), position);
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerTabInterface.deleteTab(model.get(position), position, viewHolder);
                Toast.makeText(context, "Tab Removed", Toast.LENGTH_SHORT).show();
            }
        });

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Only what == 1 triggers a delete. Returning false lets the Handler's own
                // handleMessage run after this callback.
                if (message.what == 1) {
                    drawerTabInterface.deleteTab(model.get(position), position,viewHolder);
                    message.what = 0;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    /**
     * Looks up the row's child views once per inflated row so binds can reuse them.
     */
    public class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView,albumcover;
        LinearLayout tabLayout;
        public  LinearLayout cvDownloadBrowser;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textViewTabFromDrawerName);
            imageView = itemView.findViewById(R.id.imageViewDeleteTabFromDrawer);
            tabLayout = itemView.findViewById(R.id.relativeLayoutTabsInDrawer);
            albumcover = itemView.findViewById(R.id.imagecover);
            cvDownloadBrowser = itemView.findViewById(R.id.cvDownloadBrowser);


        }
    }
}
