/*
 * Retrofit endpoints for clips: fetch, create, retry and delete. A new clip is requested for a
 * camera over a start and end date, each passed as a string.
 */
package com.welsalio.domain.service;

import com.welsalio.domain.model.Clip;
import com.welsalio.domain.model.Notification;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ClipService {

    @GET("client/clip/{id}")
    Call<Clip> getClip(@Path(value = "id") String id);

    /**
     * All four values are query parameters, and a null cameraID is left out of the URL.
     */
    @POST("client/clip")
    Call<Notification> createClip(
            @Query(value = "camera_id") Integer cameraID,
            @Query(value = "friendlyname") String friendlyname,
            @Query(value = "start_date") String startDate,
            @Query(value = "end_date") String endDate);

    @PUT("client/clip/{id}/retry")
    Call<Clip> retryClip(@Path(value = "id") String id);

    /**
     * The leading slash resolves the path from the host root. With ServiceFactory's base URL,
     * which has no path, this gives the same URL as the other calls.
     */
    @DELETE("/client/clip/{id}")
    Call<Notification> deleteClip(@Path(value = "id") String id);


}
