/*
 * Keeps a list of BuySellBox quote boxes and shows them in a GridLayout panel pinned to the
 * top-left of a GridBagLayout, with the column count fitted to the parent's width. insertBox gives
 * each box its owner, close action, the shared mouse dispatcher and the current chart defaults.
 * Removal, reordering and reloading then call layoutGrid, which rebuilds the grid panel's
 * children. The dispatcher passes box mouse events to a DataSettingsPanel drag handler, which
 * reads and changes the package-private boxes list and cursors directly. dispose sets the list to
 * null, and the methods that check for null then do nothing.
 */
package com.melsanex.platform.ui.component;

import app.layout.UiUtil;
import app.ui.ChartWindow;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.GradientPanel;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;
import ui.input.MouseDispatcher;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public final class BoxContainer extends JPanel
{
  /**
   * Inner grid panel that holds the boxes and the filler panels, wrapped in the GridBag cell so it
   * keeps its preferred size.
   */
  private JPanel panel;
  
  public BoxContainer(WatchListTablePanel watchListPanel)
  {
    this.setLayout(new GridBagLayout());
    // Kept in a field so layoutGrid can compare and change its rows and columns; the 3-pixel gaps
    // match the +3 added to box sizes in indexAt and layoutGrid.
    gridLayout=new GridLayout();
    gridLayout.setHgap(3);
    gridLayout.setVgap(3);
    panel = new JPanel(gridLayout);
    panel.setOpaque(false);
    this.watchListPanel = watchListPanel;
    if (CommonUtils.isCustomTheme())
      setBackground(GradientPanel.defaultBackground);
    // Weights of 1.0 with fill NONE give the spare space to the cell, while the NORTHWEST anchor
    // and 3-pixel insets keep the grid panel at its preferred size in the top-left corner.
    GridBagConstraints c=new GridBagConstraints();
    c.gridx=0;
    c.gridy=0;
    c.gridwidth=1;
    c.fill=GridBagConstraints.NONE;
    c.gridheight=1;
    c.weightx=1.0;
    c.weighty=1.0;
    c.anchor=GridBagConstraints.NORTHWEST;
    c.insets.top=3;
    c.insets.left=3;
    this.add(panel, c);
    // One dispatcher is shared by every box, since insertBox adds it as each box's mouse and
    // motion listener; its handler gets this container so a drag can reach the box list and
    // cursors.
    mouseDispatcher=new MouseDispatcher();
    mouseDispatcher.setTarget(new DataSettingsPanel(this, this));
  }
  
  public final void dispose()
  {
    removeAll();
    watchListPanel = null;
    panel = null;
    gridLayout = null;
    mouseDispatcher = null;
    if (boxes!=null)
    {
      // Walks a copy so the loop does not run over the live list while each box is disposed.
      Iterator iter = new ArrayList(boxes).iterator();
      while(iter.hasNext())
      {
        BuySellBox b = (BuySellBox)iter.next();
        b.dispose();
      }
      boxes = null;
    }
  }
  
  /**
   * Cell size is the first box's preferred size plus the 3-pixel gap, so all boxes are taken to be
   * that size; e.g. 100x50 boxes make 103x53 cells, a 320-wide parent gives 3 columns, and point
   * (210,60) gives x=2, y=1, index 5. The result can be past the end of the list; callers check or
   * clamp it, and an empty list gives 0.
   */
  public final int indexAt(Point p)
  {
    if (CommonUtils.isEmpty(boxes))
      return 0;
    BuySellBox box = (BuySellBox)boxes.get(0);
    int boxWidth = box.getPreferredSize().width+3;
    int boxHeight = box.getPreferredSize().height+3;
    int x = p.x/boxWidth;
    int y = p.y/boxHeight;
    int w = getWidth();
    // Same width source as layoutGrid, so the index matches the columns on screen.
    if (getParent()!=null)
      w = getParent().getWidth();
    int cols = w/boxWidth;
    int ndx = cols*y+x;
    return ndx;
  } // indexAt
  
  public final void deselectAll()
  {
    Iterator iter = boxes.iterator();
    while(iter.hasNext())
    {
      BuySellBox box = (BuySellBox)iter.next();
      // Repaints only the boxes whose highlight actually changes.
      if (box.isHighlighted())
      {
        box.setHighlighted(false);
        box.repaint();
      }
    }
  }
  
  // Re-applies the chart defaults to every box and rebuilds the grid
  public final void reloadSettings()
  {
    Iterator iter = boxes.iterator();
    while(iter.hasNext())
    {
      BuySellBox box = (BuySellBox)iter.next();
      // Cached images are dropped so the new size and settings are drawn fresh; the layout is
      // forced because a new box size can change the column count.
      box.clearImages();
      box.setLevel1Enabled(ChartDefaults.isLevel1Enabled());
      box.setSpreadBarVisible(ChartDefaults.isRejectedOrders());
      box.setRollBarVisible(ChartDefaults.isWorkingOrders() && ServiceHome.hasInstrumentCapability(box.getTicker().getInstrument()));
      box.setBoxSize(ChartDefaults.getSecondarySize());
    }
    layoutGrid(true);
    invalidate();
    revalidate();
  }
  
  public final WatchListTablePanel getWatchListPanel() { return watchListPanel; }
  /**
   * Appends without a relayout; the box shows up only after a later layoutGrid call.
   */
  public final void addBox(BuySellBox box) { insertBox(boxes.size(), box); }
  
  private void insertBox(int index, BuySellBox aBox)
  {
    List boxes = this.boxes;
    if (boxes==null) return;
    aBox.setOwner(this);
    // Out-of-range indexes are clamped, e.g. index 9 into a 4-box list becomes 4 (append) and -1
    // becomes 0. The same chart defaults as reloadSettings are then applied, and the grid is not
    // laid out here.
    if (index>boxes.size()) index = boxes.size();
    if (index<0) index = 0;
    boxes.add(index, aBox);
    aBox.setCloseAction(new DeleteTradingHoursCommand(this, aBox));
    aBox.addMouseMotionListener(mouseDispatcher);
    aBox.addMouseListener(mouseDispatcher);
    aBox.setLevel1Enabled(ChartDefaults.isLevel1Enabled());
  	aBox.setSpreadBarVisible(ChartDefaults.isRejectedOrders());
  	aBox.setRollBarVisible(ChartDefaults.isWorkingOrders() && ServiceHome.hasInstrumentCapability(aBox.getTicker().getInstrument()));
    aBox.setBoxSize(ChartDefaults.getSecondarySize());
  }
  
  public final void removeBox(BuySellBox box)
  {
    List boxes = this.boxes;
    if (boxes==null) return;
    // A box not in the list is ignored, so a second call for the same box returns here.
    if (!boxes.contains(box)) return;
    boxes.remove(box);
    if (watchListPanel != null)
      watchListPanel.removeTicker(box.getTicker());
    if (box != null) box.dispose();
    layoutGrid(true);
    invalidate();
    revalidate();
  }
  
  /**
   * Disposes and forgets every box but leaves the grid panel's children and the watch list alone;
   * the panel is emptied by the next layoutGrid.
   */
  public final void clearBoxes()
  {
    List boxes = this.boxes;
    if (boxes==null) return;
    Iterator iter = boxes.iterator();
    while(iter.hasNext())
    {
      BuySellBox box = (BuySellBox)iter.next();
      box.dispose();
    }
    boxes.clear();
  }
  
  /**
   * Builds a new list in ticker order, matching Ticker objects by identity; each ticker takes the
   * first box with that ticker, tickers with no box are skipped, and boxes whose ticker is not
   * listed leave the list without being disposed.
   */
  public final void reorder(List tickers)
  {
    List l = new ArrayList();
    Iterator iter = tickers.iterator();
    while(iter.hasNext())
    {
      Ticker ticker = (Ticker)iter.next();
      Iterator iter2 = boxes.iterator();
      while(iter2.hasNext())
      {
        BuySellBox box = (BuySellBox)iter2.next();
        if (box.getTicker()==ticker)
        {
          l.add(box);
          break;
        }
      }
    }
    boxes = l;
    layoutGrid(true);
  }
  
  public final void replaceTicker(Ticker ticker)
  {
    List boxes = this.boxes;
    if (boxes==null) return;
    // Captured before removal, so it equals the old size, and insertBox clamps it to the new end;
    // the replacement is appended. If construction fails, the error is printed and the ticker is
    // left without a box.
    int ndx = boxes.size();
    removeTicker(ticker);
    try
    {
      BuySellBox box = new BuySellBox(getWindow(), ticker, true);
      insertBox(ndx, box);
    } catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  // Removes and disposes the (last) box showing the given ticker, without relayout
  private void removeTicker(Ticker ticker)
  {
    List boxes = this.boxes;
    if (boxes==null) return;
    BuySellBox found = null;
    Iterator iter = boxes.iterator();
    while(iter.hasNext())
    {
      BuySellBox box = (BuySellBox)iter.next();
      // The loop does not stop on a match, so the last matching box is the one removed.
      if (box.getTicker()==ticker)
        found = box;
    }
    if (found != null && boxes.contains(found))
      boxes.remove(found);
    if (found != null) found.dispose();
  }
  
  /**
   * Rebuilds only when the row or column count has changed, e.g. after the parent is resized.
   */
  public final void refresh()
  {
    layoutGrid(false);
  }
  
  /**
   * Columns are the available width divided by the first box's width plus 3, at least 1, and rows
   * are ceil(count / columns); e.g. 7 boxes 100 wide in 320 pixels give 3 columns, 3 rows and 2
   * fillers. force rebuilds even when the counts are unchanged, which is needed after membership
   * or order changes.
   */
  public final void layoutGrid(boolean force)
  {
    List boxes = this.boxes;
    if (boxes==null) return;
    if (CommonUtils.isEmpty(boxes))
    {
      panel.removeAll();
      return;
    }
    
    BuySellBox box = (BuySellBox)boxes.get(0);
    int boxWidth = box.getPreferredSize().width + 3;
    
    int w = getWidth();
    if (getParent()!=null)
      w = getParent().getWidth();
    int cols = w/boxWidth;
    
    if (cols<=0) cols=1;
    int rows = (int)Math.ceil((double)boxes.size()/(double)cols);
    if (rows<=0) rows=1;
    if (!force && gridLayout.getColumns()==cols && gridLayout.getRows()==rows) return;
    gridLayout.setColumns(cols); 
    gridLayout.setRows(rows);
    panel.removeAll();
    Iterator iter = boxes.iterator();
    while(iter.hasNext())
    {
      box = (BuySellBox)iter.next();
      panel.add(box);
    }
    
    // GridLayout with a nonzero row count works out its columns from the component count, so 4
    // boxes in 2 rows would lay out as 2 columns instead of 3; transparent fillers pad the grid to
    // rows*cols cells.
    int emptyCount = rows*cols-boxes.size();
    if (emptyCount<=0) return;
    for(int i=0; i<emptyCount; i++)
    {
      JPanel p = new JPanel();
      p.setOpaque(false);
      panel.add(p);
    }
  } // layoutGrid

  /**
   * Returns null once disposed, or when there is no watch list panel.
   */
  public final ChartWindow getWindow()
  {
    if (watchListPanel == null)
      return null;
    return watchListPanel.getParentWindow();
  } // getWindow
  
  /**
   * Display order of the boxes; DataSettingsPanel reads and edits it directly when a box is
   * dropped.
   */
  List boxes = new ArrayList();
  private GridLayout gridLayout;
  private MouseDispatcher     mouseDispatcher;
  WatchListTablePanel watchListPanel;
  /**
   * The drag handler shows moveCursor over valid drop targets and illegalCursor everywhere else.
   */
  Cursor moveCursor = UiUtil.createCursor2("Select Move Cursor", "images/cursors/select_move.png", new Point(12,12), Color.WHITE);
  Cursor illegalCursor = UiUtil.createCursor2("Illegal Action", "images/cursors/no_action.png", new Point(15,15), Color.WHITE);
} // class BoxContainer
