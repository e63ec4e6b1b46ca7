/*
 * Callback pair for a service's connection changes; disconnected has an empty default, so
 * listeners only have to implement connected.
 */
package com.melsanex.platform.service;

public interface ConnectionListener2
{
  public void connected(AbstractService service);
  default public void disconnected(AbstractService service, String error) { }
}
