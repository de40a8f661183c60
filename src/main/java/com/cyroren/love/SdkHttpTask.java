/*
 * Performs one HTTP GET per doGet call on an AsyncTask worker thread, reads the whole body as
 * UTF-8, and delivers it to the listener on the UI thread. Any IOException, including the one
 * getInputStream throws for an error status, becomes null and reaches the listener as onCancelled
 * instead of onResponse.
 */
package com.cyroren.love;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SDK http请求任务：后台线程GET，结果回到UI线程
 */
public class SdkHttpTask {

    public SdkHttpTask(Context context) {
    }

    public void doGet(final SdkHttpListener listener, String url) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... urls) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    try {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                        return body.toString("UTF-8");
                    } finally {
                        // Runs even when reading fails midway, so the stream is closed and the
                        // connection released.
                        in.close();
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String response) {
                // Only null counts as failure, so an empty body still goes to onResponse.
                if (response != null) {
                    listener.onResponse(response);
                } else {
                    listener.onCancelled();
                }
            }
        }.execute(url);
    }
}
