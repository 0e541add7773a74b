/*
 * Shows orders as rows of label–value lines and opens a detail screen when a row is tapped.
 * getView inflates or reuses a row, clears its line container, then calls the protected hooks:
 * fill for the lines and detail for the click Intent. MyHistoryListAdapter overrides both hooks,
 * and addLine is the shared helper that adds one line.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.Fqita.Bean.OrderList;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.OrderDetail;
import com.jalvador.xinbandaijiaclient.R;

import java.util.List;

/**
 * 预约清单（未完成的订单），点一行打开 OrderDetail
 */
public class MyOrderListAdapter extends BaseAdapter {
    Context c;
    LayoutInflater inflater;
    List<OrderList> data;

    public MyOrderListAdapter(Context c, List<OrderList> data) {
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
        // No ViewHolder is kept, so ll_view is looked up again on every bind.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_list_tong_yong, null);
        }
        final OrderList order = data.get(position);
        LinearLayout ll_view = (LinearLayout) convertView.findViewById(R.id.ll_view);
        // A recycled row still holds the previous order's lines, which would otherwise appear
        // along with the new ones.
        ll_view.removeAllViews();
        fill(ll_view, order);
        // The listener is set on each bind, so a click uses the order now in this row. detail is
        // called only at click time, so an override picks the target screen then.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                c.startActivity(detail(order));
            }
        });
        return convertView;
    }

    /** 一行显示的内容 */
    protected void fill(LinearLayout ll_view, OrderList order) {
        addLine(ll_view, "订单编号：", order.getOrdernum());
        addLine(ll_view, "预约时间：", order.getTime());
        addLine(ll_view, "出发地：", order.getStartAddress());
        addLine(ll_view, "目的地：", order.getStopAddress());
        addLine(ll_view, "订单状态：", order.getOrderState());
    }

    /** 点一行打开的详情 */
    protected Intent detail(OrderList order) {
        Intent intent = new Intent(c, OrderDetail.class);
        intent.putExtra("orderNum", order.getOrdernum());
        intent.putExtra("staraddress", order.getStartAddress());
        intent.putExtra("startime", order.getTime());
        intent.putExtra("state", order.getOrderState());
        return intent;
    }

    protected void addLine(LinearLayout ll_view, String title, String message) {
        // Each call inflates a fresh item_add_view, with tv_1 for the label and tv_2 for the
        // value, e.g. ("出发地：", the start address).
        View view = inflater.inflate(R.layout.item_add_view, null);
        ((TextView) view.findViewById(R.id.tv_1)).setText(title);
        ((TextView) view.findViewById(R.id.tv_2)).setText(message);
        ll_view.addView(view);
    }
}
