/*
 * Describes a numeric guide setting whose default value is a GuideInfo holding the guide value
 * together with its line color, label color, text color, width, dash pattern and enabled flag. The
 * constructor fixes the allowed range and clamps the default into it, starting from a GuideInfo
 * with no colors, width 1 and every flag true. Each styling setter and setEnabled stores its field
 * and then rebuilds the default GuideInfo from the fields. The Swing and JavaFX factories hand the
 * descriptor and Settings to dedicated guide editors.
 */
package com.melsanex.platform.sdk.common.desc;

import app.ui.settings.GuideSettingsPanel;
import app.ui.settings.GuideSettingsPane;

import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * Setting descriptor optimized for Guide settings.
 */
public class GuideDescriptor extends SettingDescriptor
{
  /**
   * Reversed bounds are swapped below, in both the local variables and the fields.
   */
  public GuideDescriptor(String id, String label, double defValue, double minValue, double maxValue, double step, boolean supportsDisable)
  {
    super(id, label, new GuideInfo(defValue, null, null, null, 1, null, true, true, true));
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.step = step;
    this.lineColor = null;
    this.labelColor = null;
    this.textColor = null;
    this.width = 1;
    this.dash = null;
    // setEnabled is overridden to rebuild the default GuideInfo from the style fields, so it has
    // to run after they are assigned; passing true here matches the enabled flag of the initial
    // GuideInfo.
    setEnabled(true);
    setSupportsDisable(supportsDisable);

    // make sure defaultValue is valid
    if (minValue > maxValue)
    {
      double tmp = maxValue;
      maxValue = minValue;
      minValue = tmp;
      this.minValue = minValue;
      this.maxValue = maxValue;
    }
    // Example: bounds 10 and 0 with default 15 become min 0 and max 10, and the default is
    // replaced by a GuideInfo holding 10; the replacement again has no colors, width 1 and all
    // flags true.
    if (defValue < minValue) setDefaultValue(new GuideInfo(minValue, null, null, null, 1, null, true, true, true));
    else if (defValue > maxValue) setDefaultValue(new GuideInfo(maxValue, null, null, null, 1, null, true, true, true));
    setGridWidth(3);
  }

  @Override
  public GuideInfo getDefaultValue() { return (GuideInfo)super.getDefaultValue(); }

  /** This is for internal use. Do not call directly! */
  @Override
  public JComponent createInput(Settings settings, boolean isGeneralSettings)
  {
    GuideSettingsPanel gi = new GuideSettingsPanel(this, settings);
    if (isGeneralSettings) gi.setEnabled(false);
    return gi;
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public Node createInputFX(Settings settings, boolean isGeneralSettings)
  {
    GuideSettingsPane gi = new GuideSettingsPane(this, settings, isGeneralSettings);
    return gi;
  }

  public double getMinValue() { return minValue; }
  public double getMaxValue() { return maxValue; }
  public double getStep() { return step; }
  public Color getLineColor() { return lineColor; }
  public void setLineColor(Color lineColor) { this.lineColor = lineColor; updateDefaultInfo(); }
  public Color getLabelColor() { return labelColor; }
  public void setLabelColor(Color labelColor) { this.labelColor = labelColor; updateDefaultInfo(); }
  public Color getTextColor() { return textColor; }
  public void setTextColor(Color textColor) { this.textColor = textColor; updateDefaultInfo(); }
  public float getWidth() { return width; }
  public void setWidth(float width) { this.width = width; updateDefaultInfo(); }
  public float[] getDash() { return dash; }
  public void setDash(float[] dash) { this.dash = dash; updateDefaultInfo(); }
  @Override public void setEnabled(boolean enabled) { super.setEnabled(enabled); updateDefaultInfo(); }

  /**
   * Builds a new GuideInfo instead of changing the current one. Value, show-line and
   * show-indicator are copied from the present default, styling comes from the fields, and the
   * enabled flag comes from isEnabled.
   */
  private void updateDefaultInfo()
  {
    setDefaultValue(new GuideInfo(getDefaultValue().getValue(), lineColor, labelColor, textColor, width, dash,
        getDefaultValue().isShowLine(), getDefaultValue().isShowIndicator(), isEnabled()));
  }

  private double minValue;
  private double maxValue;
  private double step;
  private Color lineColor;
  private Color textColor;
  private Color labelColor;
  private float width;
  private float[] dash;
}
