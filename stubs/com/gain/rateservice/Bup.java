// Stand-in for com.gain.rateservice.Bup (a forex rate feed's API that no registry serves): an order
// or deal update as the program reads it.
package com.gain.rateservice;

public class Bup {
  private String type, orderReference, orderStatus, product;

  public String getType() { return type; }
  public String getOrderReference() { return orderReference; }
  public String getOrderStatus() { return orderStatus; }
  public String getProduct() { return product; }
}
