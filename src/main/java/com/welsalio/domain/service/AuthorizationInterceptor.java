/*
 * An OkHttp interceptor that sets the Authorization header to the stored credentials on each
 * request before passing it on. header replaces any earlier value rather than adding a second one.
 */
package com.welsalio.domain.service;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Pone las credenciales recibidas ("Basic ...") en cada request.
 */
public class AuthorizationInterceptor implements Interceptor {

    private final String credentials;

    public AuthorizationInterceptor(String credentials) {
        this.credentials = credentials;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build());
    }
}
