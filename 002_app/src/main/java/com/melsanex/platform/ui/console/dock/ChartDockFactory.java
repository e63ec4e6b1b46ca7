package com.melsanex.platform.ui.console.dock;

import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartWindow;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockSerializer;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.console.ConsoleFrame;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Restores and saves chart docks: ChartDockable (Swing) and ChartDockItem. A chart element keeps
 * the instrument and the analysis name, with the bar size as its barSize child.
 */
public final class ChartDockFactory implements DockSerializer {
  private app.ui.ChartWindow window;
  private ConsoleFrame frame;

  public ChartDockFactory(app.ui.ChartWindow window) { this.window = window; }

  public ChartDockFactory(ConsoleFrame frame) { this.frame = frame; }

  private static void write(PrintWriter out, MWInstrument instrument, String analysis, BarSize barSize) {
    out.println("<chart symbol=\"" + HttpUtil.escapeXml(CommonUtils.sanitizeName(instrument.getSymbol())) + "\" exchange=\""
        + HttpUtil.escapeXml(CommonUtils.sanitizeName(instrument.getExchangeSymbol())) + "\" analysis=\""
        + HttpUtil.escapeXml(analysis == null ? "" : analysis) + "\">");
    if (barSize != null) out.println(ComponentFactory.toXml(null, barSize));
    out.println("</chart>");
  }

  private static BarSize readBarSize(Element chartNode) {
    Element el = HttpUtil.findChildElement("barSize", chartNode);
    return el == null ? null : ComponentFactory.readBarSize(el);
  }

  @Override
  public final DockItem2 readNode(Element node) {
    try {
      // A missing chart child throws here and the catch gives null.
      Element chartNode = HttpUtil.findChildElement("chart", node);
      MWInstrument instrument = MWInstrument.get(chartNode.getAttribute("symbol"), chartNode.getAttribute("exchange"));
      // A chart whose instrument is no longer known is dropped.
      if (instrument == null) return null;
      AnalysisHost chart = ComponentFactory.createChart(window, instrument, readBarSize(chartNode), false, (AnalysisHost)null);
      return chart == null ? null : new ChartDockable(chart);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final void writeNode(PrintWriter out, DockItem2 item) {
    AnalysisHost chart = ((ChartDockable)item).getChartPanel();
    write(out, chart.getInstrument(), null, chart.getBarSize());
  }

  @Override
  public final DockItem readItem(Element node, DockHome2 home) {
    try {
      Element chartNode = HttpUtil.findChildElement("chart", node);
      MWInstrument instrument = MWInstrument.get(chartNode.getAttribute("symbol"), chartNode.getAttribute("exchange"));
      if (instrument == null) return null;
      String analysis = chartNode.getAttribute("analysis");
      ChartWindow chart = ComponentFactory.createChart(frame, instrument, CommonUtils.isEmpty(analysis) ? null : analysis,
          (javafx.geometry.Rectangle2D)null, !ChartDefaults.isDetachCharts(), (ChartWindow)null);
      BarSize size = readBarSize(chartNode);
      if (chart != null && chart.getGraph() != null && size != null && !size.equals(chart.getBarSize())) {
        chart.getGraph().applyBarSize(size);
        chart.getGraph().reloadAll(null);
      }
      return chart == null ? null : new ChartDockItem(chart);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final void writeItem(PrintWriter out, DockItem item) {
    ChartWindow chart = ((ChartDockItem)item).getChart();
    write(out, chart.getInstrument(), chart.getSettings().getAnalysisName(), chart.getBarSize());
  }
}
