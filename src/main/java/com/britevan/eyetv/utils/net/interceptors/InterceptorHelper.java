/*
 * Rewrites an outgoing OkHttp request into an XML POST. getScheduleRequest reads the "params"
 * field from the original form body through getBodyParameter, which looks it up in the map
 * getBodyParameters builds from every form field. It then posts that text to the given URL with
 * XML headers, keeping the rest of the original request through newBuilder.
 */
package com.britevan.eyetv.utils.net.interceptors;

import android.util.Log;

import java.util.LinkedHashMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class InterceptorHelper {

    /**
     * Name of the form field whose value becomes the entire XML body.
     */
    public static final String PARAMS = "params";
    private static final String TAG = "InterceptorHelper";

    public static Request getScheduleRequest(Interceptor.Chain chain, String url) {
        String requestArgs = getBodyParameter(chain, PARAMS);
        MediaType mediaType = MediaType.parse("application/xml");
        Log.d(TAG, "intercept: requestArgs =  " + requestArgs);
        RequestBody requestBody = RequestBody.create(mediaType, requestArgs);
        return chain.request()
                .newBuilder()
                .url(url)
                .addHeader("Accept", "text/xml")
                .addHeader("Connection", "close")
                .addHeader("Content-type", "application/xml")
                .post(requestBody)
                .build();
    }

    /**
     * Precondition: the request body must be a FormBody. Any other body type fails the cast, and a
     * missing body fails at size(). If a field name repeats, the later value replaces the earlier
     * one.
     */
    private static LinkedHashMap<String, String> getBodyParameters(Interceptor.Chain chain) {
        FormBody formBody = (FormBody) chain.request().body();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        for (int i = 0, size = formBody.size(); i < size; i++) {
            params.put(formBody.name(i), formBody.value(i));
        }
        return params;
    }

    private static String getBodyParameter(Interceptor.Chain chain, String key) {
        LinkedHashMap<String, String> params = getBodyParameters(chain);
        // Returns null when the form has no field named key.
        return params.get(key);
    }
}
