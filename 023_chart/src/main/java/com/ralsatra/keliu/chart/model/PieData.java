package com.ralsatra.keliu.chart.model;

import com.ralsatra.keliu.chart.data.ObjectDataItem;

/**
 * One pie slice: its name and value.
 */
public class PieData extends ObjectDataItem {

    public PieData() {
        super(null, null);
    }
}
