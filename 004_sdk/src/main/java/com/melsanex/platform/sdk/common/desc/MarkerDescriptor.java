/*
 * Describes a marker display setting whose default value is a MarkerInfo of type, size, fill
 * color, outline color and visibility. The show argument sets both the MarkerInfo visibility and
 * the descriptor's enabled flag, and supportsShow decides whether disabling is offered. Type, size
 * and color getters read the current default MarkerInfo. The allowed types, the allowed sizes and
 * the supportsAdvanced and supportsColor flags are plain fields carried by the descriptor passed
 * to the Swing and JavaFX marker editors.
 */
package com.melsanex.platform.sdk.common.desc;

import app.ui.settings.MarkerSettingsPanel;
import app.ui.settings.MarkerSettingsPane;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * Setting descriptor optimized for Marker settings.
 */
public class MarkerDescriptor extends SettingDescriptor
{
  public MarkerDescriptor(String id, String label, Enums.MarkerType type, Enums.Size size, Color fillColor, Color outlineColor, boolean show, boolean supportsShow)
  {
    super(id, label, new MarkerInfo(type, size, fillColor, outlineColor, show));
    // Keeps the enabled flag in step with the show value placed in the MarkerInfo above.
    setEnabled(show);
    setSupportsDisable(supportsShow);
  	setGridWidth(2);
  }

  @Override
  public MarkerInfo getDefaultValue() { return (MarkerInfo)super.getDefaultValue(); }

  /** This is for internal use. Do not call directly! */
  @Override
  public JComponent createInput(Settings settings, boolean isGeneralSettings)
  {
    MarkerSettingsPanel input = new MarkerSettingsPanel(this, settings);
    if (isGeneralSettings) input.setEnabled(false);
    return input;
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public Node createInputFX(Settings settings, boolean isGeneralSettings)
  {
    MarkerSettingsPane input = new MarkerSettingsPane(this, settings, isGeneralSettings);
    return input;
  }

  public Enums.MarkerType getType() { return getDefaultValue().getType(); }
  public Enums.Size getSize() { return getDefaultValue().getSize(); }
  public Color getFillColor() { return getDefaultValue().getFillColor(); }
  public Color getOutlineColor() { return getDefaultValue().getOutlineColor(); }
  public boolean isSupportsAdvanced() { return supportsAdvanced; }
  public void setSupportsAdvanced(boolean supportsAdvanced) { this.supportsAdvanced = supportsAdvanced; }
  public boolean isSupportsColor() { return supportsColor; }
  public void setSupportsColor(boolean supportsColor) {  this.supportsColor = supportsColor; }
  public Enums.MarkerType[] getTypes() { return types; }
  public void setTypes(Enums.MarkerType[] types) { this.types = types; }
  public Enums.Size[] getSizes() { return sizes; }
  public void setSizes(Enums.Size[] sizes) { this.sizes = sizes; }
  @Override
  public boolean isDisplaySetting() { return true; }

  private boolean supportsAdvanced = true;
  private boolean supportsColor = true;
  /**
   * By default only the shape markers from Enums.MarkerType and every Enums.Size are allowed;
   * setTypes and setSizes replace these arrays as given.
   */
  private Enums.MarkerType[] types = Enums.MarkerType.getShapeMarkers();
  private Enums.Size[] sizes = Enums.Size.values();
}
