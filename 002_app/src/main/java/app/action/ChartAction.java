package app.action;

import app.api.DrawingPanel;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart.ChartSettings;
import app.chart.ui.AnalysisHost;
import app.ui.ChartWindow;

import actions.ActionDescriptor;
import actions.ActionGroup2;
import actions.BaseAction;
import actions.UiAction;

import com.melsanex.platform.databean.MWInstrument;

import java.awt.Component;

import javax.swing.JComponent;

/** Base class for actions that work on a chart */
public class ChartAction extends BaseAction {

  public ChartAction(Object owner, ActionDescriptor id) {
    super(owner, id);
  }
  
  @Override
  public void refresh() {
    super.refresh();

    ChartPanel2 dsource = getDataSource();
    // Enabled exactly when a data source resolves.
    setEnabled(dsource != null);
  }

  /** Get the analysis panel if any */
  protected final AnalysisHost getChartPanel() {
    Object comp = getComponent();
    if(comp == null)
      return null;

    // An analysis host is returned as-is, before the graph and chart checks.
    if(comp instanceof AnalysisHost)
      return (AnalysisHost)comp;

    if(comp instanceof DrawingPanel && ((DrawingPanel)comp).getModel() instanceof Graph) {
      Graph c = (Graph)((DrawingPanel)comp).getModel();
      if(c.askPath())
        return null;
      ChartSettings mp = c.getMainPanel();
      // The settings of the main panel's chart serve as the analysis host.
      return mp == null ? null : mp.getChart().getSettings();
    }
    else if(comp instanceof ChartPanel2) {
      ChartPanel2 cp = (ChartPanel2)comp;
      return cp.isModified() ? null : cp.getSettings();
    }
    else if(comp instanceof ChartWindow) {
      ChartWindow cw = (ChartWindow)comp;
      // This branch returns the window's data source without checking isModified.
      return cw.getDataSource();
    }
    return null;
  }


  /** The instrument to be used on this action, may be null */
  protected final MWInstrument getDataInstrument() {

    ChartPanel2 cp = getDataSource();
    // Null whenever no data source resolves, for example when the chart panel is modified.
    return cp != null ? cp.getInstrument3() : null;
  }

  /** Get the 'data source',
   * if the component is a drawing panel showing a graph then use the chart of its main panel,
   * if it is a chart panel, chart window or analysis host then use its chart panel,
   * otherwise (or if that panel is modified) null */
  protected final ChartPanel2 getDataSource() {
    Object comp = getComponent();
    if(comp == null)
      return null;

    if(comp instanceof DrawingPanel && ((DrawingPanel)comp).getModel() instanceof Graph) {
      Graph c = (Graph)((DrawingPanel)comp).getModel();
      if(c.askPath())
        return null;
      ChartSettings mp = c.getMainPanel();
      return mp == null ? null : mp.getChart();
    }
    else if(comp instanceof ChartPanel2) {
      ChartPanel2 cp = (ChartPanel2)comp;
      return cp.isModified() ? null : cp;
    }
    else if(comp instanceof ChartWindow) {
      ChartWindow cw = (ChartWindow)comp;
      ChartPanel2 cp = cw.getDataView();
      return cp == null || cp.isModified() ? null : cp;
    }
    else if(comp instanceof AnalysisHost) {
      AnalysisHost ah = (AnalysisHost)comp;
      ChartPanel2 cp = ah.getChartPanel();
      return cp == null || cp.isModified() ? null : cp;
    }
    return null;
  }

  /** Looks up the requested action from the component if it is an action group,
   * otherwise from the chart window that contains the component */
  protected final UiAction getProvider(ActionDescriptor id) {
    Component comp = getComponent();
    if(comp == null)
      return null;
    // An action group answers the lookup directly.
    if(comp instanceof ActionGroup2)
      return ((ActionGroup2)comp).lookup(id);
    // Only Swing components have a top-level ancestor to ask.
    if(!(comp instanceof JComponent))
      return null;

    // The top-level ancestor must be a ChartWindow; any other window, or none, yields null.
    Component top = ((JComponent)comp).getTopLevelAncestor();
    return top instanceof ChartWindow ? ((ChartWindow)top).lookup(id) : null;
  }
}
