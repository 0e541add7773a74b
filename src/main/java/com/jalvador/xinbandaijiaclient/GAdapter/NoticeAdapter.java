/*
 * Binds a list of notices to rows that show T1 as the title, T3 as the time and a read flag taken
 * from T4. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.jalvador.xinbandaijiaclient.GAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.Fqita.Bean.GonggaoBean;
import com.jalvador.xinbandaijiaclient.R;

import java.util.List;

/**
 * 公告列表：标题、时间、阅读状态
 */
public class NoticeAdapter extends BaseAdapter {
    Context c;
    LayoutInflater inflater;
    List<GonggaoBean> data;

    public NoticeAdapter(Context c, List<GonggaoBean> data) {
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
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up once, when a row is inflated, and read back from the tag when
        // the row is recycled.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_notice, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GonggaoBean notice = data.get(position);
        holder.tv_title.setText(notice.getT1());
        holder.tv_time.setText(notice.getT3());
        // count 为 "1" 表示未读
        if ("1".equals(notice.getT4())) {
            holder.tv_read.setText("未读");
            // Both branches set text and colour, because a recycled row may still carry the other
            // state's red or black.
            holder.tv_read.setTextColor(c.getResources().getColor(R.color.red));
        } else {
            holder.tv_read.setText("已读");
            holder.tv_read.setTextColor(c.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_title;
        public TextView tv_time;
        public TextView tv_read;
    }
}
