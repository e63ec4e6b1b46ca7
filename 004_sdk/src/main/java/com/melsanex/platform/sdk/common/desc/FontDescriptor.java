package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Settings;

import app.ui.FontPanel;
import app.ui.FontPickerBox;

import java.awt.Color;
import java.awt.Font;

import javafx.scene.Node;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Provides a UI control for selecting a font, font size, color and transparency/alpha */
public class FontDescriptor extends SettingDescriptor {
  /**
   * This flag only controls whether the chooser shows a color input. The color is still carried in
   * FontInfo either way.
   */
  private boolean supportsColor;

  /**
   * Constructor that does not include a color option
   * @param name unique identifier for this input
   * @param label label for this input displayed in the user interface
   * @param font default value, cannot be null
   */
  public FontDescriptor(String name, String label, Font font) {
    // Uses no color and no color input. Through the next constructor, alpha is supported and
    // disable is not.
    this(name, label, font, null, false);
  }

  /**
   * Constructor that supports the color option
   * @param name unique identifier for this input
   * @param label label for this input displayed in the user interface
   * @param font default value, cannot be null
   * @param color default color
   * @param supportsColor true if a color input should be provided
   */
  public FontDescriptor(String name, String label, Font font, Color color, boolean supportsColor) {
    this(name, label, font, color, supportsColor, true, false);
  }

  /**
   * Constructor
   * @param name unique identifier for this input
   * @param label label for this input displayed in the user interface
   * @param font default value, cannot be null
   * @param defaultValue default color
   * @param supportsColor true if a color input should be provided
   * @param supportsAlpha true if an alpha (transparency) control should be provided
   * @param supportsDisable true if the input supports the ability to enable/disable in the user interface
   */
  public FontDescriptor(String name, String label, Font font, Color defaultValue, boolean supportsColor, boolean supportsAlpha, boolean supportsDisable) {
    // The color parameter named defaultValue is only the FontInfo color. The font itself is the
    // main default.
    super(name, label, new FontInfo(font, defaultValue), true, supportsAlpha, supportsDisable);
    this.supportsColor = supportsColor;
    // Always takes 3 grid cells.
    setGridWidth(3);
  }

  /** Returns the default value for this input */
  @Override
  public FontInfo getDefaultValue() { return (FontInfo)super.getDefaultValue(); } 
  
  /** 
   * Creates a user input component for this setting
   * @param settings the instance specific settings where values are maintained 
   * @param disable true to disable this input component 
   */
  public JComponent createInput(final Settings settings, boolean disable) {
    // The stored FontInfo takes priority. Without one, the descriptor default is used, and its
    // font must be non-null.
    FontInfo defaultValue = settings.getFont(getName());
    if (defaultValue == null) defaultValue = getDefaultValue();

    final FontPanel control = new FontPanel(defaultValue.getFont(), defaultValue.getColor());
    control.setShowColor(supportsColor);
    control.setShowEnable(isSupportsDisable());
    // The enabled option comes from the FontInfo rather than the descriptor, so a stored disabled
    // state is restored.
    control.setEnableChecked(defaultValue.isEnabled());
    control.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // Every change writes a new FontInfo holding font, color and enabled option together. No
        // part of an earlier stored value is kept.
        settings.setFont(getName(), new FontInfo(control.getSelectedFont(), control.getColor(), control.isEnableChecked()));
      }
    });
    if (disable) control.setEnabled(false);
    return control;
  }

  public Node createInputFX(Settings settings, boolean disable) {
    FontInfo defaultValue = settings.getFont(getName());
    if (defaultValue == null) defaultValue = getDefaultValue();

    FontPickerBox control = new FontPickerBox(defaultValue.getFont(), defaultValue.getColor());
    control.setShowColor(supportsColor);
    control.setShowEnable(isSupportsDisable());
    control.setEnableChecked(defaultValue.isEnabled());
    // Same as the Swing listener: every change replaces the whole stored FontInfo.
    control.addChangeListener(a -> settings.setFont(getName(), new FontInfo(control.getAwtFont(), control.getAwtColor(), control.isEnableChecked())));
    if (disable) control.setDisable(true);
    return control;
  }
  
  /** Returns true; allows it to be displayed in the user interface */
  @Override
  public boolean isDisplaySetting() { return true; }

  /**
   * These read the default FontInfo, not the value stored in a Settings instance.
   */
  public Color getColor() { return getDefaultValue().getColor(); }
  public Font getFont() { return getDefaultValue().getFont(); }
  public boolean isSupportsColor() { return supportsColor; }
}
