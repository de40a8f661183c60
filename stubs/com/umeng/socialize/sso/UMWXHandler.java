// Stand-in for part of Umeng's share SDK (not served in this API): WeChat or WeChat
// Moments on the share panel, with the app id, content URL and title that a share there carries.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMWXHandler extends UMSsoHandler {
    private final String appId;
    private final String contentUrl;
    private String title;

    public UMWXHandler(SHARE_MEDIA platform, String appId, String contentUrl) {
        super(platform);
        this.appId = appId;
        this.contentUrl = contentUrl;
    }

    public void setWXTitle(String title) {
        this.title = title;
    }

    public void setCircleTitle(String title) {
        this.title = title;
    }
}
