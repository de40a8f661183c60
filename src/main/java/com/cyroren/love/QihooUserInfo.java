/*
 * Parses a JSON user record into an immutable id and name; parseJson returns null when the text is
 * not a JSON object, and a missing key becomes an empty string through optString, which isValid
 * then rejects for the id.
 */
package com.cyroren.love;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 360用户信息
 */
public class QihooUserInfo {
    private final String mId;
    private final String mName;

    private QihooUserInfo(String id, String name) {
        mId = id;
        mName = name;
    }

    public static QihooUserInfo parseJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            return new QihooUserInfo(json.optString("id"), json.optString("name"));
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mId);
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
