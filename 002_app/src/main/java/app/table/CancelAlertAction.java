/*
 * Cancels the alert in a clicked table row: a global alert is removed from AlertDirectory,
 * otherwise the AlertProxy figure wrapping it is removed from the alert's graph.
 */
package app.table;

import app.api.InteractiveItem;
import app.chart.Graph;
import app.chart2.AlertProxy;

import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

public final class CancelAlertAction extends TableActionRenderer {

  public CancelAlertAction() {
    super("C", Color.black, ChartTheme.getTheme().CANCEL_BG);
  }

  @Override
  protected final void onAction(Object row) {
    Alert alert = (Alert)row;

    if (alert.isGlobal()) {
      AlertDirectory.remove(alert);
    }
    else {
      Graph g = alert.getGraph();
      if (g != null) {
        // Walks a copy of the figure list so removeFigure cannot disturb the iteration; only the
        // first proxy holding this exact alert instance (identity, not equals) is removed.
        for (Iterator iter = new ArrayList(g.getFigures()).iterator(); iter.hasNext();) {
          InteractiveItem obj = (InteractiveItem)iter.next();
          if (obj instanceof AlertProxy) {
            AlertProxy ap = (AlertProxy)obj;
            if (ap.getAlert() == alert) {
              g.removeFigure(obj);
              break;
            }
          }
        }
      }
    }
  }
}
