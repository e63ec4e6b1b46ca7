/*
 * Placeholder converter that returns amounts unchanged in both directions and reports itself
 * expired once more than five seconds have passed since it was constructed.
 */
package com.melsanex.platform.databean;

final class NotFoundConverter extends Converter 
{
  NotFoundConverter(String name)
  {
    super(name);
  }
  
  @Override
  final double convert(double amount) 
  {
    // no converter so return amount
    return amount;
  }
  
  @Override
  final boolean isExpired()
  {
    // An elapsed time of exactly 5000 ms is still not expired; 5001 ms is.
    long elapsed = System.currentTimeMillis()-createdTime;
    if (elapsed > 5000)
      return true;
    else
      return false;
  }
    
  public final String toString()
  {
    return new StringBuilder("Not Found Converter: ").append(name).toString();
  }

  private long createdTime = System.currentTimeMillis(); 
}
