/*
 * Returns a freshly constructed Device on each call, with no further setup applied.
 */
package com.ralsatra.keliu.factory;

import com.ralsatra.keliu.model.Device;

public class DeviceFactory {

    public static Device creatDevice(){
        Device device=new Device();




        return device;
    }

}
