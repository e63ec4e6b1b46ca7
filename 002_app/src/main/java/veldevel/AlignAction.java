/*
 * Sets the label alignment of selected ratio drawings to one fixed alignment, which comes from the
 * action descriptor's value. Each instance stands for one alignment and takes its label from it.
 * isApplicable admits only drawing components whose ratio drawing is a retracement or an
 * extension, or that are expansion components. isItemEnabled reports whether an item already uses
 * this action's alignment.
 */
package veldevel;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing2.FibRatioDrawing;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

public final class AlignAction extends SelectionAction
{
  /**
   * Comes from the descriptor's value; the cast in the constructor throws if that value is not an
   * Align.
   */
  private Enums.Align align;

  public AlignAction(JComponent owner, ActionDescriptor d)
  {
    super(owner, d);
    align = (Enums.Align)d.getValue();
    // Any alignment other than MIDDLE or LEFT, including RIGHT, falls through to the right label.
    String s = Messages.getString("LBL_RIGHT");
    if (align == Enums.Align.MIDDLE ) s = Messages.getString("LBL_MIDDLE");
    else if (align == Enums.Align.LEFT ) s = Messages.getString("LBL_LEFT");

    putValue(AbstractAction.NAME, s);
    setDescription(s);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // The alignment is written only while the action is checkable; otherwise processItem leaves
    // the item unchanged.
    if (isCheckable())
    {
      DrawingComponent g = (DrawingComponent) item;
      g.getRatioDrawing().setLabelAlign(align);
    }
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    // Items that are not drawing components report false instead of failing the cast.
    if (!(item instanceof DrawingComponent)) return false;
    DrawingComponent g = (DrawingComponent) item;
    return g.getRatioDrawing().getLabelAlign2() == align;
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    if (!(item instanceof DrawingComponent)) return false;
    DrawingComponent g = (DrawingComponent) item;
    FibRatioDrawing f = g.getRatioDrawing();
    // For example, a drawing that is neither a retracement nor an extension still qualifies if it
    // is an ExpansionComponent.
    return f.isRetracement() || f.isExtension() || (item instanceof ExpansionComponent);
  }
}
