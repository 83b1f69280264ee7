package com.ralsatra.keliu.chart.series;

import com.ralsatra.keliu.chart.Chart;

/**
 * One row of a table chart: its values follow the columns of the chart's axis (a TableHead).
 */
public class Row extends AxisSeries {

    public Row(String name, Chart chart) {
        super(name, chart);
    }

    @Override
    public String getType() {
        return SeriesType.table.toString();
    }
}
