/*
 * Parses a text minutes count to int; non-numeric text throws.
 */
package com.welsalio.domain.model;

public class RecoverParams {

  private String recover_hash_expiration_minutes;

  public int getExpirationInMinutes() {
    return Integer.parseInt(recover_hash_expiration_minutes);
  }

}
