/*
 * Declares an empty interface for chart data items; it has no members.
 */
package com.ralsatra.keliu.chart.data;

public interface DataItem {
}
