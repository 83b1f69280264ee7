/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.ralsatra.keliu.batch.tasklet.base;

public class StaffFeatureRecalTasklet {
}
