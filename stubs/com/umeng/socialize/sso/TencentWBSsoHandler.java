// Stand-in for part of Umeng's share SDK (not served in this API): puts Tencent Weibo on the share panel.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWBSsoHandler extends UMSsoHandler {
    public TencentWBSsoHandler() {
        super(SHARE_MEDIA.TENCENT);
    }
}
