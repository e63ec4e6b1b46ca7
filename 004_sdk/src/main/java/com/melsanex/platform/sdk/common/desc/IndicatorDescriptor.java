/*
 * Describes a display setting whose default value is an IndicatorInfo holding background and text
 * colors and label visibility, plus font and line style in the longer form. Both constructors
 * substitute white for a missing background and choose black or white for a missing text color
 * before storing the IndicatorInfo. Every getter reads the current default IndicatorInfo, so each
 * one follows any later setDefaultValue call. The Swing and JavaFX factories pass the descriptor
 * and Settings to indicator editors.
 */
package com.melsanex.platform.sdk.common.desc;

import app.ui.settings.IndicatorSettingsPanel;
import app.ui.settings.IndicatorSettingsFxPanel;

import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;
import java.awt.Font;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * Setting descriptor optimized for indicator settings.
 */
public class IndicatorDescriptor extends SettingDescriptor
{
  public IndicatorDescriptor(String id, String label, Color bgColor, Color textColor, boolean showLabel, boolean showLine, boolean supportsDisable)
  {
    super(id, label, null, true, showLine, supportsDisable);
    if (bgColor == null) bgColor = Color.WHITE;
    if (textColor == null)
    {
      // Contrast rule on the summed RGB channels (0 to 765): a sum above 240 gives black text,
      // otherwise white. Example: the white fallback sums to 765 and gets black, while navy
      // (0,0,128) sums to 128 and gets white.
      int sum = bgColor.getBlue() + bgColor.getGreen() + bgColor.getRed();
      if (sum > 240) textColor = Color.BLACK; else textColor = Color.WHITE;
    }
    setDefaultValue(new IndicatorInfo(bgColor, textColor, showLabel, showLine));
    setGridWidth(3);
  }

  public IndicatorDescriptor(String id, String label, Color bgColor, Color textColor, Font font, boolean showLabel, Color lineColor, float width, float[] dash, boolean showLine, boolean supportsColor, boolean supportsDisable)
  {
    // Passes supportsColor in the position where the shorter constructor passes showLine; the same
    // null-color fallbacks then apply.
    super(id, label, null, true, supportsColor, supportsDisable);
    if (bgColor == null) bgColor = Color.WHITE;
    if (textColor == null)
    {
      int sum = bgColor.getBlue() + bgColor.getGreen() + bgColor.getRed();
      if (sum > 240) textColor = Color.BLACK; else textColor = Color.WHITE;
    }
    setDefaultValue(new IndicatorInfo(bgColor, textColor, font, showLabel, lineColor, width, dash, showLine, supportsColor));
    setGridWidth(3);
  }

  @Override
  public IndicatorInfo getDefaultValue() { return (IndicatorInfo)super.getDefaultValue(); }

  /** This is for internal use. Do not call directly! */
  @Override
  public JComponent createInput(Settings settings, boolean isGeneralSettings)
  {
    IndicatorSettingsPanel ii = new IndicatorSettingsPanel(this, settings);
    if (isGeneralSettings) ii.setEnabled(false);
    return ii;
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public Node createInputFX(Settings settings, boolean isGeneralSettings)
  {
    IndicatorSettingsFxPanel ii = new IndicatorSettingsFxPanel(this, settings, isGeneralSettings);
    return ii;
  }

  @Override
  public boolean isDisplaySetting() { return true; }
  public Color getBackgroundColor() { return getDefaultValue().getBackgroundColor(); }
  public Color getTextColor() { return getDefaultValue().getTextColor(); }
  public Font getFont() { return getDefaultValue().getFont(); }
  public boolean isShowIndLabel() { return getDefaultValue().isShowLabel(); }
  public Color getLineColor() { return getDefaultValue().getLineColor(); }
  public float getLineWidth() { return getDefaultValue().getLineWidth(); }
  public float[] getLineDash() { return getDefaultValue().getLineDash(); }
  public boolean isShowLine() { return getDefaultValue().isShowLine(); }
}
