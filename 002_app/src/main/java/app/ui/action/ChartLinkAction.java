/*
 * Links a chart of the given instrument through ComponentFactory.linkChart. The link kind supplies
 * both the action's label text and its icon.
 */
package app.ui.action;

import actions.BaseAction;
import app.ui.ChartWindow;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Component;

public final class ChartLinkAction extends BaseAction {
  private MWInstrument instrument;
  private ChartLink chartLink;

  public ChartLinkAction(Component parent, ChartLink chartLink, MWInstrument instrument) {
    super(parent, chartLink.toString(), chartLink.getIcon());
    this.chartLink = chartLink;
    this.instrument = instrument;
    // Enabled from construction, independent of any selection or chart state.
    setEnabled(true);
  }

  @Override
  public final void reset() {
    // The hosting frame must be an ChartWindow, or this cast throws.
    ChartWindow sourceFrame = (ChartWindow)getFrame();
    // The link kind, instrument and hosting window are passed on exactly as they were given.
    ComponentFactory.linkChart(chartLink, instrument, sourceFrame);
  }
}
