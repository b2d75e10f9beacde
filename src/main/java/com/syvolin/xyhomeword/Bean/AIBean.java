/*
 * Holds the parsed AI reply. The field names are the JSON keys, spelling included, and there are
 * no setters, so the values are filled only by deserialization.
 */
package com.syvolin.xyhomeword.Bean;

import java.util.List;

/**
 * AI 回复的 JSON：{"range": "...", "dataList": [{"homword": "..."}]}
 */
public class AIBean {
    private String range;
    private List<DataListBean> dataList;

    public String getRange() {
        return range;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String homword;

        public String getHomword() {
            return homword;
        }
    }
}
