/*
 * Retrofit interface for account calls: login, password change, events, cameras, plan, recording
 * profiles, push settings, clips, camera sharing and camera readiness. Apart from the
 * Authorization header on login, credentials come from the client ServiceFactory builds. User ids
 * are Strings, while the sharing calls take int camera ids. Paths without a leading slash resolve
 * against the base URL, and those with one resolve from the host root; with ServiceFactory's
 * path-less base URL both give the same address.
 */
package com.welsalio.domain.service;

import com.google.gson.JsonElement;
import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.CameraReady;
import com.welsalio.domain.model.Clip;
import com.welsalio.domain.model.Device;
import com.welsalio.domain.model.Event;
import com.welsalio.domain.model.Notification;
import com.welsalio.domain.model.Plan;
import com.welsalio.domain.model.Profile;
import com.welsalio.domain.model.SharedUser;
import com.welsalio.domain.model.SharedUserResponse;
import com.welsalio.domain.model.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserService {

    @GET("client/user/{id}")
    Call<User> getById(@Path("id") String id);

    /**
     * The Authorization header is passed per call, together with device details as query
     * parameters; null values are omitted.
     */
    @POST("client/user/auth")
    Call<User> login(@Header("Authorization") String credentials, @Query("mac") String macAddress, @Query("token_device") String tokenDevice, @Query("platform") String platform, @Query("sistem_op") String sistemOp, @Query("name_device") String name_device, @Query("app_version") String app_version);

    @GET("/client/homologatedDevice")
    Call<List<Device>> getHomologatedDevice();


    /**
     * Both passwords go in the form body, and the reply is left as untyped JSON for the caller to
     * inspect.
     */
    @FormUrlEncoded
    @PUT("client/user/{id}/changePassword")
    Call<JsonElement> changePassword(@Path("id") String userId, @Field("oldPass") String oldPass, @Field("newPass") String newPass);

    /**
     * since and span are path segments; filter is optional.
     */
    @GET("client/user/{id}/events/since/{ts}/span/{span}")
    Call<List<Event>> getEvents(@Path("id") String id, @Path("ts") String since, @Path("span") String span, @Query("filter") String filter);

    @GET("client/user/{id}/cameras")
    Call<List<Camera>> getCameras(@Path("id") String id);

    @GET("client/user/{id}/plan")
    Call<Plan> getPlan(@Path("id") String id);

    @GET("client/user/{id}/recording")
    Call<List<Profile>> getProfiles(@Path("id") String id);

    /**
     * The weekly schedule is sent as a single string in the query.
     */
    @POST("client/user/{id}/recording")
    Call<Profile> createProfile(@Path("id") String id, @Query("name") String name, @Query("weekly_schedule") String weekly_schedule);

    @PUT("client/user/{id}/recording/{profileid}")
    Call<Profile> updateProfile(@Path("id") String userId, @Path("profileid") String profileId, @Query("weekly_schedule") String weekly_schedule);

    @GET("client/user/{id}/notifications")
    Call<Notification> getPushNotificationStatus(@Path("id") String id, @Query("mac") String mac, @Query("token_device") String tokenDevice);

    /**
     * status is sent as a string; the mac and token_device values identify which device is
     * switched.
     */
    @PUT("client/user/{id}/notifications")
    Call<Notification> turnOnOffPushNotifications(@Path("id") String id, @Query("mac") String mac, @Query("token_device") String tokenDevice, @Query("status") String status);

    @GET("/client/user/{id}/clips")
    Call<List<Clip>> getClips(@Path("id") String id);

    /**
     * Shares a camera, chosen by its id in the path, with a guest email and an int profile.
     */
    @POST("/client/camera/{id}/share")
    Call<SharedUserResponse> share(@Path("id") int camera_id, @Query("guest_email") String guest_email, @Query("profile") int profile);

    @POST("/client/camera/{id}/shareInvite")
    Call<SharedUserResponse> shareInvite(@Path("id") int camera_id, @Query("owner_email") String owner_email, @Query("guest_email") String guest_email,  @Query("profile") int profile);

    /**
     * The guest to remove is named by email in the query of a DELETE.
     */
    @DELETE("/client/camera/{id}/share")
    Call<SharedUserResponse> deleteShare(@Path("id") int cameraid, @Query("guest_email") String email);

    @GET("/client/camera/{id}/share")
    Call<List<SharedUser>> getShare(@Path("id") int camera_id);

    /**
     * Looks up readiness by the numeric id in the path, plus mac, serial and random values as
     * query parameters.
     */
    @GET("/client/user/{id}/camera/ready")
    Call<CameraReady> getCameraReady(@Path("id") int id, @Query("mac") String mac, @Query("serial") String serial, @Query("random") String random);

}
