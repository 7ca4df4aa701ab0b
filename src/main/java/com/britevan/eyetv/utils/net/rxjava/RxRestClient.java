/*
 * Builder collects a URL and an optional raw body, and get or post hands them to one shared
 * Retrofit service. All instances share the static SERVICE and its OkHttp client, so the
 * interceptor and timeouts apply to every call. The Observable does no network work until it is
 * subscribed, and the subscriber chooses the threads.
 */
package com.britevan.eyetv.utils.net.rxjava;

import com.britevan.eyetv.utils.net.interceptors.InterceptorHelper;
import com.britevan.eyetv.utils.net.interceptors.PublicInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One REST call to an absolute URL, as an Observable of the reply text. A raw body is sent as
 * the form field "params", which PublicInterceptor turns into the schedule requests' XML body.
 */
public class RxRestClient
{
    /**
     * Applies separately to connecting and to each read, so a slow reply can take longer than ten
     * seconds in all.
     */
    private static final int TIMEOUT_SECONDS = 10;

    /**
     * Retrofit requires a base URL, but each call passes an absolute URL, which replaces this one.
     */
    private static final RxRestService SERVICE = new Retrofit.Builder()
            .baseUrl("http://localhost/")
            .client(new OkHttpClient.Builder()
                    .addInterceptor(new PublicInterceptor())
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(RxRestService.class);

    public static class Builder
    {
        private String mUrl;
        private String mRaw;

        public Builder url(String url)
        {
            mUrl = url;
            return this;
        }

        public Builder raw(String raw)
        {
            mRaw = raw;
            return this;
        }

        public RxRestClient build()
        {
            return new RxRestClient(mUrl, mRaw);
        }
    }

    private final String mUrl;
    private final String mRaw;

    private RxRestClient(String url, String raw)
    {
        mUrl = url;
        mRaw = raw;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public Observable<String> get()
    {
        return SERVICE.get(mUrl, new HashMap<String, Object>());
    }

    public Observable<String> post()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        // Without a raw body the map stays empty, so the interceptor gets no params field to turn
        // into a body.
        if (mRaw != null)
            params.put(InterceptorHelper.PARAMS, mRaw);
        return SERVICE.post(mUrl, params);
    }
}
