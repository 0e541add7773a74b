/*
 * Reuses MyOrderListAdapter's row building and click handling for past orders. It changes the row
 * content, which adds the driver's name, and the detail screen, which is OrderDetail_1 and also
 * receives the evaluation and fee flags.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.jalvador.xinbandaijiaclient.Fqita.Bean.OrderList;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.OrderDetail_1;

import java.util.List;

/**
 * 历史订单，点一行打开 OrderDetail_1（评价、支付）
 */
public class MyHistoryListAdapter extends MyOrderListAdapter {

    public MyHistoryListAdapter(Context c, List<OrderList> data) {
        super(c, data);
    }

    @Override
    protected void fill(LinearLayout ll_view, OrderList order) {
        addLine(ll_view, "订单编号：", order.getOrdernum());
        addLine(ll_view, "预约时间：", order.getTime());
        addLine(ll_view, "出发地：", order.getStartAddress());
        addLine(ll_view, "目的地：", order.getStopAddress());
        addLine(ll_view, "司机：", order.getDriverName());
        addLine(ll_view, "订单状态：", order.getOrderState());
    }

    @Override
    protected Intent detail(OrderList order) {
        Intent intent = new Intent(c, OrderDetail_1.class);
        intent.putExtra("orderNum", order.getOrdernum());
        intent.putExtra("startAddress", order.getStartAddress());
        intent.putExtra("Time", order.getTime());
        intent.putExtra("state", order.getOrderState());
        intent.putExtra("driverName", order.getDriverName());
        intent.putExtra("stopAddress", order.getStopAddress());
        intent.putExtra("isEval", order.getIsEval());
        intent.putExtra("isFee", order.getIsFee());
        return intent;
    }
}
