/*
 * Routes requests by URL. A URL containing the time-record or delete-info path is rebuilt by
 * InterceptorHelper into an XML POST to the same URL before it proceeds. Every other request goes
 * down the chain unchanged.
 */
package com.britevan.eyetv.utils.net.interceptors;

import android.util.Log;

import com.britevan.eyetv.utils.schedule.ScheduleHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PublicInterceptor extends BaseInterceptor {

    private static final String TAG = "PublicInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String url = chain.request().url().toString();
        Log.d(TAG, "intercept: url = " + url);
        if (url.contains(ScheduleHelper.TIME_RECORD) || url.contains(ScheduleHelper.DEL_INFO)) {
            Request request = InterceptorHelper.getScheduleRequest(chain, url);
            return chain.proceed(request);
        }
        return chain.proceed(chain.request());
    }
}
