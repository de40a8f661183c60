// Stand-in for part of Umeng's share SDK (not served in this API): the kind of service asked for.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
