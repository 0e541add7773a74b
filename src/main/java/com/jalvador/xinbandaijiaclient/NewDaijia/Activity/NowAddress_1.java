/*
 * Search screen that behaves like NowAddress and uses the same nowaddress layout: typing sends a
 * Baidu keyword suggestion request limited to the stored "city", answers are turned into
 * SearchList rows shown through SearchAdapter, and tapping a row hands back "zuobiao", "title" and
 * "text" with result code 11 before closing. Results reach this activity through the listeners it
 * registers on its PoiSearch and SuggestionSearch in onCreate, and both searches are released in
 * onDestroy. The one list field links the result callbacks to the click handlers, which read it by
 * position.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Fqita.Bean.SearchList;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.NewDaijia.Adapter.SearchAdapter;
import com.jalvador.xinbandaijiaclient.R;

import java.util.ArrayList;
import java.util.List;

public class NowAddress_1 extends BaseActivity implements TextWatcher, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    private EditText edit;
    private String deepType = "";
    private ListView lv;
    private LinearLayout left_back;
    private SearchAdapter mAdapter;
    /**
     * Refilled in place by each result callback; the adapter and click handlers hold this same
     * list.
     */
    private List<SearchList> list = new ArrayList<SearchList>();
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private SharedPreUtil sharedPreUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nowaddress);
        // The preferences helper is created first here, so it exists before any search or text
        // callback can ask it for the city.
        sharedPreUtil = new SharedPreUtil(this);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        mSuggestionSearch = SuggestionSearch.newInstance();
        // With this listener set, suggestion answers are delivered to onGetSuggestionResult below.
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        initView();

    }

    private void initView() {
        edit = (EditText) findViewById(R.id.search_edit);
        // This activity is the watcher, so each change to the box ends in afterTextChanged.
        edit.addTextChangedListener(this);
        lv = (ListView) findViewById(R.id.search_list);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.e("dddd", s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.e("dddda", s.toString());
        // Trimming means an all-space entry sends nothing; a text of "park " is sent as "park".
        String activitystart = edit.getText().toString().trim();//编辑查询框内容
        if (activitystart != null && !activitystart.isEmpty()) {
            if (activitystart != null) {
                // The request is asynchronous; its answer replaces the rows in
                // onGetSuggestionResult, and whichever answer arrives last wins.
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(activitystart).city(sharedPreUtil.getToggleString("city")));
            }
        }
    }

    @Override
    public void onGetPoiResult(PoiResult arg0) {
        // With no POIs the toast appears and the previous rows stay; otherwise the list is rebuilt
        // from scratch.
        if (arg0.getAllPoi() != null && arg0.getAllPoi().size() > 0) {
            List<PoiInfo> mPoiInfos = arg0.getAllPoi();
            list.clear();
            for (int i = 0; i < mPoiInfos.size(); i++) {
                SearchList mSearchList = new SearchList();
                mSearchList.setTitle(mPoiInfos.get(i).name);
                // The location's string form is stored unchanged, unlike the comma-joined form
                // built from suggestion points.
                mSearchList.setZuobiao(mPoiInfos.get(i).location.toString());
                mSearchList.setAddress(mPoiInfos.get(i).address);
                list.add(mSearchList);
            }
            // A new adapter per answer, rather than a notify on the old one, redraws the whole
            // list.
            mAdapter = new SearchAdapter(NowAddress_1.this, list);
            lv.setAdapter(mAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.putExtra("zuobiao", list.get(position).getZuobiao());
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("text", list.get(position).getAddress());
                    // Result code 11 with the three extras is what the caller receives; finish
                    // then returns to it.
                    setResult(11, intent);
                    finish();
                }
            });
        } else {
            Toast.makeText(this, "暂无搜索结果", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // Nothing changes for a null answer or a null suggestion list; an empty list, by contrast,
        // clears the rows.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        List<SuggestionResult.SuggestionInfo> mPoiInfos = res.getAllSuggestions();
        list.clear();
        for (int i = 0; i < mPoiInfos.size(); i++) {
            try {
                String zuobiao = "";
                // 从坐标文本中取出纬度和经度
                String[] pt = mPoiInfos.get(i).pt.toString().split(",");
                String[] str = pt[0].split(":");
                String[] str1 = pt[1].split(":");
                zuobiao = str[1] + "," + str1[1];

                SearchList mSearchList = new SearchList();
                mSearchList.setTitle(mPoiInfos.get(i).key);
                mSearchList.setZuobiao(zuobiao);
                mSearchList.setAddress(mPoiInfos.get(i).district);
                list.add(mSearchList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mAdapter = new SearchAdapter(NowAddress_1.this, list);
        lv.setAdapter(mAdapter);

        // Reattached with each answer; positions index into list as it stands when the row is
        // tapped.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("zuobiao", list.get(position).getZuobiao());
                intent.putExtra("title", list.get(position).getTitle());
                intent.putExtra("text", list.get(position).getAddress());
                setResult(11, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 退出时释放检索
        mPoiSearch.destroy();
        // Each search was created in onCreate and is released here before super.onDestroy.
        mSuggestionSearch.destroy();
        super.onDestroy();
    }
}
