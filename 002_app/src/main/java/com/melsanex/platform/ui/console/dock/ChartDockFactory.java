/*
 * Turns chart docks into chart XML elements and back for the dock layout. Swing ChartDockables go
 * through writeNode and readNode and keep only the instrument and bar size. ChartDockItems go
 * through writeItem and readItem and also keep the selected analysis and every analysis tab. Both
 * writers share write, and both readers look the instrument up by symbol and exchange and drop the
 * chart when it is unknown. Any exception while reading is printed and null is returned, so the
 * layout loads without that chart.
 */
package com.melsanex.platform.ui.console.dock;

import app.chart.CompositeGraphView;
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
import java.util.List;

import org.w3c.dom.Element;

/**
 * Restores and saves chart docks: ChartDockable (Swing) and ChartDockItem. A chart element keeps
 * the instrument and the selected analysis name, with the bar size as its barSize child, and a
 * docked chart's analysis tabs, in their order, as view children with their own bar sizes.
 */
public final class ChartDockFactory implements DockSerializer {
  /**
   * Set only by the window constructor and used only by readNode. It stays null in a factory built
   * with a frame, as frame stays null in one built with a window.
   */
  private app.ui.ChartWindow window;
  private ConsoleFrame frame;

  public ChartDockFactory(app.ui.ChartWindow window) { this.window = window; }

  public ChartDockFactory(ConsoleFrame frame) { this.frame = frame; }

  /**
   * Attributes are escaped for XML. A null analysis or tab name is written as an empty attribute,
   * which readItem turns back into null. With views null, as from writeNode, no view children are
   * written.
   */
  private static void write(PrintWriter out, MWInstrument instrument, String analysis, BarSize barSize, List<CompositeGraphView> views) {
    out.println("<chart symbol=\"" + HttpUtil.escapeXml(CommonUtils.sanitizeName(instrument.getSymbol())) + "\" exchange=\""
        + HttpUtil.escapeXml(CommonUtils.sanitizeName(instrument.getExchangeSymbol())) + "\" analysis=\""
        + HttpUtil.escapeXml(analysis == null ? "" : analysis) + "\">");
    if (barSize != null) out.println(ComponentFactory.toXml(null, barSize));
    if (views != null) for (CompositeGraphView v : views) {
      out.println("<view analysis=\"" + HttpUtil.escapeXml(v.getCompositeName() == null ? "" : v.getCompositeName()) + "\">");
      if (v.getBarSize() != null) out.println(ComponentFactory.toXml(null, v.getBarSize()));
      out.println("</view>");
    }
    out.println("</chart>");
  }

  /**
   * Gives null when the element has no barSize child.
   */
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
    // writeNode saves no analysis and no tabs, so readNode restores the instrument at its saved
    // bar size only.
    AnalysisHost chart = ((ChartDockable)item).getChartPanel();
    write(out, chart.getInstrument(), null, chart.getBarSize(), null);
  }

  @Override
  public final DockItem readItem(Element node, DockHome2 home) {
    try {
      Element chartNode = HttpUtil.findChildElement("chart", node);
      MWInstrument instrument = MWInstrument.get(chartNode.getAttribute("symbol"), chartNode.getAttribute("exchange"));
      if (instrument == null) return null;
      // Each analysis tab in its order at its own bar size; a layout without view children holds the selected one only.
      List<Element> views = HttpUtil.findChildElements("view", chartNode);
      // A chart element without views stands in as the one view, so its analysis attribute picks
      // the analysis and its barSize child the bar size.
      if (views.isEmpty()) views = List.of(chartNode);
      ChartWindow chart = null;
      for (Element view : views) {
        String analysis = view.getAttribute("analysis");
        // The first view creates the chart with its analysis, and each later view opens its
        // analysis as another tab. A tab that fails to open is skipped along with its bar size.
        // For example, tabs A at one minute and B at five minutes create the chart with A and then
        // open B.
        if (chart == null) {
          chart = ComponentFactory.createChart(frame, instrument, CommonUtils.isEmpty(analysis) ? null : analysis,
              (javafx.geometry.Rectangle2D)null, !ChartDefaults.isDetachCharts(), (ChartWindow)null);
          if (chart == null) return null;
        } else if (chart.openAnalysis(instrument, analysis) == null) continue;
        BarSize size = readBarSize(view);
        // A saved bar size is applied, and the graph reloaded, only when it differs from the
        // chart's current bar size.
        if (chart.getGraph() != null && size != null && !size.equals(chart.getBarSize())) {
          chart.getGraph().applyBarSize(size);
          chart.getGraph().reloadAll(null);
        }
      }
      // The tab named by the chart element's own analysis attribute is selected after all tabs are
      // open. If no tab has that name, the selection stays as it is.
      CompositeGraphView selected = chart.getView(chartNode.getAttribute("analysis"));
      if (selected != null) chart.selectGraph(selected);
      return new ChartDockItem(chart);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final void writeItem(PrintWriter out, DockItem item) {
    ChartWindow chart = ((ChartDockItem)item).getChart();
    write(out, chart.getInstrument(), chart.getSettings().getAnalysisName(), chart.getBarSize(), chart.getCompositeViews());
  }
}
