/*
 * Keys for Bundle arguments passed between the shop fragments, plus the image address for
 * promotions.
 */
package com.welsalio.nubishop.Utils;

public final class Constants {
  public static final String EXTRA_USER_CAMERA_ID = "USER_CAMERA_ID";
  public static final String EXTRA_USER_EMAIL = "USER_EMAIL";
  public static final String EXTRA_USER_AUTHORIZATION = "USER_AUTHORIZATION";

  public static final String EXTRA_PRODUCT = "PRODUCT";
  /**
   * Stores the position of the chosen price within the product's price list.
   */
  public static final String EXTRA_PRODUCT_PRICE_INDEX = "PRODUCT_PRICE_INDEX";

  public static final String EXTRA_LEGAL_LINK_TO_OPEN = "LEGAL_LINK_TO_OPEN";

  public static final String APP_LINK_PROMOTIONS = "https://api.vendor.example:3003/app_content/promociones.jpg";
}
