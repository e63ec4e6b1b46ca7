/*
 * Flips the retracement flag of a selected drawing's FibRatioDrawing style. isItemEnabled reports
 * that flag, and isApplicable admits DrawingComponent items. The action is also bound to a
 * keyboard shortcut.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.RangeTool;
import app.drawing2.FibRatioDrawing;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public final class ToggleFilterAction extends SelectionAction
{
  public ToggleFilterAction(JComponent owner)
  {
    super(owner, ChartActions.RATIO_RETRACEMENT);
    // Binds F together with the platform's menu shortcut modifier, for example Ctrl or Command.
    addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // Casts the style, not the item, so an applicable item whose style is not a FibRatioDrawing
    // throws.
    FibRatioDrawing f = (FibRatioDrawing) item.getStyle();
    f.setRetracement(!f.isRetracement());
    // After the flag changes, range tools get ensureMinimumSize; other items keep their size.
    if (item instanceof RangeTool ) ((RangeTool)item).ensureMinimumSize();
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    FibRatioDrawing f = (FibRatioDrawing) item.getStyle();
    return f.isRetracement();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    return (item instanceof DrawingComponent);
  }
}
