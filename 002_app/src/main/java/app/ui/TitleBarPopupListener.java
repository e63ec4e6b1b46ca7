/*
 * Shows a new popup menu at the mouse position, built on every call and filled with the window
 * menu items for the title bar's window.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;

final class TitleBarPopupListener implements MouseActionHandler {
  private TitleBar3 titleBar;

  TitleBarPopupListener(TitleBar3 bar) {
    titleBar = bar;
  }

  @Override
  public final void handle(MouseEvent e) {
    JPopupMenu menu = UiUtil.createPopupMenu();
    ComponentFactory.addWindowMenuItems(titleBar.window, menu);
    menu.show(e.getComponent(), e.getX(), e.getY());
  }
}
