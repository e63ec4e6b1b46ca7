/*
 * Forwards mouse releases on the title bar to its window unless that window is extended-maximized,
 * and calls isSelected2 on the MAXIMIZE action on a double click.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.action.ChartActions;
import actions.UiAction;

final class TitleBarMouseListener extends MouseAdapter
{
  private WindowTitleBar titleBar;

  TitleBarMouseListener(WindowTitleBar bar)
  {
      titleBar = bar;
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    if (titleBar.window.isExtendedMaximized()) return;
    titleBar.window.onMouseRelease(e);
  }

  @Override
  public final void mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2) {
      UiAction action = titleBar.window.lookup(ChartActions.MAXIMIZE);
      action.isSelected2();
    }
  }
}
