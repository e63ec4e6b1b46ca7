/*
 * Describes a path setting whose default value is a PathInfo assembled from the private style
 * fields below. Each constructor first stores its fields and then calls updateDefaultInfo, and the
 * style setters that follow call it again, so the getters that read the default always show the
 * latest values. The showPath and showPoints flags decide which form of PathInfo is built: a line,
 * points, or both. The policy lists and supports flags are only stored and returned here; they
 * never enter the PathInfo. The two input methods build Swing or JavaFX editors bound to a
 * Settings instance, which are disabled in general settings mode.
 */
package com.melsanex.platform.sdk.common.desc;

import app.ui.settings.PathSettingsControl;
import app.ui.settings.PathSettingsPanel;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * Setting descriptor for a path (line) drawn through a series of values. The default value is a
 * PathInfo that is rebuilt whenever one of the style setters is called.
 */
public class PathDescriptor extends SettingDescriptor
{
  public PathDescriptor(String id, String label, Color color, float width, float[] dash)
  {
    // Defaults to enabled and continuous, with no disable option.
    this(id, label, color, width, dash, true, true, false);
  }

  public PathDescriptor(String id, String label, Color color, float width, float[] dash, boolean enabled, boolean continuous, boolean supportsDisable)
  {
    // Bars are off unless the longer constructor is used.
    this(id, label, color, width, dash, enabled, continuous, false, supportsDisable);
  }

  public PathDescriptor(String id, String label, Color color, float width, float[] dash, boolean enabled, boolean continuous, boolean showAsBars, boolean supportsDisable)
  {
    // The base default is null here, but updateDefaultInfo below replaces it before the
    // constructor returns. Field initializers have already run by then, so showPath is true,
    // showPoints is false and pointType and pointSize are null, which yields the line-only
    // PathInfo.
    super(id, label, null, enabled, true, supportsDisable);
    this.color = color;
    this.width = width;
    this.dash = dash;
    this.continuous = continuous;
    this.showAsBars = showAsBars;
    // Must run after the field assignments, because the PathInfo is built from them.
    updateDefaultInfo();
    // Spans three grid columns instead of the base default of one.
    setGridWidth(3);
  }

  /** A path shown as points only (no connecting line). */
  public PathDescriptor(String id, String label, Color color, Enums.PointType pointType, Enums.Size pointSize, boolean enabled, boolean continuous, boolean supportsDisable)
  {
    super(id, label, null, enabled, true, supportsDisable);
    this.color = color;
    this.pointType = pointType;
    this.pointSize = pointSize;
    // With showPath false, updateDefaultInfo takes its first branch and builds a points-only
    // PathInfo. The width stays 1.0f and the dash stays null.
    this.showPath = false;
    this.showPoints = true;
    this.continuous = continuous;
    updateDefaultInfo();
    setGridWidth(3);
  }

  /**
   * The cast holds because updateDefaultInfo is the only place in this class that sets the
   * default, and it always passes a PathInfo.
   */
  @Override
  public PathInfo getDefaultValue() { return (PathInfo)super.getDefaultValue(); }

  @Override
  public boolean isDisplaySetting() { return true; }

  /** This is for internal use. Do not call directly! */
  @Override
  public JComponent createInput(Settings settings, boolean isGeneralSettings)
  {
    PathSettingsPanel p = new PathSettingsPanel(this, settings);
    // In general settings mode the panel is shown but cannot be edited.
    if (isGeneralSettings) p.setEnabled(false);
    return p;
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public Node createInputFX(Settings settings, boolean isGeneralSettings) { return new PathSettingsControl(this, settings, isGeneralSettings); }

  /**
   * super.setEnabled has to come first, because updateDefaultInfo reads isEnabled() to set the
   * PathInfo's enabled flag.
   */
  @Override public void setEnabled(boolean enabled) { super.setEnabled(enabled); updateDefaultInfo(); }
  public void setColor2(Color color2) { this.color2 = color2; updateDefaultInfo(); }
  public void setShadeType(Enums.ShadeType shadeType) { this.shadeType = shadeType; updateDefaultInfo(); }
  /**
   * Each of these setters rebuilds the default, so any PathInfo obtained earlier keeps its old
   * values.
   */
  public void setShowAsBars(boolean showAsBars) { this.showAsBars = showAsBars; updateDefaultInfo(); }

  // The style getters read the default PathInfo, not the values stored in a Settings instance.
  public Color getColor() { return getDefaultValue().getColor(); }
  public Color getColor2() { return getDefaultValue().getColor2(); }
  public Color getColor3() { return getDefaultValue().getColor3(); }
  public Color getColor4() { return getDefaultValue().getColor4(); }
  public float getWidth() { return getDefaultValue().getWidth(); }
  public float[] getDash() { return getDefaultValue().getDash(); }
  public Enums.PointType getPointType() { return getDefaultValue().getPointType(); }
  public Enums.Size getPointSize() { return getDefaultValue().getPointSize(); }
  public int getMaxPoints() { return getDefaultValue().getMaxPoints(); }
  public boolean isShowAllPoints() { return getDefaultValue().isShowAllPoints(); }
  public boolean isShowPoints() { return getDefaultValue().isShowPoints(); }
  public boolean isShowPath() { return getDefaultValue().isShowPath(); }
  public boolean isShowAsBars() { return getDefaultValue().isShowAsBars(); }
  public int getBarCenter() { return getDefaultValue().getBarCenter(); }
  public Integer getFixedWidth() { return getDefaultValue().getFixedWidth(); }
  public Enums.ColorPolicy getColorPolicy() { return getDefaultValue().getColorPolicy(); }
  public Enums.ShadeType getShadeType() { return getDefaultValue().getShadeType(); }
  public Double getGradientCenter() { return getDefaultValue().getGradientCenter(); }
  /**
   * Unlike the other getters, this one reads the field rather than the default PathInfo.
   */
  public boolean isContinuous() { return continuous; }

  public Enums.ColorPolicy[] getColorPolicies() { return colorPolicies; }
  /**
   * Does not rebuild the default. The array is stored as given, without a copy.
   */
  public void setColorPolicies(Enums.ColorPolicy[] colorPolicies) { this.colorPolicies = colorPolicies; }
  /**
   * Every ShadeType constant is offered, and there is no setter.
   */
  public Enums.ShadeType[] getShadeTypes() { return shadeTypes; }

  public boolean isSupportsColorPolicy() { return supportsColorPolicy; }
  /**
   * None of the supports setters rebuilds the default value.
   */
  public void setSupportsColorPolicy(boolean b) { supportsColorPolicy = b; }
  public boolean isSupportsMaxPoints() { return supportsMaxPoints; }
  public void setSupportsMaxPoints(boolean b) { supportsMaxPoints = b; }
  public boolean isSupportsShowPoints() { return supportsShowPoints; }
  public void setSupportsShowPoints(boolean b) { supportsShowPoints = b; }
  public boolean isSupportsShadeType() { return supportsShadeType; }
  public void setSupportsShadeType(boolean b) { supportsShadeType = b; }
  public boolean isSupportsShowAsBars() { return supportsShowAsBars; }
  public void setSupportsShowAsBars(boolean b) { supportsShowAsBars = b; }
  public boolean isSupportsAdvancedPanel() { return supportsAdvancedPanel; }
  public void setSupportsAdvancedPanel(boolean b) { supportsAdvancedPanel = b; }

  /**
   * Rebuilds the default PathInfo from the fields: a line without points, points without a line,
   * or both, as the PathInfo constructors tell them apart.
   */
  private void updateDefaultInfo()
  {
    PathInfo info;
    // showPath false wins regardless of showPoints. showPath true with showPoints false gives the
    // line form with width and dash. Both true gives the combined form.
    if (!showPath)
      info = new PathInfo(color, color2, null, null, Enums.ColorPolicy.SOLID, null, shadeType, pointType, pointSize, 100, true, isEnabled(), continuous, showAsBars, 0, null);
    else if (!showPoints)
      info = new PathInfo(color, color2, null, null, Enums.ColorPolicy.SOLID, null, shadeType, width, dash, 100, true, isEnabled(), continuous, showAsBars, 0, null);
    else
      info = new PathInfo(color, color2, null, null, Enums.ColorPolicy.SOLID, null, shadeType, width, dash, pointType, pointSize, 100, true, isEnabled(), continuous, showAsBars, 0, null);
    // Each rebuild creates a new default object rather than changing the old one.
    setDefaultValue(info);
  }

  private Color color;
  private Color color2;
  /**
   * The points-only constructor leaves this at 1.0f.
   */
  private float width = 1.0f;
  private float[] dash;
  private Enums.PointType pointType;
  private Enums.Size pointSize;
  /**
   * Stays NONE until setShadeType is called.
   */
  private Enums.ShadeType shadeType = Enums.ShadeType.NONE;
  private boolean showPath = true;
  /**
   * Together with showPath, selects the PathInfo form in updateDefaultInfo.
   */
  private boolean showPoints = false;
  private boolean continuous;
  private boolean showAsBars;
  /**
   * By default four colour policies are offered.
   */
  private Enums.ColorPolicy[] colorPolicies = { Enums.ColorPolicy.SOLID, Enums.ColorPolicy.HIGHER_LOWER, Enums.ColorPolicy.POSITIVE_NEGATIVE, Enums.ColorPolicy.GRADIENT };
  private Enums.ShadeType[] shadeTypes = Enums.ShadeType.values();
  private boolean supportsColorPolicy = true;
  private boolean supportsMaxPoints = true;
  private boolean supportsShowPoints = true;
  private boolean supportsShadeType = true;
  /**
   * This is the only supports flag that is off by default.
   */
  private boolean supportsShowAsBars = false;
  private boolean supportsAdvancedPanel = true;
}
