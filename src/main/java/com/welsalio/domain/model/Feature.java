package com.welsalio.domain.model;

/**
 * A feature or setting of a plan, such as CLIPS_QUOTA.
 */
public class Feature {

  private String featureid;

  private String currentvalue;

  public String getFeatureid() {
    return featureid;
  }

  public String getCurrentvalue() {
    return currentvalue;
  }
}
