/*
 * Binds a list of ListViewData items to rows of item_list_view, each row showing the item's
 * drawable and name. Rows are recycled through a ViewHolder kept in the view's tag, so child views
 * are looked up only when a new row is inflated.
 */
package com.jalvador.xinbandaijiaclient.GAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.Fqita.Bean.ListViewData;
import com.jalvador.xinbandaijiaclient.R;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    Context c;
    LayoutInflater inflater;
    List<ListViewData> data;

    public ListAdapter(Context c, List<ListViewData> data) {
        this.c = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }

    /**
     * The count follows the list passed to the constructor. The adapter keeps that same reference,
     * so later changes to the list appear after notifyDataSetChanged.
     */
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
     * A null convertView means there is no row to reuse, so one is inflated and its holder
     * attached; otherwise the holder is read back from the tag. Both paths then overwrite the
     * image and text, so a reused row never keeps the old item's content.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_view, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
		holder.iv_1.setImageResource(data.get(position).getDrawable());
        holder.tv_name.setText(data.get(position).getName());
        return convertView;
    }
    public static class ViewHolder {
		 public  ImageView iv_1;
		 public  TextView tv_name;
    } 

}
