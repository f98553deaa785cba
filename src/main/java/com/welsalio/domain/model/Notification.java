/*
 * Holds one status string, fixed at construction and never changed.
 */
package com.welsalio.domain.model;

public class Notification {

  private final String status;

  public Notification(String status) {
    this.status = status;
  }

  public String getStatus() {
    return status;
  }
}
