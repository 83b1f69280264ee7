/*
 * Pairs a name with a value of any type, so numbers, strings or null may be stored; PieData starts
 * with both set to null.
 */
package com.ralsatra.keliu.chart.data;

/**
 * A named value.
 */
public class ObjectDataItem implements DataItem {

    private String name;

    private Object value;

    public ObjectDataItem(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
