/*
 * Pulls access_token from a JSON reply into an immutable holder; parseJson returns null for
 * unparseable text and for a missing or empty token, so every TokenInfo it builds carries a
 * non-empty token.
 */
package com.cyroren.love;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 360OAuth2.0授权获取的TokenInfo
 */
public class TokenInfo {
    private final String mAccessToken;

    private TokenInfo(String accessToken) {
        mAccessToken = accessToken;
    }

    public static TokenInfo parseJson(String jsonString) {
        try {
            String accessToken = new JSONObject(jsonString).optString("access_token");
            return TextUtils.isEmpty(accessToken) ? null : new TokenInfo(accessToken);
        } catch (JSONException e) {
            return null;
        }
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
