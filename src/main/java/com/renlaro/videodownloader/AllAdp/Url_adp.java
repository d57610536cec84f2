/*
 * Feeds a ListView of URL strings and shows each one with the first occurrence of the current
 * keyword colored main_blue. setItems swaps in a new list and keyword together and refreshes the
 * list. Row views are reused through a Holder kept in each view's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.renlaro.videodownloader.AllAdp;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renlaro.videodownloader.R;

import java.util.ArrayList;

public class Url_adp extends BaseAdapter {
    private Context context;
    private ArrayList<String> items = new ArrayList<>();
    LayoutInflater inflater;
    private String keyword = "";

    /**
     * Caches the row's TextView in the view tag so a recycled row skips the lookup.
     */
    private class Holder {
        TextView urlText;
    }

    public Url_adp(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        String item = items.get(position);

        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_url, null);
            holder.urlText = convertView.findViewById(R.id.text_url);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The highlight covers keyword.length() characters from the first match. For "abcd" with
        // keyword "bc", start is 1 and the span covers 1 to 3. A keyword that is not present gives
        // start -1, and setSpan throws for a negative start.
        int start = item.indexOf(keyword);
        SpannableStringBuilder str = new SpannableStringBuilder(item);
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_blue)), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.urlText.setText(str);


        return convertView;
    }

    /**
     * Replaces the list reference and the keyword together, then redraws every row with the new
     * highlight.
     */
    public void setItems(ArrayList<String> items, String keyword) {
        this.items = items;
        this.keyword = keyword;
        notifyDataSetChanged();
    }
}
