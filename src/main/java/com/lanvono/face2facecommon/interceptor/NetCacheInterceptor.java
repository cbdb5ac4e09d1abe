package com.lanvono.face2facecommon.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor of the cached clients: lets the disk cache keep a successful answer for a
 * minute when the server sent no cache headers of its own.
 */
public class NetCacheInterceptor implements Interceptor {
    private static final int MAX_AGE_SECONDS = 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful() || response.header("Cache-Control") != null) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + MAX_AGE_SECONDS)
                .build();
    }
}
