/*
 * Two POST calls to the payment gateway. Each sends a JSON body, puts the access token in the
 * query string and adds fixed content-type, no-cache and user-agent headers. Both paths start with
 * a slash, so they resolve from the host root of whatever base URL builds this service.
 */
package com.welsalio.domain.service;

import com.welsalio.domain.model.MercadoPago.MPCheckoutResponse;
import com.welsalio.domain.model.MercadoPago.MPPreapproval;
import com.welsalio.domain.model.MercadoPago.MPPreapprovalResponse;
import com.welsalio.domain.model.MercadoPago.MPPreference;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MercadoPagoService {

    @POST("/checkout/preferences")
    @Headers({
            "Content-Type: application/json",
            "Cache-Control: no-cache",
            "User-Agent: PostmanRuntime/7.15.0"
    })
    Call<MPCheckoutResponse> getCheckout(@Query("access_token") String token, @Body MPPreference mpPreference);

    @POST("/preapproval")
    @Headers({
            "Content-Type: application/json",
            "Cache-Control: no-cache",
            "User-Agent: PostmanRuntime/7.15.0"
    })
    Call<MPPreapprovalResponse> getPreapproval(@Query("access_token") String token, @Body MPPreapproval mpPreapproval);


}
