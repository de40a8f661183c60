package com.cyroren.analytics;

/**
 * 友盟统计之硬盘信息
 * @see $serial 硬盘序列号
 */
public class DiskInfo {
    
    public String name;
    public int serial;
}
