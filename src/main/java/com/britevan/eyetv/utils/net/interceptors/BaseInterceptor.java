package com.britevan.eyetv.utils.net.interceptors;

import okhttp3.Interceptor;

/**
 * Base of the app's OkHttp interceptors.
 */
public abstract class BaseInterceptor implements Interceptor
{
}
