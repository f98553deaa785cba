package com.welsalio.domain.model;

import java.io.Serializable;
import java.util.List;

/**
 * A product of the shop.
 */
public class Product implements Serializable {

  public String getCodeType() { return null; }
  public String getShowInStore() { return null; }
  public List<Price> getPrices() { return null; }
  public String getName() { return null; }
  public String getFeatures() { return null; }
  public Double getUnitPrice() { return null; }
  public String getCurrency() { return null; }
}
