/*
 * Sends mouse releases to the window unless it is extended-maximized, opens the title bar's popup
 * handler on a popup trigger, and on a double-click calls isSelected2 on the window's MAXIMIZE
 * action.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import actions.UiAction;
import app.action.ChartActions;
import com.melsanex.platform.common.ComponentFactory;

final class TitleBarMouseListener2 extends MouseAdapter {
  TitleBarMouseListener2(TitleBar3 titleBar) {
    owner = titleBar;
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    if (!owner.window.isExtendedMaximized()) {
      owner.window.onMouseRelease(e);
    }

    if (!ComponentFactory.isPopupTrigger(e)) {
      return;
    }
    // popupHandler is null after the title bar is disposed.
    if (owner.popupHandler == null) return;
    owner.popupHandler.handle(e);
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    if (e.getClickCount() != 2) return;
    UiAction max = owner.window.lookup(ChartActions.MAXIMIZE);
    max.isSelected2();
  }

  private TitleBar3 owner;
}
