/*
 * Tracking log calls. startTracking returns an IdObject, and addLog and endLog then take a
 * tracking id in the path.
 */
package com.welsalio.domain.service;

import com.welsalio.domain.model.IdObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WizzardTrackerService {

    @PUT("/client/tracking/{id}/end")
    Call<ResponseBody> endLog(
            @Path("id") String id,
            @Query("type") String type,
            @Query("cameraid") String cameraid
    );

    /**
     * A null fatherhash is left out of the query.
     */
    @POST("client/tracking")
    Call<IdObject> startTracking(
            @Query("type") String type,
            @Query("fatherhash") String fatherhash
    );


    /**
     * The message text is sent as a query parameter, URL-encoded by Retrofit.
     */
    @PUT("/client/tracking/{id}/log")
    Call<ResponseBody> addLog(
            @Path("id") String trackingId,
            @Query("type") String type,
            @Query("message") String message,
            @Query("logcode") String logcode
    );


}
