package com.welsalio.domain.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Encapsulates the price of an item.
 */
public final class Price implements Serializable {

  /**
   * JSON keys "tipoPago" and "precio" differ from the field names. Match the annotation, not the
   * field.
   */
  @SerializedName("tipoPago")
  private String paymentType;

  /**
   * Boxed Double, so a missing or null "precio" leaves it null. Unboxing getPrice() into a double
   * then throws NullPointerException.
   */
  @SerializedName("precio")
  private Double price;

  @SerializedName("link")
  private String url;

  public Price(String paymentType, Double price, String url) {
    this.paymentType = paymentType;
    this.price = price;
    this.url = url;
  }

  /**
   * The payment type of the item.
   *
   * @return The payment type.
   */
  public String getPaymentType() {
    return paymentType;
  }

  /**
   * The price of the item.
   *
   * @return The price.
   */
  public Double getPrice() {
    return price;
  }

  /**
   * The corresponding url of the item.
   *
   * @return The url.
   */
  public String getUrl() {
    return url;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("paymentType", paymentType)
        .add("price", price)
        .add("url", url)
        .toString();
  }

}
