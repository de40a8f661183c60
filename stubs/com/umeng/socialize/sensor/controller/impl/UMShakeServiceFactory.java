// Stand-in for part of Umeng's share SDK (not served in this API): gives a shake service.
package com.umeng.socialize.sensor.controller.impl;

import com.umeng.socialize.sensor.controller.UMShakeService;

public class UMShakeServiceFactory {
    public static UMShakeService getShakeService(String descriptor) {
        return new UMShakeService();
    }
}
