/*
 * Collects chart data as named series of values placed by axis coordinate. A coordinate becomes an
 * index through the x axis, or the y axis if there is no x axis. Each lookup widens the
 * startIndex/endIndex range. Series are kept both in an ordered list, which the sort methods
 * reorder, and in a map by name, and each is given this chart when it is built. Per-index
 * aggregation codes (sum or average) live in calcTypes, which is created and padded only when one
 * is first set. The axis and every series are trimmed or thinned together, so their positions stay
 * aligned.
 */
package com.ralsatra.keliu.chart;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.chart.axis.Axis;
import com.ralsatra.keliu.chart.series.Bar;
import com.ralsatra.keliu.chart.series.Line;
import com.ralsatra.keliu.chart.series.Pie;
import com.ralsatra.keliu.chart.series.Radar;
import com.ralsatra.keliu.chart.series.Row;
import com.ralsatra.keliu.chart.series.Scatter;
import com.ralsatra.keliu.chart.series.Series;
import com.ralsatra.keliu.chart.series.SeriesType;
import gnu.trove.list.array.TIntArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Chart<T> {
    protected String title;
    protected String chartKey;
    //x轴
    private Axis xAxis;
    //y轴
    private Axis yAxis;

    //系列
    protected List<Series> series;
    /**
     * Name lookup over the series list; createSeries, removeSeries and setSeries update both, so
     * the two hold the same series.
     */
    protected Map<String,Series> seriesMap = new HashMap<>();
    //默认系列type
    protected SeriesType defaultSeriesType;

    //聚合方法，总和
    public static final int CALC_TYPE_SUM = 0;
    //聚合方法，平均
    public static final int CALC_TYPE_AVG = 1;
    //每一个xaxis的聚合方法，总和？平均？
    protected TIntArrayList calcTypes;

    /**
     * startIndex and endIndex begin at 0 and are only ever widened by getIndexByCoordinate, never
     * narrowed, unless set directly.
     */
    protected int startIndex;

    protected int endIndex;

    //分页相关 给定图表 一个页面总数 分为 x分页
    protected Integer pageTotal;

    /**
     * Both axes stay null until set, so getAxis returns null and getIndexByCoordinate returns 0
     * for any coordinate until then.
     */
    public Chart(String title,SeriesType defaulType){
        this.series = new ArrayList<Series>();
        this.title = title;
        this.defaultSeriesType = defaulType;
    }

    /**
     * The series is created with no stack on first use; an existing series keeps the stack it was
     * created with.
     */
    public boolean putValue(String seriesName, Object coordinate, T value){
        Series series = getOrCreatIfNeed(seriesName, null);
        return series.putValueByCoordinate(coordinate,value);
    }

    public boolean putValue(String seriesName,String stack, Object coordinate, T value){
        Series series = getOrCreatIfNeed(seriesName, stack);
        return series.putValueByCoordinate(coordinate,value);
    }

    public boolean adjustOrPutValue(String seriesName, Object coordinate, T value){
        Series series = getOrCreatIfNeed(seriesName, null);
        return series.adjustOrPutValueByCoordinate(coordinate, value);
    }

    /**
     * 给所有系列put值
     * @param coordinate
     * @param value
     * @return
     */
    public boolean adjustOrPutValue(Object coordinate, T value){
        // Only series that already exist are touched; none is created, and true is returned
        // whatever each series reports.
        for (Map.Entry<String, Series> entry : seriesMap.entrySet()) {
            entry.getValue().adjustOrPutValueByCoordinate(coordinate,value);
        }
        return true;
    }

    public boolean adjustOrPutValue(String seriesName,String stack, Object coordinate, T value){
        Series series = getOrCreatIfNeed(seriesName, stack);
        return series.adjustOrPutValueByCoordinate(coordinate,value);
    }



    public void setCalcTypeByCoordinate(Object coordinate, int calcType){
        // Resolving the coordinate also widens the start/end index range as a side effect.
        setCalcTypeByIndex(getIndexByCoordinate(coordinate),calcType);
    }

    public void setCalcTypeByIndex(int index, int calcType) {
        // Created lazily and filled with CALC_TYPE_SUM up to the current axis length, or left
        // empty when there is no axis.
        if (calcTypes == null) {
            calcTypes = new TIntArrayList();
            for (int i = 0;i<(getAxis() == null ? 0 : getAxis().getLength());i++){
                calcTypes.add(CALC_TYPE_SUM);
            }
        }
        // Pads with sums up to index, so every earlier index has an entry: axis length 3 and index
        // 5 give six entries, with only entry 5 set to calcType.
        if (index >= calcTypes.size()) {
            for (int i = calcTypes.size(); i < index + 1; i++) {
                calcTypes.add(CALC_TYPE_SUM);
            }
        }
        calcTypes.set(index,calcType);
    }

    public Integer getCalcTypeByCoordinate(Object coordinate) {
        return getCalcTypeByIndex(getIndexByCoordinate(coordinate));
    }

    public int getIndexByCoordinate(Object coordinate) {
        // Stays 0 when neither axis exists. The x axis wins over the y axis, matching getAxis. The
        // result then stretches the range: indexes 3 then 1 leave start 0 and end 3.
        int index = 0;
        if (xAxis != null) {
            index = xAxis.getIndexByCoordinate(coordinate);
        } else if (yAxis != null) {
            index = yAxis.getIndexByCoordinate(coordinate);
        }
        if (index < getStartIndex()) {
            setStartIndex(index);
        }
        if (index > getEndIndex()) {
            setEndIndex(index);
        }
        return index;
    }

    public Integer getCalcTypeByIndex(int index) {
        // A missing list or an index past its end reads as sum, so unset indexes always aggregate
        // by sum.
        if (calcTypes == null) {
            return CALC_TYPE_SUM;
        } else if (index >= calcTypes.size()) {
            return CALC_TYPE_SUM;
        }
        return calcTypes.get(index);
    }

    public void setAllCalcType(Integer calcType) {
        if (calcTypes == null) {
            calcTypes = new TIntArrayList();
            for (int i = 0;i<(getAxis() == null ? 0 : getAxis().getLength());i++){
                calcTypes.add(CALC_TYPE_SUM);
            }
        }
        // Only indexes already in the list change; later ones still read as sum through
        // getCalcTypeByIndex.
        for (int i = 0; i < calcTypes.size(); i++) {
            calcTypes.set(i, calcType);
        }
    }

    public Series getOrCreatIfNeed(String seriesName,String stack){
        // The stack argument only matters when the series is created here.
        Series seriesVal = seriesMap.get(seriesName);
        if(seriesVal==null){
            seriesVal = createSeries(seriesName,stack,null);
        }
        return seriesVal;
    }

    public Series createSeries(String seriesName){
        return createSeries(seriesName,null,null);
    }

    public Series getSeries(String seriesName){
        Series s = seriesMap.get(seriesName);
        // Same as getOrCreatIfNeed with no stack: an unknown name creates a series of the default
        // type.
        if(s==null){
            s = getOrCreatIfNeed(seriesName,null);
        }
        return s;
    }

    public void removeSeries(String seriesName){
        Series exist = seriesMap.get(seriesName);
        // Removes from both the map and the list so they stay in step.
        seriesMap.remove(seriesName);
        series.remove(exist);
    }

    public Series createSeries(String seriesName, SeriesType seriesType){
        return createSeries(seriesName,null,seriesType);
    }

    public Series createSeries(String seriesName,String stack, SeriesType seriesType){
        // A null type falls back to the chart default given to the constructor.
        if(seriesType==null){
            seriesType = defaultSeriesType;
        }
        Series result = null;
        // Only bar and line series receive the stack; the other types are built without it.
        switch (seriesType){
            case bar:result=new Bar(seriesName,stack,this); break;
            case line:result=new Line(seriesName,stack,this); break;
            case pie:result=new Pie(seriesName,this); break;
            case table:result=new Row(seriesName,this); break;
            case scatter:result=new Scatter(seriesName,this); break;
            case radar:result=new Radar(seriesName,this); break;
            default: break;
        }
        // On a non-empty axis, null is written at the last axis position, e.g. index 4 for five
        // labels.
        Axis axis = getAxis();
        if (axis != null && axis.getLength() > 0) {
            result.putValueByIndex(axis.getData().size() - 1, null);
        }
        // No check for an existing name: a duplicate is appended to the list again and replaces
        // the earlier map entry.
        series.add(result);
        seriesMap.put(seriesName,result);
        return result;
    }

    /**
     * 图表排序
     * @param seriesName 对某一个series排序然后 xaxis也顺序调整
     * @param comparator
     */
    @JsonIgnore
    public void sort(String seriesName, Comparator comparator) {
        // getSeries creates the named series if it does not exist. The axis is passed along with
        // the comparator.
        Series series = getSeries(seriesName);
        series.sort(comparator,getAxis());
    }

    /**
     * 图表排序
     * @param comparator 传递给series comparator自行决定排序方式（比如按照系列的某一向量和排序）
     */
    @JsonIgnore
    public void sort(Comparator<Series> comparator) {
        // Reorders only the list; the name map is unaffected.
        Collections.sort(series,comparator);
    }

    /**
     * 截取指定范围的轴和series数据
     */
    @JsonIgnore
    public void subData(int beginIndex, int endIndex) {
        // The same range is applied to the axis and to each series, so positions stay aligned.
        this.getAxis().subData(beginIndex, endIndex);
        for (Series serie : series) {
            serie.subvalue(beginIndex, endIndex);
        }
    }



    /**
     * 根据隐藏的列信息删除系列值
     */
    public void removeChartHideCol(){
        Axis axis = this.getAxis();
        if(axis == null){
            return ;
        }
        List<String> axis_hideData = axis.getHideData();
        if(axis_hideData != null && axis_hideData.size()>0){
            List data_raw = axis.getData_raw();
            if(data_raw != null && data_raw.size()>0){
                for (Series seriesCol:this.series){
                    List data = seriesCol.getData();

                    // Each series gets a fresh copy of the raw labels. Indexes are looked up in
                    // the shrinking copy, so they follow the series as its values are removed: raw
                    // [a,b,c,d] hiding [b,d] removes index 1, then index 2.
                    List<String> axis_data = new ArrayList<String>();
                    axis_data.addAll(data_raw);
                    for (String hideCol :axis_hideData){
                        int index = axis_data.indexOf(hideCol);
                        axis_data.remove(hideCol);
                        seriesCol.removeValue(index);
                    }

                }
                // After the series, the hidden labels are dropped from the axis display labels.
                List data = axis.getData();
                if(data != null && data.size()>0){
                    for (String hideCol :axis_hideData){
                        data.remove(hideCol);
                    }
                }
            }
        }
    }

    /**
     * 自定义值类型计算总和 or 计算平均
     */
    public T calcValue(int index, List<T> data_raw) {
        return calcValue(null, index, data_raw);
    }

    /**
     *
     * @param name 线的名字（针对于多系自定义聚合方法时选择性处理）
     * @param index
     * @param data_raw
     * @return
     */
    public T calcValue(String name,int index, List<T> data_raw) {
        // The base version ignores name and returns the raw value at index unchanged; no sum or
        // average is computed here.
        return data_raw.get(index);
    }


    public List<Series> getSeries() {
        return series;
    }

    /**
     * Clears the map and registers the names of the new list, so names from an earlier list are
     * dropped. With duplicate names the last one wins.
     */
    public void setSeries(List<Series> series) {
        seriesMap.clear();
        for(Series s:series){
            seriesMap.put(s.getName(),s);
        }
        this.series = series;
    }

    @JsonIgnore
    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @JsonIgnore
    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JsonIgnore
    public Axis getAxis() {
        // The x axis is preferred; the y axis is used only when there is no x axis.
        if (xAxis != null) return xAxis;
        if (yAxis != null) return yAxis;
        return null;
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public void setXAxis(Axis xAxis) {
        this.xAxis = xAxis;
    }

    public Axis getYAxis() {
        return yAxis;
    }

    public void setYAxis(Axis yAxis) {
        this.yAxis = yAxis;
    }

    public String getChartKey() {
        return chartKey;
    }

    public void setChartKey(String chartKey) {
        this.chartKey = chartKey;
    }

    public Integer getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(Integer pageTotal) {
        this.pageTotal = pageTotal;
    }
}
