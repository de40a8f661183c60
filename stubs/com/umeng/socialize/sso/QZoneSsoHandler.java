// Stand-in for part of Umeng's share SDK (not served in this API): puts QZone on the share panel.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity) {
        super(SHARE_MEDIA.QZONE);
    }
}
