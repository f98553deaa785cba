package com.welsalio.domain.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Encapsulates a license.
 */
public final class License implements Serializable {

  public static String DEFAULT_EXPIRATION_DATE = "Perpetua";

  @SerializedName("license_code")
  private String license_code;

  @SerializedName("product_id")
  private int product_id;

  @SerializedName("product_name")
  private String product_name;

  /**
   * The date format comes from the Gson instance that parses this object, not from this class.
   */
  @SerializedName("activation_date")
  private Date activation_date;

  @SerializedName("expiration_date")
  private Date expiration_date;

  @SerializedName("status")
  private String status;

  /**
   * Constructor
   * @param license_code    The license code
   * @param product_id      The product id
   * @param product_name    The product name
   * @param activation_date The activation date
   * @param expiration_date The expiration date
   * @param status          The status
   */
  public License(String license_code, int product_id, String product_name,
      Date activation_date, Date expiration_date, String status) {
    // Stores the given Date objects themselves. Date is mutable, so a caller changing its Date
    // later also changes this License.
    this.license_code = license_code;
    this.product_id = product_id;
    this.product_name = product_name;
    this.activation_date = activation_date;
    this.expiration_date = expiration_date;
    this.status = status;
  }

  /**
   * Gets the license code
   * @return the license code
   */
  public String getLicense_code() {
    return license_code;
  }

  /**
   * Sets the license code
   * @param license_code The license code
   */
  public void setLicense_code(String license_code) {
    this.license_code = license_code;
  }

  /**
   * Gets the product id associated to this {@link License}
   * @return The product id associated to this {@link License}
   */
  public int getProduct_id() {
    return product_id;
  }

  /**
   * Sets the product id to this {@link License}
   * @param product_id The product id associated
   */
  public void setProduct_id(final int product_id) {
    this.product_id = product_id;
  }

  /**
   * Gets the product name associated to this {@link License}
   * @return The product name associated to this {@link License}
   */
  public String getProduct_name() {
    return product_name;
  }

  /**
   * Sets the product name
   * @param product_name The product name
   */
  public void setProduct_name(final String product_name) {
    this.product_name = product_name;
  }

  /**
   * Gets the activation date of this {@link License}
   * @return The activation date of this {@link License}
   */
  public Date getActivation_date() {
    // Returns the stored Date, not a copy. Mutating it alters this License.
    return activation_date;
  }

  /**
   * Sets the activation date
   * @param activation_date The activation date
   */
  public void setActivation_date(final Date activation_date) {
    this.activation_date = activation_date;
  }

  /**
   * Gets the {@link License} status
   * @return The {@link License} status
   */
  public String getStatus() {
    return status;
  }

  /**
   * Sets the {@link License} status
   * @param status The {@link License} status
   */
  public void setStatus(final String status) {
    this.status = status;
  }

  /**
   * Gets the {@link License} expiration date
   * @return The {@link License} expiration date
   */
  public Date getExpiration_date() {
    return expiration_date;
  }

  /**
   * Sets the {@link License} expiration date
   * @param expiration_date The {@link License} expiration date
   */
  public void setExpiration_date(final Date expiration_date) {
    this.expiration_date = expiration_date;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Date fields print through Date.toString, in the device's default time zone.
    return MoreObjects.toStringHelper(this)
        .add("license_code", license_code)
        .add("product_id", product_id)
        .add("product_name", product_name)
        .add("activation_date", activation_date)
        .add("expiration_date", expiration_date)
        .add("status", status)
        .toString();
  }
}
