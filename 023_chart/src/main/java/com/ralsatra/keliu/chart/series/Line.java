/*
 * An AxisSeries whose own behavior is only reporting the line type; each constructor passes its
 * arguments straight to AxisSeries.
 */
package com.ralsatra.keliu.chart.series;

import com.ralsatra.keliu.chart.Chart;

public class Line extends AxisSeries {



    public Line(Chart chart) {
        super(chart);
    }

    public Line(String name, Chart chart) {
        super(name, chart);
    }

    public Line(String name, String stack, Chart chart) {
        super( name, stack,chart);
    }

    @Override
    public String getType() {
        return SeriesType.line.toString();
    }
}
