/*
 * Builds a new Camera on each call with no fields set, so both fields read zero.
 */
package com.ralsatra.keliu.factory;

import com.ralsatra.keliu.model.Camera;

public class CameraFactory {

    public static Camera creatCamera(){
        Camera camera=new Camera();

        return camera;
    }
}
