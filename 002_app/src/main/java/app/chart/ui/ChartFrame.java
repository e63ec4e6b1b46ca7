package app.chart.ui;

import app.chart.ChartPanel2;
import app.ui.ChartWindow;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import java.awt.BorderLayout;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/** A window showing the charts of one instrument, hosted by an analysis host. */
public class ChartFrame extends ChartWindow {
  private final ObjectProperty<MWInstrument> instrumentProperty = new SimpleObjectProperty<>();
  private final AnalysisHost host;
  private boolean panelVisible = true;

  public ChartFrame(MWInstrument instrument) {
    host = new AnalysisHost(this);
    host.setInstrument(instrument, false);
    instrumentProperty.set(instrument);
  }

  @Override
  public AnalysisHost getDataSource() { return host; }
  @Override
  public ChartPanel2 getDataView() { return host.getChartPanel(); }
  public final ChartPanel2 getChartView() { return host.getChartPanel(); }
  /** The chart panels of the frame's host. */
  public final List getPanels() { return host.getPanels(); }
  public final ObjectProperty<MWInstrument> getInstrumentProperty() { return instrumentProperty; }

  /** Opens the named analysis of the instrument as the active chart, at the bar size and link given. */
  public final void addChart(MWInstrument instrument, BarSize barSize, String name, ChartLink link) {
    host.setChartLink(link);
    host.applyAnalysis(instrument, name);
    if (barSize != null && host.getChartPanel() != null) host.getChartPanel().setBarSize(barSize);
  }

  /** Shows the host in the window with the chart of the instrument. */
  public final void initialize() {
    getContentPane().add(host, BorderLayout.CENTER);
    if (host.getChartPanel() == null && getInstrument() != null) host.applyAnalysis(getInstrument(), null);
    host.initialize();
  }

  /** Shows or hides the side panel next to the charts. */
  public final void setPanelVisible(boolean b) {
    panelVisible = b;
    host.setTradePanelShown(b);
    repaintToolsHider();
  }

  public final void repaintToolsHider() {
    getRootPane().revalidate();
    getRootPane().repaint();
  }
}
