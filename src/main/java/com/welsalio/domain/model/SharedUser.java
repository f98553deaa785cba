package com.welsalio.domain.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * Parceler needs the no-argument constructor and the exact field names cameraid, username and
 * profile, since it sets them by reflection.
 */
@Parcel
public final class SharedUser implements Serializable {

  @SerializedName("cameraid")
  private int cameraid;

  @SerializedName("username")
  private String username;

  @SerializedName("profile")
  private String profile;

  /**
   * Constructor
   * @param cameraid The camera identifier
   * @param username The user
   * @param profile  The profile
   */
  public SharedUser(int cameraid, String username, String profile) {
    this.cameraid = cameraid;
    this.username = username;
    this.profile = profile;
  }
  public SharedUser(){

  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("cameraid", cameraid)
        .add("username", username)
        .add("profile", profile)
        .toString();
  }

  /**
   * Gets the camera identifier
   * @return The camera identifier
   */
  public int getId() {
    // Returns cameraid, the camera identifier, not an identifier of the user.
    return this.cameraid;
  }

  /**
   * Gets the user name
   * @return The user name
   */
  public String getName() {
    return this.username;
  }

  /**
   * Gets the profile
   * @return The profile
   */
  public String getProfile() {
    return this.profile;
  }
}
