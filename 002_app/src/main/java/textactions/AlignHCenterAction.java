/*
 * Sets the horizontal text alignment of a chart item to centered, and reports whether an item is
 * already centered.
 */
package textactions;

import com.melsanex.common.Enums.Text.Align;

import app.action.ChartActions;
import app.api.InteractiveItem;

public final class AlignHCenterAction extends FontAction {

  public AlignHCenterAction(Object target) {
    super(target, ChartActions.TXT_HCENTER);
  }

  @Override
  final protected void processItem(InteractiveItem item) {
    // When isCheckable() is false, the item is left untouched and invalidate is not called.
    if (isCheckable()) {
      item.getTextSettings().setHAlign(Align.HCENTER);
      item.invalidate();
    }
  }

  @Override
  final protected boolean isItemEnabled(InteractiveItem item) {
    // Reads the horizontal alignment, the same property that processItem writes.
    Align align = item.getTextSettings().getHAlign();
    return align == Align.HCENTER;
  }
}
