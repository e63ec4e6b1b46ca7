package app.strategy.ui;

import app.chart.ChartPanel2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Takes the strategy off its chart; the chart refuses while the strategy is active. */
final class CloseStrategyAction implements ActionListener {
  private StrategyPanel owner;

  CloseStrategyAction(StrategyPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    owner.refreshOwner();
    ChartPanel2 chart = owner.getOwner();
    if (chart != null && chart.removeStudy(owner.strategyContext)) chart.repaint();
  }
}
