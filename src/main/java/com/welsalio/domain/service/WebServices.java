package com.welsalio.domain.service;

import com.welsalio.domain.model.Faq;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public interface WebServices {
    @GET("faq.xml")
    Call<Faq> getFaq();

    /**
     * Servicio sobre la carpeta de contenidos de la app (la de los legales), no la API de ServiceFactory.
     */
    static WebServices create() {
        return new Retrofit.Builder()
                .baseUrl("https://api.vendor.example:3003/app_content/")
                .client(new OkHttpClient.Builder().addInterceptor(new DomainInterceptor()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(WebServices.class);
    }
}
