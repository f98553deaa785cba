/*
 * Posts an invite for a user, with the invite type and a single phone list string as query
 * parameters.
 */
package com.welsalio.domain.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InviteService {
    @POST("/client/user/{id}/invites")
    Call<ResponseBody> inviteContact(@Path("id") String userId, @Query("type") String type, @Query("list") String phones);
}
