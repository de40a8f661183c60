// Stand-in for part of Umeng's share SDK (not served in this API): keeps the share content and
// opens the share panel, a dialog with the text, the image and one item for each platform still on.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private String content;
    private UMImage media;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareMedia(UMImage media) {
        this.media = media;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        CharSequence[] items = config.getPlatforms().stream().map(String::valueOf).toArray(CharSequence[]::new);
        new AlertDialog.Builder(activity).setTitle(content).setIcon(media.getDrawable()).setItems(items, null).show();
    }
}
