package com.melsanex.platform.sdk.common;

/** An error key with the name of the message bundle that holds its text. */
public class ErrorCode
{
  private String key;
  private String bundle;

  public ErrorCode(String key, String bundle)
  {
    this.key = key;
    this.bundle = bundle;
  }

  public String getKey() { return key; }
  public String getBundle() { return bundle; }

  @Override
  public String toString() { return key; }
}
