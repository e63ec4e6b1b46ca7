/*
 * On focus gain refreshes the ChartWindow's toolbar and then its border; on focus loss only the
 * border is updated.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FloatingWindowFocusListener extends WindowAdapter
{

  private ChartWindow floatingWindow;

  FloatingWindowFocusListener(ChartWindow floatingWindow)
  {
    this.floatingWindow = floatingWindow;
  }

  public final void windowGainedFocus(WindowEvent evt)
  {
    floatingWindow.refreshToolbar();
    floatingWindow.updateBorder();
  }

  public final void windowLostFocus(WindowEvent evt)
  {
    floatingWindow.updateBorder();
  }
}
