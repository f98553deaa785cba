package com.welsalio.domain.service;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Envia cada request al servidor que indica la propiedad de sistema "welsalio.server"
 * (por ejemplo http://127.0.0.1:8080/). Sin ella, como en un telefono, queda la URL propia.
 */
public class DomainInterceptor implements Interceptor {

    public static final String SERVER_PROPERTY = "welsalio.server";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null) {
            HttpUrl domain = HttpUrl.get(server);
            HttpUrl url = request.url().newBuilder().scheme(domain.scheme()).host(domain.host()).port(domain.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
