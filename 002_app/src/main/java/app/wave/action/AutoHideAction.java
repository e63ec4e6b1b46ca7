/*
 * Toggle action that puts the chart painter into AUTO_HIDE wave visibility and shows itself
 * selected while that mode is active.
 */
package app.wave.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import com.melsanex.platform.common.Enums;

public final class AutoHideAction extends ChartAction {
  public AutoHideAction(final Object object) {
    super(object,ChartActions.AUTO_HIDE_WAVES);
    this.setToggle(true);
  }

  @Override
  public final void reset() {
    final ChartPanel2 dataSource = this.getDataSource();
    if(dataSource==null) {
      return;
    }

    // Always sets AUTO_HIDE, even when already selected; refresh() then syncs the selection before
    // the charts update and recalculate.
    dataSource.getChartPainter().setWaveVisibility(Enums.WaveVisibility.AUTO_HIDE);
    this.refresh();
    dataSource.updateCharts();
    dataSource.recalculate();
  }

  @Override
  public final void refresh() {
    super.refresh();
    final ChartPanel2 dataSource = this.getDataSource();
    if(dataSource==null) {
      return;
    }
    this.setEnabled(true);
    this.setSelected(dataSource.getChartPainter().getWaveVisibility() == Enums.WaveVisibility.AUTO_HIDE);
  }
}
