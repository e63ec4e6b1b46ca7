package com.melsanex.platform.sdk.common;

import java.util.Objects;

/** A partial exit of a strategy: the number of lots closed once the trade gains the given pips. */
public class ExitPoint implements Cloneable
{
  private int pips;
  private int lots;
  private boolean enabled;

  public ExitPoint(int pips, int lots, boolean enabled)
  {
    this.pips = pips;
    this.lots = lots;
    this.enabled = enabled;
  }

  public int getPips() { return pips; }
  public int getLots() { return lots; }
  public boolean isEnabled() { return enabled; }

  @Override
  public ExitPoint clone()
  {
    try { return (ExitPoint)super.clone(); } catch (CloneNotSupportedException e) { throw new InternalError(e); }
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof ExitPoint e && pips == e.pips && lots == e.lots && enabled == e.enabled;
  }

  @Override
  public int hashCode() { return Objects.hash(pips, lots, enabled); }
}
