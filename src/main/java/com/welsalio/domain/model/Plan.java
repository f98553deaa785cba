/*
 * Holds a plan that Gson reads from JSON, filling the private fields by reflection because no
 * constructor takes them. Only name and settings have getters, and the other fields are visible
 * only through toString.
 */
package com.welsalio.domain.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Plan {

  @SerializedName("companyid")
  private int companyid;

  @SerializedName("creation_date")
  private String creationdate;

  @SerializedName("features")
  private ArrayList<Feature> features;

  @SerializedName("isdefault")
  private int isdefault;

  @SerializedName("name")
  private String name;

  @SerializedName("planid")
  private int planid;

  @SerializedName("settings")
  private ArrayList<Feature> settings;

  /**
   * Labels creationdate as "creation_date", the JSON key, not the field name.
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("companyid" , companyid)
        .add("creation_date" , creationdate)
        .add("features" , features)
        .add("isdefault" , isdefault)
        .add("name" , name)
        .add("planid" , planid)
        .add("settings" , settings)
        .toString();
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the stored list itself, so a caller's changes show in this Plan; it is null when the
   * JSON had no "settings" key.
   */
  public ArrayList<Feature> getSettings() {
    return settings;
  }
}
