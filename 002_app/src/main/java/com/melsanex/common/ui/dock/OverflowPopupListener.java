/*
 * Clears the owning overflow button's menu and hover flags whenever its popup closes or is
 * canceled, and records the close time so the button's enter handler ignores an enter within 100
 * ms instead of reopening the menu.
 */
package com.melsanex.common.ui.dock;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

////
/// Handles popup action events.
//
final class OverflowPopupListener implements PopupMenuListener {
  private OverflowButton2 owner;

  OverflowPopupListener(OverflowButton2 parent) { owner=parent; }

  @Override
  public final void popupMenuWillBecomeVisible(PopupMenuEvent e) { }

  @Override
  public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) { // Fired when the menu closes
    // Clearing menuShowing lets handleExit and handleRelease reset hover again, and lets the next
    // enter show the menu.
    owner.menuShowing = false;
    owner.hovered = false;
    owner.repaint();
    owner.justClosed = true;
    owner.lastCloseTime = System.currentTimeMillis();
  }

  @Override
  public final void popupMenuCanceled(PopupMenuEvent e) { // Fired when the menu is canceled
    owner.menuShowing = false;
    owner.hovered = false;
    owner.repaint();
    owner.justClosed = true;
    owner.lastCloseTime = System.currentTimeMillis();
  }
}
