// Stand-in for part of Umeng's share SDK (not served in this API): the platforms that
// the share panel offers, in the order they were added.
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SocializeConfig {
    private final Map<SHARE_MEDIA, UMSsoHandler> platforms = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();

    public SocializeConfig() {
        for (SHARE_MEDIA platform : Arrays.asList(SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)) {
            platforms.put(platform, null);
        }
    }

    public void setSsoHandler(UMSsoHandler handler) {
        platforms.put(handler.getPlatform(), handler);
    }

    public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
        UMWXHandler handler = new UMWXHandler(SHARE_MEDIA.WEIXIN, appId, contentUrl);
        setSsoHandler(handler);
        return handler;
    }

    public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
        UMWXHandler handler = new UMWXHandler(SHARE_MEDIA.WEIXIN_CIRCLE, appId, contentUrl);
        setSsoHandler(handler);
        return handler;
    }

    public void supportQQPlatform(Activity activity, boolean needSso, String targetUrl) {
        platforms.put(SHARE_MEDIA.QQ, null);
    }

    public void removePlatform(SHARE_MEDIA... removed) {
        platforms.keySet().removeAll(Arrays.asList(removed));
    }

    public Set<SHARE_MEDIA> getPlatforms() {
        return platforms.keySet();
    }
}
