/*
 * Restores and saves optimizer docks as a single <optimizer> element whose analysis attribute
 * names a saved strategy analysis. readNode and writeNode handle DockItem2 nodes built around a
 * StrategyAnalysisPanel, and readItem and writeItem handle OptimizerDockable items. Both readers
 * return null without the backtest entitlement, look the analysis up by name, and keep an empty
 * view with a logged warning when it is not found. Both writers write an empty name when no
 * analysis is open.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockSerializer;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.strategy_analysis.StrategyAnalysisPanel;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public final class DockableOptimizerFactory implements DockSerializer
{
  /**
   * Passed to every StrategyAnalysisPanel that readNode creates.
   */
  private DockableConsoleFrame console;

  public DockableOptimizerFactory(DockableConsoleFrame console)
  {
    this.console = console;
  }

  @Override
  public final DockItem2 readNode(Element parent)
  {
    if (!Entitlements.hasBacktest()) return null;
    try
    {
      StrategyAnalysisPanel panel = new StrategyAnalysisPanel(console);
      Element elm = HttpUtil.findChildElement("optimizer", parent);
      String analysis = elm.getAttribute("analysis");
      if (!CommonUtils.isBlank(analysis))
      {
        StrategyAnalysis a = StrategyAnalysis.get(analysis);
        if (a != null)
          panel.openAnalysis(a);
        else
          CommonUtils.AppLogger.warning("DockableOptimizerFactory::readXML() strategy analysis not found: " + analysis);
      }
      return new OptimizerPanel(panel);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final void writeNode(PrintWriter pw, DockItem2 node)
  {
    // The node's component must be a StrategyAnalysisPanel, or the cast throws.
    StrategyAnalysisPanel panel = (StrategyAnalysisPanel)node.getComponent();
    StrategyAnalysis a = panel.getAnalysis();
    // The name is XML-escaped because it goes inside a quoted attribute.
    pw.println("<optimizer analysis=\"" + HttpUtil.escapeXml(a == null ? "" : a.getName()) + "\"/>");
  }


  @Override
  public final DockItem readItem(Element parent, DockHome2 home)
  {
    if (!Entitlements.hasBacktest()) return null;
    OptimizerDockable dockable = new OptimizerDockable();
    // No try block here, so a missing <optimizer> child throws out of this method instead of
    // returning null.
    Element elm = HttpUtil.findChildElement("optimizer", parent);
    if (!CommonUtils.isBlank(elm.getAttribute("analysis")))
    {
      StrategyAnalysis a = StrategyAnalysis.get(elm.getAttribute("analysis"));
      // The analysis is opened before it becomes the dockable's analysis, the same order the
      // OPEN_SA action uses.
      if (a != null)
        { a.open(); dockable.setAnalysis(a); }
      else
        CommonUtils.AppLogger.warning("DockableOptimizerFactory::readXML() strategy analysis not found: " + elm.getAttribute("analysis"));
    }
    return dockable;
  }

  @Override
  public final void writeItem(PrintWriter pw, DockItem dockItem)
  {
    // The item must be an OptimizerDockable, as readItem creates.
    OptimizerDockable dockable = (OptimizerDockable)dockItem;
    StrategyAnalysis a = dockable.getAnalysis();
    pw.println("<optimizer analysis=\"" + HttpUtil.escapeXml(a == null ? "" : a.getName()) + "\"/>");
  }

}
