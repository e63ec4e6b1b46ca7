/*
 * Flips the extend-left flag on the studies of selected draw components and reports an item
 * checked when its flag is set. When the selection changes, the action is disabled if any selected
 * draw component reports it is not supported.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Component;
import java.util.List;

/**
 * This can be used to perform actions on drawings only
 */
@SuppressWarnings("serial")
public final class ToggleEnabledFlagAction extends SelectionAction {

  public ToggleEnabledFlagAction(Component comp) {
    super(comp, ChartActions.EXTEND_LEFT);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return (item instanceof AbstractDrawComponent);
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    AbstractDrawComponent comp = (AbstractDrawComponent)item;
    comp.getStudy().setExtendLeft(!comp.getStudy().getExtendLeft());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    AbstractDrawComponent drawable = (AbstractDrawComponent)item;
    return drawable.getStudy().getExtendLeft();
  }
  
  @Override
  public final void selected(List sel) { List<InteractiveItem> items = sel;
    super.selected(items);
    // An empty selection returns right after the base handling, leaving the enabled state as it
    // was.
    if (CommonUtils.isEmpty(items)) return;
    boolean supported = true;
    for (InteractiveItem item : items) {
      // Items that are not draw components do not affect the result; with three draw components
      // where the second is unsupported, the loop stops there and the action is disabled.
      if (!(item instanceof AbstractDrawComponent)) continue;
      AbstractDrawComponent comp = (AbstractDrawComponent)item;
      if (!comp.isSupported()) {
        supported = false;
        break;
      }
    }
    setEnabled(supported);
  }

}
