package com.melsanex.platform.sdk.common.desc;

import app.ui.settings.ColorSettingsPanel;
import app.ui.settings.ColorSettingsPanel2;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;

import javafx.scene.Node;

import javax.swing.JComponent;

/** Provides a descriptor/input control for selecting a color. */
public class ColorDescriptor extends SettingDescriptor {
  /**
   * Constructor
   * @param name unique identifier for this input
   * @param label label for this input displayed in the user interface
   * @param color default value, cannot be null
   */
  public ColorDescriptor(String name, String label, Color color) {
    // Defaults to supporting alpha and not supporting the user disable option.
    this(name, label, color, true, false);
  }

  /**
   * Constructor
   * @param name unique identifier for this input
   * @param label label for this input displayed in the user interface
   * @param color default value, cannot be null
   * @param supportsAlpha true if the control should support transparency (alpha)
   * @param supportsDisable true if the control should support disabling (meaning the user can enable/disable the setting, possibly to hide a drawing)
   */
  public ColorDescriptor(String name, String label, Color color, boolean supportsAlpha, boolean supportsDisable) {
    // The alpha flag is given both to the ColorInfo default and to the descriptor.
    super(name, label, new ColorInfo(color, supportsAlpha), true, supportsAlpha, supportsDisable);
  }

  /** Returns the default value for this input */
  @Override
  public ColorInfo getDefaultValue() { return (ColorInfo) super.getDefaultValue(); }

  /** Returns true; allows it to be displayed in the user interface */
  @Override
  public boolean isDisplaySetting() { return true; }
  
  /** 
   * Creates a user input component for this setting
   * @param settings the instance specific settings where values are maintained 
   * @param disable true to disable this input component 
   */
  public JComponent createInput(Settings settings, boolean disable) {
    ColorSettingsPanel input = new ColorSettingsPanel(this, settings);
    if (disable) input.setEnabled(false);
    return input;
  }
  /**
   * Unlike the Swing path, the disable flag is handed to the JavaFX control's constructor.
   */
  public Node createInputFX(Settings settings, boolean disable) { return new ColorSettingsPanel2(this, settings, disable); }
}
