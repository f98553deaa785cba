/*
 * License and product calls. getList and getPreapprovalLicense pass the Authorization header per
 * call, while getLicense relies on whatever the client adds.
 */
package com.welsalio.domain.service;

import com.welsalio.domain.model.License;
import com.welsalio.domain.model.PreapprovalLicenseResponse;
import com.welsalio.domain.model.Product;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SuscriptionService {

    @GET("tenant/products")
    Call<List<Product>> getList(@Header("Authorization") String credentials);

    /**
     * cameraId is boxed, so null leaves camera_id out; the product and gateway codes are sent as
     * strings.
     */
    @POST("client/licenseBuy")
    Call<PreapprovalLicenseResponse> getPreapprovalLicense(@Header("Authorization") String credentials,
                                                           @Query("camera_id") Integer cameraId,
                                                           @Query("product_id") String product_id,
                                                           @Query("gateway_code") String gateway_code);

    @GET("client/camera/{id}/license")
    Call<License> getLicense(@Path("id") int id);
}
