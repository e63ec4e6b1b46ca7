/*
 * Turns minimizing the ChartWindow into fireOnMinimize and restoring it from minimized into
 * fireOnRestore; other window events are ignored.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FloatingWindowStateListener extends WindowAdapter
{

  private ChartWindow floatingWindow;

  FloatingWindowStateListener(ChartWindow floatingWindow)
  {
    this.floatingWindow = floatingWindow;
  }

  public final void windowIconified(WindowEvent e)
  {
    floatingWindow.fireOnMinimize();
  }

  public final void windowDeiconified(WindowEvent e)
  {
    floatingWindow.fireOnRestore();
  }
}
