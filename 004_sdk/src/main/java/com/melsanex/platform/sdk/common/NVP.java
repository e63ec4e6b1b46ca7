package com.melsanex.platform.sdk.common;

import java.util.Objects;

/** A name (shown to the user) and value pair, as offered by choice settings. */
public class NVP
{
  private String name;
  private String value;

  public NVP(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName() { return name; }
  public String getValue() { return value; }

  @Override
  public String toString() { return name; }

  @Override
  public boolean equals(Object o) { return o instanceof NVP n && Objects.equals(name, n.name) && Objects.equals(value, n.value); }

  @Override
  public int hashCode() { return Objects.hash(name, value); }
}
