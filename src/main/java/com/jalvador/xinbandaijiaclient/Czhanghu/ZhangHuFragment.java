/*
 * Builds the account menu, a list whose entries each pair a label, an icon and the activity class
 * opened when the entry is tapped. lazyLoad binds the ListView, attaches an adapter over the list
 * and fills it through createData. Tapping a row starts the class stored on that entry.
 */
package com.jalvador.xinbandaijiaclient.Czhanghu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvador.xinbandaijiaclient.Etongyong.ChongZhiActivity;
import com.jalvador.xinbandaijiaclient.Fqita.Bean.ListViewData;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.LazyLoadFragment;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.GAdapter.ListAdapter;
import com.jalvador.xinbandaijiaclient.R;

import java.util.ArrayList;
import java.util.List;

public class ZhangHuFragment extends LazyLoadFragment {
    private ListView lv_1;
    private List<ListViewData> list = new ArrayList<>();
    private ListAdapter adapter;

    @Override
    protected int setContentView() {
        return R.layout.fragment_zhanghu;
    }

    @Override
    protected void lazyLoad() {
        // Emptying the list first keeps a repeated lazyLoad from adding the entries twice.
        list.clear();
        lv_1 = (ListView) getContentView().findViewById(R.id.lv_1);
        adapter = new ListAdapter(getActivity(), list);
        lv_1.setAdapter(adapter);
        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The tapped position indexes list directly, so the rows must stay in the order
                // createData adds them.
                intent.setClass(getActivity(), list.get(i).getCa());
                getActivity().startActivity(intent);
            }
        });
        createData();
    }

    @Override
    protected void stopLoad() {

    }

    /**
     * Adds four fixed entries, plus a fifth only when the stored IsSetStandard flag equals "是".
     * The menu therefore has four or five rows.
     */
    private void createData() {
        for (int i = 0; i < 5; i++) {
            ListViewData ld = new ListViewData();
            if (i == 0) {
                ld.setName("修改密码");
                ld.setDrawable(R.drawable.change_pass);
                ld.setCa(XiuGaiMiMa.class);
                list.add(ld);
            }else if (i == 1) {
                ld.setName("收支记录");
                ld.setDrawable(R.drawable.shouzhijilu);
                ld.setCa(ShouZhiJiLu.class);
                list.add(ld);
            } else if (i == 2) {
                ld.setName("在线充值");
                ld.setDrawable(R.drawable.chongzhi);
                ld.setCa(ChongZhiActivity.class);
                list.add(ld);
            } else if (i == 3) {
                ld.setName("订单金额统计");
                ld.setDrawable(R.drawable.jinetongji);
                ld.setCa(DingDanJinETongJi.class);
                list.add(ld);
            } else {
                // Any other stored value, or no stored value at all, leaves this entry out.
                if (SharePreferenceUtil.getValue(getActivity(), "IsSetStandard", "").equals("是")) {
                    ld.setName("设定计费标准");
                    ld.setDrawable(R.drawable.jifeibiaozhun);
                    ld.setCa(JiFeiGuiZe.class);
                    list.add(ld);
                }
            }
        }
        // A single notify after all entries are added refreshes the list once.
        adapter.notifyDataSetChanged();
    }
}
