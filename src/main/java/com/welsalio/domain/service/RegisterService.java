/*
 * Calls under public/ for password recovery and sign-up. Each passes its Authorization header per
 * call rather than through a client interceptor.
 */
package com.welsalio.domain.service;

import com.welsalio.domain.model.RecoverParams;
import com.welsalio.domain.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RegisterService {
    @PUT("public/user/{username}/recoverPassword")
    Call<RecoverParams> recoverPassword(@Header("Authorization") String credentials, @Path("username") String username);

    @FormUrlEncoded
    @POST("public/user")
    Call<User> registerNewUser(
            @Header("Authorization") String credentials,
            @Query("username") String userMail,
            @Field("password") String password,
            @Field("confirmpassword") String confirmPassword,
            @Query("name") String name,
            @Query("email") String eMail,
            @Query("fbid") String fbid,
            @Query("phone") String phone,
            @Query("tyc") Integer tyc
    );
}
