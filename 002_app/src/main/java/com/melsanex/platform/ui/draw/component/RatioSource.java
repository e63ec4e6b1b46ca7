package com.melsanex.platform.ui.draw.component;

import com.melsanex.platform.common.Enums.RatioComponent;

import java.util.SortedSet;

/** Supplies the ratio component of a drawing and the ratios that apply to it. */
public interface RatioSource
{
  RatioComponent getRatioComponent();

  Lookup getRatioLookup();

  /** Finds the ratios of a ratio component. */
  interface Lookup
  {
    SortedSet lookup(RatioComponent component);
  }
}
