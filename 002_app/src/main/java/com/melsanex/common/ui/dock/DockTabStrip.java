package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DockTheme;
import com.melsanex.common.Enums.TabLocation;

import app.layout.UiUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * This class provides a tabstrip for switching between tabs.
 */
public final class DockTabStrip extends JComponent
{
  public DockTabStrip(TabbedDockStation station)
  {
    this.station = station;
    overflowButton = new OverflowButton(this);
    newTabButton = new DockIconButton(this);

    toolBar = new DockToolBar(station);
    toolBar.registerAction(new MaximizeAction(this));
    toolBar.registerAction(new PreviousStationAction(this));
    toolBar.registerAction(new NextStationAction(this));
    toolBar.reset();
    toolBar.rebuildItems();

    add(toolBar);

    setOpaque(false);
    setFocusable(true);
    // A non-null tooltip registers the component with Swing's tooltip manager, which is what makes
    // getToolTipText(MouseEvent) get called.
    setToolTipText("");
  }

  /**
   * Returning null outside the two buttons means no tooltip is shown over the tabs themselves.
   */
  @Override
  public final String getToolTipText(MouseEvent evt)
  {
    if (hasNewTabButton() && newTabButton != null && newTabButton.isHit(evt.getPoint()))
      return CommonErrors.getString("TIP_NEW_TAB");
    if (overflowButton != null && overflowButton.isHit(evt.getPoint()))
      return CommonErrors.getString("TIP_OVERFLOW", overflowButton.getItems().size());
    return null;
  }

  /** This needs to be called when the component is no longer used. */
  public final void dispose()
  {
    tabs = null;
    station = null;
    newTabButton = null;
    overflowButton = null;
  }

  /**
   * @return the tabs
   */
  final List<DockGroupTab> getTabs()
  {
    return tabs;
  }

  /**
   * Disables the new tab button; the argument is ignored.
   */
  public final void setNewTabAllowed(boolean newTabAllowed)
  {
    this.newTabAllowed = false;
  }

  public final boolean hasNewTabButton()
  {
    // The new tab button is shown only when it is allowed and the station offers at least one tool
    // item.
    if (newTabAllowed && !CommonUtils.isEmpty(station.getToolItems()))
      return true;
    else
      return false;
  }

  /**
   * Paints the tab area without the child components.
   */
  public final void paintTabs(Graphics2D g2)
  {
    // Calls paintComponent directly, so the toolbar and the WINDOWS8 accent bar drawn in
    // paintChildren are left out.
    paintComponent(g2);
  }

  @Override
  protected final void paintChildren(Graphics g)
  {
    super.paintChildren(g);
    // The WINDOWS8 bar is drawn after the children so that it sits on top of them. It goes on the
    // edge facing the content: the top when tabs are at the bottom, otherwise the bottom.
    if (DockThemeStyles.getTheme() == DockTheme.WINDOWS8)
    {

      Graphics2D g2 = (Graphics2D)g;
      g2.setPaint(station.isActive() ? station.getTabPaint() : DockThemeStyles.getPressedPaint());
      if (station.getTabLocation() == TabLocation.BOTTOM)
        g2.fillRect(0, 0, getWidth(), 2);
      else
        g2.fillRect(0, getHeight()-2, getWidth(), 2);
    }
  }

  @Override
  protected final void paintComponent(Graphics g)
  {
    // The fields are read once into locals so the null check and the loop see the same objects
    // even if layoutTabs or dispose replaces them meanwhile.
    List<DockGroupTab> tabs = this.tabs;
    Shape tabShape = this.tabShape;
    if (tabs == null || tabShape == null) return;

    // Paints on a copy so the quality hints and paint changes do not leak into the caller's
    // Graphics; the copy is disposed before returning.
    Graphics2D g2 = (Graphics2D)g.create();
    UiUtil.applyQualityHints(g2);
    if (station.isActive())
    {
      if (station.getTabLocation() == TabLocation.BOTTOM)
      {
        g2.setPaint(DockThemeStyles.getTabHeaderPaintFlipped());
        g2.fill(tabShape);
        g2.setPaint(DockThemeStyles.getToolbarBorder());
        g2.draw(tabShape);
      }
      else
      {
        g2.setPaint(DockThemeStyles.getTabHeaderPaint());
        g2.fill(tabShape);
        g2.setPaint(DockThemeStyles.getToolbarBorder());
        g2.draw(tabShape);
      }
    }
    else
    {
      g2.setPaint(DockThemeStyles.getToolbarPaint());
      g2.fill(tabShape);
      g2.setPaint(DockThemeStyles.getPanelPaint());
      g2.draw(tabShape);
    }

    for (DockGroupTab tab : tabs)
    {
      if (tab != null)
        tab.paint(g2);
    }

    if (hasNewTabButton())
      newTabButton.paint(g2);

    overflowButton.paint(g2);

    g2.dispose();
    super.paintComponent(g);
  }

  /**
   * @return the station
   */
  public final TabbedDockStation getStation()
  {
    return station;
  }

  /**
   * @return the newTabButton
   */
  public final DockIconButton getNewTabButton()
  {
    return newTabButton;
  }

  /**
   * @return the overflowButton
   */
  public final OverflowButton getOverflowButton()
  {
    return overflowButton;
  }

  /**
   * @param menuEnabled the menuEnabled to set
   */
  public final void setMenuEnabled(boolean menuEnabled)
  {
    this.menuEnabled = menuEnabled;
  }

  /**
   * @return the menuEnabled
   */
  public final boolean isMenuEnabled()
  {
    return menuEnabled;
  }

  /**
   * @param spFlag the station buttons visible flag
   */
  public final void setStationsVisible(boolean spFlag)
  {
    this.stationsVisible = spFlag;
  }

  /**
   * @return the station buttons visible flag
   */
  public final boolean isStationsVisible()
  {
    return stationsVisible;
  }


  /**
   * @param closeEnabled the closeEnabled to set
   */
  public final void setCloseEnabled(boolean closeEnabled)
  {
    this.closeEnabled = closeEnabled;
  }

  /**
   * @return the closeEnabled
   */
  public final boolean isCloseEnabled()
  {
    return closeEnabled;
  }

  /**
   * @param maximizable the Maximizable to set
   */
  public final void setMaximizeEnabled(boolean maximizable)
  {
    this.maximizeEnabled = maximizable;
  }

  /**
   * @return the maximizeEnabled flag
   */
  public final boolean isMaximizeEnabled()
  {
    return maximizeEnabled;
  }

  /**
   * Sets the right menu based on the dockable in the station.
   * @param dockable
   */
  public final void setStation(DockItem2 dockable)
  {
    // Does nothing while layout is inactive. The order items are added sets the toolbar order: the
    // dockable's children, then the station arrows (only when the station is selected), then
    // maximize.
    if (!layoutActive) return;
    List items = new ArrayList();
    if (!CommonUtils.isEmpty(dockable.getChildren()))
      items.addAll(dockable.getChildren());
    if (station.isSelected())
    {
      items.add(ToolBarItemType.PREV_STATION);
      items.add(ToolBarItemType.NEXT_STATION);
    }
    if (maximizeEnabled) items.add(ToolBarItemType.MAXIMIZE);

    toolBar.setActionProvider(dockable.getHandler());
    toolBar.setActions(items);
    toolBar.reset();
    toolBar.rebuildItems();
    doLayout();
  }

  /** Layout of the tabstrip. */
  @Override
  public final void doLayout()
  {
    super.doLayout();
    if (station == null) return;
    List tabList;
    if (CommonUtils.isEmpty(tabList = station.getTabList())) return;
    int w = getWidth();
    // Strips 20 pixels wide or narrower are not laid out at all.
    if (w <= 20) return;
    DockGroupTab selTab;
    // leftWidth is the room kept for the selected tab plus the buttons, defaulting to 100 when no
    // tab is selected. For a selected tab of 80, a new tab button of 16 and several tabs, it is
    // 80+18+24 = 122.
    int leftWidth = 100;
    for (DockGroupTab _tab : (List<DockGroupTab>)tabList)
    {
      if ((selTab = _tab).isSelected())
      {
        leftWidth = selTab.getTabWidth();
        break;
      }
    }
    if (hasNewTabButton())
      leftWidth += newTabButton.getWidth2() + 2;
    if (tabList.size() > 1)
      leftWidth += 24; // Room for the overflow button

    int farItemWidth = 0;
    if (layoutActive)
    {
      // The toolbar width is clamped to what is left after leftWidth; a toolbar with a spacer
      // takes all of that room.
      farItemWidth = toolBar.getTotalWidth();
      if (toolBar.isSpacerPresent())
        farItemWidth = w - leftWidth;
      if (farItemWidth > w - leftWidth)
        farItemWidth = w - leftWidth;
      int tbHt = (int)toolBar.getPreferredSize().getHeight();
      // Falls back to a 24 pixel height when the toolbar reports no preferred height.
      if (tbHt == 0) tbHt = 24;
      toolBar.setSize(farItemWidth, tbHt);
      toolBar.doLayout();
      // A toolbar with a spacer starts right after leftWidth. Otherwise it is right-aligned, but
      // never placed left of leftWidth.
      if (toolBar.isSpacerPresent())
        toolBar.setLocation(leftWidth, (getHeight()-tbHt)/2);
      else
      {
        toolBar.setSize(toolBar.getLayoutWidth(), tbHt);
        int x = w - toolBar.getLayoutWidth();
        if (x < leftWidth) x = leftWidth;
        toolBar.setLocation(x, (getHeight()-tbHt)/2); 
      }
    }

    int tabAreaW = w - farItemWidth;

    List tabs;
    if ((tabs = this.tabs) == null) return;
    // A full tab layout happens when there are no displayed tabs or the width changed. Otherwise
    // it happens only when the tabs no longer fit, with an exact fit counting as too wide, or the
    // selected tab is not displayed.
    if (CommonUtils.isEmpty(tabs) || w != lastLayoutWidth)
    {
      layoutTabs(tabAreaW);
      lastLayoutWidth = w;
    }
    else
    {
      // If new width is less than sum of tab lengths or we are missing selected tab, need to re-layout
      int _w = tabAreaW - overflowReserve();
      int totalWidth = 0;
      for (DockGroupTab tab : (List<DockGroupTab>)tabs)
        totalWidth += tab.getTabWidth();
      DockGroupTab selectedTab = null;
      for (DockGroupTab tab : (List<DockGroupTab>)tabList)
      {
        if (tab.isSelected())
        {
          selectedTab = tab;
          break;
        }
      }
      if (totalWidth >= _w || (selectedTab != null && !tabs.contains(selectedTab)))
      {
        layoutTabs(tabAreaW);
        lastLayoutWidth = w;
      }
    }
    // Remembers the tab area width so refreshLayout can lay the tabs out again without a full
    // layout pass.
    layoutOffset = tabAreaW;

    if (DockThemeStyles.getTheme() == DockTheme.WINDOWS8)
      tabShape = new Rectangle(0, 0, getWidth(), getHeight());
    else
    {
      // The header is rounded by about 6 pixels on the two corners away from the content and stays
      // square on the side that touches it.
      Path2D.Double path = new Path2D.Double(); // Create tab header shape
      if (station.getTabLocation() == TabLocation.BOTTOM)
      {
        path.moveTo(0, 0);
        path.lineTo(0, getHeight() -7);
        path.quadTo(0, getHeight()-1, 6, getHeight()-1);
        path.lineTo(getWidth() -7, getHeight()-1);
        path.quadTo(getWidth()-1, getHeight()-1, getWidth()-1, getHeight()-6);
        path.lineTo(getWidth()-1, 0);
        path.closePath();
      }
      else
      {
        path.moveTo(0, getHeight()-1);
        path.lineTo(0, 6);
        path.quadTo(0, 0, 6, 0);
        path.lineTo(getWidth() -7, 0);
        path.quadTo(getWidth()-1, 0, getWidth()-1, 5);
        path.lineTo(getWidth()-1, getHeight()-1);
        path.closePath();
      }

      tabShape = path;
    }
  }
  /**
   * -1 means no layout has run yet; refreshLayout then does a full doLayout first.
   */
  private int lastLayoutWidth = -1;
  private int layoutOffset = -1;

  /** Lays out the tabs again using the last tab area width, or does a full layout if there is none yet. */
  final void refreshLayout()
  {
    if (layoutOffset < 0) doLayout();
    else layoutTabs(layoutOffset);
  }

  /**
   * Determine which tabs can be displayed so that the currently selected tab is always shown. If the width of the
   * tab strip is too small to display all the tabs, then some will be added to an overflow list.
   */
  private synchronized void layoutTabs(int totalWidth)
  {

    if (station == null) return;
    List tabList; if (CommonUtils.isEmpty(tabList = station.getTabList())) return;

    int x = 0;
    int reqWidth = 0; // Track the required width
    List displayedTabs = new ArrayList(); // List of tabs that can be displayed
    int idx = 0;
    int selidx = 0;
    DockGroupTab tab;
    while (idx < tabList.size())
    {
      tab = (DockGroupTab)tabList.get(idx);
      reqWidth += tab.getTabWidth();
      tab.setOffset(new Point(x, 0));
      x += tab.getTabWidth();
      if (tab.isSelected())
        selidx = idx;
      displayedTabs.add(tab);

      idx++;
    }

    int curX;
    List overflowTabs = new ArrayList();
    // The right-side buttons' reserve is subtracted before deciding whether the tabs fit.
    int maxWidth = totalWidth - overflowReserve();
    if (reqWidth > maxWidth) // Not all tabs fit
    {
      int start = selidx;
      int end = selidx;

      int w = ((DockGroupTab)tabList.get(selidx)).getTabWidth() ;
      int i = selidx-1;
      while (i >= 0)
      {
        if ((w += ((DockGroupTab)tabList.get(i)).getTabWidth()) <= maxWidth)
          start = i;
        else
          break;
        i--;
      }

      if (w < maxWidth)
      {
        i = selidx+1;
        while (i < tabList.size())
        {
          if ((w += ((DockGroupTab)tabList.get(i)).getTabWidth()) <= maxWidth)
            end = i;
          else
            break;
          i++;
        }
      }

      displayedTabs = new ArrayList();
      x = 0;
      // Build the list of visible tabs
      for (i = start; i <= end; i++)
      {
        tab = (DockGroupTab)tabList.get(i);
        displayedTabs.add(tab);
        tab.setOffset(new Point(x, 0));
        x += tab.getTabWidth();
      }
      // Build the list of tabs that are overflow
      for (i = 0; i < start; i++)
        overflowTabs.add(tabList.get(i));
      for (i = end+1; i < tabList.size(); i++)
        overflowTabs.add(tabList.get(i));

      // Set location of the new tab button and overflow button
      tab = (DockGroupTab)displayedTabs.get(displayedTabs.size()-1);
      // The new tab button is placed 2 pixels after the last visible tab, and the overflow button
      // follows it after another 2 pixel gap.
      curX = tab.getOffset().x + tab.getTabWidth() + 2;
      int newTabWidth = 0;
      if (hasNewTabButton())
      {
        newTabButton.setLocation(new Point(curX, 0));
        newTabButton.setHovered(true);
        newTabWidth = newTabButton.getWidth2();
        if (newTabWidth > 0) newTabWidth += 2;
      }

      overflowButton.setLocation(new Point(curX+newTabWidth, 0));
      overflowButton.setEnabled(true);

    }
    else // No dropdown button
    {
      DockGroupTab lastTab = CommonUtils.isEmpty(displayedTabs) ? null : (DockGroupTab)displayedTabs.get(displayedTabs.size()-1);
      // With no displayed tabs, the new tab button sits at x = 3.
      Point lastLoc = new Point(3, 0);
      if (lastTab != null)
        lastLoc = new Point(lastTab.getOffset().x + lastTab.getTabWidth() + 2, 0);
      if (hasNewTabButton())
      {
        newTabButton.setLocation(lastLoc);
        newTabButton.setHovered(true);
      }
      // When every tab fits, the overflow button is parked at (-1,-1) and disabled, and gets an
      // empty item list below.
      overflowButton.setLocation(new Point(-1,-1));
      overflowButton.setEnabled(false);
    }

    overflowButton.setItems(overflowTabs);
    // The displayed list is replaced only after it is fully built.
    tabs = displayedTabs;
  }

  public final boolean isLayoutActive() { return layoutActive; }
  public final void setLayoutActive(boolean active) {
    layoutActive = active;
  }

  public final DockToolBar getToolBar() { return toolBar; }

  public final void resetToolBar()
  {
    if (layoutActive) toolBar.reset();
  }

  @Override
  public final String toString()
  {
    // Falls back to the default description when no tab is displayed.
    List tabs = this.tabs;
    if (tabs == null || tabs.isEmpty()) return super.toString();
    return ((DockGroupTab)tabs.get(0)).getPage().getTitle();
  }
  
  private TabbedDockStation station;
  private DockIconButton newTabButton;

  private boolean newTabAllowed = true;
  /** The list of tabs displayed on the tabstrip. */
  private List tabs = new ArrayList();
  private OverflowButton overflowButton;
  private boolean stationsVisible = true;
  private boolean menuEnabled = true;
  private boolean closeEnabled = true;
  private boolean maximizeEnabled = true;
  
  private Shape tabShape;

  private DockToolBar toolBar;
  
  private boolean layoutActive = true;
  
  /** Returns the amount of tab strip width that is reserved for the right side buttons */
  private int overflowReserve()
  {
    int w = newTabButton.getWidth2();
    if (w == 0)
      return 24; // Width of the overflow button
    else
      return w + 24 + 2; // Width of the overflow button plus the new tab button and padding
  }

}
