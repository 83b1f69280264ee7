/*
 * String labels kept in first-seen order without duplicates, in both display and raw lists.
 * Looking up an unknown label appends it, so lookups always find a position; min, max and locking
 * do nothing.
 */
package com.ralsatra.keliu.chart.axis;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class StringAxis extends AxisBase<String> {

    /**
     * 如果找不到点数据，则自动加入
     */
    @Override
    public int getIndexByCoordinate(String t) {
        int index = getData().indexOf(t);
        if (index == -1) {
            addData(t);
            // After addData the label is present, so this second lookup returns its position.
            return getIndexByCoordinate(t);
        }
        return index;
    }

    @Override
    public List<String> getData() {
        return data;
    }


    @Override
    public void setMin(String t) {
        //ignore
    }

    @Override
    public void setMax(String t) {
        //ignore
    }

    @Override
    public void addData(String t) {
        if(!data.contains(t)){
            data.add(t);
        }
        if(!data_raw.contains(t)){
            data_raw.add(t);
        }
    }

    @Override
    public void addHideData(String t) {
        if(!hideData.contains(t)){
            hideData.add(t);
        }
    }

    @Override
    public void lock() {
        //ignore
    }

    @Override
    @JsonIgnore
    public boolean isLock() {
        return false;
    }

}
