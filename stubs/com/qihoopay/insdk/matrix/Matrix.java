// Stand-in for 360's SDK (sign-in and billing, not rebuilt): starts the SDK's screen, then answers
// as it would by the intent's function_code: 1, login, with a new authorization code; 2, pay, unpaid
// unless a test's own call to answerPaid(true) says otherwise.
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.UUID;

public class Matrix {
    private static boolean paid = false;

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        context.startActivity(intent);
        switch (intent.getIntExtra("function_code", 0)) {
            case 1:
                callback.onFinished("{\"errno\":0,\"data\":{\"code\":\"" + UUID.randomUUID() + "\"}}");
                break;
            case 2:
                callback.onFinished(paid ? "{\"error_code\":0,\"error_msg\":\"支付成功\"}"
                        : "{\"error_code\":1,\"error_msg\":\"未支付\"}");
                break;
        }
    }
}
