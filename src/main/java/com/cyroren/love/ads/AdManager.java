package com.cyroren.love.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 广告管理。No file names an ad network and ad services are not rebuilt: the ad shown is a
 * stand-in, a plain banner at the bottom of the activity that names the platform and the type.
 */
public class AdManager {
    private static AdManager instance = null;
    private Activity mActivity = null;
    private TextView mBanner = null;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void register(Activity activity) {
        mActivity = activity;
    }

    public void requestAd(int platform, int type) {
        if (mBanner != null) {
            ((ViewGroup) mBanner.getParent()).removeView(mBanner);
        }
        mBanner = new TextView(mActivity);
        mBanner.setText("广告 platform " + platform + " type " + type);
        mBanner.setTextColor(Color.WHITE);
        mBanner.setBackgroundColor(Color.DKGRAY);
        mBanner.setGravity(Gravity.CENTER);
        mActivity.addContentView(mBanner, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
