package com.melsanex.platform.ui.console.dock;

import app.chart.ui.ChartWindow;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.MWInstrument;

import javafx.scene.Node;

/** Dock item holding a chart; saved by the "chartFactory". Its title follows the chart's instrument. */
public final class ChartDockItem extends ConsoleDockable {

  public ChartDockItem(ChartWindow chart) {
    super("LBL_CHART", (Node)chart);
    setTag("chartFactory");
    setIcon(Icon.CHART);
    updateTitle(chart.getInstrument());
    chart.instrumentProperty().addListener((o, old, newV) -> updateTitle(newV));
  }

  private void updateTitle(MWInstrument instrument) {
    if (instrument != null) setTitle(instrument.getSymbolDisplay());
  }

  public final ChartWindow getChart() { return (ChartWindow)getNode(); }

  /** A chart leaving the dock (its tab or page closed, a layout without it) closes its views; a dragged one is not disposed. */
  @Override
  public final void dispose() { if (getChart() != null) getChart().detach(); super.dispose(); }

  @Override
  public final MWInstrument getInstrument() { return getChart() == null ? null : getChart().getInstrument(); }
}
