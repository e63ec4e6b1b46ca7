/*
 * Sets the text alignment of range tools to one Enums.Align from the descriptor and shows an item
 * as checked when its range already uses it; time ranges and price ranges are excluded. The
 * localized label follows the alignment.
 */
package app.ui.action;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.RangeTool;
import app.drawing2.RangeDrawing;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * This can be used to perform actions on drawings only
 */
@SuppressWarnings("serial")
public final class TextAlignmentAction extends SelectionAction {
  private Enums.Align align;
  
  public TextAlignmentAction(JComponent owner, ActionDescriptor desc) {
    super(owner, desc);
    align = (Enums.Align)desc.getValue();
    // Left is the fallback label, kept for LEFT and for any value other than MIDDLE or RIGHT.
    String name = Messages.getString("LBL_LEFT");
    if (align == Enums.Align.MIDDLE) name = Messages.getString("LBL_MIDDLE");
    else if (align == Enums.Align.RIGHT) name = Messages.getString("LBL_RIGHT");
    putValue(AbstractAction.NAME, name);
    setDescription(name);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    if (!(item instanceof RangeTool)) return false;
    RangeDrawing range = ((RangeTool)item).getRange();
    if (range.isTimeRange() || range.isPriceRange()) return false;
    return true;
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    // The alignment is only stored when the action is checkable.
    if (isCheckable()) {
      RangeTool comp = (RangeTool)item;
      RangeDrawing range = comp.getRange();
      range.setRangeAlign(align);
    }
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    if (!(item instanceof RangeTool)) return false;
    // Non-range items are never checked; time and price ranges still report their stored alignment
    // here.
    RangeDrawing range = ((RangeTool)item).getRange();
    return range.getRangeAlign() == align;
  }

}
