package com.melsanex.common.ui.dock;

import actions.UiAction;
import app.layout.UiUtil;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.util.List;

import javax.swing.JPopupMenu;

import com.melsanex.common.CommonUtils;

/**
 * Keeps state for and handles mouse interactions for the DockTabStrip icon image button.
 */
public final class DockIconButton
{
  /**
   * The button has no component of its own. It listens for mouse events on the host strip and is
   * drawn through paint, so the host has to call paint for it to appear.
   */
  public DockIconButton(DockTabStrip host)
  {
    this.host = host;

    this.popupMenu = UiUtil.createPopupMenu();

    // Mouse listener to color-up the button when hovered over
    this.mouseHandler = new DockIconMouseListener(this);

    this.host.addMouseListener(this.mouseHandler);
    this.host.addMouseMotionListener(this.mouseHandler);

    updateBounds();
  }

  /**
   * With no tool items this does nothing. With one item it runs that item directly, using the
   * station as the event source. With two or more it shows the popup below the button.
   */
  public final void invokeAction()
  {
    List<UiAction> menuItems = this.host.getStation().getToolItems();
    if (CommonUtils.isEmpty(menuItems))
    {
      return;
    }
    if (menuItems.size() == 1)
    {
      // If there's only one action to display just perform it.  No need to use the menu
      menuItems.get(0).actionPerformed(new ActionEvent(this.host.getStation(), 0, ""));
      return;
    }
    // Show the popup menu below the button
    popupMenu.setLocation(location.x, host.getHeight());
    popupMenu.show(host, location.x, host.getHeight());
  }

  public final void refreshMenu()
  {
    List<UiAction> menuItems = this.host.getStation().getToolItems();
    this.popupMenu.removeAll();
    // With zero or one item the menu is left empty, matching invokeAction, which never shows it in
    // those cases.
    if (CommonUtils.isEmpty(menuItems) || menuItems.size() == 1)
    {
      return;
    }
    for (UiAction item : this.host.getStation().getToolItems())
    {
      this.popupMenu.add(UiUtil.createMenuItem(item));
    }
  }

  //x is taken relative to the button's location.
  //y axis is taken as # pixels down from top
  public final boolean isHit(Point point)
  {
    if (this.location == null) return false;
    if (this.bounds == null) return false;
    // Bounds start at x 0, so the point's x is shifted by the button location, while y is compared
    // unshifted in host coordinates.
    return this.bounds.contains((point.x - location.x), point.y);
  }

  public final void setLocation(Point location)
  {
    this.location = location;
  }

  public final void setHovered(boolean hovered)
  {
    this.hovered = hovered;
    updateBounds();
  }

  public final boolean isVisible()
  {
    return this.visible;
  }

  public final int getWidth2()
  {
    // Width is 0 while hidden, so callers laying out the strip reserve no space for it.
    return this.visible ? this.bounds.width : 0;
  }

  private void updateBounds()
  {
    // Adds two pixels of padding on each side, clamped to the host height and centered vertically.
    // For example, a 16x16 icon in a 30 high host gives bounds (0, 5, 20, 20) and imageOffset (2,
    // 8).
    int w = getIcon().getWidth(null) + 4;
    int h = getIcon().getHeight(null) + 4;
    if (h > this.host.getHeight()) h = this.host.getHeight();
    this.bounds = new Rectangle(0, (this.host.getHeight() - h) / 2, w, h);
    this.imageOffset = new Point(2, this.bounds.y + 3);
  }

  public final void paint(Graphics2D g)
  {
    if (!this.visible)
    {
      return;
    }
    Point loc = this.location;
    if (loc == null)
    {
      return;
    }
    // Translate so drawing uses button-relative coordinates; the finally block restores the origin
    // even if drawing throws.
    g.translate(loc.x, loc.y);
    try
    {
      if (this.hovered)
      {
        g.setColor(DockThemeStyles.getButtonBorder());
        g.drawRoundRect(0, this.bounds.y, this.bounds.width, this.bounds.height, 4, 4);
      }
      g.drawImage(getIcon(), this.imageOffset.x, this.imageOffset.y, null);
    }
    finally
    {
      g.translate(-loc.x, -loc.y);
    }
  }

  private Image getIcon()
  {
    if (this.image == null)
    {
      // A null image falls back to the theme's new-tab image.
      return DockThemeStyles.getNewTabImage();
    }
    else
    {
      return this.image;
    }
  }

  public final void setIcon(Image image)
  {
    this.image = image;
    updateBounds();
  }

  boolean hovered = false;           // Current mouse hover state
  private boolean visible = true; // Controls whether the button will be painted
  private Point location;            // Location where the button is painted

  private Point imageOffset;     // Offset at which the image is drawn (calculated from the bounds)

  DockTabStrip host;
  private MouseAdapter mouseHandler; // Tracks the mouse hover state
  private JPopupMenu popupMenu;
  private Image image;
  private Rectangle bounds;
} //class DockIconButton
