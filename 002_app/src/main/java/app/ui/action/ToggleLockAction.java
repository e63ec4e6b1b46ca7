/*
 * Flips the locked flag on the study of each selected draw component and shows the action checked
 * for locked items.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public final class ToggleLockAction extends SelectionAction {

  public ToggleLockAction(JComponent comp) {
    super(comp, ChartActions.SHOW_RATIOS);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return (item instanceof AbstractDrawComponent);
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    AbstractDrawComponent comp = (AbstractDrawComponent)item;
    // The component is deselected first, before its lock state changes.
    comp.deselectItem();
    // Each item is flipped on its own value, so a mixed selection swaps states rather than
    // becoming uniform.
    boolean locked = !comp.getStudy().isLocked();
    comp.getStudy().setLocked(locked);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    AbstractDrawComponent drawable = (AbstractDrawComponent)item;
    return drawable.getStudy().isLocked();
  }
}
