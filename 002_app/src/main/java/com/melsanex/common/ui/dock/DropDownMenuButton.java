/*
 * Small overlay-action button drawn inside a DockTabBar. A click runs the dock's single overlay
 * directly; with several overlays it opens a popup menu that rebuildMenu fills. Its x position
 * comes from the click point, so setClickPoint must be called before hitTest or handleClick, and
 * paint draws nothing until then.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.util.List;

import javax.swing.JPopupMenu;

import actions.UiAction;
import app.layout.UiUtil;

public final class DropDownMenuButton
{
  private Rectangle bounds;
  private Point iconOrigin;
  boolean highlighted = false;
  private boolean visible = true;
  private Point clickPoint;
  DockTabBar host;
  private MouseAdapter mouseHandler;
  private JPopupMenu menu;

  public DropDownMenuButton(DockTabBar host)
  {
    this.host = host;
    menu = UiUtil.createPopupMenu();
    // One tracker, registered on the host tab bar, handles both click and motion events.
    mouseHandler = new DockIconHoverTracker(this);
    host.addMouseListener(mouseHandler);
    host.addMouseMotionListener(mouseHandler);
    layout();
  }

  public final void handleClick()
  {
    List<UiAction> items = host.getDock().getOverlays();
    if (CommonUtils.isEmpty(items))
      return;
    if (items.size() == 1)
    {
      items.get(0).actionPerformed(new ActionEvent(host.getDock(), 0, ""));
      return;
    }
    // The menu opens just below the tab bar, at the button's horizontal position.
    menu.setLocation(clickPoint.x, host.getHeight());
    menu.show(host, clickPoint.x, host.getHeight());
  }

  public final void rebuildMenu()
  {
    List<UiAction> items = host.getDock().getOverlays();
    menu.removeAll();
    // handleClick runs a single overlay directly, so the menu is left empty in that case.
    if (CommonUtils.isEmpty(items) || items.size() == 1)
      return;
    for (UiAction item : (List<UiAction>) host.getDock().getOverlays())
      menu.add(UiUtil.createMenuItem(item));
  }

  public final boolean hitTest(Point location)
  {
    if (bounds == null)
      return false;
    
    Point pt = location;
    // Only x is shifted by the click point; y is compared unshifted. For example, with
    // clickPoint.x 100 and a width of 20, x values from 100 to 119 hit.
    return bounds.contains(pt.x - clickPoint.x, pt.y);
  }

  public final void setClickPoint(Point clickPoint)
  {
    this.clickPoint = clickPoint;
  }

  public final void setVisible(boolean visible)
  {
    this.visible = visible;
    layout();
  }

  public final boolean isVisible()
  {
    return visible;
  }

  public final int getReservedWidth()
  {
    return (visible ? bounds.width : 0);
  }

  private void layout()
  {
    int w = DockThemeStyles.getNewPageImage().getWidth(null) + 4;
    int h = DockThemeStyles.getNewPageImage().getHeight(null) + 4;
    // Height is capped at the host's height, so the vertical offset below is never negative.
    if (h > host.getHeight())
      h = host.getHeight();
    bounds = new Rectangle(0, (host.getHeight() - h) / 2, w, h);
    iconOrigin = new Point(2, bounds.y + 3);
  }

  public final void paint(Graphics2D g)
  {
    if (!visible)
      return;
    
    Point c = clickPoint;
    if (c == null)
      return;
    
    // The try/finally undoes this translation so that later painting on g is not shifted.
    g.translate(c.x, c.y);
    try
    {
      if (highlighted)
      {
        g.setColor(DockThemeStyles.getButtonBorder());
        g.drawRoundRect(0, bounds.y, bounds.width, bounds.height, 4, 4);
      }
      g.drawImage(DockThemeStyles.getNewPageImage(), iconOrigin.x, iconOrigin.y, null);
    }
    finally
    {
      g.translate(-c.x, -c.y);
    }
  }

}
