package com.melsanex.platform.sdk.common.desc;

import app.ui.settings.BarSettingsPanel;
import app.ui.settings.BarSettingRow;

import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * Provides a UI control for configuring the display properties for a bar or candle.
 */
public class BarDescriptor extends SettingDescriptor {
  /**
   * Constructor
   * @param name unique identifier for this input
   * @param label label for this input displayed in the user interface
   * @param color default value, cannot be null
   * @param enabled true to enabled the setting, false to disable
   * @param supportsDisable must be true for the enabled option to be available for user configuration
   */
  public BarDescriptor(String name, String label, Color color, boolean enabled, boolean supportsDisable) {
    // The enabled flag goes into both the default BarInfo and the descriptor, so the stored
    // default and the descriptor's own state start out matching. This constructor has no fixed
    // width, so the BarInfo gets null for it.
    super(name, label, new BarInfo(color, null, enabled));
    setEnabled(enabled);
    setSupportsDisable(supportsDisable);
    // The grid cell is 3 wide when the user can toggle the setting and 1 wide otherwise.
    setGridWidth(isSupportsDisable() ? 3: 1);
  }

  /**
   * Constructor with fixed bar width
   * @param name unique identifier for this input
   * @param label label for this input displayed in the user interface
   * @param color default value, cannot be null
   * @param fixedWidth the width of the bar
   * @param enabled true to enabled the setting, false to disable
   * @param supportsDisable must be true for the enabled option to be available for user configuration
   */
  public BarDescriptor(String name, String label, Color color, Integer fixedWidth, boolean enabled, boolean supportsDisable) {
    // Same as the other constructor, but with a fixed bar width; null here is the same as no fixed
    // width.
    super(name, label, new BarInfo(color, fixedWidth, enabled));
    setEnabled(enabled);
    setSupportsDisable(supportsDisable);
    setGridWidth(isSupportsDisable() ? 3: 1);
  }
  
  /** Returns the default value for this input */
  @Override
  public BarInfo getDefaultValue() { return (BarInfo)super.getDefaultValue(); } 
  
  /** Returns true; allows it to be displayed in the user interface */
  public boolean isDisplaySetting() { return true; }
  
  /** 
   * Creates a user input component for this setting
   * @param settings the instance specific settings where values are maintained 
   * @param disable true to disable this input component 
   */
  public JComponent createInput(Settings settings, boolean disable) {
    BarSettingsPanel input = new BarSettingsPanel(this, settings);
    if (disable) input.setEnabled(false);
    return input;
  }
  public Node createInputFX(Settings settings, boolean disable) { return new BarSettingRow(this, settings, disable); }
  
  /**
   * Both accessors read the default BarInfo, not the value stored in a Settings instance.
   */
  public Color getColor() { return getDefaultValue().getColor(); }
  public Integer getFixedWidth() { return getDefaultValue().getFixedWidth(); }
}
