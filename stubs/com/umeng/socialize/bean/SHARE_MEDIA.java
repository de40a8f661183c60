// Stand-in for part of Umeng's share SDK (not served in this API): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QZONE("QQ空间"), TENCENT("腾讯微博"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"),
    DOUBAN("豆瓣"), RENREN("人人网"), SMS("短信"), EMAIL("邮件");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
