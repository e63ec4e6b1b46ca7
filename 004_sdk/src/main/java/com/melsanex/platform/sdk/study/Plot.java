package com.melsanex.platform.sdk.study;

import com.melsanex.platform.sdk.common.LineInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plot of a study: which series values are drawn as paths, bars or indicators (each tied to the
 * setting that styles it), its guides and horizontal lines, the values that set its range, and
 * how its label and insets are shown.
 */
public class Plot
{
  /** Draws the value stored under valueKey as the path styled by the PathDescriptor pathKey. */
  public void declarePath(Object valueKey, String pathKey) { paths.put(valueKey, pathKey); }
  /** Shows the latest value of valueKey on the axis, styled by the IndicatorDescriptor indicatorKey. */
  public void declareIndicator(Object valueKey, String indicatorKey) { indicators.put(valueKey, indicatorKey); }
  /** Draws the value as bars (histogram) with the default bar style. */
  public void declareBars(Object valueKey) { declareBars(valueKey, null); }
  /** Draws the value as bars styled by the BarDescriptor or PathDescriptor barKey (null: default style). */
  public void declareBars(Object valueKey, String barKey) { bars.put(valueKey, barKey); }
  /** Draws the guide of the GuideDescriptor guideKey in this plot. */
  public void declareGuide(String guideKey) { guides.add(guideKey); }
  public void addHorizontalLine(LineInfo line) { horizontalLines.add(line); }

  /** The values whose highs and lows make up the plot's value range. */
  public void setRangeKeys(Object... keys) { rangeKeys = keys == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(keys)); }
  public List<Object> getRangeKeys() { return rangeKeys; }
  /** The settings whose values are shown in brackets after the label. */
  public void setLabelSettings(String... keys) { labelSettings = keys == null ? new String[0] : keys; }
  public void setLabelPrefix(String labelPrefix) { this.labelPrefix = labelPrefix; }
  public String getLabelPrefix() { return labelPrefix; }
  public void setTabName(String tabName) { this.tabName = tabName; }
  public String getTabName() { return tabName; }
  public String getName() { return name; }
  /** The smallest step between axis labels. */
  public void setMinTick(double minTick) { this.minTick = minTick; }
  /** The range always reaches up to at least this value. */
  public void setMinTopValue(double minTopValue) { this.minTopValue = minTopValue; }
  /** The range always reaches down to at least this value. */
  public void setMaxBottomValue(double maxBottomValue) { this.maxBottomValue = maxBottomValue; }
  public int getTopInsetPixels() { return topInsetPixels; }
  public void setTopInsetPixels(int topInsetPixels) { this.topInsetPixels = topInsetPixels; }
  public int getBottomInsetPixels() { return bottomInsetPixels; }
  public void setBottomInsetPixels(int bottomInsetPixels) { this.bottomInsetPixels = bottomInsetPixels; }

  public boolean isEnabled() { return enabled; }
  public boolean isAllowInsetModification() { return allowInsetModification; }
  public boolean isAllowDisable() { return allowDisable; }
  /** Values are formatted with K and M suffixes. */
  public boolean isFormatMK() { return formatMK; }
  public void setFormatMK(boolean formatMK) { this.formatMK = formatMK; }

  public Map<Object, String> getPaths() { return paths; }
  public Map<Object, String> getIndicators() { return indicators; }
  public Map<Object, String> getBars() { return bars; }
  public List<String> getGuides() { return guides; }
  public List<LineInfo> getHorizontalLines() { return horizontalLines; }

  String name;
  String[] labelSettings = new String[0];
  boolean enabled = true;
  boolean allowDisable = false;
  private boolean allowInsetModification = true;
  private boolean formatMK = false;
  private String labelPrefix;
  private String tabName;
  private double minTick;
  private Double minTopValue;
  private Double maxBottomValue;
  private int topInsetPixels = 5;
  private int bottomInsetPixels = 5;
  private List<Object> rangeKeys = new ArrayList<>();
  private Map<Object, String> paths = new LinkedHashMap<>();
  private Map<Object, String> indicators = new LinkedHashMap<>();
  private Map<Object, String> bars = new LinkedHashMap<>();
  private List<String> guides = new ArrayList<>();
  private List<LineInfo> horizontalLines = new ArrayList<>();
}
