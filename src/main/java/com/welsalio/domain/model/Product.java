/*
 * Holds one shop product as the server sends it, with its prices as a list of Price. Being
 * Serializable lets it be written into an Intent or Bundle.
 */
package com.welsalio.domain.model;

import java.io.Serializable;
import java.util.List;

/**
 * A product of the shop.
 */
public class Product implements Serializable {

  private String id;

  private String name;

  private String codeType;

  private String showInStore;

  private String features;

  /**
   * The price is a boxed Double, so a missing price stays null rather than 0. Check getUnitPrice
   * for null before unboxing it.
   */
  private Double unitPrice;

  private String currency;

  private List<Price> prices;

  public String getId() { return id; }
  public String getCodeType() { return codeType; }
  public String getShowInStore() { return showInStore; }
  public List<Price> getPrices() { return prices; }
  public String getName() { return name; }
  public String getFeatures() { return features; }
  public Double getUnitPrice() { return unitPrice; }
  public String getCurrency() { return currency; }
}
