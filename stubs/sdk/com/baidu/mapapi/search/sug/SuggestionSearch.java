// Stand-in for the Baidu suggestion search: the places of the stand-in's place list whose name
// or address contains the keyword, within the given city, handed to the listener on the main
// looper.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Place;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Releases the listener: a result still pending is dropped. */
    public void destroy() {
        listener = null;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> rows = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (Place p : Place.all()) {
            if (p.city.startsWith(option.city) && (p.name.contains(option.keyword) || p.address.contains(option.keyword))) {
                rows.add(new SuggestionResult.SuggestionInfo(p.name, p.district, p.pt));
            }
        }
        final SuggestionResult result = new SuggestionResult(rows);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
    }
}
