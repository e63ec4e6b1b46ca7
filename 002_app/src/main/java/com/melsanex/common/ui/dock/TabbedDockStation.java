/*
 * Holds a set of docked pages as tabs, showing the selected page's component together with a tab
 * strip above or below it, and keeps both placed as the station is resized. Each page is wrapped
 * in a DockGroupTab entry kept in a synchronized list. The add, insert, move, remove and close
 * methods edit that list, fix up the selection, re-lay out the strip and, unless notification is
 * switched off, tell the registered DockListeners. Selection is a flag on each tab entry, and
 * lastSelected remembers the previous page so that removing the selected tab can fall back to it.
 * readXML and writeXML persist the tabs through factories looked up on a DockHome, and clearTabs
 * nulls the list, strip and listeners, after which the methods that check for them return early.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DockTheme;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.common.HttpUtil;
import app.layout.UiUtil;
import actions.ActionGroup2;
import actions.UiAction;
import multisplit.Leaf;
import ui.input.MouseDispatcher;
import ui.input.BaseMouseHandler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseListener;
import java.awt.geom.RoundRectangle2D;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import org.w3c.dom.Element;

public class TabbedDockStation extends JComponent {

  /**
   * When true, shouldShowTabs reports false and the selected page gets the whole area with no
   * strip.
   */
  private boolean tabsSuppressed = false;
  private boolean highlighted = false;
  /**
   * Starting height only; the constructor replaces it through updateTabHeight whenever the theme
   * supplies a title font.
   */
  private int tabHeight = 24;
  private Font tabFont = null;
  /**
   * Null means getTabLocation falls back to the theme's location.
   */
  private TabLocation tabLocation = null;
  /**
   * DockGroupTab entries in display order; clearTabs sets this to null, so most methods test for
   * null first.
   */
  private List tabs = Collections.synchronizedList(new ArrayList());
  private DockTabStrip tabBar = new DockTabStrip(this);
  /**
   * Page that was selected before the current one; selectTab sets it and the remove paths use it
   * as the first fallback.
   */
  private DockItem2 lastSelected = null;
  /**
   * Actions offered through the strip's new-tab button menu.
   */
  private List toolItems = new ArrayList();
  private List listeners = new ArrayList();
  private DropIndicator tabPainter;
  private boolean active = false;
  BaseMouseHandler mouseTool;
  private MouseDispatcher mouseHandler;
  private MouseListener tabMouseListener;
  private String title;
  private Shape borderShape;
  private ActionGroup2 dockPolicy;
  /**
   * notifyListeners gates every listener callback sent by this class.
   */
  private boolean notifyListeners = true, detachable = true;
  /**
   * Boxed so that null can mean "use the theme default" in isCloseable.
   */
  private Boolean closeable;
  private Color tabColor;
  private Paint tabPaint;
  private Paint selectedPaint;
  private Color borderColor;
  private Color textColor;
  /**
   * Each image left null falls back to a theme image in its getter.
   */
  private Image tabImage, activeImage, inactiveImage;
  /**
   * Rebuilt by updateGradients when the tab height or the tab location changes.
   */
  LinearGradientPaint upperGradient, lowerGradient;

  public TabbedDockStation() {
    setLayout(null);
    // The strip already exists from its field initializer at this point, and updateTabHeight needs
    // it for its minimum-height check.
    updateTabHeight();
    tabMouseListener = new TabPressListener(this);
    addMouseListener(tabMouseListener);
    tabBar.addMouseListener(tabMouseListener);
    // The handler is registered like any other listener, so it also stops receiving events when
    // notifyListeners is false.
    addStationListener(new TabStationHandler(this));
    setBackground(DockThemeStyles.getSelectedColor());
    setFocusable(true);
  }

  public final void relayout() {
    // Walks the live list with no null check, so this expects clearTabs not to have run yet.
    for (DockGroupTab tab : (List<DockGroupTab>)tabs) tab.layout();
    tabBar.refreshLayout();
    tabBar.doLayout();
  }

  public final String getTitle() {
    return title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  final MultiSplitPane getParentStation() {
    Container c = getParent();
    // Any other parent, or no parent, gives null, and callers treat that as "not inside a split
    // pane".
    if (c instanceof MultiSplitPane) return (MultiSplitPane)c;
    else return null;
  }

  public final void setActive(boolean active) {
    // Skipping an unchanged value avoids a needless repaint; the active flag picks the border
    // colour in paintChildren.
    if (active == this.active) return;
    this.active = active;
    repaint();
  }

  public final boolean isActive() {
    return active;
  }

  public final boolean isSelected() {
    MultiSplitPane stack = getParentStation();
    if (stack == null) return false;
    // Assumes the parent pane's layout is a DockLayout. The station counts as selected only if it
    // is that layout's current station and the layout reports a selected target.
    DockLayout layout = (DockLayout)stack.getLayout();
    if (layout.getCurrentStation() != this) return false;
    if (layout.isSelectedTarget()) return true;
    return false;
  }

  /**
   * A single MouseDispatcher is created on first use and installed on both the station and the
   * strip. Later calls only change its target.
   */
  public final void setMouseTool(BaseMouseHandler tool) {
    // Passing the current tool again does nothing; passing null still forwards null to the
    // dispatcher.
    if (mouseTool == tool) return;
    if (mouseHandler == null) {
      mouseHandler = new MouseDispatcher();
      addMouseListener(mouseHandler);
      addMouseMotionListener(mouseHandler);
      tabBar.addMouseListener(mouseHandler);
      tabBar.addMouseMotionListener(mouseHandler);
    }
    mouseHandler.setTarget(tool);
    mouseTool = tool;
  }

  public final BaseMouseHandler getMouseTool() {
    return mouseTool;
  }

  public final void refreshTabs() {
    DockTabStrip bar = tabBar;
    List tabs = this.tabs;
    // Reads the fields into locals once so that, after clearTabs, this is a quiet no-op.
    if (bar == null || tabs == null) return;
    // Iterates a snapshot so that changes to the list during a tab's layout cannot throw
    // ConcurrentModificationException.
    for (DockGroupTab tab : new ArrayList<DockGroupTab>(tabs)) tab.layout();
    tabBar.refreshLayout();
    repaint();
  }

  /** Called after a docked item's title or state changed. */
  public final void refresh() { refreshTabs(); }

  public final void fireChanged() { refreshTabs(); }

  /** The docked items, in tab order. */
  public final List<DockItem2> getDockItems() {
    List<DockItem2> items = new ArrayList<>();
    // Returns an empty list after clearTabs rather than null.
    if (tabs != null) for (DockGroupTab tab : new ArrayList<DockGroupTab>(tabs)) items.add(tab.getPage());
    return items;
  }

  public final void updateLayout() {
    if (tabBar == null) return;
    // The height is recomputed first because the strip size and the content offsets both depend on
    // it.
    updateTabHeight();
    tabBar.refreshLayout();
    layoutTabContent();
    repaint();
  }

  public final void setMaximized(boolean maximized) {
    tabBar.setStationsVisible(false);
  }

  public final void setMinimized(boolean minimized) {
    tabBar.setMenuEnabled(false);
  }

  public boolean isTabBarFocused() {
    if (tabBar == null) return false; // just in case
    return tabBar.isStationsVisible();
  }

  public final void setDetached(boolean detached) {
    tabBar.setCloseEnabled(false);
  }

  public boolean isTabBarOpen() {
    if (tabBar == null) return false; // just in case
    return tabBar.isMenuEnabled();
  }

  public final void setPinned(boolean pinned) {
    tabBar.setMaximizeEnabled(false);
  }

  public final boolean isTabBarPinned() {
    if (tabBar == null) return false; // just in case
    return tabBar.isMaximizeEnabled();
  }

  /**
   * Resets and disposes every page and tab, then nulls the list, strip and listeners. Later add,
   * select or close calls return early instead of reusing the station.
   */
  public final void clearTabs() {
    removeAll();
    if (tabs != null) {
      for (DockGroupTab tab : (List<DockGroupTab>)tabs) {
        tab.getPage().reset();
        tab.dispose();
      }
      tabs = null;
    }
    if (tabBar != null) {
      tabBar.dispose();
      tabBar = null;
    }
    if (listeners != null) {
      listeners.clear();
      listeners = null;
    }
    lastSelected = null;
  }

  private boolean shouldShowTabs() {
    // Suppression wins. Without a MultiSplitPane parent tabs are always shown; otherwise the pane
    // decides.
    if (tabsSuppressed) return false;
    MultiSplitPane stack = getParentStation();
    if (stack == null) return true;
    return stack.isTabsEnabled();
  }

  public final void setTabsSuppressed(boolean suppressed) {
    tabsSuppressed = suppressed;
  }

  /**
   * Rebuilds the children from scratch: removeAll, then the strip (when shown) and the selected
   * page's component. The Windows 8 theme puts the component flush at x 0 with full width, and the
   * other themes inset it by one pixel on each side.
   */
  private void layoutTabContent()
  {
    if (tabBar == null) return;

    removeAll();
    DockItem2 page = getSelectedTab();
    if (!shouldShowTabs())
    {
      if (page != null && page.getComponent() != null)
      {
        JComponent tcomp = page.getComponent();
        add(tcomp);
        if (DockThemeStyles.getTheme() == DockTheme.WINDOWS8)
        {
          tcomp.setLocation(new Point(0, 1));
          tcomp.setSize(getWidth(), getHeight() - 1);
        } else
        {
          tcomp.setLocation(new Point(1, 1));
          tcomp.setSize(getWidth() - 2, getHeight() - 1);
        }

        tcomp.revalidate();

      }
    } else {
      add(tabBar);
      // Example with width 300, height 200 and h 24, not Windows 8: a top strip puts the component
      // at (1,24) at size 298x175, and a bottom strip sits at y 176 with the component at (1,1) at
      // size 298x175.
      int h = tabHeight;
      tabBar.setSize(getWidth(), h);
      if (getTabLocation() == TabLocation.BOTTOM) {
        tabBar.setSize(getWidth(), h);
        tabBar.setLocation(new Point(0, getHeight() - h));
        if (page != null && page.getComponent() != null) {
          JComponent tcomp = page.getComponent();
          add(tcomp);
          if (DockThemeStyles.getTheme() == DockTheme.WINDOWS8)
          {
            tcomp.setLocation(new Point(0, 1));
            tcomp.setSize(getWidth(), getHeight() - h - 1);
          } else {
            tcomp.setLocation(new Point(1, 1));
            tcomp.setSize(getWidth() - 2, getHeight() - h - 1);
          }

          tcomp.revalidate();
        }
      } else {
        tabBar.setSize(getWidth(), h);
        tabBar.setLocation(new Point(0, 0));
        if (page != null && page.getComponent() != null) {
          JComponent tcomp = page.getComponent();
          add(tcomp);
          if (DockThemeStyles.getTheme() == DockTheme.WINDOWS8)
          {
            tcomp.setLocation(new Point(0, h));
            tcomp.setSize(getWidth(), getHeight() - h - 1);
          } else {
            tcomp.setLocation(new Point(1, h));
            tcomp.setSize(getWidth() - 2, getHeight() - h - 1);
          }

          tcomp.revalidate();
        }
      }
      // The strip is laid out again after resizing so its buttons match the new width.
      tabBar.refreshLayout();
      tabBar.doLayout();
    }
  }

  public final Rectangle getContentBounds() {
    // Gives the area without the one-pixel insets that the layout code applies.
    if (!shouldShowTabs()) return new Rectangle(0, 0, getWidth(), getHeight());

    int h = tabHeight;
    // Any location other than TOP is treated as bottom here. Example: height 200 and h 24 with TOP
    // gives (0,24,width,176).
    if (getTabLocation() == TabLocation.TOP) {
      return new Rectangle(0, h, getWidth(), getHeight() - h);
    } else  {
      return new Rectangle(0, 0, getWidth(), getHeight() - h);
    }
  }

  public final Rectangle getTabBarBounds() {
    // Reports where the strip would sit, even when shouldShowTabs would hide it.
    int h = tabHeight;
    if (getTabLocation() == TabLocation.TOP) {
      return new Rectangle(0, 0, getWidth(), h);
    } else  {
      return new Rectangle(0, getHeight() - h, getWidth(), h);
    }
  }

  public final void setTabPainter(DropIndicator painter) {
    tabPainter = painter;
  }

  public final Paint getTabPaint()
  {
    // Each colour and paint getter below returns the theme value while its field is null, so
    // passing null to a setter restores the theme default.
    if (tabPaint == null) return DockThemeStyles.getTabSelectedBackground();
    return tabPaint;
  }
  public final void setTabPaint(Paint paint) { tabPaint = paint; }

  public final Color getTabColor() { if (tabColor == null) return DockThemeStyles.getTextColorHover(); return tabColor; }
  public final void setTabColor(Color color) { tabColor = color; }

  public final Paint getSelectedPaint()
  {
    if (selectedPaint == null) return DockThemeStyles.getHoverPaint();
    return selectedPaint;
  }
  public final void setSelectedPaint(Paint selectedPaint) { this.selectedPaint = selectedPaint; }

  public final Color getBorderColor()
  {
    if (borderColor == null) return DockThemeStyles.getButtonAccent();
    return borderColor;
  }
  public final void setBorderColor(Color color) { borderColor = color; }

  public final Color getTextColor()
  {
    if (textColor == null) return DockThemeStyles.getTextColorSelected();
    return textColor;
  }
  public final void setTextColor(Color color) { textColor = color; }

  //<editor-fold defaultstate="collapsed" desc="Tab Image Implementation">
  public final Image getTabImage()
  {
    if (tabImage == null) return DockThemeStyles.getCloseTabPrimaryImage();
    return tabImage;
  }

  public final void setTabImage(Image tabImage)
  {
    this.tabImage = tabImage;
  }

  public final Image getActiveImage()
  {
    if (activeImage == null) return DockThemeStyles.getCloseTabHoverImage();
    return activeImage;
  }

  public final void setActiveImage(Image activeImage)
  {
    this.activeImage = activeImage;
  }

  public final Image getInactiveImage()
  {
    if (inactiveImage == null) return DockThemeStyles.getCloseTabInactiveImageAlt();
    return inactiveImage;
  }

  public final void setInactiveImage(Image inactiveImage)
  {
    this.inactiveImage = inactiveImage;
  }
  //</editor-fold>

  private int lastWidth;

  private int lastHeight;

  @Override
  public void doLayout() {
    // Rebuilt before the early returns so paintChildren always has a shape matching the current
    // size; the arcs are 8 pixels.
    borderShape = new RoundRectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);

    if (tabBar == null) return;

    int width = getWidth();
    int height = getHeight();
    // Skips the work unless the size changed. Selection changes are placed by layoutTabContent
    // instead, which does not depend on this cache.
    if (width == lastWidth && height == lastHeight) return;
    lastWidth = width;
    lastHeight = height;

    DockItem2 page = getSelectedTab();
    if (!shouldShowTabs())
    {
      remove(tabBar);
      if (page != null && page.getComponent() != null) {
        JComponent tcomp = page.getComponent();
        // The component is added only if it has no parent at all, so a component already attached
        // here keeps its place in the child list.
        if (tcomp.getParent() == null) {
          remove(tcomp);
          add(tcomp);
        }

        if (DockThemeStyles.getTheme() == DockTheme.WINDOWS8)
        {
          tcomp.setLocation(new Point(0, 1));
          tcomp.setSize(getWidth(), getHeight() - 1);
        } else {
          tcomp.setLocation(new Point(1, 1));
          tcomp.setSize(getWidth() - 2, getHeight() - 1);
        }
      }
    } else
    {
      int h = tabHeight;
      // Removing and re-adding moves the strip to the end of the child list.
      remove(tabBar);
      add(tabBar);
      if (getTabLocation() == TabLocation.BOTTOM) {
        tabBar.setSize(getWidth(), h);
        tabBar.setLocation(new Point(0, getHeight() - h));
        if (page != null && page.getComponent() != null) {
          JComponent tcomp = page.getComponent();
          if (tcomp.getParent() == null) {
            remove(tcomp);
            add(tcomp);
          }
          if (DockThemeStyles.getTheme() == DockTheme.WINDOWS8)
          {
            tcomp.setLocation(new Point(0, 1));
            tcomp.setSize(getWidth(), getHeight() - h - 1);
          } else
          {
            tcomp.setLocation(new Point(1, 1));
            tcomp.setSize(getWidth() - 2, getHeight() - h - 1);
          }
        }
      } else {
        tabBar.setSize(getWidth(), h);
        tabBar.setLocation(new Point(0, 0));
        if (page != null && page.getComponent() != null)
        {
          JComponent tcomp = page.getComponent();
          if (tcomp.getParent() == null) {
            remove(tcomp);
            add(tcomp);
          }
          if (DockThemeStyles.getTheme() == DockTheme.WINDOWS8)
          {
            tcomp.setLocation(new Point(0, h));
            tcomp.setSize(getWidth(), getHeight() - h - 1);
          } else {
            tcomp.setLocation(new Point(1, h));
            tcomp.setSize(getWidth() - 2, getHeight() - h - 1);
          }
        }
      }
    }
  }

  /**
   * Matches by identity, not equals; returns -1 when the page is absent or the list was cleared.
   */
  public final int indexOfTab(DockItem2 page) {
    if (tabs == null) return -1;
    for (int i = 0; i < tabs.size(); i++) {
      DockGroupTab tab = (DockGroupTab)tabs.get(i);
      if (tab.getPage() == page) return i;
    }
    return -1;
  }

  public final DockItem2 getTab(int idx) {
    if (tabs == null) return null;
    // Out-of-range indexes give null instead of throwing.
    if (idx < 0 || idx >= tabs.size()) return null;
    DockGroupTab tab = (DockGroupTab)tabs.get(idx);
    return tab.getPage();
  }

  public final void addTab(DockItem2 page) {
    if (tabs == null) return;
    // The page gets this station as controller before it is wrapped. The new tab is not selected;
    // getSelectedTab falls back to the first tab while none is flagged.
    page.setController(this);
    tabs.add(new DockGroupTab(this, page));
    refreshTabs();
    updateMinimumSize();
    notifyTabAdded(page);
  }

  public final void insertTab(DockItem2 page, int idx) {
    if (tabs == null) return;
    page.setController(this);

    // Clamps the index: a negative one inserts first and one past the end appends. Example: with 3
    // tabs, index 7 appends at position 3.
    if (idx < 0) idx = 0;
    if (idx >= tabs.size()) tabs.add(new DockGroupTab(this, page));
    else tabs.add(idx, new DockGroupTab(this, page));
    refreshTabs();
    updateMinimumSize();
    notifyTabAdded(page);
  }

  private void updateMinimumSize() {
    // With no tabs, only the strip height is needed; the loop below then finds nothing and sets
    // the same value again.
    if (CommonUtils.isEmpty((Collection)tabs)) {
      setMinimumSize(new Dimension(0, tabHeight));
    }
    // Width is the widest and height the tallest minimum among pages that set one, and the height
    // is added to the strip. Example: minimums 100x50 and 80x120 with tabHeight 24 give 100x144.
    int h = 0;
    int w = 0;
    for (DockGroupTab tab : (List<DockGroupTab>)tabs) {
      if (tab != null && tab.getPage() != null) {

        Component comp = tab.getPage().getComponent();
        if (comp.isMinimumSizeSet()) {
          Dimension dim = comp.getMinimumSize();
          if (dim != null) {
            if (dim.height > h) h = dim.height;
            if (dim.width > w) w = dim.width;
          }
        }
      }
    }
    setMinimumSize(new Dimension(w, tabHeight + h));
  }

  /**
   * idx is a position in the list before the tab is taken out, and offset is what listeners
   * receive in onIndexChange.
   */
  public final void moveTab(DockItem2 page, int idx) {
    if (tabs == null) return;

    DockGroupTab tab = null;
    int oldIdx = -1;
    for (int i = 0; i < tabs.size(); i++) {
      DockGroupTab t = (DockGroupTab)tabs.get(i);
      if (t.getPage() == page) {
        tab = t;
        oldIdx = i;
        break;
      }
    }
    if (oldIdx < 0) return;
    // This check runs before clamping, so an index past the end still moves the last tab through
    // the end branch.
    if (oldIdx == idx) return;

    // Example: moving A to index 4 in [A,B,C,D] gives [B,C,D,A], with idx 3 and offset 3.
    if (idx >= tabs.size()) { // Move to end of list
      idx = tabs.size() - 1;
      tabs.remove(tab);
      tabs.add(tab);
    } else if (idx <= 0) { // move to start of list
      idx = 0;
      tabs.remove(tab);
      tabs.add(0, tab);
    } else {
      // Removing an earlier tab shifts later ones left, hence the decrement. Example: moving A
      // from 0 to 2 in [A,B,C,D] gives idx 1 and [B,A,C,D], with offset 1.
      if (oldIdx < idx) idx--;
      tabs.remove(tab);
      tabs.add(idx, tab);
    }

    // The moved tab is always selected, which also sends onMove to listeners.
    selectTab(tab.getPage());
    DockItem2 dockable = tab.getPage();
    int offset = idx - oldIdx;
    if (notifyListeners) {
      for (DockListener handler : new ArrayList<DockListener>(listeners)) {
        handler.onIndexChange(dockable, offset);
      }
    }

    layoutTabContent();
    repaint();
  }

  /**
   * Removes the entry without asking the page, and without calling onClose. Listeners are told
   * before the tab is disposed and the page reset, so they still see the page intact.
   */
  public final void removeTab(DockItem2 page) {
    if (tabs == null) return;

    DockGroupTab tab = null;
    for (DockGroupTab t : (List<DockGroupTab>)tabs) {
      if (t.getPage() == page) {
        tab = t;
        break;
      }
    }
    if (tab == null) return;

    int index = tabs.indexOf(tab);
    tabs.remove(tab);
    // Fallback order: the previously selected page, if it still has a component; otherwise the tab
    // now at the same index, or the last tab when the removed one was last. Example: removing
    // selected C from [A,B,C] with no previous page selects B.
    if (tab.isSelected()) {
      if (lastSelected != null && lastSelected.getComponent() != null) {
        selectTab(lastSelected);
        lastSelected = null;
      } else if (!CommonUtils.isEmpty((Collection)tabs)) {
        // Now try to open the tab "close" to the one that was closed.
        if (index >= tabs.size()) index = tabs.size() - 1;
        if (index < 0) index = 0;
        if (index >= 0 && !CommonUtils.isEmpty((Collection)tabs)) {
          DockItem2 select = ((DockGroupTab)tabs.get(index)).getPage();
          selectTab(select);
        }
      }
    }
    tabBar.refreshLayout();
    repaint();
    notifyTabRemoved(page);
    tab.dispose();
    page.reset();
  }

  /**
   * Differs from removeTab in that a page that is not selectable refuses to close, onClose runs
   * before removal, and refreshTabs runs afterwards.
   */
  public final void closeTab(DockItem2 page) {
    if (tabs == null) return;

    DockGroupTab tab = null;
    for (DockGroupTab t : (List<DockGroupTab>)tabs) {
      if (t.getPage() == page) {
        tab = t;
        break;
      }
    }
    if (tab == null) return;
    if (!page.isSelectable()) return;

    page.onClose();
    int index = tabs.indexOf(tab);
    tabs.remove(tab);
    if (tab.isSelected()) {
      if (lastSelected != null && lastSelected.getComponent() != null) {
        selectTab(lastSelected);
        lastSelected = null;
      } else if (!CommonUtils.isEmpty((Collection)tabs)) {
        // Now try to open the tab "close" to the one that was closed.
        if (index >= tabs.size()) index = tabs.size() - 1;
        if (index < 0) index = 0;
        if (index >= 0 && !CommonUtils.isEmpty((Collection)tabs)) {
          DockItem2 select = ((DockGroupTab)tabs.get(index)).getPage();
          selectTab(select);
        }
      }
    }
    refreshTabs();
    tabBar.refreshLayout();
    repaint();
    notifyTabRemoved(page);
    tab.dispose();
    page.reset();
  }

  /**
   * Uses the same selection fallback as removeTab, but sends no removal event and leaves the page
   * unreset; only the tab entry is disposed.
   */
  final void detachTab(DockItem2 page) {
    if (tabs == null) return;

    DockGroupTab tab = null;
    for (DockGroupTab t : (List<DockGroupTab>)tabs) {
      if (t.getPage() == page) {
        tab = t;
        break;
      }
    }
    if (tab == null) return;

    int index = tabs.indexOf(tab);
    tabs.remove(tab);
    if (tab.isSelected()) {
      if (lastSelected != null && lastSelected.getComponent() != null) {
        selectTab(lastSelected);
        lastSelected = null;
      } else if (!CommonUtils.isEmpty((Collection)tabs)) {
        // Now try to open the tab "close" to the one that was closed.
        if (index >= tabs.size()) index = tabs.size() - 1;
        if (index < 0) index = 0;
        if (index >= 0 && !CommonUtils.isEmpty((Collection)tabs)) {
          DockItem2 select = ((DockGroupTab)tabs.get(index)).getPage();
          selectTab(select);
        }
      }
    }
    tabBar.refreshLayout();
    repaint();
    tab.dispose();
  }

  public final void closeOtherTabs(DockItem2 page) {
    if (tabs == null) return;

    DockGroupTab tab = null;
    for (DockGroupTab t : (List<DockGroupTab>)tabs) {
      if (t.getPage() == page) {
        tab = t;
        break;
      }
    }
    if (tab == null) return;
    // The kept page is selected first, so the selection never lands on a page that is about to be
    // closed.
    selectTab(page);
    for (DockGroupTab t : new ArrayList<DockGroupTab>(tabs)) {
      if (t == tab) continue;
      DockItem2 p = t.getPage();
      // Stops at the first page that is not selectable, so the tabs after it in the snapshot stay
      // open.
      if (!p.isSelectable()) break;
      p.onClose();
      tabs.remove(t);
      notifyTabRemoved(p);
      t.dispose();
    }
    tabBar.refreshLayout();
    repaint();
  }

  /**
   * Closes tabs in order until one is not selectable; the loop stops there, and that tab and all
   * after it remain.
   */
  public final void closeAllTabs() {
    if (tabs == null) return;

    List tabs = this.tabs;
    DockGroupTab page;
    for (DockGroupTab t : new ArrayList<DockGroupTab>(tabs)) {
      if ((page = t) == null) continue;
      DockItem2 p = page.getPage();
      if (!p.isSelectable()) break;
      p.onClose();
      if (!CommonUtils.isEmpty((Collection)tabs)) tabs.remove(page);
      notifyTabRemoved(p);
      page.dispose();
    }
    // With no page left, only the strip is placed.
    layoutTabContent();
    repaint();
  }

  /**
   * Unlike closeAllTabs, every page closes whether or not it is selectable, and no page is reset.
   */
  public final void removeAllTabs() {
    if (tabs == null) return;

    List tabs = this.tabs;
    DockGroupTab page;
    for (DockGroupTab t : new ArrayList<DockGroupTab>(tabs)) {
      if ((page = t) == null) continue;
      page.getPage().onClose();
      if (!CommonUtils.isEmpty((Collection)tabs)) {
        tabs.remove(page);
      }
      notifyTabRemoved(page.getPage());
      page.dispose();
    }
    layoutTabContent();
    repaint();
  }

  public final void setMaximizedState(boolean maximized) {
    MultiSplitPane stack = getParentStation();
    if (stack == null) return;

    DockLayout layout = (DockLayout)stack.getLayout();
    Component old = layout.getCurrentStation();
    // Three cases: un-maximizing the current station clears the layout target, maximizing targets
    // this station's leaf, and un-maximizing while another station is current does nothing.
    if (old == this && !maximized) {
      layout.setTarget((Leaf) null);
    } else if (maximized) {
      layout.setTarget(layout.findLeaf(this));
    } else {
      return;
    }
    stack.revalidate();

    if (mouseTool instanceof DockMouseTool) {
      ((DockMouseTool)mouseTool).activateDockable(getSelectedTab());
    }
    // The previous station's strip is refreshed too, since it may have lost its current state;
    // when old is this station its strip is simply refreshed twice.
    if (old != null && old instanceof TabbedDockStation) {
      TabbedDockStation stn = (TabbedDockStation)old;
      stn.tabBar.setStation(stn.getSelectedTab());
      stn.tabBar.resetToolBar();
    }
    tabBar.setStation(getSelectedTab());
    tabBar.resetToolBar();
  }

  public final DockItem2 getSelectedTab()
  {
    // Returns the first flagged tab, or the first tab when none is flagged, so this gives null
    // only when there are no tabs.
    if (CommonUtils.isEmpty((Collection)tabs)) return null;
    for (DockGroupTab tab : (List<DockGroupTab>)tabs)
    {
      if (tab.isSelected()) return tab.getPage();
    }
    return ((DockGroupTab)tabs.get(0)).getPage();
  }

  public final void selectTab(DockItem2 select)
  {
    // Pages without a component are ignored, so they can never become selected.
    if (tabs == null || select == null || select.getComponent() == null) return;
    DockItem2 old = getSelectedTab();
    // Reselecting a page that is already shown here is a no-op; if its component was detached, the
    // code below re-lays it out.
    if (select == old && select.getComponent().getParent() == this) return;
    for (DockGroupTab tab : (List<DockGroupTab>)tabs)
    {
      tab.setSelected(tab.getPage() == select);
    }
    // lastSelected changes only on a real change, so reselecting does not overwrite the fallback.
    if (old != select) lastSelected = old;
    tabBar.setStation(select);
    layoutTabContent();
    repaint();

    // Listeners get both the old and the new page; old may be null when the list had no pages.
    if (notifyListeners) for (DockListener l : new ArrayList<DockListener>(listeners)) l.onMove(old, select);
  }

  public final void addToolItem(UiAction item)
  {
    toolItems.add(item);
    // The menu is rebuilt at once so that the new action appears.
    tabBar.getNewTabButton().refreshMenu();
  }

  public final List<UiAction> getToolItems()
  {
    // Returns the live list; callers that change it bypass the menu refresh.
    return toolItems;
  }

  public final void setToolImage(Image img)
  {
    tabBar.getNewTabButton().setIcon(img);
  }

  public final TabLocation getTabLocation()
  {
    if (tabLocation == null) return DockThemeStyles.getTabLocation();
    return tabLocation;
  }

  public final void setTabLocation(TabLocation tabLocation)
  {
    // The gradients depend on the location, so they are rebuilt before the relayout.
    if (tabLocation == this.tabLocation) return;
    this.tabLocation = tabLocation;
    updateGradients();
    layoutTabContent();
  }

  public final DockTabStrip getTabBar()
  {
    return tabBar;
  }

  /** The dock home this station's events go to (see TabStationHandler). */
  public final void setHome(DockHome home) { this.home = home; }
  /**
   * Clears the home only if it is the same instance, so a stale removal cannot clear a newer home.
   */
  public final void removeHome(DockHome home) { if (this.home == home) this.home = null; }
  final DockHome getHome() { return home; }
  private DockHome home;

  public final void addStationListener(DockListener handler)
  {
    // A handler that is already registered (by equals) is not added twice.
    if (listeners.contains(handler)) return;
    listeners.add(handler);
  }

  public final void removeStationListener(DockListener handler)
  {
    if (CommonUtils.isEmpty((Collection)listeners)) return;
    listeners.remove(handler);
  }

  public final int getTabHeight()
  {
    return tabHeight;
  }

  public final List getDockables()
  {
    List list = new ArrayList();
    if (CommonUtils.isEmpty((Collection)tabs)) return list;
    for (DockGroupTab tab : (List<DockGroupTab>)tabs)
    {
      list.add(tab.getPage());
    }
    return list;
  }

  public final int getTabCount()
  {
    List tabs;
    // Reads the field once into a local so the count and the emptiness test use the same list.
    if (CommonUtils.isEmpty((Collection)(tabs = this.tabs))) return 0;
    return tabs.size();
  }

  public final void readXML(Element node, DockHome factory)
  {
    DockItem2 sel = null;
    // The mouse tool is taken from the home before any tab is read.
    setMouseTool(factory.getMouseTool());
    for (Element n : HttpUtil.findChildElements("tab", node))
    {
      // The "factory" attribute picks the serializer; an unknown key logs a warning and skips that
      // tab.
      DockSerializer store = factory.getDockableFactory(n.getAttribute("factory"));
      if (store == null)
      {
        CommonUtils.AppLogger.warning("TabbedDockStation::readXML() factory not found: " + n.getAttribute("factory"));
        continue;
      }
      try
      {
        DockItem2 page = store.readNode(n);
        if (page == null) continue;
        String selected = n.getAttribute("selected");
        // The first page read becomes the default selection, and any page marked selected="true"
        // overrides it, with the last such page winning. Example: three tabs with the second
        // marked give the second.
        if (sel == null) sel = page;
        if (!CommonUtils.isNullOrEmpty(selected) && CommonUtils.parseBoolean(selected)) sel = page;
        addTab(page);
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // When no page was read, sel is null and selectTab ignores it.
    selectTab(sel);
  }

  /**
   * The page tooltip is used as the factory key and written as the "factory" attribute that
   * readXML looks up. Pages with no tooltip or no matching factory are left out.
   */
  public final void writeXML(PrintWriter writer, DockHome factory)
  {
    DockItem2 selected = getSelectedTab();
    for (DockItem2 page : (List<DockItem2>)getDockables())
    {
      if (CommonUtils.isNullOrEmpty(page.getTooltip()))
      {
        CommonUtils.AppLogger.warning("TabbedDockStation::writeXML() no dock factory name specified for dockable, ignoring...");
        continue;
      }
      DockSerializer store = factory.getDockableFactory(page.getTooltip());
      if (store == null)
      {
        CommonUtils.AppLogger.warning("TabbedDockStation::writeXML() dock factory not found for: " + page.getTooltip());
        continue;
      }
      // The key is XML-escaped, and only the selected page carries the selected attribute,
      // matching what readXML looks for.
      writer.print("  <tab factory=\"" + HttpUtil.escapeXml(page.getTooltip()) + "\"");
      if (page == selected)
      {
        writer.print(" selected=\"true\"");
      }
      writer.println(">");
      // The serializer writes the page body between the opening and closing tab elements.
      store.writeNode(writer, page);
      writer.println("  </tab>");
    }
  }

  @Override
  protected void paintChildren(Graphics g1)
  {
    try
    {
      Graphics2D g = (Graphics2D)g1;

      // Children are painted first, so the drop indicator and the borders below are drawn over
      // them.
      super.paintChildren(g1);

      // Works on a copy so that the clip and stroke changes below do not leak into the caller's
      // Graphics.
      g = (Graphics2D)g.create();
      DropIndicator painter;
      if ((painter = tabPainter) != null) painter.paint(g);

      if (borderShape != null)
      {
        // Only the Eclipse themes draw the rounded border, darker or lighter depending on whether
        // the station is active.
        if (DockThemeStyles.getTheme() == DockTheme.ECLIPSE || DockThemeStyles.getTheme() == DockTheme.ECLIPSE_DARK_BLUE)
        {
          g.setClip(null);
          g.setColor(active ? DockThemeStyles.getShadowColor() : DockThemeStyles.getDividerColor());
          g.draw(borderShape);
        }
        if (highlighted)
        {
          Stroke stroke = g.getStroke();
          // Clipping to the shape keeps only the inner half of the 4-pixel yellow stroke visible.
          g.setClip(borderShape);
          g.setColor(Color.yellow);
          g.setStroke(new BasicStroke(4F));
          g.draw(borderShape);
          g.setStroke(stroke);
          g.setClip(null);

        }
      }
      g.dispose();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void updateTabHeight() {
    Font f = DockThemeStyles.getTitleFont();
    // Without a title font the previous height stays.
    if (f == null) return;
    FontMetrics m = UiUtil.getFontMetrics2(f);
    int old = tabHeight;
    // Height is the font's line height plus 5, raised to at least 22 when the strip has an active
    // layout or a new-tab button. Example: a line height of 14 gives 19, then 22.
    tabHeight = m.getHeight() + 5;
    if (tabBar.isLayoutActive() || tabBar.hasNewTabButton()) {
      if (tabHeight < 22) tabHeight = 22;
    }
    updateMinimumSize();
    // The gradients are built on the first call and rebuilt only when the height changes.
    if (upperGradient == null || old != tabHeight) updateGradients();
  }

  public final ActionGroup2 getDockPolicy()
  {
    return dockPolicy;
  }

  public final void setDockPolicy(ActionGroup2 dockPolicy)
  {
    this.dockPolicy = dockPolicy;
  }

  final List getTabList() {
    // Returns the live list, not a copy, to package callers.
    return tabs;
  }

  public final void setHighlighted(boolean highlighted)
  {
    // Takes effect on the next paint; this method does not repaint.
    this.highlighted = highlighted;
  }

  public final void setNotifyListeners(boolean notifyListeners)
  {
    this.notifyListeners = notifyListeners;
  }

  public final boolean isNotifyListeners()
  {
    return notifyListeners;
  }

  public final void setDetachable(boolean detachable)
  {
    this.detachable = detachable;
  }

  public final boolean isDetachable()
  {
    return detachable;
  }

  public final boolean isCloseable()
  {
    // Null means the theme's close-button setting decides.
    if (closeable == null) return DockThemeStyles.isTabCloseButtons();
    return closeable;
  }

  public final void setCloseable(Boolean closeable)
  {
    this.closeable = closeable;
  }

  private void notifyTabAdded(DockItem2 page)
  {
    // Iterates a copy so that handlers may add or remove listeners during the callback.
    if (notifyListeners) for (DockListener handler : new ArrayList<DockListener>(listeners)) handler.onAdd(page);
  }

  private void notifyTabRemoved(DockItem2 page)
  {
    if (notifyListeners) for (DockListener listener : new ArrayList<DockListener>(listeners)) listener.onRemove(page);
  }

  private void updateGradients()
  {
    // Both gradients run vertically over the tab height with stops at 0, 0.5 and 1. Bottom strips
    // start from the inner fill so that the shading runs the other way.
    if (getTabLocation() == TabLocation.BOTTOM)
    {
      upperGradient = new LinearGradientPaint(0, 0f, 0, (float)tabHeight, new float[] {0.0f, .5f, 1.0f}, new Color[]{DockThemeStyles.getInnerFill(), DockThemeStyles.getDarkHighlight(), DockThemeStyles.getDarkBorder()});
      lowerGradient = new LinearGradientPaint(0, 0f, 0, (float)tabHeight, new float[] {0.0f, .5f, 1.0f}, new Color[]{DockThemeStyles.getInnerFill(), DockThemeStyles.getBorderAccent(), DockThemeStyles.getGrayBorder()});
    } else
    {
      upperGradient = new LinearGradientPaint(0, 0f, 0, (float)tabHeight, new float[] {0.0f, .5f, 1.0f}, new Color[]{DockThemeStyles.getDarkBorder(), DockThemeStyles.getDarkHighlight(), DockThemeStyles.getLightHighlight()});
      lowerGradient = new LinearGradientPaint(0, 0f, 0, (float)tabHeight, new float[] {0.0f, .5f, 1.0f}, new Color[]{DockThemeStyles.getGrayBorder(), DockThemeStyles.getBorderAccent(), DockThemeStyles.getInnerFill()});
    }
  }
}
