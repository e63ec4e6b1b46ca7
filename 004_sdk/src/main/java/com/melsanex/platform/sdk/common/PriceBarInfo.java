/*
 * Stores a price bar type, a bar input and an enabled flag set once in the constructor; equals and
 * hashCode compare all three, and clone makes a copy.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;

import java.util.Objects;

/** How price bars a study draws look: the bar type and, for line types, the input drawn. */
public class PriceBarInfo implements Cloneable
{
  private PriceBarType type;
  private BarInput barInput;
  private boolean enabled;

  public PriceBarInfo(PriceBarType type, BarInput barInput, boolean enabled)
  {
    this.type = type;
    this.barInput = barInput;
    this.enabled = enabled;
  }

  public PriceBarType getType() { return type; }
  public BarInput getBarInput() { return barInput; }
  public boolean isEnabled() { return enabled; }

  @Override
  public PriceBarInfo clone()
  {
    // The shallow copy is complete because all fields are enums or a boolean.
    try { return (PriceBarInfo)super.clone(); } catch (CloneNotSupportedException e) { throw new InternalError(e); }
  }

  @Override
  public boolean equals(Object o)
  {
    // Enums compare by identity, so two null inputs also match.
    return o instanceof PriceBarInfo p && type == p.type && barInput == p.barInput && enabled == p.enabled;
  }

  @Override
  public int hashCode() { return Objects.hash(type, barInput, enabled); }
}
