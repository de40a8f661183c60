// Stand-in for part of Umeng's share SDK (not served in this API): the common type of
// the handlers that put a platform on the share panel.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMSsoHandler {
    private final SHARE_MEDIA platform;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
