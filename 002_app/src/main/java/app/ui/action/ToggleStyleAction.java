/*
 * Flips the fill setting in the wedge config of selected disjoint wedges and shows the action
 * checked when fill is on.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.DisjointWedge;

import javax.swing.JComponent;

/**
 * Toggles shading for disjoint wedges
 */
@SuppressWarnings("serial")
public final class ToggleStyleAction extends SelectionAction {

  public ToggleStyleAction(JComponent comp) {
    super(comp, ChartActions.CONSTRAIN_WIDTH);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return (item instanceof DisjointWedge);
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    DisjointWedge comp = (DisjointWedge)item;
    comp.getWedgeConfig().setFill(!comp.getWedgeConfig().isFill());
    // onTypeChanged runs after the flip, as it does after a type change in the wedge type action,
    // so it sees the new fill value.
    comp.onTypeChanged();
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    return ((DisjointWedge)item).getWedgeConfig().isFill();
  }
}
