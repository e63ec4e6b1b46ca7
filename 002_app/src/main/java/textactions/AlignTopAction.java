/*
 * Sets the vertical text alignment of a chart item to top, and reports whether an item is already
 * top-aligned.
 */
package textactions;

import com.melsanex.common.Enums.Text.Align;

import app.action.ChartActions;
import app.api.InteractiveItem;

public final class AlignTopAction extends FontAction {

  public AlignTopAction(Object target) {
    super(target, ChartActions.TXT_ALIGN_TOP);
  }

  @Override
  final protected void processItem(InteractiveItem item) {
    // The alignment is only assigned when isCheckable() is true; otherwise the item keeps its
    // current vertical alignment.
    if (isCheckable()) item.getTextSettings().setVAlign(Align.TOP);
  }

  @Override
  final protected boolean isItemEnabled(InteractiveItem item) {
    Align align = item.getTextSettings().getVAlign();
    return align == Align.TOP;
  }
}
