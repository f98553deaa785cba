package com.welsalio.domain.model;

/**
 * The logged-in user, as the server returns it.
 */
public class User {

  private String id;

  private String name;

  private String username;

  private String companyId;

  private String email;

  private boolean blindlyAcceptNetwork;

  public String getId() {
    return id;
  }

  public boolean blindlyAcceptNetwork() {
    return blindlyAcceptNetwork;
  }
}
