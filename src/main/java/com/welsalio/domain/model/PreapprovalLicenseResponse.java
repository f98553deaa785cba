package com.welsalio.domain.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a licence purchase: the checkout that pays it.
 */
public class PreapprovalLicenseResponse {

  @SerializedName("init_point")
  private String initPoint;

  public String getInitPoint() {
    return initPoint;
  }
}
