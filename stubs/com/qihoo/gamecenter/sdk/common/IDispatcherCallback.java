// Stand-in for 360's SDK (sign-in and billing, not rebuilt): the callback that a 360 screen answers.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
