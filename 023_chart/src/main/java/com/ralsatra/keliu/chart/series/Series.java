/*
 * Base for chart series. Raw values sit in data_raw at positions that each subclass derives from a
 * coordinate, and the displayed list data is built from them lazily by calcResultValues. Parallel
 * lists counts and calcTypes grow on demand and hold per-position sample counts and sum-or-average
 * choices. valueExChange and subvalue keep all four lists aligned by index. sort rebuilds data and
 * reorders the series in step with an axis.
 */
package com.ralsatra.keliu.chart.series;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralsatra.keliu.chart.Chart;
import com.ralsatra.keliu.chart.axis.Axis;
import gnu.trove.list.TIntList;
import gnu.trove.list.array.TIntArrayList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class Series {
    public static final int CALC_TYPE_SUM=0;//累计 默认
    public static final int CALC_TYPE_AVG=1;//平均

    private String name;

    private String stack;

    protected Chart chart;

    /**
     * Positions are the indexes returned by getIndexByCoordinate; slots never written hold null.
     */
    protected List data_raw=new ArrayList();//数据
    /**
     * Stays null until calcResultValues runs; getData and subvalue trigger it when it is missing.
     */
    protected List data=null;//数据
    /**
     * Divisors for averaged positions; null until the first setCountByIndex.
     */
    protected TIntList counts;
    /**
     * Holds CALC_TYPE_SUM or CALC_TYPE_AVG per position; positions past its end read as
     * CALC_TYPE_SUM.
     */
    protected TIntList calcTypes;

    public Series(String name,String stack,Chart chart){
        this.name=name;
        this.stack=stack;
        this.chart = chart;
    }

    public Series(String name,Chart chart){
        this(name,null,chart);
    }

    public Series(Chart chart){
        this(null,null,chart);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract String getType();

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public void putValue(Object value){
        putValueByCoordinate("data",value);
    }

    public void adjustOrPutValue(Object value){
        adjustOrPutValueByCoordinate("data",value);
    }

    @JsonIgnore
    public Object getValue(){
        return getValueByCoordinate("data");
    }

    public Object getValueByCoordinate(Object coordinate){
        if(coordinate==null){
            throw new RuntimeException("坐标属性不能为空");
        }
        // A negative or out-of-range index yields null here rather than an exception.
        return getValueByIndex(getIndexByCoordinate(coordinate));
    }

    public Object getValueByIndex(int index){
        if(index>=data_raw.size())
            return null;
        else if(index<0)
            return null;
        else
            return data_raw.get(index);
    }

    public boolean putValueByCoordinate(Object coordinate, Object value){
        if(coordinate==null){
            throw new RuntimeException("坐标属性不能为空");
        }
        int index=getIndexByCoordinate(coordinate);
        if(index>-1){
            return putValueByIndex(index,value);
        }
        return false;
    }

    public boolean putValueByIndex(int index, Object value){
        if(index<0)
            return false;
        // Pads with nulls so the target exists: index 3 on an empty list adds four nulls, then
        // sets slot 3.
        if(index>=data_raw.size()) {
            for (int i = data_raw.size(); i <= index; i++) {
                data_raw.add(null);
            }
        }
        data_raw.set(index,value);
        return true;
    }

    public boolean adjustOrPutValueByCoordinate(Object coordinate, Object value){
        int index=getIndexByCoordinate(coordinate);
        return adjustOrPutValueByIndex(index,value);
    }

    protected final boolean adjustOrPutValueByIndex(int index, Object value){
        // Negative indexes stop here, so each subclass's adjustOrPutValueByIndex2 only sees
        // indexes from 0 up.
        if(index<0)
            return false;
        return adjustOrPutValueByIndex2(index,value);
    }

    protected abstract boolean adjustOrPutValueByIndex2(int index,Object value);

    @JsonIgnore
    protected abstract int getIndexByCoordinate(Object coordinate);

    protected boolean isAvg(int index){
        // Only a stored CALC_TYPE_AVG counts; a missing list or entry falls back to CALC_TYPE_SUM,
        // giving false.
        return getCalcTypeByIndex(index)!=null && getCalcTypeByIndex(index) == Series.CALC_TYPE_AVG;
    }


    /**
     * Swaps the same positions in raw, computed, counts and calc types so they stay aligned by index.
     */
    public boolean valueExChange(int index1, int index2){
        if(index1<0||index2<0)
            return false;

        // Bounds come from data_raw's length; data, counts and calcTypes are swapped only when
        // they exist.
        if (index1 >= getLength() || index2 >= getLength())
            return false;

        Object value1 = null;
        Object value2 = null;
        if (data_raw != null) {
            value1 = data_raw.get(index1);
            value2 = data_raw.get(index2);
            data_raw.set(index1, value2);
            data_raw.set(index2, value1);
        }

        if (data != null) {
            value1 = data.get(index1);
            value2 = data.get(index2);
            data.set(index1, value2);
            data.set(index2, value1);
        }

        if (counts != null) {
            int iValue1 = 0;
            int iValue2 = 0;
            // counts can be shorter than data_raw, so it is padded with zeros before the swap.
            while (counts.size() <= Math.max(index1, index2))
                counts.add(0);
            iValue1 = counts.get(index1);
            iValue2 = counts.get(index2);
            counts.set(index1, iValue2);
            counts.set(index2, iValue1);
        }

        if (calcTypes != null) {
            // Reads default missing entries to CALC_TYPE_SUM and the setter grows calcTypes, so a
            // short list is handled too.
            int type1 = getCalcTypeByIndex(index1);
            int type2 = getCalcTypeByIndex(index2);
            setCalcTypeByIndex(index1, type2);
            setCalcTypeByIndex(index2, type1);
        }
        return true;
    }

    public boolean subvalue(int fromIndex, int toIndex) {
        // data is built first so the raw and computed lists can be cut to the same range.
        if (data == null)
            calcResultValues();
        // toIndex is clamped to each list's size in turn: with 10 raw values, subvalue(2, 20)
        // keeps positions 2 to 9. subList returns a view backed by the previous list.
        if (data_raw != null && toIndex > data_raw.size())
            toIndex = data_raw.size();
        data_raw = data_raw.subList(fromIndex, toIndex);
        if (data != null && toIndex > data.size())
            toIndex = data.size();
        data = data.subList(fromIndex, toIndex);
        if (calcTypes != null) {
            int calcTo = Math.min(toIndex, calcTypes.size());
            // When the range starts at or beyond the end of calcTypes, it becomes empty, so every
            // kept position reads as CALC_TYPE_SUM.
            calcTypes = calcTo > fromIndex ? calcTypes.subList(fromIndex, calcTo) : new TIntArrayList();
        }
        if (counts != null) {
            if (toIndex > counts.size())
                toIndex = counts.size();
            counts = counts.subList(fromIndex, toIndex);
        }
        return true;
    }

    public boolean removeValue(int index){
        // Only the computed list loses the element; data_raw, counts and calcTypes keep it, and a
        // later calcResultValues rebuilds data from data_raw. An index past the end is ignored.
        if(data!=null) {
            if (index >= data.size())
                return true;
            data.remove(index);
        }
        return true;
    }

    public List getData() {
        // Built once on demand; later writes to data_raw show up only after calcResultValues runs
        // again.
        if(data==null)
            calcResultValues();
        return data;
    }

    @JsonIgnore
    public List getRawData(){
        return data_raw;
    }

    public int dataSize(){
        if (data_raw==null)
            return 0;
        return data_raw.size();
    }

    /**
     * 计算累计和平均值
     */
    public void calcResultValues(){
        data=new ArrayList(data_raw);//复制列表
        // Scanning from the end, nulls after the last non-null value stay null while earlier ones
        // become 0: [null, 5, null, 3, null] gives [0, 5, 0, 3, null].
        boolean needFill = false;
        for (int i = data.size() -1; i >= 0; i--) {//空值过滤
            if (data.get(i) != null)
                needFill = true;
            if (needFill && data.get(i)==null)
                data.set(i,0);
        }
        //计算平均值
        for (int i = 0; i < data_raw.size(); i++) {
            // Averages divide the raw value, not the filled copy, and are skipped when no count is
            // stored. Each position then goes to chart.calcValue with the whole list, where
            // earlier positions already hold final values and later ones still hold filled raw
            // values.
            Object value=data_raw.get(i);
            Integer count = getCountByIndex(i);
            if (value != null && isAvg(i) && count != null) {
                data.set(i, calcAvg(value, count));
            }
            // 重新设置计算后的值
            data.set(i, chart.calcValue(getName(), i, data));
        }
    }

    protected Number numberConverter(Number number,Class targetClass){
        if(targetClass.equals(Double.class)){
            // Converts through the decimal string; Integer and Long truncate toward zero, so 3.5
            // becomes 3, and any other class gets the Number back unchanged.
            return new Double(number.toString());
        }else if(targetClass.equals(Integer.class)){
            return new Double(number.toString()).intValue();
        }else if(targetClass.equals(Float.class)){
            return new Double(number.toString()).floatValue();
        }else if(targetClass.equals(Long.class)){
            return new Double(number.toString()).longValue();
        }else
            return number;
    }

    protected Object calcAvg(Object value,Integer count){
        // Non-numeric values and a zero count come back as they are, so no division by zero
        // happens.
        if(value instanceof Number && count!=0) {
            // Two decimals, rounded half up: 10.0/3 gives 3.33, 7/2 gives 3.5 (then 3 for an Integer).
            double result=new BigDecimal(value.toString()).divide(new BigDecimal(count), 2, RoundingMode.HALF_UP).doubleValue();
            return numberConverter(result,value.getClass());
        }else
            return value;
    }

    protected void setCountByIndex(int index,int count) {
        // A new list is pre-filled with zeros up to the chart axis length, or left empty without
        // an axis, then padded to reach index.
        if (counts == null) {
            counts = new TIntArrayList();
            for (int i = 0; i < (chart.getAxis() == null ? 0 : chart.getAxis().getLength()); i++) {
                counts.add(0);
            }
        }
        for (int i = counts.size(); i < index + 1; i++) {
            counts.add(0);
        }
        counts.set(index, count);
    }

    public void setCountByCoordinate(Object coordinate,Integer count){
        setCountByIndex(getIndexByCoordinate(coordinate),count);
    }

    public Integer getCountByIndex(int index){
        if (counts != null && index < counts.size() && index >= 0)
            return counts.get(index);
        else
            return null;
    }

    public Integer getCountByCoordinate(Object coordinate){
        return getCountByIndex(getIndexByCoordinate(coordinate));
    }

    public void setCalcTypeByCoordinate(Object coordinate,int calcType){
        setCalcTypeByIndex(getIndexByCoordinate(coordinate),calcType);
    }

    public void setAllCalcType(Integer calcType){
        // Covers only positions present in data_raw now, and later positions read as
        // CALC_TYPE_SUM; calcType is unboxed, so it must not be null.
        for (int i = 0; i < dataSize(); i++) {
            setCalcTypeByIndex(i,calcType);
        }
    }

    protected void setCalcTypeByIndex(int index,int calcType) {
        // A new list starts with CALC_TYPE_SUM for every current raw position, then grows to cover
        // index.
        if (calcTypes == null) {
            calcTypes = new TIntArrayList();
            for (int i = 0; i < dataSize(); i++) {
                calcTypes.add(Series.CALC_TYPE_SUM);
            }
        }
        for (int i = calcTypes.size(); i < index + 1; i++) {
            calcTypes.add(Series.CALC_TYPE_SUM);
        }
        calcTypes.set(index, calcType);
    }

    public Integer getCalcTypeByCoordinate(Object coordinate){
        return getCalcTypeByIndex(getIndexByCoordinate(coordinate));
    }

    protected Integer getCalcTypeByIndex(int index){
        if (calcTypes == null)
            return Series.CALC_TYPE_SUM;
        else {
            if (index >= calcTypes.size())
                return Series.CALC_TYPE_SUM;
            else
                return calcTypes.get(index);
        }
    }

    @JsonIgnore
    protected int getLength(){
        // Serves as the bound that valueExChange checks both indexes against.
        return data_raw.size();
    }

    public void sort(Comparator comparator,Axis axis){
        // Rebuilds data so comparisons see current computed values rather than a stale list.
        calcResultValues();
        for (int i = 0; i < data.size() - 1; i++) {    // 最多做n-1趟排序
            for (int j = 0; j < data.size() - i - 1; j++) {    // 对当前无序区间进行排序，j的范围逐步缩小
                // 比较结果小于0时交换相邻两项
                int result = comparator.compare(data.get(j), data.get(j + 1));
                // Swapping when compare is below zero puts larger items first: [1, 3, 2] in
                // natural order becomes [3, 2, 1]. The axis swaps the same positions so labels
                // stay with their values.
                if (result < 0) {
                    valueExChange(j,j+1);
                    axis.valueExChange(j,j+1);
                }
            }
        }

    }


}
