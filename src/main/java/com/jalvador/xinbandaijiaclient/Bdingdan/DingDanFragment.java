/*
 * Builds the order menu for this fragment: when lazyLoad runs it binds a ListView to a three-entry
 * list and fills it. The adapter and the click listener share one list, so a tap at position n
 * starts the activity class stored on entry n.
 */
package com.jalvador.xinbandaijiaclient.Bdingdan;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvador.xinbandaijiaclient.Fqita.Bean.ListViewData;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.LazyLoadFragment;
import com.jalvador.xinbandaijiaclient.GAdapter.ListAdapter;
import com.jalvador.xinbandaijiaclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单队列
 */

public class DingDanFragment extends LazyLoadFragment {

    private List<ListViewData> list = new ArrayList<>();
    private ListView lv_1;
    private ListAdapter adapter;

    @Override
    protected int setContentView() {
        return R.layout.fragment_dingdan;
    }

    @Override
    protected void lazyLoad() {
        // Clearing first means a repeated call rebuilds the same three entries instead of
        // appending a second set.
        list.clear();
        lv_1 = (ListView) getContentView().findViewById(R.id.lv_1);
        adapter = new ListAdapter(getActivity(),list);
        lv_1.setAdapter(adapter);
        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // getCa returns the activity class set in createData; for example, position 1
                // starts Order.
                intent.setClass(getActivity(), list.get(position).getCa());
                getActivity().startActivity(intent);
            }
        });
        createData();
    }

    private void createData() {
        // Each pass i picks one entry: 0 is new orders, 1 is orders in progress, and any other
        // value (here only 2) is history. The order of additions fixes the order on screen.
        for(int i = 0;i<3;i++){
            ListViewData ld = new ListViewData();
            if(i == 0){
                ld.setName("新的订单");
                ld.setDrawable(R.drawable.new_order);
                ld.setCa(NewOrder.class);
            }else if(i == 1){
                ld.setName("执行中订单");
                ld.setDrawable(R.drawable.zhixing_order);
                ld.setCa(Order.class);
            }else{
                ld.setName("历史订单");
                ld.setDrawable(R.drawable.lishi_order);
                ld.setCa(HistoryOrder.class);
            }
            list.add(ld);
        }
        // The adapter was attached before any data was added, so it has to be told that the list
        // changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void stopLoad() {

    }
}
