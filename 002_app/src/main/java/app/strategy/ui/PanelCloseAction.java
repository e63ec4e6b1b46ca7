/*
 * Close action given to CursorDataPanel's title-bar close button. When closed, it clears the
 * owning chart's flow overlay flag and lays out the chart's graphs again.
 */
package app.strategy.ui;

import app.chart.ChartPanel2;

import com.melsanex.common.ui.util.ICloseAction;

@SuppressWarnings("serial")
final class PanelCloseAction implements ICloseAction {

  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private CursorDataPanel panel;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  PanelCloseAction(CursorDataPanel panel) {
    this.panel = panel;
  }


  // ================================================================
  // EVENT HANDLING
  // ================================================================

  @Override
  public final void closed() {
    // Turn off the overlay on the owning chart and lay it out again
    ChartPanel2 owner = this.panel.getOwner();
    owner.setFlowOverlay(false);
    // Layout runs after the flag is cleared, so the graphs are placed without the overlay.
    owner.layoutGraphs2();
  }
}
