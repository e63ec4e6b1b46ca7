/*
 * Switches the chart between normal and OFA display modes, widening the bars for OFA. The action
 * is usable only while the chart's bar size is an OFA size.
 */
package app.toggles;

import app.action.ChartAction;
import app.action.ChartActions;

public final class ExpandCollapseAction extends ChartAction {

  public ExpandCollapseAction(Object owner) {
    super(owner, ChartActions.OFA_MODE);
  }

  @Override
  public void reset() {
    var panel = getDataSource();
    if (panel == null) return;
    var settings = panel.getChartPainter();
    // The mode is flipped first, so the checked state and the spacing below follow the new value.
    settings.setOfaMode(!settings.isOfaMode());
    setSelected(settings.isOfaMode());
    // OFA mode uses a bar spacing of 90 and normal mode 30; recalculate() then applies the change
    // to the chart.
    panel.setBarSpacing(settings.isOfaMode() ? 90 : 30);
    panel.recalculate();
  }

  @Override
  public void refresh() {
    super.refresh();
    var selected = true;
    var enabled = false;
    var panel = getDataSource();
    if (panel != null) {
      selected = panel.getChartPainter().isOfaMode();
      enabled = panel.getBarSize().isOFA();
    }
    // The action shows as checked only when it is also enabled; for example, with no panel,
    // selected starts true but enabled is false, so it shows unchecked and disabled.
    setSelected(selected && enabled);
    setEnabled(enabled);
  }
}
