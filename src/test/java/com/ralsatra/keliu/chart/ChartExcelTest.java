/*
 * Builds a line chart over a day-of-month axis, fills one series and reads back the sheet that
 * ChartExcel writes. A second test checks that an average cell rounds half up to two decimals. In
 * the sheet, row 0 holds the title and row 1 the series names from column 1. From row 2 on there
 * is one row per axis point, with its label in column 0.
 */
package com.ralsatra.keliu.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.chart.excel.ChartExcel;
import com.ralsatra.keliu.chart.factory.AxisFactory;
import com.ralsatra.keliu.chart.series.Series;
import com.ralsatra.keliu.chart.series.SeriesType;
import com.ralsatra.keliu.util.DateUtil;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

/** The chart library: a chart built from values and its .xls export. */
class ChartExcelTest extends ContextTest {

    @Test
    void buildsADayChartAndWritesItsTable() throws Exception {
        Chart<Integer> chart = new Chart<>("I9 visitors", SeriesType.line);
        // bounds at any time of day: the axis still holds all three days
        chart.setXAxis(AxisFactory.createDayOFMonthAxis(DateUtil.parse(DateUtil.FORMAT_LONG, "2024-03-01 15:00:00"),
                DateUtil.parse(DateUtil.FORMAT_LONG, "2024-03-03 10:00:00")));
        // Bounds from mid-afternoon of the first day to mid-morning of the third still give three
        // points, one per day.
        assertEquals(3, chart.getXAxis().getData().size());
        chart.adjustOrPutValue("in", DateUtil.parse(DateUtil.FORMAT_SHORT, "2024-03-01"), 5);
        // adjustOrPutValue adds to the day's existing value even from a later time that day, so
        // the first row holds 5 + 7 = 12.
        chart.adjustOrPutValue("in", DateUtil.parse(DateUtil.FORMAT_LONG, "2024-03-01 18:30:00"), 7);
        // Nothing is put for the middle day, so its cell reads 0.
        chart.putValue("in", DateUtil.parse(DateUtil.FORMAT_SHORT, "2024-03-03"), 4);

        HSSFSheet sheet = new HSSFWorkbook(new ChartExcel(chart).creatExcelInputStream()).getSheetAt(0);
        assertEquals("I9 visitors", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("in", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals(chart.getXAxis().getData().get(0), sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals(12.0, sheet.getRow(2).getCell(1).getNumericCellValue());
        assertEquals(0.0, sheet.getRow(3).getCell(1).getNumericCellValue());
        assertEquals(4.0, sheet.getRow(4).getCell(1).getNumericCellValue());
    }

    @Test
    void averagesRoundHalfUpToTwoDecimals() {
        Chart<Object> chart = new Chart<>("I9 dwell", SeriesType.bar);
        chart.setXAxis(AxisFactory.createStringAxis());
        Series series = chart.createSeries("dwell");
        series.putValueByCoordinate("a", 10.0);
        series.setCountByCoordinate("a", 3);
        series.setCalcTypeByCoordinate("a", Series.CALC_TYPE_AVG);
        // 10.0 over a count of 3 is 3.333…, rounded to 3.33.
        assertEquals(List.of(3.33), series.getData());
    }
}
