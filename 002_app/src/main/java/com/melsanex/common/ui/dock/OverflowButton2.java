package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Location;

import java.awt.Dimension;

import javax.swing.JPopupMenu;

////
/// A button that shows a drop down from which other panels can be selected.
//
public final class OverflowButton2 extends DockIconButton2 {
  private boolean initialized = false;
  private JPopupMenu popupMenu;
  private Location location = Location.BOTTOM;
  boolean justClosed = false, menuShowing = false;
  long lastCloseTime = 0;

  /**
   * Create the button that will show the overflow tabs. The <i>menu</i> parameter must be a menu containing menu items that can be used to select the hidden tabs.
   * @param menu a menu containing the menu items of tabs that don't fit in the tab area
   */
  public OverflowButton2(JPopupMenu menu) {
    super(DockThemeStyles.getDropDownIcon());
    // Fixed at 22x22 so layouts never stretch or shrink the icon button.
    setMinimumSize(new Dimension(22, 22));
    setPreferredSize(new Dimension(22, 22));
    setMaximumSize(new Dimension(22, 22));
    popupMenu=menu;
    // The listener clears menuShowing when the menu hides; without it the menu would never show
    // again on hover.
    popupMenu.addPopupMenuListener(new OverflowPopupListener(this));
    setToolTipText(CommonErrors.getString("TIP_OVERFLOW_BUTTONS"));
  }

  @Override
  public final void handleEnter() {
    // Ignore an enter that comes right after the menu was closed, so the menu does not reopen
    if (justClosed) {
      justClosed = false;
      // The flag is cleared either way, so only the first enter within 100 ms of a close is
      // dropped.
      if (System.currentTimeMillis()-lastCloseTime < 100) {
        lastCloseTime = 0;
        return;
      }
    }

    // Show the menu on hover
    hovered = true;
    if (!menuShowing) {
      int mw = popupMenu.getPreferredSize().width;
      int mh = popupMenu.getPreferredSize().height;
      // Right-aligns the menu with the button: a 150-wide menu on a 22-wide button gives x = -128.
      int x = getWidth()-mw;
      if (CommonUtils.needsPopupOffset()) x -= 2;

      switch (location) {
        case TOP:    popupMenu.show(this, x, -mh); break;
        case LEFT:   popupMenu.show(this, -mw, 0); break;
        case BOTTOM: popupMenu.show(this, x, getHeight()); break;
        case RIGHT:  popupMenu.show(this, getWidth(), 0); break;
        default:     popupMenu.show(this, x, getHeight()); break;
      }
      menuShowing = true;
    }
    repaint();
  }

  @Override
  protected final void handleExit() {
    // Keep the hover look while the menu is open.
    if (menuShowing) return;
    hovered = false;
    repaint();
  }

  @Override
  protected final void handlePress() {
    pressed = true;
    repaint();
  }

  @Override
  protected final void handleRelease() {
    pressed = false;
    if (!menuShowing) hovered = false;
    repaint();
  }

  public final void setLocation(Location loc) { location = loc; }
}
