package com.ralsatra.keliu.chart.axis;

import com.ralsatra.keliu.chart.Chart;

import java.util.List;

/**
 * Chart places values at the index from getIndexByCoordinate. getData holds the shown labels,
 * getData_raw the full list, and getHideData the labels removeChartHideCol strips from both.
 */
public interface Axis<T>{
    /**
     * 根据分页的全局坐标获取在此分页中的位置
     * @param coordinate
     * @return 当前分页position  为-1：说明不在本次分页范围内
     */
    int getIndexByCoordinate(T coordinate);

    /**
    * 转化为String集合
    * @return
     */
    List<String> getData();

    /**
     * 原始数据 完整数据
     * @return
     */
    List<String> getData_raw();

    List<String> getHideData();

    /**
     * 添加数据
     */
    void addData(T data);

    void addData(T... data);

    void addHideData(T data);

    /**
    * 长度,以数据的填入为基准
    * @return
     */
    int getLength();

    /**
     * 锁定start end变量
     */
    public void lockMinMax();

    /**
     * 设置最小值
     */
    void setMin(T min);

    /**
     * 设置最大值
     */
    void setMax(T max);

    /**
     * 最小值
     * @return
     */
    T getMin();

    /**
     * 最大值
     * @return
     */
    T getMax();

    /**
    * 锁定轴
     */
    void lock();

    /**
    * 轴是否被锁定
     */
    boolean isLock();

    Integer getScale();
    void setScale(Integer scale);

    Chart getChart();
    void setChart(Chart chart);

    /**
     * 截取
     *
     * @param beginIndex
     * @param endIndex
     */
    List subData(int beginIndex, int endIndex);

    /**
     * 删除点元素
     * @param index
     */
    List removeData(int index);

    /**
     * 交换值
     * @param from
     * @param to
     */
    boolean valueExChange(int from,int to);
}
