// Stand-in for part of Umeng's share SDK (not served in this API): the shake-to-share service,
// which nothing calls on.
package com.umeng.socialize.sensor.controller;

public class UMShakeService {
}
