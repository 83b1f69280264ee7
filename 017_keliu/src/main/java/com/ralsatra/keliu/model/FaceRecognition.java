/*
 * Declares an empty model class with no fields or methods of its own.
 */
package com.ralsatra.keliu.model;

public class FaceRecognition {
}
