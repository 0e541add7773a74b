// Stand-in for the Baidu suggestion search's result: the matching places, or null when none match.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {
    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions.isEmpty() ? null : suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        public final String key;
        public final String district;
        public final LatLng pt;

        SuggestionInfo(String key, String district, LatLng pt) {
            this.key = key;
            this.district = district;
            this.pt = pt;
        }
    }
}
