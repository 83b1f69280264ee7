/*
 * An AxisSeries whose own behavior is only reporting the radar type; each constructor passes its
 * arguments straight to AxisSeries.
 */
package com.ralsatra.keliu.chart.series;

import com.ralsatra.keliu.chart.Chart;

public class Radar extends AxisSeries {



    public Radar(Chart chart) {
        super(chart);
    }

    public Radar(String name,Chart chart) {
        super(name,chart);
    }

    public Radar(String name, String stack,Chart chart) {
        super( name, stack,chart);
    }

    @Override
    public String getType() {
        return SeriesType.radar.toString();
    }
}
