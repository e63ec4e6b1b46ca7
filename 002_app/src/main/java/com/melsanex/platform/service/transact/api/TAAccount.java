/*
 * Holds an account's numeric id and name, plus its per-contract position records.
 */
package com.melsanex.platform.service.transact.api;

public class TAAccount {

  public long id;
  public String name;
  public TAAccountContract[] contracts;
}
