/*
 * An AxisSeries whose own behavior is only reporting the scatter type; each constructor passes its
 * arguments straight to AxisSeries.
 */
package com.ralsatra.keliu.chart.series;

import com.ralsatra.keliu.chart.Chart;

public class Scatter extends AxisSeries {


    public Scatter(Chart chart) {
        super(chart);
    }

    public Scatter(String name,Chart chart) {
        super(name,chart);
    }

    public Scatter(String name, String stack,Chart chart) {
        super( name, stack,chart);
    }

    @Override
    public String getType() {
        return SeriesType.scatter.toString();
    }

}
