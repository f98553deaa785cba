package com.welsalio.domain.service;

import com.welsalio.domain.model.Faq;

import retrofit2.Call;
import retrofit2.http.GET;

public interface WebServices {
    @GET("faq.xml")
    Call<Faq> getFaq();
}
