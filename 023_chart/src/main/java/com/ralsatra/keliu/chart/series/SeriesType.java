package com.ralsatra.keliu.chart.series;

/**
 * getType emits these names verbatim, so renaming one changes the output.
 */
public enum SeriesType {
    bar,//柱状图
    line,//折线图
    pie,//饼状图
    table,//表格
    scatter,//散点图
    radar,//雷达图
    treeMap,//矩形树图
    graph
}
