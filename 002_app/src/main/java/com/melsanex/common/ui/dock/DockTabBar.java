/*
 * Swing tab bar that paints a dock's page tabs, a new-page button, an overflow drop indicator and
 * a toolbar strip over a rounded background outline. doLayout sizes the toolbar strip at the
 * right, gives the remaining width to layoutTabs and rebuilds the outline. layoutTabs picks a run
 * of adjacent tabs around the selected one that fits, places the buttons after it, and hands the
 * remaining tabs to the drop indicator. setPage loads the strip with the page's dockables and lays
 * out again. paintComponent draws nothing until doLayout has produced the outline and the visible
 * tabs.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DockTheme;
import com.melsanex.common.Enums.TabLocation;

import app.layout.UiUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * This represents the tab bar associated with a DockPage
 */
public final class DockTabBar extends JComponent
{
  private DockHome dock;
  /**
   * Rebuilt on every doLayout with the current size; paintComponent draws nothing while it is
   * null.
   */
  private Path2D outline;
  
  private OverflowButton dropIndicator;

  public DockTabBar(DockHome dock)
  {
    this.dock = dock;
    dropIndicator = new OverflowButton(this);
    newButton = new DropDownMenuButton(this);
    tabStrip=new DockToolBar();
    tabStrip.reset();
    tabStrip.rebuildItems();
    add(tabStrip);

    setOpaque(false); // To make the rounded corners 
  }

  final List<DockPageTab> getTabs() { return tabs; }

  @Override
  protected final void paintComponent(Graphics g)
  {
    // Nothing is painted before the first doLayout has created the outline.
    if (tabs == null || outline == null) return;
    Graphics2D g2 = (Graphics2D) g;
    UiUtil.applyQualityHints(g2);

    if (DockThemeStyles.getTheme() == DockTheme.WINDOWS8) 
    {
      g2.setPaint(DockThemeStyles.getToolbarPaint());
      g2.fill(outline);
    }
    else
    {
      g2.setPaint(DockThemeStyles.getToolbarPaint());
      g2.fill(outline);
      g2.draw(outline);
    }

    // Tabs are drawn before the new-page button and drop indicator, so both buttons paint over any
    // tab they overlap.
    for(DockPageTab tab : tabs)
      tab.paint(g2);
    newButton.paint(g2);
    dropIndicator.paint(g2);

    // The Windows 8 theme adds a 2-pixel separator: along the top edge when the secondary tab
    // location is BOTTOM, otherwise along the bottom edge.
    if (DockThemeStyles.getTheme() == DockTheme.WINDOWS8) 
    {
      g2.setPaint(DockThemeStyles.getTabSeparatorPaint());
      if (DockThemeStyles.getSecondaryTabLocation() == TabLocation.BOTTOM)
        g2.fillRect(0, 0, getWidth(), 2);
      else
        g2.fillRect(0, getHeight()-2, getWidth(), 2);
    }

    super.paintComponent(g);
  }

  public final DockHome getDock() { return dock; }
  public final DropDownMenuButton getNewButton() { return newButton; }
  public final OverflowButton getDropIndicator() { return dropIndicator; }

  public final void refreshTabs() {
    for(DockPageTab tab : tabs)
      tab.layout(); 
  }
  
  public final void setPage(MultiSplitPane page) {
    if (!initialized) return;
    // The strip always gets a fresh list, which is empty when the page has no dockables.
    List list = new ArrayList<>();
    if (!CommonUtils.isEmpty(page.getDockables())) 
      list.addAll(page.getDockables());

    tabStrip.setActionProvider(page.getDockingPort());
    tabStrip.setActions(list);
    tabStrip.reset();
    tabStrip.rebuildItems();
    doLayout();
  }
  
  @Override
  public final void doLayout()
  {
    super.doLayout();

    List list = dock.getTabs();
    if (CommonUtils.isEmpty(list)) return;

    int width = getWidth();
    if (width <= 20) return;

    // Falls back to 100 pixels when no tab is selected; otherwise the selected tab's width is kept
    // clear of the toolbar strip.
    int minTabWidth = 100;

    for(DockPageTab tab : (List<DockPageTab>)list)
      if (tab.isSelected())
      {
        minTabWidth = tab.getTabWidth();
        break;
      }

    // Space kept for tabs: the selected tab, the new button plus 2, and 24 for the drop indicator
    // when there are several tabs. Example: tab 120, button 20, three tabs gives 120+22+24 = 166.
    int reservedWidth = minTabWidth;
    if (showNewButton) reservedWidth += newButton.getReservedWidth()+2;
    if (list.size() > 1) reservedWidth += 24;

    int stripWidth = 0;
    
    if (initialized)
    {
      // The strip takes its total width, or all the remaining space when it has a spacer, capped
      // at width minus reservedWidth. Example: width 600, reserved 166, total 500 gives 434.
      stripWidth = tabStrip.getTotalWidth();
      if (tabStrip.isSpacerPresent()) stripWidth = width - reservedWidth;
      if (stripWidth > width-reservedWidth) stripWidth = width-reservedWidth;
      int stripHeight = (int)tabStrip.getPreferredSize().getHeight();
      tabStrip.setSize(stripWidth, stripHeight);
      tabStrip.doLayout();
      // A strip with a spacer starts right after the reserved space. Otherwise it shrinks to its
      // layout width and is right-aligned, but never left of reservedWidth. In both cases it is
      // centered vertically.
      if (tabStrip.isSpacerPresent())
        tabStrip.setLocation(reservedWidth, (getHeight()-stripHeight)/2);
      else
      {
        tabStrip.setSize(tabStrip.getLayoutWidth(), stripHeight);
        int x = width - tabStrip.getLayoutWidth();
        if (x < reservedWidth) x = reservedWidth;
        tabStrip.setLocation(x, (getHeight()-stripHeight)/2);
      }
    }
    // Width left for the tabs, the new button and the drop indicator.
    int tabStripWidth = width - stripWidth; 

    // When the width has not changed, tabs are laid out again only if the visible tabs fill the
    // space or the selected tab is not among them; otherwise the current visible run is kept.
    if (!CommonUtils.isEmpty(tabs) && width == lastWidth)
    {
      int desiredWidth = tabStripWidth - getNewButtonWidth();
      // See if last selected tab is still visible
      int tabsWidth = 0;
      for(DockPageTab tab : tabs) tabsWidth += tab.getTabWidth();
      DockPageTab sel = null;
      for(DockPageTab tab : (List<DockPageTab>)list)
        if (tab.isSelected()) { sel = tab; break; }
      if (tabsWidth >= desiredWidth || (sel != null && !tabs.contains(sel)))
      {
        layoutTabs(tabStripWidth);
        lastWidth = width;
      }
    }
    else
    {
      layoutTabs(tabStripWidth);
      lastWidth = width;
    }
    // Saved so relayoutTabs can reuse it without recomputing the strip.
    tabAreaWidth = tabStripWidth;
    // With bottom tabs the outline is square at the top with rounded bottom corners; otherwise it
    // has rounded top corners and a square bottom.
    if (DockThemeStyles.getTabLocation() == TabLocation.BOTTOM) 
    {
      outline = new Path2D.Double();
      outline.moveTo(0, 0);
      outline.lineTo(0, getHeight()-7);
      outline.quadTo(0, getHeight()-1, 6, getHeight()-1); 
      outline.lineTo(getWidth()-7, getHeight()-1);
      outline.quadTo(getWidth()-1, getHeight()-1, getWidth()-1, getHeight()-6);
      outline.lineTo(getWidth()-1, 0);
      outline.closePath();
    }
    else
    {
      outline = new Path2D.Double();
      outline.moveTo(0, getHeight()-1);
      outline.lineTo(0, 6);
      outline.quadTo(0, 0, 6, 0); 
      outline.lineTo(getWidth()-7, 0);
      outline.quadTo(getWidth()-1, 0, getWidth()-1, 5);
      outline.lineTo(getWidth()-1, getHeight()-1);
      outline.closePath();
    }
  }
  
  final void relayoutTabs()
  {
    // tabAreaWidth stays -1 until doLayout has run once, so the first call does a full layout.
    if (tabAreaWidth < 0) 
      doLayout();
    else
      layoutTabs(tabAreaWidth);
  }

  private void layoutTabs(int tabStripWidth)
  {
    if (dock == null) return;
  
    List list = dock.getTabs();
    if (CommonUtils.isEmpty(list)) return;

    int width = 0;
    
    int offset = 0;
    // First pass places every tab end to end and records the selected index, which stays 0 when
    // none is selected.
    tabs.clear();
    int index = 0;
    for(int i = 0; i < list.size(); i++)
    {
      DockPageTab tab = (DockPageTab)list.get(i);
      width += tab.getTabWidth();
      tab.setOffset(new Point(offset, 0));
      offset += tab.getTabWidth();
      if (tab.isSelected()) index = i;
      tabs.add(tab);
    }
    List hiddenTabs = new ArrayList();

    // Example: a tab area of 400 with a new button reserving 20 leaves 400-46 = 354 for tabs.
    int maxWidth = tabStripWidth - getNewButtonWidth();

    if (width > maxWidth)
    {
      // The window grows leftward from the selected tab while the running width fits, and
      // rightward only if the total is still under maxWidth. Example: maxWidth 300, six tabs of
      // 100, index 3: tab 2 gives 200, tab 1 gives 300, tab 0 gives 400 and stops, so tabs 1 to 3
      // show.
      int first = index, last = index;
      int tabWidth = ((DockPageTab)list.get(index)).getTabWidth();

      for(int i = index-1; i >= 0; i--)
      {
        int w = ((DockPageTab)list.get(i)).getTabWidth();
        tabWidth += w;
        if (tabWidth <= maxWidth) first--;
        else break;
      }
      if (tabWidth < maxWidth)
        for(int i = index + 1; i < list.size(); i++)
        {
          int w = ((DockPageTab)list.get(i)).getTabWidth();
          tabWidth += w;
          if (tabWidth <= maxWidth) last++;
          else break;
        }

      // Only the chosen run is kept, with offsets restarting at 0; tabs before it and then tabs
      // after it go to the drop indicator in list order.
      tabs.clear();
      offset = 0;
      for(int i = first; i <= last; i++)
      {
        DockPageTab tab = (DockPageTab)list.get(i);
        tabs.add(tab);
        tab.setOffset(new Point(offset, 0));
        offset += tab.getTabWidth();
      }
      for(int i = 0; i < first; i++)
        hiddenTabs.add(list.get(i));
      for(int i = last+1; i < list.size(); i++)
        hiddenTabs.add(list.get(i));
      // The new button sits 2 pixels after the last visible tab; the drop indicator follows,
      // shifted by the button's reserved width plus 2 when that is nonzero.
      DockPageTab lastTab = tabs.get(tabs.size()-1);
      offset = lastTab.getOffset().x + lastTab.getTabWidth()+2;
      newButton.setClickPoint(new Point(offset, 0));
      newButton.setVisible(showNewButton);
      int reserved = newButton.getReservedWidth();
      offset += reserved>0?reserved+2:0;
      dropIndicator.setLocation(new Point(offset, 0));
      dropIndicator.setEnabled(true);
    }
    else
    {
      // When all tabs fit, the new button goes 2 pixels after the last tab, or at x=3 if no tab is
      // visible.
      DockPageTab lastTab = (CommonUtils.isEmpty(tabs) ? null : tabs.get(tabs.size()-1));
      Point loc = new Point(3, 0);
      if (lastTab != null) // Put the new button just after the last tab
        loc = new Point(lastTab.getOffset().x + lastTab.getTabWidth()+2, 0);
      newButton.setClickPoint(loc);
      newButton.setVisible(showNewButton);

      // Hide the drop indicator
      dropIndicator.setLocation(new Point(-1,-1));
      dropIndicator.setEnabled(false);
    }
    // Build the list for the drop indicator
    dropIndicator.setItems(hiddenTabs);
  }

  /**
   * Width of the new button area: 24, plus the reserved width and 2 when the button reserves
   * space. Example: reserved 20 gives 46; reserved 0 gives 24.
   */
  private int getNewButtonWidth()
  {
    int width = newButton.getReservedWidth();
    return (width == 0 ? 24: 24+width+2);
  }
  private boolean showNewButton = true;
  private DropDownMenuButton newButton;
  /**
   * Visible tabs in left-to-right order, refilled by layoutTabs; painting and refreshTabs use only
   * these.
   */
  private List<DockPageTab> tabs = new ArrayList<>();
  /**
   * Width at the last tab layout; -1 forces layout on the first doLayout.
   */
  private int lastWidth = -1;
  /**
   * Tab area width from the last doLayout, or -1 before it.
   */
  private int tabAreaWidth = -1;
  private DockToolBar tabStrip;
  private boolean initialized = true;  
}
