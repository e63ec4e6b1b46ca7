package com.melsanex.platform.sdk.common.desc;

import app.ui.settings.TimeFrameSettingsFxPane;
import app.ui.settings.TimeFrameSettingsPanel;

import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;

import javafx.scene.Node;

import javax.swing.JComponent;

/** Setting descriptor for a time frame within the day (start and end in ms from midnight). */
public class TimeFrameDescriptor extends SettingDescriptor
{
  public TimeFrameDescriptor(String id, String label, int startTime, int endTime, boolean enabled, boolean supportsDisable)
  {
    super(id, label, new TimeFrame(startTime, endTime, enabled), enabled, true, supportsDisable);
    setGridWidth(3);
  }

  @Override
  public TimeFrame getDefaultValue() { return (TimeFrame)super.getDefaultValue(); }

  /** This is for internal use. Do not call directly! */
  @Override
  public JComponent createInput(Settings settings, boolean isGeneralSettings)
  {
    TimeFrameSettingsPanel p = new TimeFrameSettingsPanel(this, settings);
    if (isGeneralSettings) p.setEnabled(false);
    return p;
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public Node createInputFX(Settings settings, boolean isGeneralSettings) { return new TimeFrameSettingsFxPane(this, settings, isGeneralSettings); }

  public int getStartTime() { return getDefaultValue().getStartTime(); }
  public int getEndTime() { return getDefaultValue().getEndTime(); }
}
