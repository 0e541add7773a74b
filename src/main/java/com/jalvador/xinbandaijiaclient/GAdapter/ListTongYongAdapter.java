/*
 * Renders each ListTongYongData as a card of label/value lines. For every index of the item's
 * title list, an item_add_view row is inflated, filled with the title and message text and their
 * colors, and added to the row's ll_view container. Recycled rows are emptied first, so each card
 * shows only its own item's lines.
 */
package com.jalvador.xinbandaijiaclient.GAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.Fqita.Bean.ListTongYongData;
import com.jalvador.xinbandaijiaclient.R;

import java.util.List;

public class ListTongYongAdapter extends BaseAdapter {
    Context c;
    LayoutInflater inflater;
    List<ListTongYongData> data;

    public ListTongYongAdapter(Context c, List<ListTongYongData> data) {
        this.c = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * The holder is read from the tag on both paths; for a freshly inflated row it was set just
     * before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_tong_yong, null);
            holder.ll_view = (LinearLayout) convertView.findViewById(R.id.ll_view);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // Without this clearing, a reused row would show the lines of its previous item followed
        // by the new ones.
        holder.ll_view.removeAllViews();

            // The loop count comes from the title list, so the message list and both color lists
            // need at least as many entries. For example, 3 titles need 3 messages, 3 title colors
            // and 3 message colors. Colors are resource IDs passed to getColor.
            for (int i = 0; i < data.get(position).getTitle().size(); i++) {
                LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_add_view, null);
                TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
                tv_1.setText(data.get(position).getTitle().get(i));
                tv_1.setTextColor(c.getResources().getColor(data.get(position).getTitlecolor().get(i)));
                TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
                tv_2.setText(data.get(position).getMessage().get(i));
                tv_2.setTextColor(c.getResources().getColor(data.get(position).getMessagecolor().get(i)));
                holder.ll_view.addView(view);
            }

        return convertView;
    }
    public static class ViewHolder {
        public LinearLayout ll_view;
    }

}
