/*
 * Handles dragging quote boxes and receives its events from the container's MouseDispatcher. A
 * drag starts only when the box reports a resize cursor: a translucent snapshot of the box goes
 * into the window's glass pane and the box is greyed. While dragging, the snapshot follows the
 * pointer, and the component underneath is resolved to a drop target and highlighted. On release,
 * the glass pane is cleared, and the box either opens a chart tab for its instrument in a dock
 * station or moves into the target container and its watch list. The dragging flag, the drag
 * offset and the drop target carry state from onDragStart through onDrag to onRelease for one
 * gesture.
 */
package com.melsanex.platform.ui.component;

import app.chart.ui.AnalysisHost;
import app.ui.ChartWindow;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.common.ui.util.MWGlassPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.console.dock.ChartDockable;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;
import ui.input.BaseMouseHandler;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.SwingUtilities;

final class DataSettingsPanel extends BaseMouseHandler
{
  /**
   * The container supplies the window whose glass pane is used, the cursors and deselection; c
   * goes to the base handler.
   */
  DataSettingsPanel(BoxContainer pContainer, Component c) { super(c); container = pContainer; }
  
  @Override
  public final void onDragStart(MouseEvent e)
  {
    if (!(e.getSource() instanceof BuySellBox)) return;
    
    final BuySellBox box = (BuySellBox)e.getSource();
    // Reset first, so a press outside the resize area leaves the later onDrag and onRelease calls
    // with nothing to do.
    dragging = false;
    container.deselectAll();

    if (box!=null && box.isResizeCursor())
    {
  	  // The grab point inside the box is subtracted from pointer positions so the image keeps its
  	  // place relative to the pointer; grabbing at (30,10) with the pointer at glass-pane point
  	  // (200,150) draws the image at (170,140).
  	  dragOffset=e.getPoint();

      // The snapshot is cleared, filled with a rounded rectangle at 80% opacity, and then has the
      // box painted over it.
      BufferedImage img = new BufferedImage(box.getWidth(),
     	    		   											  box.getHeight(),
     	    		   											  BufferedImage.TYPE_INT_ARGB);   
      Graphics2D g2 = img.createGraphics();
      CommonUtils.clearImage(img, (Rectangle)null);
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
      g2.fillRoundRect(1,1,box.getWidth()-2,box.getHeight()-2, 10, 10);
      box.paint(g2);
      MWGlassPane glassPane = (MWGlassPane)container.getWindow().getGlassPane();
      glassPane.setImage(img);
      glassPane.setCursor(container.moveCursor);
      glassPane.setBlocksMouse(true);
      Point p = (Point)SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), glassPane).clone();
      p.x -= dragOffset.x;
      p.y -= dragOffset.y;
      glassPane.setImageLocation(p);
      box.setGreyedOut(true);
      dragging = true;
      box.repaint();
    } // if
  } // onDragStart

  /**
   * Walks up the parent chain from the component under the pointer, and the first match wins. A
   * box maps to its owning container, a container or dock station maps to itself, and a watch list
   * panel maps to its ticker panel. Reaching the ChartWindow, or running out of parents, gives
   * null.
   */
  private Component findTargetComponent(Component c)
  {
 	  while(c!=null)
 	  {
 	   if (c instanceof BuySellBox)
 	     return ((BuySellBox)c).getOwner();
 	   if (c instanceof BoxContainer)
 	     return c;
 	   if (c instanceof TabbedDockStation)
 	     return c;
 	   if (c instanceof WatchListTablePanel)
 	     return ((WatchListTablePanel)c).getTickerPanel();
 	   if (c instanceof ChartWindow)
 	     return null;
 	   c = c.getParent();
 	  }
 	  return null;
  } // findTargetComponent
  
  @Override
  public final void onDrag(MouseEvent e)
  {
    MWGlassPane glassPane = (MWGlassPane)container.getWindow().getGlassPane();
    glassPane.setBlocksMouse(dragging);
    if (!dragging) return;
    
    Point p = (Point)SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), glassPane).clone();
    p.x -= dragOffset.x;
    p.y -= dragOffset.y;
    // Temporarily turn off the glass pane to find the target component, then reactivate.
    glassPane.setImageLocation(p);
    glassPane.setBlocksMouse(false);
    Component c = findComponentAt(e);
    c = findTargetComponent(c);
    glassPane.setBlocksMouse(true);
    // When the target changes, the highlights left on the previous target are cleared, whether box
    // highlights in a container or a dock station's highlight.
    if (c!=dropTarget && dropTarget instanceof BoxContainer)
      ((BoxContainer)dropTarget).deselectAll();
    if (c!=dropTarget && dropTarget instanceof TabbedDockStation)
    {
      ((TabbedDockStation)dropTarget).setHighlighted(false);
      dropTarget.repaint();
    }
    dropTarget = c;

    // The cursor shows whether a drop here would do anything; only containers and dock stations
    // accept one.
    if (!( (dropTarget instanceof BoxContainer) || (dropTarget instanceof TabbedDockStation) ) )
      glassPane.setCursor(container.illegalCursor);
    else
      glassPane.setCursor(container.moveCursor);

    if (dropTarget instanceof BoxContainer)
    {
      BoxContainer sl = (BoxContainer)dropTarget;
      Point p2 = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), sl);
      // The slot is computed in the container's coordinates; a slot with no box, such as a filler
      // cell, clears all highlights.
      int index = sl.indexAt(p2);
      if (index<0 || index>=sl.boxes.size())
      { sl.deselectAll(); return; }
      BuySellBox c2 = (BuySellBox)sl.boxes.get(index);
      // Highlights the box in the target slot unless it is the box being dragged, and clears any
      // other highlighted box, repainting only on change.
      Iterator iter = sl.boxes.iterator();
      while(iter.hasNext())
      {
        BuySellBox c3 = (BuySellBox)iter.next();
        if (c3 == c2)
        {
          if (c3.isHighlighted() || c3==e.getSource()) continue;
          { c3.setHighlighted(true); c3.repaint(); continue;}
        }
        if (c3.isHighlighted())
        { c3.setHighlighted(false); c3.repaint(); continue; }
      }
    } else if (dropTarget instanceof TabbedDockStation)
    {
      ((TabbedDockStation)dropTarget).setHighlighted(true);
      dropTarget.repaint();
    }
  } // onDrag

  @Override
  public final void onRelease(MouseEvent e)
  {
    // The overlay is cleared before the dragging check, so every release ends it.
    MWGlassPane glassPane = (MWGlassPane)container.getWindow().getGlassPane();
    glassPane.setImage((Image)null);
    glassPane.setCursor(null);
    glassPane.setBlocksMouse(false);
    if (!dragging) return;
    
    BuySellBox source = (BuySellBox)e.getSource();
    // The source is un-greyed whatever the drop outcome.
    source.setGreyedOut(false);
    source.repaint();

    if (dropTarget instanceof TabbedDockStation)
    {
      TabbedDockStation dockStation = (TabbedDockStation)dropTarget;
      dockStation.setHighlighted(false);
      dockStation.repaint();
      try
      {
      // A chart opens only when the window is a DockableConsoleFrame; a host for the box's
      // instrument is added as a tab, selected and activated, and the box itself stays where it
      // was.
      if (container.getWindow() instanceof DockableConsoleFrame)
      {
        DockableConsoleFrame dockFrame = (DockableConsoleFrame)container.getWindow();
        MWInstrument instr = source.getTicker().getInstrument();
        AnalysisHost host = ComponentFactory.createAnalysisHost(dockFrame, instr, null, false, dockFrame.getDataSource());
        if (host!=null)
        {
          final ChartDockable dockable=new ChartDockable(host);
          dockStation.addTab(dockable);
          dockStation.selectTab(dockable);
          DockMouseTool dockMouseTool=(DockMouseTool)dockStation.getMouseTool();
          dockMouseTool.activateDockable(dockable);
        } // if
      } // if
      } catch(MWException ex)
      {
        ex.printStackTrace();
      }
      return;
    } // if dropTarget.instanceof TabbedDockStation
    if (!(dropTarget instanceof BoxContainer)) return;
    BoxContainer sl = (BoxContainer)dropTarget;
    sl.deselectAll();
    // Highlights are cleared in both the target and the source container.
    source.getOwner().deselectAll();
    Point p = SwingUtilities.convertPoint((Component)source, e.getPoint(), sl);
    int newIndex = sl.indexAt(p);
    // Clamps the slot: a drop past the end goes to the last slot, e.g. a filler cell in a 5-box
    // container gives 4, and an empty container gives 0.
    if (newIndex<0) newIndex=0;
    if (newIndex>=sl.boxes.size() && !CommonUtils.isEmpty(sl.boxes))
      newIndex = sl.boxes.size()-1;
    // A move between containers goes through removeBox, which also drops the ticker from the
    // source watch list and lays out the source grid; within one container the box is only taken
    // out of the list.
    if (source.getOwner() != dropTarget)
    {
      source.getOwner().removeBox(source);
    } else
      sl.boxes.remove(source);
    source.setOwner(sl);
    sl.boxes.add(newIndex, source);
    // Keeps the watch list in box order: a ticker already in the list is moved to the new index,
    // otherwise it is inserted there, and the directory is then updated.
    if (sl.watchListPanel != null)
    {
      WatchList list = sl.watchListPanel.getWatchList();
      if (list.getTickers().contains(source.getTicker()))
        list.updatePosition(source.getTicker(), newIndex);
      else
        list.addTicker(newIndex, source.getTicker());
      WatchListDirectory.update(list);
    } // if
    sl.layoutGrid(true);
    sl.invalidate();
    sl.revalidate();
  } // onRelease

  /**
   * True only between a drag that started on the resize area and the next release.
   */
  private boolean dragging=false;
  private Point dragOffset; // offset from left/top corner of image to drag point
  private BoxContainer container;
  /**
   * The last resolved target, kept so its highlight can be cleared when the pointer moves
   * elsewhere.
   */
  private Component dropTarget;
}
