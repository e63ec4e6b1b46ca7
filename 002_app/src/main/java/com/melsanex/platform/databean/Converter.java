/*
 * Base converter that returns every amount unchanged in both directions and never reports itself
 * expired; subclasses override conversion and expiry.
 */
package com.melsanex.platform.databean;

class Converter 
{
  Converter(String name)
  {
    this.name = name;
  }
  
  double convert(double amount) 
  {
    return amount;
  }

  double convertInverse(double amount) 
  {
    return amount;
  }
  
  boolean isExpired()
  {
    return false;
  }

  public String toString()
  {
    return new StringBuilder("Empty Converter: ").append(name).toString();
  }

  String name;
}
