/*
 * Removes every alert marker from all graphs of the active chart once the user confirms, and stays
 * enabled only while at least one such marker exists. Both reset and refresh walk the same
 * structure: each graph's figures, looking for AlertProxy items. Alerts marked global are also
 * dropped from the shared AlertDirectory, while non-global ones are only taken off the graph.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart2.AlertProxy;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.AlertDirectory;

import java.util.ArrayList;
import java.util.Iterator;

public final class CancelAlertsAction extends ChartAction {
  public CancelAlertsAction(Object owner) {
    super(owner, ChartActions.CANCEL_ALERTS);
  }
  
  @Override
  public final void reset() {
    ChartPanel2 cp = getDataSource();
    int choice = MOptionPane.showDialog(cp, 
        Messages.getString("MSG_CANCEL_ALERTS"), 
        Messages.getString("TITLE_CANCEL_ALERTS"), 
        0, 2);
    // Any dialog result other than 0 leaves all alerts in place.
    if (choice != 0)
      return; 
    for (Iterator<Graph> iterator = cp.getItems().iterator(); iterator.hasNext(); ) {
      Graph g = iterator.next();
      // Iterating over a copy of the figure list lets removeFigure change the graph's own list
      // mid-loop without disturbing this iteration.
      for (Iterator<InteractiveItem> iterator1 = (new ArrayList<InteractiveItem>(g.getFigures())).iterator(); iterator1.hasNext(); ) {
      	InteractiveItem i = iterator1.next();
        if (i instanceof AlertProxy) {
          AlertProxy p = (AlertProxy)i;
          // Global alerts are registered in the directory too, so they leave it as well as the
          // graph.
          if (p.getAlert().isGlobal())
            AlertDirectory.remove(p.getAlert()); 
          g.removeFigure(i);
        } 
      } 
    } 
  }
  
  @Override
  public final void refresh() {
    ChartPanel2 cp = getDataSource();
    // Without a chart there is nothing to cancel, so the action is disabled.
    if (cp == null) {
      setEnabled(false);
      return;
    } 
    boolean enabled = false;
    for (Iterator<Graph> iterator = cp.getItems().iterator(); iterator.hasNext(); ) {
      Graph g = iterator.next();
      for (Iterator<InteractiveItem> iterator1 = (new ArrayList<InteractiveItem>(g.getFigures())).iterator(); iterator1.hasNext(); ) {
      	InteractiveItem i = iterator1.next();
        if (i instanceof AlertProxy) {
          enabled = true;
          // The break leaves only the inner loop; the outer loop still visits the remaining
          // graphs, which cannot change the result.
          break;
        } 
      } 
    } 
    setEnabled(enabled);
  }
}
