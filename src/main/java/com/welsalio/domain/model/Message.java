package com.welsalio.domain.model;

/**
 * The error body the server sends with a refused request.
 */
public class Message {

  private String text;

  public String getText() {
    return text;
  }
}
