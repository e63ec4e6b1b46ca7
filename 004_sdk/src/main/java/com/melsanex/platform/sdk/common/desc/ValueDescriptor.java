package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes a value that a study exports (for alerts, scans and other studies): its key in the
 * data series, its type, its label and the settings that qualify the label.
 */
public class ValueDescriptor
{
  public ValueDescriptor(Object key, String label, String... labelSettings)
  {
    this(key, Enums.ValueType.DOUBLE, label, labelSettings);
  }

  public ValueDescriptor(Object key, Enums.ValueType type, String label, String[] labelSettings)
  {
    this.key = key;
    this.type = type;
    this.label = label;
    this.labelSettings = labelSettings;
  }

  public Object getKey() { return key; }
  public String getKeyAsString() { return key == null ? null : key.toString(); }
  public Enums.ValueType getType() { return type; }
  public String getLabel() { return label; }
  /** The values a CHOICE value can take. */
  public List getChoices() { return choices; }

  /** The label followed by the label settings' values, e.g. "MA (C, 21)". */
  public String getLabel(Settings settings) { return formatLabel(label, labelSettings, settings); }

  @Override
  public String toString() { return label; }

  /**
   * This is for internal use. Appends the values of the given settings (stored values, else the
   * descriptor defaults) in brackets to the label; settings without a value are left out.
   */
  public static String formatLabel(String label, String[] keys, Settings settings)
  {
    if (keys == null || keys.length == 0 || settings == null) return label;
    StringBuilder sb = new StringBuilder();
    for (String k : keys)
    {
      Object v = settings.getSetting(k);
      SettingDescriptor sd;
      if (v == null && settings.getDescriptor() != null && (sd = settings.getDescriptor().getSetting(k)) != null) v = sd.getDefaultValue();
      if (v == null) continue;
      if (sb.length() > 0) sb.append(", ");
      if (v instanceof Double || v instanceof Float) sb.append(new BigDecimal(v.toString()).stripTrailingZeros().toPlainString());
      else if (v instanceof Enums.BarInput) sb.append(((Enums.BarInput)v).getShortLabel());
      else sb.append(v);
    }
    if (sb.length() == 0) return label;
    return (label == null ? "" : label + " ") + "(" + sb + ")";
  }

  private Object key;
  private Enums.ValueType type;
  private String label;
  private String[] labelSettings;
  private List choices = new ArrayList();
}
