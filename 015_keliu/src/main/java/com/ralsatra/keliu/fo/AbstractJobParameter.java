package com.ralsatra.keliu.fo;

/**
 * 定时任务基础参数
 */
public abstract class AbstractJobParameter {

}
