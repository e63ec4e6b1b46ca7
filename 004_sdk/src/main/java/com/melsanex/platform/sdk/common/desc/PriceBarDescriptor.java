package com.melsanex.platform.sdk.common.desc;

import app.ui.settings.PriceBarControl;
import app.ui.settings.PriceBarPanel;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.Settings;

import javafx.scene.Node;

import javax.swing.JComponent;

/** Setting descriptor for price bars drawn by a study (bar type and the input they mark). */
public class PriceBarDescriptor extends SettingDescriptor
{
  public PriceBarDescriptor(String id, String label, Enums.PriceBarType type, Enums.BarInput input, boolean enabled, boolean supportsDisable)
  {
    super(id, label, new PriceBarInfo(type, input, enabled), enabled, true, supportsDisable);
    setGridWidth(3);
  }

  @Override
  public PriceBarInfo getDefaultValue() { return (PriceBarInfo)super.getDefaultValue(); }

  @Override
  public boolean isDisplaySetting() { return true; }

  /** This is for internal use. Do not call directly! */
  @Override
  public JComponent createInput(Settings settings, boolean isGeneralSettings)
  {
    PriceBarPanel p = new PriceBarPanel(this, settings);
    if (isGeneralSettings) p.setEnabled(false);
    return p;
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public Node createInputFX(Settings settings, boolean isGeneralSettings) { return new PriceBarControl(this, settings, isGeneralSettings); }
}
