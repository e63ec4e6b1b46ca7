/*
 * Opens a price dialog for a selected price label or trend line, prefilled with its current anchor
 * price. On confirmation it records an undo state and then moves the label's anchor, or both trend
 * line ends, to the entered price.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.analysis.ui.SetPriceDialog;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.drawing.PriceLabel;
import app.drawing.TrendLine;

import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.Component;

public final class EditValueAction extends SelectionAction {
  public EditValueAction(Component parent) { super(parent, ChartActions.SET_PRICE); }

  @Override
  protected final void processItem(InteractiveItem item) {
    ChartPanel2 cp = getDataSource();
    // The parent is cast to Graph before the type check below, so any item reaching here needs a
    // Graph parent.
    Graph graph = (Graph)item.getParent();
    // isApplicable admits every AbstractDrawComponent, but only price labels and trend lines are
    // edited; any other item returns here unchanged.
    if (!(item instanceof PriceLabel || item instanceof TrendLine)) return;
    double curPrice;
    // Labels take their price from the origin handle and trend lines from the start handle, both
    // converted through the graph.
    if (item instanceof PriceLabel) curPrice = ((PriceLabel)item).getOriginHandle().getPrice(graph);
    else curPrice = ((TrendLine)item).getStartHandle().getPrice(graph);
    try {
      // The dialog is owned by the chart panel's top-level window and is given the panel's
      // instrument.
      SetPriceDialog d = new SetPriceDialog(cp.getTopLevelAncestor(), cp.getInstrument3());
      d.setPrice(curPrice);
      d.setVisible(true);
      // The result is read right after setVisible(true). A cancel returns before any undo state or
      // change is recorded.
      if (d.isCancelled()) return;
      ((AnalysisComponent)item).recordUndoState();

      if (item instanceof PriceLabel) {
        PriceLabel priceLabel = (PriceLabel)item;
        // The anchor stores the price itself; reset() below moves the handle to it.
        priceLabel.getOriginHandle().setValue(d.getPrice());
      }
      else {
        // A trend line is made horizontal at the entered price
        TrendLine t = ((TrendLine)(item));
        // Both ends get the same value; for example, entering 1.25 puts both the start and the end
        // at 1.25.
        t.getStartHandle().setValue(d.getPrice());
        t.getEndHandle().setValue(d.getPrice());
      }

      ((AnalysisComponent)item).reset();
      ((AnalysisComponent)item).endDrag();
    } catch (Exception ex) { ex.printStackTrace(); }
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof AbstractDrawComponent; }
}
