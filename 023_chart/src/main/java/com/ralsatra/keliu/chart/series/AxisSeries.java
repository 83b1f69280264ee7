package com.ralsatra.keliu.chart.series;

import com.ralsatra.keliu.chart.Chart;
import com.ralsatra.keliu.util.NumberUtil;

/**
 * A series laid along the chart's axis: a coordinate's index is its place on the axis, and
 * adjusting adds the value to the one already there.
 */
public abstract class AxisSeries extends Series {

    public AxisSeries(Chart chart) {
        super(chart);
    }

    public AxisSeries(String name, Chart chart) {
        super(name, chart);
    }

    public AxisSeries(String name, String stack, Chart chart) {
        super(name, stack, chart);
    }

    @Override
    protected int getIndexByCoordinate(Object coordinate) {
        return chart.getIndexByCoordinate(coordinate);
    }

    @Override
    protected boolean adjustOrPutValueByIndex2(int index, Object value) {
        return putValueByIndex(index, NumberUtil.valueAdd(getValueByIndex(index), value));
    }
}
