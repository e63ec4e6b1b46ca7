package com.melsanex.platform.sdk.study;

import com.melsanex.platform.sdk.common.desc.SignalDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Describes what a study produces at run time: the exported values, the signals, and its plots.
 * The descriptor is itself the study's default plot; the price plot ("__PRICE__") and any further
 * named plots are held beside it.
 */
public class RuntimeDescriptor extends Plot
{
  public RuntimeDescriptor()
  {
    // The price plot is optional and can be switched off by the user.
    pricePlot.allowDisable = true;
  }

  public void exportValue(ValueDescriptor value) { exportedValues.add(value); }
  public List<ValueDescriptor> getExportedValues() { return exportedValues; }
  /** The exported value whose key equals key (or whose key reads as key). */
  public ValueDescriptor getExportedValue(Object key) { return find(exportedValues, key); }
  public ValueDescriptor findExportedValue(String id) { return find(exportedValues, id); }

  public void declareSignal(Object key, String label) { signals.add(new SignalDescriptor(key, label)); }
  public List<SignalDescriptor> getSignals() { return signals; }
  public SignalDescriptor getSignal(Object key) { return find(signals, key); }

  /** Draws the value as colored price bars styled by the PriceBarDescriptor priceBarKey. */
  public void declarePriceBar(Object valueKey, String priceBarKey) { priceBars.put(valueKey, priceBarKey); }
  public Map<Object, String> getPriceBars() { return priceBars; }
  /** The value is calculated on the bar size held by the BarSizeDescriptor barSizeKey. */
  public void setValueSeries(Object valueKey, String barSizeKey) { valueSeries.put(valueKey, barSizeKey); }
  /** The study works only on range or renko bars. */
  public void setRangeOrRenkoOnly(boolean rangeOrRenkoOnly) { this.rangeOrRenkoOnly = rangeOrRenkoOnly; }
  public boolean isRangeOrRenkoOnly() { return rangeOrRenkoOnly; }

  public Plot getDefaultPlot() { return this; }
  public Plot getPricePlot() { return pricePlot; }
  public boolean isPricePlotRequired() { return pricePlotRequired; }
  public void addPlot(String key, Plot plot) { plots.put(key, plot); }
  public Set<String> getPlotKeys() { return plots.keySet(); }
  public Plot getPlot(String key)
  {
    if ("__DEFAULT__".equals(key)) return this;
    if ("__PRICE__".equals(key)) return pricePlot;
    return plots.get(key);
  }

  /** The settings that tell one instance of the study from another: those shown in its label. */
  public List<String> getIDSettings() { return Arrays.asList(labelSettings); }

  private static <T extends ValueDescriptor> T find(List<T> list, Object key)
  {
    if (key == null) return null;
    for (T vd : list) if (Objects.equals(vd.getKey(), key) || key.toString().equals(vd.getKeyAsString())) return vd;
    return null;
  }

  private List<ValueDescriptor> exportedValues = new ArrayList<>();
  private List<SignalDescriptor> signals = new ArrayList<>();
  private Map<Object, String> priceBars = new LinkedHashMap<>();
  private Map<Object, String> valueSeries = new LinkedHashMap<>();
  private boolean rangeOrRenkoOnly;
  private boolean pricePlotRequired = false;
  private Plot pricePlot = new Plot();
  private Map<String, Plot> plots = new LinkedHashMap<>();
}
