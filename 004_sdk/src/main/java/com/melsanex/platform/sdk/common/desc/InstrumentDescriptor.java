/*
 * Describes an instrument selection setting with no default value and a grid width of 4. Two
 * flags, both false unless the four-argument constructor sets them, report whether the chart's
 * instrument may be chosen and whether it is the default choice. The Swing and JavaFX factories
 * pass the descriptor and Settings to instrument selector panels. The Swing panel is disabled for
 * general settings.
 */
package com.melsanex.platform.sdk.common.desc;

import app.analysis.ui.InstrumentSelectorPanel;
import app.ui.settings.FxInstrumentSelectorPanel;

import com.melsanex.platform.sdk.common.Settings;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * Setting descriptor optimized for Instrument settings.
 */
public class InstrumentDescriptor extends SettingDescriptor
{
  public InstrumentDescriptor(String id, String label)
  {
    super(id, label, null);
  	setGridWidth(4);
  }

  public InstrumentDescriptor(String id, String label, boolean chartInstrumentDefault, boolean supportsChartInstrument)
  {
    super(id, label, null);
    this.supportsChartInstrument = supportsChartInstrument;
    this.chartInstrumentDefault = chartInstrumentDefault;
  	setGridWidth(4);
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public JComponent createInput(Settings settings, boolean isGeneralSettings)
  {
    InstrumentSelectorPanel ii = new InstrumentSelectorPanel(this, settings);
    if (isGeneralSettings) ii.setEnabled(false);
    return ii;
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public Node createInputFX(Settings settings, boolean isGeneralSettings)
  {
    FxInstrumentSelectorPanel ii = new FxInstrumentSelectorPanel(this, settings, isGeneralSettings);
    return ii;
  }

  public boolean supportsChartInstrument() { return supportsChartInstrument; }
  public boolean isChartInstrumentDefault() { return chartInstrumentDefault; }

  private boolean supportsChartInstrument = false;
  private boolean chartInstrumentDefault = false;

}
