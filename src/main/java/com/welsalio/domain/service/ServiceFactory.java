/*
 * Each constant maps to one Retrofit interface, and create builds a proxy for it. All proxies
 * share one base OkHttpClient with 20-second timeouts, no retry on connection failure and a
 * DomainInterceptor. Each create derives a client from it, adding an AuthorizationInterceptor when
 * credentials are given or overriding the timeouts. A single Retrofit.Builder is shared and
 * changed on every call, so building is synchronized.
 */
package com.welsalio.domain.service;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Repositorio de servicios.
 */
public enum ServiceFactory {
    USER(UserService.class),
    CAMERA(CameraService.class),
    REGISTER(RegisterService.class),
    TRACKING(WizzardTrackerService.class),
    SUSCRIPTION(SuscriptionService.class),
    INVITE(InviteService.class),
    CLIP(ClipService.class);

    /**
     * The interface class that create turns into a proxy.
     */
    private final Class<?> clazz;

    private ServiceFactory(final Class<?> clazz) {
        this.clazz = clazz;
    }

    /**
     * Built once in the static block; clients derived through newBuilder share its connection pool
     * and dispatcher.
     */
    private static final OkHttpClient httpClient;
    private static final Retrofit.Builder retrofitBuilder;

    static {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Failed connections surface as errors instead of being retried silently.
        builder.retryOnConnectionFailure(false);
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.addInterceptor(new DomainInterceptor());
        httpClient = builder.build();

        Gson gson = new Gson();

        retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://api.service.example:3003")
                // Converter creation
                .addConverterFactory(GsonConverterFactory.create(gson));
    }


    /**
     * Passing null credentials selects the plain shared client.
     */
    public <T> T create() {
        return this.create(null);
    }


    /**
     * T is chosen by the caller; a mismatch with clazz fails with ClassCastException at the call
     * site.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(final String credentials) {
        OkHttpClient client;
        if (credentials != null) {
            client = httpClient.newBuilder().addInterceptor(new AuthorizationInterceptor(credentials)).build();
        } else {
            //si no hay credenciales envio http simple
            client = httpClient;
        }

        // callFactory changes the shared builder, so the lock stops another thread from swapping
        // in its own client between that call and build.
        synchronized (retrofitBuilder) {
            return (T) retrofitBuilder.callFactory(client).build().create(clazz);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final String credentials, final int timeout) {
        OkHttpClient client;
        // timeout is in seconds and applies to connect, read and write alike: 60 gives 60 seconds
        // for each instead of 20.
        OkHttpClient timedClient = httpClient.newBuilder().connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS).writeTimeout(timeout, TimeUnit.SECONDS).build();
        if (credentials != null) {
            // This interceptor is added after DomainInterceptor, so it runs after it in the chain.
            client = timedClient.newBuilder().addInterceptor(new AuthorizationInterceptor(credentials)).build();
        } else {
            //si no hay credenciales envio http simple
            client = timedClient;
        }

        synchronized (retrofitBuilder) {
            return (T) retrofitBuilder.callFactory(client).build().create(clazz);
        }
    }


}
