/*
 * Sets the ratio origin of selected ratio drawings to one fixed origin, taken from the action
 * descriptor's value. The action's name and description come from that origin's text. isApplicable
 * admits drawing components whose ratio drawing is a retracement or an extension, or that are
 * expansion components. isItemEnabled is true when an item already has this origin.
 */
package veldevel;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing2.FibRatioDrawing;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

public final class RatioOriginAction extends SelectionAction
{
  /**
   * The cast in the constructor throws if the descriptor's value is not a RatioOrigin.
   */
  private Enums.RatioOrigin origin;

  public RatioOriginAction(JComponent owner, ActionDescriptor d)
  {
    super(owner, d);
    origin = (Enums.RatioOrigin)d.getValue();
    // The enum's toString text is used both as the menu name and as the description.
    String s = origin.toString();
    putValue(AbstractAction.NAME, s);
    setDescription(origin.toString());
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // The origin is written only while the action is checkable; otherwise the item is left
    // unchanged.
    if (isCheckable())
    {
      DrawingComponent g = (DrawingComponent) item;
      g.getRatioDrawing().setRatioOrigin(origin);
    }
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    // Items that are not drawing components report false rather than failing the cast.
    if (!(item instanceof DrawingComponent)) return false;
    DrawingComponent g = (DrawingComponent) item;
    return g.getRatioDrawing().getRatioOrigin() == origin;
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    if (!(item instanceof DrawingComponent)) return false;
    DrawingComponent g = (DrawingComponent) item;
    FibRatioDrawing f = g.getRatioDrawing();
    return f.isRetracement() || f.isExtension() || (item instanceof ExpansionComponent);
  }
}
