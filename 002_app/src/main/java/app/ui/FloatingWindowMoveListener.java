/*
 * Saves the ChartWindow's restore bounds on each move unless it is extended maximized, so moves
 * while maximized do not replace them.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class FloatingWindowMoveListener extends ComponentAdapter
{

  private ChartWindow floatingWindow;

  FloatingWindowMoveListener(ChartWindow floatingWindow)
  {
    this.floatingWindow = floatingWindow;
  }

  public final void componentMoved(ComponentEvent e)
  {
    if (!floatingWindow.isExtendedMaximized()) floatingWindow.saveRestoreBounds();
  }
}
