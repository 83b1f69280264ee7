package com.ralsatra.keliu.model;

/**
 *  商场级的面部识别-统计类
 *
 */
public class MallFaceRecognitionSta extends FaceRecognition {
}
