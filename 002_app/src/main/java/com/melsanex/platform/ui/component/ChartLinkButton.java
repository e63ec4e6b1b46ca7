/*
 * Swing strip that draws a window's current chart link icon and, when order lines are shown, a row
 * of smaller icons for unlinking and for each other link the user can switch to. A
 * ChartLinkMouseHandler, reached through a MouseDispatcher, writes the pointer x into hoverX and
 * repaints. paintComponent and linkAt share one slot layout: a 16-pixel main icon, then 16-pixel
 * slots from x=18. Because of this, the slot that is highlighted is the slot that a click selects.
 * After releaseSource the window reference is null, and painting, link lookup and clicks do
 * nothing.
 */
package com.melsanex.platform.ui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

import app.api.ImageCache;
import app.chart.ui.AnalysisHost;
import app.ui.ChartWindow;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import ui.input.MouseDispatcher;

/**
 * A custom component that shows the chart link of a window and the links
 * that can be chosen instead.
 */
public final class ChartLinkButton extends JComponent
{
  /**
   * Constructor.
   * @param source The window whose chart link is shown by this button.
   */
  public ChartLinkButton(ChartWindow source)
  {
    this.source = source;
    setOpaque(false);
    // The dispatcher gets both plain and motion events so hover tracking follows the pointer from
    // slot to slot, not just on entry.
    mouseHandler = new MouseDispatcher();
    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);
    mouseHandler.setTarget(new ChartLinkMouseHandler(this, this));
    updateSize();
  }

  /**
   * Width is one 16-pixel slot per available link plus 2, with one extra slot for console frames,
   * which also show LINK_ALL. With seven available links that is 114, or 130 for a console. Min
   * and max are pinned to the preferred size so layouts never stretch the strip.
   */
  public final void updateSize()
  {
    if(ChartDefaults.isShowOrderLines()) {
      int width = (Enums.ChartLink.availableLinks().length * 16) + 2;
      if(source instanceof DockableConsoleFrame) width += 16;
      setPreferredSize(new Dimension(width, 16));
    }
    else {
      setPreferredSize(new Dimension(16, 16));
    }
    setMaximumSize(getPreferredSize());
    setMinimumSize(getPreferredSize());
    // Clears any stale hover position, since slot positions may have moved.
    hoverX = -1;
  }

  /**
   * Uses the window's own link, but for windows that do not support linking it takes the link of
   * their data source host when one exists. Null means unlinked or released.
   */
  final Enums.ChartLink getLink()
  {
    if(source == null) return null;
    Enums.ChartLink link = source.getChartLink();
    if(!source.supportsChartLinking()) {            
      AnalysisHost host = source.getDataSource();
      if(host != null) link = host.getChartLink();
    }
    return link;
  }

  /**
   * Returns the appropriate chart link for the passed in X coordinate.
   * @param x The x position of recent mouse action that determines the link button.
   * @return the chart link for the specified position or null if none.
   */
  final Enums.ChartLink linkAt(int x)
  {
    if(source == null) return null;
    Enums.ChartLink link = null;
    boolean console = source instanceof DockableConsoleFrame;
    // Skips the main icon. If a link is set, the next slot (raw x 18 to 33) is the unlink slot and
    // yields null. Example: with a link set, x=40 becomes 24, then 8, which falls in the first
    // candidate link's slot.
    x-=16;
    Enums.ChartLink myLink = getLink();
    if(myLink != null) {
      if(x>=2 && x<18) return null;
      x-=16;
    }
    for(Enums.ChartLink l : Enums.ChartLink.availableLinks()) {
      if(l==myLink) continue;
      // LINK_ALL takes a slot only in console frames, matching paintComponent; skipped links use
      // no width.
      if(l!=Enums.ChartLink.LINK_ALL || console) {
        link = l;
        if(x>=2 && x<18) break;
        x-=16;
      }
      // Reset so that a loop finishing without a hit returns null rather than the last candidate.
      link = null;
    }
    return link;
  }

  /** @see JComponent#paintComponent(Graphics) */
  @Override
  protected final void paintComponent(Graphics g)
  {
    // Without the linking entitlement only the default background is painted.
    if(!Entitlements.hasLinking()) {
      super.paintComponent(g);
      return;
    }
    if(source == null) return;

    Enums.ChartLink currLink = getLink();

    g.setColor(hoverColor);
    // The translucent hover box is drawn before the icon so the icon stays on top of it.
    if(hoverX>=0 && hoverX<16) g.fillRect(-2, 0, 18, 16);

    if(currLink == null) {
      g.drawImage(ImageCache.loadBufferedImage("images/icons/action/unlink.png"), 0, 0, null);
    }
    else {
      g.drawImage(currLink.getIcon().getImage(), 0, 0, null);
    }

    // Compact mode stops after the main icon, matching the 16-pixel width set in updateSize.
    if(!ChartDefaults.isShowOrderLines()) return;

    int x=18;
    if(currLink != null) {
      if(hoverX>=x && hoverX<x+16) g.fillRect(x-2, 0, 16, 16);
      g.drawImage(ImageCache.loadBufferedImage("images/icons/action/unlink_small.png"), x, 2, null);
      x+=16;
    }
    for(Enums.ChartLink l : Enums.ChartLink.availableLinks()) {
      if(l == currLink) continue;
      if(l != Enums.ChartLink.LINK_ALL || source instanceof DockableConsoleFrame) {
        if(hoverX>=x && hoverX<x+16) g.fillRect(x-2, 0, 16, 16);
        g.drawImage(l.getSmallIcon().getImage(),x,2,null);
        x+=16;
      }
    }
  }

  /**
   * Detaches the window; painting, linkAt, getLink and the click handler all return early once
   * source is null.
   */
  public final void releaseSource()
  {
    source = null;
  }

  // Internals
  ChartWindow source;
  private MouseDispatcher mouseHandler;
  /**
   * Pointer x in component coordinates, written by the mouse handler, or -1 when nothing is
   * hovered.
   */
  int hoverX;

  private static Color hoverColor = new Color(255,255,255,70);
}
