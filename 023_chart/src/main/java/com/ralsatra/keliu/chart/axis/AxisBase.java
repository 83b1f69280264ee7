/*
 * Holds the state shared by every axis and implements the label operations once, in terms of the
 * subclass's addData(T) and getData(). Labels are kept as strings. data holds the labels added or
 * the current slice, hideData is a duplicate-free list of hidden labels, and min, max and scale
 * hold the bounds and step. subData, removeData and valueExChange all work on the list getData()
 * returns, so their effect depends on what the subclass returns there.
 */
package com.ralsatra.keliu.chart.axis;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.chart.Chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The members every axis shares: the shown labels (data), the full labels (data_raw), the hidden
 * labels, the bounds and the step (scale). Subclasses say how labels are made and found.
 */
public abstract class AxisBase<T> implements Axis<T> {
    protected List<String> data = new ArrayList<>();
    protected List<String> data_raw = new ArrayList<>();
    protected List<String> hideData = new ArrayList<>();
    protected T min;
    protected T max;
    protected Integer scale;
    protected boolean lockMinMax;
    protected Chart chart;

    @Override
    public List<String> getData_raw() {
        return data_raw;
    }

    @Override
    public List<String> getHideData() {
        return hideData;
    }

    @Override
    public void addData(T... data) {
        for (T t : data) {
            addData(t);
        }
    }

    @Override
    public void addHideData(T data) {
        // Values are compared by their string form, so 5 and "5" count as one hidden label.
        String label = String.valueOf(data);
        if (!hideData.contains(label)) {
            hideData.add(label);
        }
    }

    /**
     * The number of labels; an axis without both bounds counts only the labels already added.
     */
    @Override
    @JsonIgnore
    public int getLength() {
        // With both bounds set, the subclass's getData() decides the count; otherwise it is the
        // size of the stored data list.
        return min == null || max == null ? data.size() : getData().size();
    }

    @Override
    public void lockMinMax() {
        lockMinMax = true;
    }

    @Override
    public T getMin() {
        return min;
    }

    @Override
    public T getMax() {
        return max;
    }

    @Override
    public Integer getScale() {
        return scale;
    }

    @Override
    public void setScale(Integer scale) {
        this.scale = scale;
    }

    @Override
    @JsonIgnore
    public Chart getChart() {
        return chart;
    }

    @Override
    public void setChart(Chart chart) {
        this.chart = chart;
    }

    @Override
    public List subData(int beginIndex, int endIndex) {
        List<String> all = getData();
        // endIndex is clamped to the size, e.g. subData(2, 10) on 5 labels keeps labels 2 to 4.
        // The copy then becomes the new data list.
        data = new ArrayList<>(all.subList(beginIndex, Math.min(endIndex, all.size())));
        return data;
    }

    @Override
    public List removeData(int index) {
        List<String> all = getData();
        all.remove(index);
        return all;
    }

    @Override
    public boolean valueExChange(int from, int to) {
        List<String> all = getData();
        // Out-of-range indexes return false instead of throwing.
        if (from < 0 || to < 0 || from >= all.size() || to >= all.size()) {
            return false;
        }
        Collections.swap(all, from, to);
        return true;
    }
}
