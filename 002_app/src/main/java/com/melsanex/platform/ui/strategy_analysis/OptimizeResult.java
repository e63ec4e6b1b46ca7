/*
 * Holds one optimization run's name and settings, plus a metric value that is set after
 * construction and that MetricResultComparator reads.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.sdk.common.Settings;

final class OptimizeResult {
  
  private String name;
  private Settings settings;
  /**
   * Stays 0.0 until setValue is called.
   */
  private double value;
  
  public OptimizeResult(String name, Settings settings) {
    this.name = name;
    this.settings = settings;
  }
  
  public final String getName() {
    return name;
  }

  public final Settings getSettings() {
    return settings;
  }

  public final double getValue() {    
    return value;
  }
  
  public final void setValue(double value) {
    this.value = value;
  }
}
