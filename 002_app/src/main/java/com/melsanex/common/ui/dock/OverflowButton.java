/*
 * Draws a '>>' marker followed by an item count on a Swing host and, when toggled, pops up a
 * scrolling menu with one entry per overflowed tab. setItems must run before hit testing, since it
 * stores the items and sets the hit bounds, and setLocation places the button. Painting is off by
 * default, so setEnabled(true) is needed before anything is drawn. A hover listener on the host
 * reads isHit and flips the shared hovered flag, which paint uses to decide whether to draw a
 * border.
 */
package com.melsanex.common.ui.dock;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.ScrollPopupMenu;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.util.List;

import javax.swing.JComponent;

public final class OverflowButton
{
  public OverflowButton(JComponent host)
  {
    this.host = host;
    this.popupMenu = new ScrollPopupMenu();
    this.mouseHandler = new OverflowHoverListener(this);

    this.host.addMouseListener(this.mouseHandler);
    this.host.addMouseMotionListener(this.mouseHandler);

  }

  // Toggles the popup menu and builds the menu items
  public final void togglePopup(boolean show)
  {
    if (show)
    {
      // A second show request while the menu is open closes it instead, so the button acts as a
      // toggle.
      if (this.popupMenu != null && this.popupMenu.isVisible())
      {
        this.popupMenu.setVisible(false);
        return;
      }
      // The menu is rebuilt from the current items on every opening, and entries that are neither
      // DockGroupTab nor DockPageTab are skipped.
      this.popupMenu = new ScrollPopupMenu(25);
      for (Object item : this.items)
      {
        if (item instanceof DockGroupTab)
        {
          this.popupMenu.add(new OverflowDockMenuItem(this, (DockGroupTab)item));
        }
        else if (item instanceof DockPageTab)
        {
          this.popupMenu.add(new OverflowPanelMenuItem(this, (DockPageTab)item));
        }
      }
      if (this.popupMenu.isVisible())
      {
        this.popupMenu.setVisible(false);
      }
      else
      {
        // The menu opens at the button's x and just below the host's bottom edge.
        this.popupMenu.setLocation(this.location.x, this.host.getHeight());
        this.popupMenu.show(host, this.location.x, host.getHeight());
      }
    }
    else
    {
      if (this.popupMenu != null)
      {
        this.popupMenu.setVisible(false);
      }
    }
  }

  //x is taken relative to the button's location.
  //y axis is taken as # pixels down from top
  public final boolean isHit(Point point)
  {
    // Returns false until setItems has set the bounds; x is shifted by the button's location while
    // y is compared as is.
    if (this.bounds == null) return false;
    //ad hoc "hit" area
    return this.bounds.contains((point.x - this.location.x), point.y);
  }

  public final void setLocation(Point location)
  {
    this.location = location;
  }

  public final List getItems()
  {
    return this.items;
  }

  public final void setItems(List value)
  {
    this.items = value;
    FontMetrics fm = UiUtil.getFontMetrics2(DockThemeStyles.getSmallFont());
    int count = CommonUtils.isEmpty(this.items) ? 0 : this.items.size();
    // The width fits the painted text plus 6 pixels, so for 12 items it is the width of '>>12'
    // plus 6, and the rectangle spans the host height less 2 pixels top and bottom.
    int w = fm.stringWidth(">>" + count) + 6;
    this.bounds = new Rectangle(0, 2, w, host.getHeight() - 4);
  }

  public final void setEnabled(boolean value)
  {
    this.enabled = value;
  }

  public final boolean isEnabled()
  {
    return this.enabled;
  }

  /**
   * Paint the overflow button and its count decoration
   *
   * @param g is the graphics object to paint to
   */
  public final void paint(Graphics2D g)
  {
    if (!this.enabled)
    {
      return;
    }
    List items = this.items;
    if (CommonUtils.isEmpty(items))
    {
      return;
    }
    int count = items.size();
    Point loc = this.location;
    if (loc == null)
    {
      return;
    }
    g.translate(loc.x, loc.y);
    try
    {
      g.setFont(DockThemeStyles.getSmallFont());
      FontMetrics fm = g.getFontMetrics();
      int tox = fm.getAscent();

      if (this.hovered)
      {
        g.setColor(DockThemeStyles.getButtonBorder());
        g.drawRoundRect(0, 3, fm.stringWidth(">>" + count) + 6, this.host.getHeight() - 6, 4, 4);
      }

      g.setColor(DockThemeStyles.getIconTint());
      g.drawString(">>", 3, tox + 4);
      // The count starts right after '>>' and sits 6 pixels lower, so it reads like a subscript.
      g.drawString(count + "", 3 + fm.stringWidth(">>"), tox + 10);
    }
    finally
    {
      g.translate(-loc.x, -loc.y);
    }

  }

  boolean hovered = false;           // Current mouse hover state
  private boolean enabled = false;
  private Point location;            // Location where the button is painted
  private List items;               // The items this button pops-up

  JComponent host;
  private MouseAdapter mouseHandler; // Tracks the mouse hover state

  ScrollPopupMenu popupMenu;

  private Rectangle bounds;
} //class OverflowButton
