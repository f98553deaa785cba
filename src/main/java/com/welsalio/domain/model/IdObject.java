package com.welsalio.domain.model;

/**
 * The id the server gives to what it creates.
 */
public class IdObject {

  private String id;

  public String getId() {
    return id;
  }
}
