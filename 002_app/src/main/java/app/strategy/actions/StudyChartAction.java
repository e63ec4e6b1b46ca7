/*
 * A selection action that builds a study instance for a selected drawable and opens it in a
 * StudyDialog. The study description is looked up once in the constructor from the action's
 * command name, and every later step is skipped or refused when that lookup gives null.
 * processItem resolves the graph from the owner: first a Graph, then an AnalysisHost's main graph,
 * otherwise the chart window's main graph. An overlay study is attached to that graph. Any other
 * study gets its own StudyGraph, which copies the settings and instrument of that graph.
 * isApplicable admits only drawn components that end at or after the target's last candle, subject
 * to entitlement and data checks.
 */
package app.strategy.actions;

import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.study.StudyWrapper;
import app.study.StudyFactory;
import app.ui.ChartWindow;
import app.ui.settings.StudyDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class StudyChartAction extends SelectionAction {

  private StudyInfo studyInfo;

  public StudyChartAction(Component owner, CommonAction action) {
    super(owner, action);
    // The lookup uses the "com.melsanex" prefix together with the name extracted from the command
    // name, and it may yield null.
    studyInfo = StudyFactory.getStudyInfo("com.melsanex", CommonUtils.extractName(action.getCommandName()));
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    if (studyInfo == null) return;
    // The owner component's root is cast to ChartWindow, so the action must sit inside one.
    ChartWindow window = (ChartWindow)SwingUtilities.getRoot(getComponent());
    Graph g;
    // The owner is checked as a Graph first and as an AnalysisHost second, and the window's data
    // view is used as the fallback.
    if (getOwner() instanceof Graph) g = (Graph)getOwner();
    else if (getOwner() instanceof AnalysisHost) g = ((AnalysisHost)getOwner()).getChartPanel().getMainGraph();
    else g = window.getDataView().getMainGraph();

    try {
      // The cast expects every processed item to be an ExtendedDrawable.
      ExtendedDrawable d = (ExtendedDrawable)item;
      StudyWrapper sc;
      
      if (studyInfo.isOverlay()) {
      	sc = StudyFactory.createStudyInstance(studyInfo, g, d, false);
      }else {
        // The separate graph uses the STUDY model, flagged by whether the study is a strategy, and
        // it takes its settings from g.mainPanel() and its instrument from g.getAlertInstrument().
        StudyGraph priceGraph = new StudyGraph(new GraphModel(com.melsanex.platform.common.Enums.Graph.STUDY, studyInfo.isStrategy()));
        priceGraph.setSettings(g.mainPanel());
        priceGraph.setInstrument(g.getAlertInstrument());
		sc = StudyFactory.createStudyInstance(studyInfo, priceGraph, d, false);
      }
      
      StudyDialog dlg = new StudyDialog(window, sc);
      dlg.setVisible(true);
    }
    catch (MWException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected boolean isApplicable(InteractiveItem item) {
    if (!(item instanceof AbstractDrawComponent)) return false;
    // Without the trade and strategy entitlement, no item qualifies.
    if (!Entitlements.hasTradeAndStrategies()) return false;
    if (studyInfo != null) {
      MWInstrument inst = getDataInstrument();
      // The data checks apply only when studyInfo was found, and each one refuses the item only if
      // the study needs the missing data.
      if (!ServiceHome.isDataAvailable(inst) && studyInfo.isRequiresVolume()) return false;
      if (!ServiceHome.hasHistoricalBidAsk(inst) && studyInfo.isRequiresBidAskHistory()) return false;
    }
    // Without a target there is no last candle to compare with.
    if (getTarget() == null) return false;
    long endTime = getTarget().getLastCandleEnd();
    // For example, with a last candle end of 1000, an item ending at 990 is refused and an item
    // ending at 1000 is accepted.
    if (((AbstractDrawComponent)item).getEndTime() < endTime) return false;
    return true;
  }
}
