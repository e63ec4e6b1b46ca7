package com.melsanex.platform.sdk.common.desc;

import app.ui.settings.ShadeSettingField;
import app.ui.settings.ShadeSettingRow;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;

import java.awt.Color;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * Setting descriptor for the shading between two paths or guides, or between one and a fixed
 * value.
 */
public class ShadeDescriptor extends SettingDescriptor
{
  /**
   * Each line is the key of a path or guide, or a number for a fixed value, e.g. ("line", 0f)
   * shades between the path "line" and zero.
   */
  public ShadeDescriptor(String id, String label, Object line1, Object line2, Enums.ShadeType shadeType, Color color, boolean enabled, boolean supportsDisable)
  {
    super(id, label, new ShadeInfo(key(line1), key(line2), line2 instanceof Number n ? n.doubleValue() : line1 instanceof Number n1 ? n1.doubleValue() : 0,
        shadeType, color, enabled), enabled, true, supportsDisable);
    setGridWidth(2);
  }

  private static String key(Object line) { return line instanceof Number ? null : (String)line; }

  @Override
  public ShadeInfo getDefaultValue() { return (ShadeInfo)super.getDefaultValue(); }

  @Override
  public boolean isDisplaySetting() { return true; }

  /** This is for internal use. Do not call directly! */
  @Override
  public JComponent createInput(Settings settings, boolean isGeneralSettings)
  {
    ShadeSettingRow row = new ShadeSettingRow(this, settings);
    if (isGeneralSettings) row.setEnabled(false);
    return row;
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public Node createInputFX(Settings settings, boolean isGeneralSettings) { return new ShadeSettingField(this, settings, isGeneralSettings); }

  // These getters read the default ShadeInfo, not the values stored in a Settings instance.
  public String getLineKey1() { return getDefaultValue().getLineKey1(); }
  public String getLineKey2() { return getDefaultValue().getLineKey2(); }
  public Enums.ShadeType getShadeType() { return getDefaultValue().getShadeType(); }
  public Color getColor() { return getDefaultValue().getColor(); }
}
