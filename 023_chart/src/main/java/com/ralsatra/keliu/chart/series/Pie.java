/*
 * A pie series that gives each new coordinate the next position and stores each value wrapped in a
 * PieData named after its coordinate. Repeated adjust calls add to the existing slice.
 */
package com.ralsatra.keliu.chart.series;

import com.ralsatra.keliu.chart.Chart;
import com.ralsatra.keliu.chart.model.PieData;
import com.ralsatra.keliu.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class Pie<T> extends Series {

    /**
     * Distinct coordinates in first-seen order; a coordinate's index here is its position in
     * data_raw.
     */
    List<Object> coordinates = new ArrayList<>();

    public Pie(Chart chart) {
        super(chart);
    }

    public Pie(String name, Chart chart) {
        super(name, chart);
    }

    @Override
    public String getType() {
        return SeriesType.pie.toString();
    }

    @Override
    protected int getIndexByCoordinate(Object coordinate) {
        // Unknown coordinates, matched by equals, are appended, so this never returns -1.
        int index = coordinates.indexOf(coordinate);
        if (index < 0) {
            coordinates.add(coordinate);
            index = coordinates.size() - 1;
        }
        return index;
    }

    @Override
    public boolean putValueByIndex(int index, Object value) {
        if (index < 0) {
            return false;
        }
        PieData pieData = new PieData();
        // index must already have come from getIndexByCoordinate, because the slice name is read
        // from coordinates.
        pieData.setName(coordinates.get(index).toString());
        pieData.setValue(value);
        super.putValueByIndex(index, pieData);
        return true;
    }

    @Override
    public boolean adjustOrPutValueByIndex2(int index, Object value) {
        PieData pieData = (PieData) getValueByIndex(index);
        if (pieData == null) {
            putValueByIndex(index, value);
        } else {
            // An existing slice keeps its name, and the value is added to it through
            // NumberUtil.valueAdd.
            pieData.setValue(NumberUtil.valueAdd(pieData.getValue(), value));
            super.putValueByIndex(index, pieData);
        }
        return true;
    }

    @Override
    protected Object calcAvg(Object value, Integer count) {
        // Averages the slice's number rather than the PieData wrapper.
        return super.calcAvg(((PieData)value).getValue(),count);
    }

}
