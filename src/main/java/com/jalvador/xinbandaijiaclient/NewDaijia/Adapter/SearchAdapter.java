/*
 * Binds address search results to rows that show each entry's title and address. Each row's two
 * TextViews are cached in a ViewHolder set as the view's tag, so recycled rows skip findViewById.
 * The adapter keeps the caller's list reference, so getCount and getView read the list as it
 * stands when the list view redraws.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.Fqita.Bean.SearchList;
import com.jalvador.xinbandaijiaclient.R;

import java.util.List;

/**
 * 地址搜索结果：名称和地址
 */
public class SearchAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<SearchList> data;

    public SearchAdapter(Context c, List<SearchList> data) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means a new row must be inflated; otherwise the holder saved with
        // setTag is read back.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(data.get(position).getTitle());
        holder.tv_address.setText(data.get(position).getAddress());
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_title;
        public TextView tv_address;
    }
}
