/*
 * Retrofit interface for camera endpoints under client/camera/{id}, relative to the base URL set
 * in ServiceFactory. Each method only returns a Call; nothing is sent until the caller executes or
 * enqueues it. Instances come from ServiceFactory.CAMERA.create, which adds authorization only
 * when credentials are given. Arguments bound with @Path become URL segments and are encoded by
 * Retrofit, while @Query arguments that are null are left out of the URL.
 */
package com.welsalio.domain.service;

import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.CameraInstallationStatus;
import com.welsalio.domain.model.CameraStatus;
import com.welsalio.domain.model.Event;
import com.welsalio.domain.model.Feed;
import com.welsalio.domain.model.IdObject;
import com.welsalio.domain.model.NewCamera;
import com.welsalio.domain.model.Parameter;
import com.welsalio.domain.model.Video;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CameraService {

    @GET("client/camera/{id}")
    Call<Camera> getCameraById(@Path("id") int id);

    @POST("client/camera")
    Call<IdObject> createCamera(@Body NewCamera newCamera);

    /**
     * Returns the raw ResponseBody with no conversion; the caller reads it or discards it.
     */
    @DELETE("client/camera/{id}")
    Call<ResponseBody> delete(@Path("id") int id);

    /**
     * The new name travels as a query parameter on a PUT with no body.
     */
    @PUT("client/camera/{id}")
    Call<Camera> changeName(@Path("id") int id, @Query("friendlyname") String friendlyname);

    @GET("client/camera/{id}/live/{mode}")
    Call<Feed> getFeed(@Path("id") int id, @Path("mode") String mode);

    /**
     * ts and amount are path segments, so both are required. filter is optional: null drops it
     * from the URL.
     */
    @GET("client/camera/{id}/events/{ts}/{amount}")
    Call<List<Event>> getEventsSince(@Path("id") int id, @Path("ts") String since, @Path("amount") int amount, @Query("filter") String filter);

    /**
     * The path ts and the query ts0 come from two separate arguments, so the two timestamps may
     * differ.
     */
    @GET("client/camera/{id}/events/since/{ts}/span/{span}")
    Call<List<Event>> getEventsSinceSpan(@Path("id") int id, @Path("ts") String since1, @Path("span") String span, @Query("ts0") String since2, @Query("filter") String filter);

    /**
     * Here id is a String, unlike the int ids of the other camera calls.
     */
    @GET("client/camera/{id}/installation")
    Call<CameraInstallationStatus> getInstallingStatus(@Path("id") String id);

    @GET("client/camera/{id}/videos/{ts}/{amount}")
    Call<List<Video>> getVideosSince(@Path("id") int id, @Path("ts") String since, @Path("amount") int amount);

    @GET("client/camera/{id}/alertstatus")
    Call<CameraStatus> getCameraStatus(@Path("id") int id);

    @PUT("client/camera/{id}/alertstatus")
    Call<CameraStatus> updateCameraStatus(@Path("id") int id, @Query("status") String status);

    @GET("client/camera/{id}/recording")
    Call<CameraStatus> getCameraRecordingStatus(@Path("id") int id);

    /**
     * Selects the recording profile by name as a query value; the next call selects it by numeric
     * id in the path.
     */
    @PUT("client/camera/{id}/recording")
    Call<CameraStatus> updateCameraRecordingStatus(@Path("id") int id, @Query("command") String command, @Query("profile") String profileName);

    @PUT("client/camera/{id}/recording/{profileid}")
    Call<CameraStatus> updateCameraRecordingStatusWithProfileId(@Path("id") int id, @Path("profileid") int profileid, @Query("command") String command);

    @GET("client/camera/{id}/parameter/{param}")
    Call<Parameter> getCameraParameter(@Path("id") int id, @Path("param") String parameter);

    @PUT("client/camera/{id}/parameter/{param}")
    Call<Parameter> setCameraParameter(@Path("id") int id, @Path("param") String parameter, @Query("value") String value);

    @GET("client/camera/{id}/networkconsumption")
    Call<Parameter> getCameraNetworkConsumption(@Path("id") int id);

    /**
     * quality is sent as a path segment, not as a query value.
     */
    @PUT("client/camera/{id}/networkconsumption/{quality}")
    Call<Parameter> setCameraNetworkConsumption(@Path("id") int id, @Path("quality") String quality);
}
