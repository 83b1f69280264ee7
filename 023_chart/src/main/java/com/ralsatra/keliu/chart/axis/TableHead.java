/*
 * Column headers for tables, added as string axis labels, skipping duplicates.
 */
package com.ralsatra.keliu.chart.axis;

public class TableHead extends StringAxis{
    public void addHeadColumn(String column){
        super.addData(column);
    }

    public void addHeadColumn(String... columns){
        super.addData(columns);
    }
}
