/*
 * Forwards mouse presses and releases to the ChartWindow's own handlers; clicks, entry and exit
 * events are ignored.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FloatingWindowMouseListener extends MouseAdapter
{

  private ChartWindow floatingWindow;

  FloatingWindowMouseListener(ChartWindow floatingWindow)
  {
    this.floatingWindow = floatingWindow;
  }

  public final void mousePressed(MouseEvent me)
  {
    floatingWindow.onMousePress(me);
  }

  public final void mouseReleased(MouseEvent me)
  {
    floatingWindow.onMouseRelease(me);
  }
}
