/*
 * Receives either the response text of an HTTP request or its cancellation.
 */
package com.cyroren.love;

public interface SdkHttpListener 
{
    void onResponse(String httpResponse); 
    void onCancelled();
}
