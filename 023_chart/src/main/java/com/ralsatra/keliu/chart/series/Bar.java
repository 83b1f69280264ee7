/*
 * An AxisSeries whose own behavior is only reporting the bar type; each constructor passes its
 * arguments straight to AxisSeries.
 */
package com.ralsatra.keliu.chart.series;

import com.ralsatra.keliu.chart.Chart;

public class Bar extends AxisSeries {

    public Bar(Chart chart) {
        super(chart);
    }

    public Bar(String name, Chart chart) {
        super(name,chart);
    }

    public Bar(String name, String stack,Chart chart) {
        super( name, stack,chart);
    }

    @Override
    public String getType() {
        return SeriesType.bar.toString();
    }
}
