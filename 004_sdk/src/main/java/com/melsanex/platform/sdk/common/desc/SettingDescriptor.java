package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Settings;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * Base of every setting descriptor: a unique name, a label, a default value and the flags that
 * tell the settings panels how to lay out and edit the setting.
 */
public abstract class SettingDescriptor
{
  public SettingDescriptor(String name, String label, Object defaultValue)
  {
    this(name, label, defaultValue, true);
  }

  public SettingDescriptor(String name, String label, Object defaultValue, boolean enabled)
  {
    this(name, label, defaultValue, enabled, true, false);
  }

  public SettingDescriptor(String name, String label, Object defaultValue, boolean enabled, boolean supportsColor, boolean supportsDisable)
  {
    this.name = name;
    this.label = label;
    this.defaultValue = defaultValue;
    this.enabled = enabled;
    this.supportsColor = supportsColor;
    this.supportsDisable = supportsDisable;
  }

  /** This is for internal use. Do not call directly! */
  public abstract JComponent createInput(Settings settings, boolean isGeneralSettings);
  /** This is for internal use. Do not call directly! */
  public abstract Node createInputFX(Settings settings, boolean isGeneralSettings);

  public String getName() { return name; }
  public String getLabel() { return label; }
  public Object getDefaultValue() { return defaultValue; }
  public void setDefaultValue(Object defaultValue) { this.defaultValue = defaultValue; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }
  public boolean isSupportsDisable() { return supportsDisable; }
  public void setSupportsDisable(boolean supportsDisable) { this.supportsDisable = supportsDisable; }
  public boolean isSupportsColor() { return supportsColor; }
  public int getGridWidth() { return gridWidth; }
  public void setGridWidth(int gridWidth) { this.gridWidth = gridWidth; }
  /** Display settings (paths, markers, colors...) style the output rather than feed the calculation. */
  public boolean isDisplaySetting() { return false; }
  public boolean isAllowUserDefaults() { return allowUserDefaults; }
  public void setAllowUserDefaults(boolean allowUserDefaults) { this.allowUserDefaults = allowUserDefaults; }

  /**
   * A label column is shown for every setting with a label, except a check box, which carries its
   * label itself.
   */
  public boolean isShowLabel() { return label != null && !label.isEmpty() && !(this instanceof BooleanDescriptor); }

  private String name;
  private String label;
  private Object defaultValue;
  private boolean enabled;
  private boolean supportsColor;
  private boolean supportsDisable;
  private boolean allowUserDefaults = true;
  private int gridWidth = 1;
}
