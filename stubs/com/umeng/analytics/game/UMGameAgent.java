// Stand-in for Umeng's game analytics SDK (not served in this API; its server can't be reached).
// It does the SDK's local part: after init it keeps each event in order with its values, logs each
// as it comes in debug mode, and flush hands the kept events on to the log and empties the list.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UMGameAgent {
    public static final String TAG = "UMGameAgent";
    private static final List<String> events = new ArrayList<String>();
    private static boolean debugMode = false;
    private static Context context = null;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx;
        record("init", ctx.getPackageName());
    }

    public static void startLevel(String level) {
        record("startLevel", level);
    }

    public static void failLevel(String level) {
        record("failLevel", level);
    }

    public static void finishLevel(String level) {
        record("finishLevel", level);
    }

    public static void pay(double money, double coin, int source) {
        record("pay", money, coin, source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        record("pay", money, item, number, price, source);
    }

    public static void buy(String item, int number, double price) {
        record("buy", item, number, price);
    }

    public static void use(String item, int number, double price) {
        record("use", item, number, price);
    }

    public static void bonus(double coin, int trigger) {
        record("bonus", coin, trigger);
    }

    public static void onResume(Context ctx) {
        record("onResume", ctx.getClass().getSimpleName());
    }

    public static void onPause(Context ctx) {
        record("onPause", ctx.getClass().getSimpleName());
    }

    public static void flush(Context ctx) {
        synchronized (events) {
            for (String event : events) {
                Log.i(TAG, "upload " + event);
            }
            events.clear();
        }
    }

    private static void record(String name, Object... values) {
        if (context == null) {
            return;
        }
        String event = name + Arrays.toString(values);
        synchronized (events) {
            events.add(event);
        }
        if (debugMode) {
            Log.d(TAG, event);
        }
    }
}
