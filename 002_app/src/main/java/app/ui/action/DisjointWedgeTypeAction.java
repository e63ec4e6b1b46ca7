/*
 * Sets one wedge type from the descriptor on selected disjoint wedges and marks an item checked
 * when its wedge config already holds that type.
 */
package app.ui.action;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.DisjointWedge;
import com.melsanex.platform.common.Enums;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public final class DisjointWedgeTypeAction extends SelectionAction {
  private Enums.DisjointWedgeType wedgeType;

  public DisjointWedgeTypeAction(JComponent owner, ActionDescriptor desc) {
    super(owner, desc);
    wedgeType = (Enums.DisjointWedgeType)desc.getValue();
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    DisjointWedge comp = (DisjointWedge)item;
    comp.getWedgeConfig().setWedgeType(wedgeType);
    // onTypeChanged is called only after the new type is stored, so it sees the updated config.
    comp.onTypeChanged();
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    return ((DisjointWedge)item).getWedgeConfig().getWedgeType() == wedgeType;
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return (item instanceof DisjointWedge);
  }
  
}
