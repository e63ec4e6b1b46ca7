/*
 * Sets the vertical text alignment of a chart item to centered, and reports whether an item is
 * already centered vertically.
 */
package textactions;

import com.melsanex.common.Enums.Text.Align;

import app.action.ChartActions;
import app.api.InteractiveItem;

public final class AlignVCenterAction extends FontAction {

  public AlignVCenterAction(Object target) {
    super(target, ChartActions.TXT_VCENTER);
  }

  @Override
  final protected void processItem(InteractiveItem item) {
    // The alignment is only assigned when isCheckable() is true; otherwise the item keeps its
    // current vertical alignment.
    if (isCheckable()) item.getTextSettings().setVAlign(Align.VCENTER);
  }

  @Override
  final protected boolean isItemEnabled(InteractiveItem item) {
    Align align = item.getTextSettings().getVAlign();
    return align == Align.VCENTER;
  }
}
