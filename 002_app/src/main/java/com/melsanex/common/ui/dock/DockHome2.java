/*
 * Hosts every dock page and handles drag and drop of page tabs and dock tabs. The page bar's tabs
 * are the single list of pages, each tab holding its DockPage as data. Selecting a tab sets
 * activePage, whose listener shows that page in the center and keeps the tab selection in step. A
 * mouse event filter over the whole home turns drags into tab reordering or into drops on a side
 * of the active page or a station, drawn as an insert line or rectangle on the drag pane.
 * setDragPane must be called before any drag, because the drag code and the indicator methods draw
 * on dragPane directly.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.fx.TabBar;
import com.melsanex.common.ui.util.ListSupport;

import app.api.ImageCache;
import app.layout.Refreshable;
import app.layout.UiUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.SplitPane;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;

import org.w3c.dom.Element;

/**
 * The overall container for all of the DockPages and the drag and drop handler for DockItems.
 */
public class DockHome2 extends StackPane implements Refreshable
{
  /**
   * Holds one tab per page; getPages, writeXML and the find methods all read the page list from
   * these tabs.
   */
  private PageBar pageBar;
  private BorderPane borderPane;
  /**
   * Overlay where the drag image, insert line and insert area are drawn; it stays null until
   * setDragPane is called.
   */
  private Pane dragPane;

  /**
   * Vertical marker for where a dragged tab would go; showInsertLine creates it when needed and
   * hideInsertIndicator discards it.
   */
  private Line insertLine;
  /**
   * True while an insert line is showing; on release it decides between reordering tabs and using
   * dropTarget.
   */
  private boolean insertShown = false;
  /**
   * Created once and then reused for every drop highlight; it is only detached from the drag pane
   * between drops.
   */
  private Rectangle insertArea;
  /**
   * The region and side a dock tab would land on if released now; a null side means dropping into
   * the station's own tabs.
   */
  private DockSideTarget dropTarget;
  /**
   * Snapshot of the dragged tab that follows the cursor; dragOffset is the grab point inside the
   * tab, which keeps that point under the cursor.
   */
  private ImageView dragImage;
  private Point2D dragOffset;

  /**
   * Registered through addClosedListener and notified by pageClosedListener when any attached page
   * reports closed.
   */
  private ListSupport closedListeners = new ListSupport();

  /**
   * Setting this selects the item in its container, and first activates the container when it is
   * floatable.
   */
  private ObjectProperty<DockItem> selectedDockable = new SimpleObjectProperty<DockItem>();
  private ObjectProperty<DockPage> activePage = new SimpleObjectProperty<DockPage>();
  private ObjectProperty<Node> leftContent = new SimpleObjectProperty<Node>();
  private ObjectProperty<Node> rightContent = new SimpleObjectProperty<Node>();
  /**
   * Each station created by a side drop binds its tab location to this value.
   */
  private ObjectProperty<Enums.TabLocation> tabLocation = new SimpleObjectProperty<Enums.TabLocation>(Enums.TabLocation.TOP);
  /**
   * Any value other than TOP puts the page bar at the bottom.
   */
  private ObjectProperty<Enums.TabLocation> pageBarLocation = new SimpleObjectProperty<Enums.TabLocation>(Enums.TabLocation.BOTTOM);
  private BooleanProperty pageBarVisible = new SimpleBooleanProperty(true);
  private BooleanProperty tabsEnabled = new SimpleBooleanProperty(true);
  /**
   * Serializers registered on this home, checked by findSerializer before the global registry.
   */
  private Map localSerializers = Collections.synchronizedMap(new HashMap());

  public DockHome2()
  {
    pageBar = new PageBar(this);
    // A null selection is ignored, so clearing the tabs leaves activePage to be reset by the
    // caller.
    pageBar.selectedTabProperty().addListener((ChangeListener) (v, oldTab, newTab) -> {
      if (newTab != null)
        activePage.set((DockPage) ((Tab2) newTab).getData());
    });


    borderPane = new BorderPane();
    borderPane.getStyleClass().add("dock-home");
    // Temporary placement; updatePageBarPosition at the end of the constructor decides the real
    // slot.
    borderPane.setBottom(pageBar);
    this.getChildren().setAll(borderPane);

    // An event filter sees mouse events of every descendant before they do, so a drag started on
    // any tab here reaches handle.
    addEventFilter(MouseEvent.ANY, evt -> handle(evt, this));

    // Updates the center before anything else, so a null page still clears the center.
    activePage.addListener((v, oldPage, newPage) -> {
      DockPage page = newPage;
      updateCenter();
      if (page == null)
        return;
      // A page with no active station gets its first station, when it holds one.
      DockStationFX station = page.getActiveStation();
      if (station == null && !page.getStations().isEmpty())
        page.setActiveStation(page.getStations().get(0));

      // When the change came from the page bar, the selected tab already holds this page.
      // Returning here stops the tab listener and this listener from calling each other.
      if (pageBar.getSelectedTab() != null && pageBar.getSelectedTab().getData() == page)
        return;

      // Setting a page that has no tab yet adds a tab for it. Selecting that tab fires the tab
      // listener with the same page, and an unchanged property value raises no further event.
      Tab2 t = pageBar.findTab(page);
      if (t == null)
      {
        t = new FxPageTab(page);
        pageBar.getTabs().add(t);
      }
      pageBar.setSelectedTab(t);
    });

    leftContent.addListener((v, oldNode, newNode) -> updateCenter());
    rightContent.addListener((v, oldNode, newNode) -> updateCenter());

    // Items without a container are ignored, so a selection that cannot be shown changes nothing
    // in the stations.
    selectedDockable.addListener((v, oldItem, newItem) -> {
      DockItem item = newItem;
      if (item == null || item.getContainer() == null)
        return;
      DockStationFX stn = item.getContainer();
      if (stn.getFloatable())
        stn.setActive(true);
      stn.setSelectedDockable(item);
    });

    pageBarLocation.addListener((v, oldLocation, newLocation) -> updatePageBarPosition());
    pageBarVisible.addListener((v, oldVisible, newVisible) -> updatePageBarPosition());
    // Applies the initial BOTTOM location and visible state, replacing the placement made above.
    updatePageBarPosition();
  }

  /**
   * Each icon call builds a new ImageView, because one node cannot sit in two places of a scene
   * graph. These icon and action methods are not final, so a subclass can replace them.
   */
  public Node newPageIcon()
  {
    return new ImageView(ImageCache.loadFxImage("images/icons/action/new_page.png"));
  }
  public void onNewPage()
  {
  }
  public Node copyIcon()
  {
    return new ImageView(ImageCache.loadFxImage("images/icons/action/copy.png"));
  }
  public void onCopy(DockPage page)
  {
  }
  public Node preferencesIcon()
  {
    return new ImageView(ImageCache.loadFxImage("images/icons/action/preferences.png"));
  }
  public void onPreferences()
  {
  }
  public Node editIcon()
  {
    return new ImageView(ImageCache.loadFxImage("images/icons/action/edit_page.png"));
  }
  public void onEdit(DockPage page)
  {
  }

  public Node closeTabIcon()
  {
    return new ImageView(ImageCache.loadFxImage("images/icons/theme/close_tab_eclipse.png"));
  }
  public Node closeDockIcon()
  {
    return new ImageView(ImageCache.loadFxImage("images/icons/theme/close_tab_eclipse.png"));
  }


  /**
   * Factories used by the drop handling and by readXML. A subclass can return its own station or
   * page types.
   */
  public DockStationFX newStation()
  {
    return new DockStationFX();
  }

  public DockPage newPage()
  {
    return new DockPage();
  }

  /**
   * The argument is inverted: true hides the bar.
   */
  public final void hidePageBar(boolean b) { pageBarVisible.set(!b); }
  public final void setTabsEnabled(boolean b) { tabsEnabled.set(b); }
  public final BooleanProperty tabsEnabledProperty() { return tabsEnabled; }

  /**
   * Both listeners are detached before closeAll. Any closed event raised while these pages close
   * therefore does not reach this home's closed listeners. Setting activePage to null afterwards
   * empties the center.
   */
  public final void clearPages()
  {
    for (DockPage page : getPages())
    {
      page.activeDockableProperty().removeListener(activeDockableListener);
      page.removeClosedListener(pageClosedListener);
      page.closeAll();
    }
    pageBar.clearItems();
    activePage.set(null);
  }

  @Override
  public final void refresh()
  {
    // Besides closing all pages, this drops every listener added through addClosedListener by
    // starting a new list.
    clearPages();
    if (closedListeners != null)
    {
      closedListeners.clear();
      closedListeners = new ListSupport();
    }
  }

  private void updatePageBarPosition()
  {
    Enums.TabLocation loc = pageBarLocation.get();
    boolean visible = pageBarVisible.get();
    // For example, LEFT and RIGHT both count as bottom here.
    boolean bottom = loc != Enums.TabLocation.TOP;
    // Both slots are cleared first, so a move or a hide never leaves the bar in two places or in
    // its old slot.
    borderPane.setTop(null);
    borderPane.setBottom(null);
    if (visible)
    {
      borderPane.setTop(bottom ? null : pageBar);
      borderPane.setBottom(bottom ? pageBar : null);
    }
  }

  public final void addClosedListener(PageClosedListener listener)
  {
    closedListeners.add(listener);
  }

  public final void registerSerializer(String key, DockSerializer serializer)
  {
    localSerializers.put(key, serializer);
  }

  /**
   * A key registered on this home hides a global serializer with the same key.
   */
  public final DockSerializer findSerializer(String key)
  {
    DockSerializer s = (DockSerializer) localSerializers.get(key); // check local first
    if (s != null)
      return s;
    return DockRegistry.findSerializer(key); // check global dock
  }

  public final void writeXML(PrintWriter out)
  {
    // Pages are written in tab order, and each page is told whether its tab is the selected one.
    out.println("<dock_home>");
    for (Tab2 t : pageBar.getTabs())
    {
      DockPage page = (DockPage) t.getData();
      page.writeXML(out, t.isSelected(), this);
    }
    out.println("</dock_home>");
  }

  public final void readXML(Element element, boolean applicationStart)
  {
    // Elements named split_station are preferred; page elements are read only when there are none.
    List<Element> pages = HttpUtil.findChildElements("split_station", element);
    if (CommonUtils.isEmpty(pages))
      pages = HttpUtil.findChildElements("page", element);

    Tab2 selectedTab = null;
    // New pages are appended after any tabs already present.
    for (Element e : pages)
    {
      DockPage page = newPage();
      try
      {
        // A page whose read throws is logged and skipped, so it gets no tab and no listeners.
        page.readXML4(e, this);
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
        CommonUtils.AppLogger.warning("DockHomeFX::readXML() error loading page: " + e.getAttribute("title") + " error: " + ex.getMessage());
        continue;
      }
      // accept the active attribute, the selected attribute takes precedence
      boolean selected = false;
      // Example: active="true" with selected="false" gives false, because selected is read last.
      if (!CommonUtils.isBlank(e.getAttribute("active")))
        selected = CommonUtils.parseBoolean(e.getAttribute("active"));
      if (!CommonUtils.isBlank(e.getAttribute("selected")))
        selected = CommonUtils.parseBoolean(e.getAttribute("selected"));
      Tab2 t = new FxPageTab(page);
      pageBar.getTabs().add(t);
      page.activeDockableProperty().addListener(activeDockableListener);
      page.addClosedListener(pageClosedListener);
      // When several pages are marked selected, the last one wins.
      if (selected)
        selectedTab = t;
    }
    // With no marked page the first tab is chosen; with no tabs at all the selection is set to
    // null.
    if (selectedTab == null && pageBar.getTabs().size() > 0)
      selectedTab = pageBar.getTabs().get(0);
    pageBar.setSelectedTab(selectedTab);
    // Set the proper selected dockable component
    DockPage page = getActivePage();
    if (page == null)
      return;
    DockStationFX station = page.getActiveStation();
    if (station == null)
      return;
    DockItem item = station.getSelectedDockable();
    selectedDockable.set(item);
  }

  /**
   * Builds a new list in page order on every call, so the callers below scan every page each time.
   */
  public final List<DockItem> getAllDockables()
  {
    List<DockItem> list = new ArrayList<DockItem>();
    List<DockPage> pages = getPages();
    for (DockPage page : pages)
      list.addAll(page.getDockables());
    return list;
  }

  /**
   * Find the DockItem given the node contained within it.
   */
  public final DockItem findDockable(Node node)
  {
    // Matches by identity on the item's node, not by equals.
    for (DockItem di : getAllDockables())
    {
      if (di.getNode() == node)
        return di;
    }
    return null;
  }

  /**
   * Find the owning page for the given DockItem.
   */
  public final DockPage findPage(DockItem d)
  {
    // Compares by identity, and returns null when no page holds the item.
    for (DockPage page : getPages())
    {
      for (DockItem di : page.getDockables())
      {
        if (di == d)
          return page;
      }
    }
    return null;
  }

  /**
   * Find the station that contains the given Dockable.
   * @param d The dockable
   * @return The station that contains the given dockable.
   */
  public final DockStationFX findStation(DockItem d)
  {
    // Searches each station's own dockables rather than the page list, and returns null when none
    // holds the item.
    for (DockPage page : getPages())
    {
      for (DockStationFX stn : page.getStations())
      {
        for (DockItem di : stn.getDockables())
        {
          if (di == d)
            return stn;
        }
      }
    }
    return null;
  }

  /**
   * A single shared instance, so addPage, clearPages and removePage can detach exactly what they
   * attached.
   */
  private PageClosedListener pageClosedListener = item -> {
    for (PageClosedListener l : (List<PageClosedListener>) closedListeners.getItems())
      l.closed(item);
  };

  /**
   * Only a change in an active container updates the home's selection, so switching tabs in an
   * inactive station leaves selectedDockable as it is.
   */
  private ChangeListener activeDockableListener = (v, oldItem, newItem) -> {
    DockItem item = (DockItem) newItem;
    if (item == null || item.getContainer() == null)
      return;
    if (item.getContainer().getActive())
      selectedDockable.set(item);
  };

  public final void setSelectedDockable(DockItem item) { selectedDockable.set(item); }
  public final DockItem getSelectedDockable() { return selectedDockable.get(); }
  public final ReadOnlyObjectProperty selectedDockableProperty() { return selectedDockable; }

  public final void setActivePage(DockPage page) { activePage.set(page); }
  /**
   * Another name for setActivePage.
   */
  public final void setFrontPage2(DockPage page) { setActivePage(page); }

  /** Closes every page but the one kept, the way clearPages closes them all. */
  public final void closeOtherPages(DockPage keep)
  {
    // Safe to remove tabs here, because getPages returns a separate list. When keep is null, no
    // page stays active and the center empties.
    for (DockPage page : getPages())
    {
      if (page == keep) continue;
      page.activeDockableProperty().removeListener(activeDockableListener);
      page.removeClosedListener(pageClosedListener);
      page.closeAll();
      pageBar.getTabs().removeIf(tab -> tab.getData() == page);
    }
    activePage.set(keep);
  }
  public final DockPage getActivePage() { return activePage.get(); }
  public final ReadOnlyObjectProperty activePageProperty() { return activePage; }

  public final void setLeftContent(Node left) { leftContent.set(left); }
  public final void setTabLocation(Enums.TabLocation loc) { tabLocation.set(loc); }
  public final ObjectProperty tabLocationProperty() { return tabLocation; }
  public final void setPageBarLocation(Enums.TabLocation loc) { pageBarLocation.set(loc); }
  /** Compact mode shows as the "compact" pseudo-class, which the dock's style sheet sizes down. */
  public final void setCompactMode(boolean b) { pseudoClassStateChanged(javafx.css.PseudoClass.getPseudoClass("compact"), b); }

  /**
   * With no side content the page sits directly in the center. Otherwise a new horizontal
   * SplitPane is built on every call, with only the page growing when the window widens.
   */
  private void updateCenter()
  {
    Node left = leftContent.get();
    DockPage center = getActivePage();
    Node right = rightContent.get();
    // Example: left set and right null gives a split of [left, page]. When the page is also null,
    // only the left node is in the split.
    if (left == null && right == null)
    {
      borderPane.setCenter(center);
      return;
    }

    List<Node> nodes = new ArrayList();
    if (left != null)
    {
      nodes.add(left);
      SplitPane.setResizableWithParent(left,false);
    }
    if (center != null)
    {
      nodes.add(center);
      SplitPane.setResizableWithParent(center,true);
    }
    if (right != null)
    {
      nodes.add(right);
      SplitPane.setResizableWithParent(right,false);
    }

    SplitPane sp = new SplitPane(nodes.toArray(new Node[0]));
    sp.setOrientation(Orientation.HORIZONTAL);
    // Divider positions are recomputed from the current width each time, because the split pane is
    // new.
    UiUtil.setDividerPositions(sp, borderPane.getWidth());
    borderPane.setCenter(sp);
  }

  public final List<DockPage> getPages()
  {
    // A snapshot of the tab data; changing the returned list does not add or remove pages.
    List<DockPage> list = new ArrayList<>();
    for (Tab2 tab : pageBar.getTabs())
      list.add((DockPage) tab.getData());
    return list;
  }

  public final void addPage(DockPage page)
  {
    // The page is added without being selected. Removing each listener before adding it keeps one
    // registration per page, even if the page was attached before.
    pageBar.getTabs().add(new FxPageTab(page));
    page.removeClosedListener(pageClosedListener);
    page.addClosedListener(pageClosedListener);
    page.activeDockableProperty().removeListener(activeDockableListener);
    page.activeDockableProperty().addListener(activeDockableListener);
  }

  public final void addPages(List<DockPage> pages)
  {
    // Collecting the tabs first lets addAll add them in one list change.
    List<Tab2> tabs = new ArrayList<>();
    for (DockPage page : pages)
    {
      tabs.add(new FxPageTab(page));
      page.removeClosedListener(pageClosedListener);
      page.addClosedListener(pageClosedListener);
      page.activeDockableProperty().removeListener(activeDockableListener);
      page.activeDockableProperty().addListener(activeDockableListener);
    }
    pageBar.getTabs().addAll(tabs);
  }

  private void handle(MouseEvent evt, DockHome2 dockHome)
  {
    // Only drag detection, dragging and release are handled. Every path that does not return early
    // ends by clearing the drop target.
    if (!CommonUtils.containsAny(evt.getEventType(), MouseEvent.DRAG_DETECTED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED))
      return;

    double sx = evt.getScreenX();
    double sy = evt.getScreenY();
    Point2D loc;
    DockTab dockTab;
    if (MouseEvent.DRAG_DETECTED.equals(evt.getEventType()))
    {
      // Drags begin only on dock tabs. For a maximizable station's tab, a semi-transparent
      // snapshot is placed so the grab point stays under the cursor. Example: grab point (12,5)
      // and cursor at (300,40) in the drag pane puts the image at (288,35).
      dockTab = UiUtil.findAncestor(evt.getTarget(), DockTab.class);
      if (dockTab == null)
        return;
      if (dockTab.getDockable().getMaximizable())
      {
        dragOffset = dockTab.screenToLocal(sx, sy);
        SnapshotParameters params = new SnapshotParameters();
        params.setFill(Color.TRANSPARENT);
        dragImage = new ImageView(dockTab.snapshot(params, null));
        dragImage.setOpacity(0.8);
        dockHome.dragPane.getChildren().add(dragImage);
        loc = dockHome.dragPane.screenToLocal(sx, sy);
        if (loc == null)
        {
          CommonUtils.AppLogger.severe("DockHomeFX::handle() loc is null!");
          return;
        }
        dragImage.setX(loc.getX() - dragOffset.getX());
        dragImage.setY(loc.getY() - dragOffset.getY());
        return;
      }
      else
        dockHome.hideInsertIndicator();
    }
    else if (MouseEvent.MOUSE_DRAGGED.equals(evt.getEventType()))
    {
      // Dragging a page tab: a line is drawn at the left or right edge of the tab under the
      // cursor, depending on which half the cursor is in.
      FxPageTab ft = UiUtil.findAncestor(evt.getTarget(), FxPageTab.class);
      if (ft != null)
      {
        FxPageTab target = UiUtil.findNodeAt(dockHome, FxPageTab.class, sx, sy);
        if (target == null)
        {
          dockHome.getScene().setCursor(UiUtil.getNoActionCursor());
          dockHome.hideInsertIndicator();
          return;
        }
        dockHome.getScene().setCursor(Cursor.MOVE);
        if (target == ft)
        {
          dockHome.hideInsertIndicator();
          return;
        }

        loc = UiUtil.convertPoint(target, dockHome.dragPane);
        double half = target.getWidth() / 2;
        double end = target.localToScreen(0, 0).getX() + half;
        double start = ft.localToScreen(0, 0).getX();
        double stop = start + ft.getWidth();
        // No line is shown when that edge touches the dragged tab itself. Example: 100-wide tabs,
        // dragged tab at 0–100, target at 100–200. The cursor at 120 gives 120-50=70, inside
        // 0–100, so the line is hidden. The cursor at 170 gives 220, outside, so the line is drawn
        // at 200.
        if (sx < end && !CommonUtils.isBetween(sx - half, start, stop))
          dockHome.showInsertLine(loc.getX(), loc.getY(), target.getHeight());
        else if (sx > end && !CommonUtils.isBetween(sx + half, start, stop))
          dockHome.showInsertLine(loc.getX() + target.getWidth(), loc.getY(), target.getHeight());
        else
          dockHome.hideInsertIndicator();
        return;
      }

      // Dragging a dock tab: the snapshot follows the cursor first, if one was made.
      loc = dockHome.dragPane.screenToLocal(sx, sy);
      if (dragImage != null && loc != null)
      {
        dragImage.setX(loc.getX() - dragOffset.getX());
        dragImage.setY(loc.getY() - dragOffset.getY());
      }

      dockTab = UiUtil.findAncestor(evt.getTarget(), DockTab.class);
      if (dockTab == null)
        return;
      DockStationFX stn = dockTab.getDockable();
      // Tabs of stations that cannot be maximized return here, before the end of the method, so no
      // indicator or target changes.
      if (stn != null && !stn.getMaximizable())
        return;

      DockTab target = UiUtil.findNodeAt(dockHome, DockTab.class, sx, sy);
      // Reorder mode applies when there is no station, when the station is minimizable and not
      // maximized, or when the cursor is over a tab in the same bar. Any other case gets the
      // no-action cursor below.
      if (stn == null || (stn.getMinimizable() && !stn.getMaximized()) || (target != null && target.getTabBar() == dockTab.getTabBar()))
      {
        if (target != null)
        {
          dockHome.getScene().setCursor(Cursor.MOVE);
          dockHome.setDropTarget(null);
          if (target == dockTab)
          {
            dockHome.hideInsertIndicator();
            return;
          }

          loc = UiUtil.convertPoint(target, dockHome.dragPane);
          double half = target.getWidth() / 2;
          double end = target.localToScreen(0, 0).getX() + half;
          double start = dockTab.localToScreen(0, 0).getX();
          double stop = start + dockTab.getWidth();
          // Within the same bar the adjacency check above applies. Across bars any edge is a real
          // move, so a line is always drawn on the cursor's side.
          if (target.getTabBar() == dockTab.getTabBar())
          {
            if (sx < end && !CommonUtils.isBetween(sx - half, start, stop))
              dockHome.showInsertLine(loc.getX(), loc.getY(), target.getHeight());
            else if (sx > end && !CommonUtils.isBetween(sx + half, start, stop))
              dockHome.showInsertLine(loc.getX() + target.getWidth(), loc.getY(), target.getHeight());
            else
              dockHome.hideInsertIndicator();
          }
          else if (sx < end)
            dockHome.showInsertLine(loc.getX(), loc.getY(), target.getHeight());
          else
            dockHome.showInsertLine(loc.getX() + target.getWidth(), loc.getY(), target.getHeight());
          return;
        }

        // The cursor is not over a tab, so the drag switches from an insert line to a region
        // target.
        dockHome.hideInsertIndicator();

        DockPage owner = stn == null ? null : stn.findOwnerWindow();
        // A station that is its page's whole content and holds one tab has nowhere else to go.
        // Falling through clears the target at the end.
        if (owner != null && owner.getContent() == stn && ((TabBar) stn.getTabPane()).getTabs().size() == 1)
        {
          dockHome.getScene().setCursor(UiUtil.getNoActionCursor());
        }
        else
        {
          DockPage activePage = dockHome.getActivePage();
          loc = activePage.screenToLocal(sx, sy);

          // The 30-pixel bands along the active page's edges are checked left, right, top, bottom.
          // Example: on an 800-wide page the point (10,10) is a LEFT target, not TOP.
          if (loc.getX() < 30)
          {
            dockHome.setDropTarget(new DockSideTarget(activePage, Side.LEFT));
          }
          else if (loc.getX() > activePage.getWidth() - 30)
          {
            dockHome.setDropTarget(new DockSideTarget(activePage, Side.RIGHT));
          }
          else if (loc.getY() < 30)
          {
            dockHome.setDropTarget(new DockSideTarget(activePage, Side.TOP));
          }
          else if (loc.getY() > activePage.getHeight() - 30)
          {
            dockHome.setDropTarget(new DockSideTarget(activePage, Side.BOTTOM));
          }
          else
          {
            // Inside the page, the station under the cursor is split into quarter bands. Example:
            // for a 400-wide station, x<100 is LEFT and x>300 is RIGHT; otherwise the y bands are
            // checked, and the middle means dropping into the station's tabs.
            DockStationFX hTarget = UiUtil.findNodeAt(dockHome, DockStationFX.class, sx, sy);
            if (hTarget != null)
            {
              loc = hTarget.screenToLocal(sx, sy);
              double w = hTarget.getWidth();
              double h = hTarget.getHeight();
              // Dropping a station's only tab back onto that station would change nothing, so no
              // target is set.
              if (((TabBar) hTarget.getTabPane()).getTabs().size() == 1 && ((TabBar) hTarget.getTabPane()).getTabs().get(0) == dockTab)
              {
                dockHome.getScene().setCursor(UiUtil.getNoActionCursor());
                dockHome.setDropTarget(null);
              }
              else if (loc.getX() < w / 4)
                dockHome.setDropTarget(new DockSideTarget(hTarget, Side.LEFT));
              else if (loc.getX() > w - w / 4)
                dockHome.setDropTarget(new DockSideTarget(hTarget, Side.RIGHT));
              else if (loc.getY() < h / 4)
                dockHome.setDropTarget(new DockSideTarget(hTarget, Side.TOP));
              else if (loc.getY() > h - h / 4)
                dockHome.setDropTarget(new DockSideTarget(hTarget, Side.BOTTOM));
              else
                dockHome.setDropTarget(new DockSideTarget(hTarget, null));
            }
            else
            {
              dockHome.getScene().setCursor(UiUtil.getNoActionCursor());
              dockHome.setDropTarget(null);
            }
          }
          // keep the drop target that was just chosen
          return;
        }
      }
      else
      {
        // A maximized or non-minimizable station's tab, away from its own bar, cannot be moved.
        dockHome.hideInsertIndicator();
        dockHome.getScene().setCursor(UiUtil.getNoActionCursor());
      }
    }
    else if (MouseEvent.MOUSE_RELEASED.equals(evt.getEventType()))
    {
      // The snapshot is removed on every release, whatever the drop result.
      if (dragImage != null)
      {
        dockHome.dragPane.getChildren().remove(dragImage);
        dragImage = null;
      }
      FxPageTab ft = UiUtil.findAncestor(evt.getTarget(), FxPageTab.class);
      if (ft != null)
      {
        // The reorder happens only if an insert line was showing when the mouse was released; the
        // flag is read before hideInsertIndicator resets it.
        boolean dragMode = dockHome.insertShown;
        dockHome.hideInsertIndicator();
        dockHome.getScene().setCursor(Cursor.DEFAULT);
        if (dragMode)
        {
          FxPageTab target = UiUtil.findNodeAt(dockHome, FxPageTab.class, sx, sy);
          if (target == null || target == ft || ft.getTabBar() != target.getTabBar())
            return;

          TabBar tabBar = ft.getTabBar();
          ObservableList<Tab2> tabs = tabBar.getTabs();

          // Example: tabs [A,B,C,D], with A released on C's right half. indexTo is 2+1=3, then 2
          // because A sits before it. Removing A gives [B,C,D], and inserting at 2 gives
          // [B,C,A,D].
          int indexTo = tabs.indexOf(target);
          double half = target.getWidth() / 2;
          double midTo = target.localToScreen(0, 0).getX() + half;
          if (sx > midTo)
            indexTo++;

          int indexFrom = tabs.indexOf(ft);
          if (indexFrom < indexTo)
            indexTo--;

          tabs.remove(ft);
          // indexTo equals the size when dropping right of the last tab, so the tab is appended.
          if (indexTo >= tabs.size())
            tabs.add(ft);
          else
            tabs.add(indexTo, ft);

          tabBar.setSelectedTab(ft);
        }
        return;
      }

      dockTab = UiUtil.findAncestor(evt.getTarget(), DockTab.class);
      if (dockTab == null)
        return;
      boolean dragMode = dockHome.insertShown;
      dockHome.hideInsertIndicator();
      dockHome.getScene().setCursor(Cursor.DEFAULT);
      if (dragMode)
      {
        DockTab target = UiUtil.findNodeAt(dockHome, DockTab.class, sx, sy);
        if (target == null || target == dockTab)
          return;

        DockBar fromTabs = (DockBar) dockTab.getTabBar();
        DockBar toTabs = (DockBar) target.getTabBar();

        int indexTo = toTabs.getTabs().indexOf(target);
        double half = target.getWidth() / 2;
        double midTo = target.localToScreen(0, 0).getX() + half;
        if (sx > midTo)
          indexTo++;

        int indexFrom = fromTabs.getTabs().indexOf(dockTab);
        // The decrement applies only within one bar. Removing a tab from another bar does not
        // shift positions in the target bar.
        if (indexFrom < indexTo && fromTabs == toTabs)
          indexTo--;


        fromTabs.getTabs().remove(dockTab);

        if (fromTabs == toTabs)
          ((TabBar) fromTabs).getTabs().add(indexTo, dockTab);
        else
        {
          // When the move empties the source bar, its station is taken out of its owning page and
          // disposed.
          if (fromTabs.getTabs().size() == 0)
          {
            // Remove and dispose of the dock station that was the container
            DockStationFX stn = fromTabs.getDockable();
            if (stn != null && stn.findOwnerWindow() != null)
            {
              stn.findOwnerWindow().removeContent(stn);
              stn.dispose();
            }
          }

          if (indexTo >= toTabs.getTabs().size())
            toTabs.getTabs().add(dockTab);
          else
            toTabs.getTabs().add(indexTo, dockTab);
        }

        toTabs.setSelectedTab(dockTab);
      }
      else if (dockHome.dropTarget != null)
      {
        DockPage activePage = dockHome.getActivePage();
        DockSideTarget pageTarget = dockHome.dropTarget;
        DockBar fromTabs = (DockBar) dockTab.getTabBar();
        ((TabBar) fromTabs).getTabs().remove(dockTab);
        if (fromTabs.getTabs().size() == 0)
        {
          // Remove and dispose of the dock station that was the container
          DockStationFX stn = fromTabs.getDockable();
          if (stn != null && stn.findOwnerWindow() != null)
          {
            stn.findOwnerWindow().removeContent(stn);
            stn.dispose();
          }
        }

        if (pageTarget.side == null) // drop in dockable
        {
          DockStationFX target = (DockStationFX) pageTarget.region;
          DockBar tabs = target.getTabPane();
          // The tab is inserted just after the selected tab. Example: selected index 1 of 3 gives
          // 2. With no selected tab, indexOf returns -1 and the tab goes first.
          int indexTo = tabs.getTabs().indexOf(tabs.getSelectedTab()) + 1;
          if (indexTo >= tabs.getTabs().size())
            tabs.getTabs().add(dockTab);
          else
            tabs.getTabs().add(indexTo, dockTab);
          tabs.setSelectedTab(dockTab);
          target.updateMinWidth();
          target.setActive(true);
        }
        else
        {
          // A side drop makes a new station that holds only this tab and follows the home's tab
          // location. It is placed beside the target region on the chosen side.
          DockStationFX stn = dockHome.newStation();
          stn.tabLocationProperty().bind(dockHome.tabLocation);
          ((TabBar) stn.getTabPane()).getTabs().add(dockTab);
          stn.setSelectedDockable((DockItem) dockTab.getData());
          stn.updateMinWidth();

          // For a page-edge target the anchor is the page's content, so the whole content is split
          // rather than one station.
          if (pageTarget.region == activePage)
            activePage.addStation(stn, activePage.getContent(), pageTarget.side);
          else
            activePage.addStation(stn, pageTarget.region, pageTarget.side);
          activePage.setActiveStation(stn);
        }
      }
    }
    // Clears the target and removes its rectangle after a release and after any drag that did not
    // choose a target.
    dockHome.setDropTarget(null);
  }

  private void showInsertLine(double x, double y, double h)
  {
    // The line is inset 2 pixels from the top and bottom and kept inside the drag pane. Example:
    // y=0 and h=30 give a line from 2 to 28.
    double ey = y + h - 2;
    if (ey > dragPane.getHeight() - 2)
      ey = dragPane.getHeight() - 2;
    y += 2;
    if (x < 2)
      x = 2;
    if (y < 2)
      y = 2;
    insertShown = true;
    // Added at index 0, so the line is drawn behind the drag image. An existing line is moved only
    // when x changes; a new y alone keeps the old ends.
    if (insertLine == null)
    {
      insertLine = new Line(x, y, x, ey);
      insertLine.getStyleClass().add("insert-indicator");
      dragPane.getChildren().add(0, insertLine);
    }
    else if (x != insertLine.getStartX())
    {
      insertLine.setStartX(x);
      insertLine.setStartY(y);
      insertLine.setEndX(x);
      insertLine.setEndY(ey);
    }
  }

  private void hideInsertIndicator()
  {
    // The flag is reset even when no line exists, so a release after hiding never counts as a
    // reorder.
    insertShown = false;
    if (insertLine == null)
      return;
    dragPane.getChildren().remove(insertLine);
    insertLine = null;
  }


  public final void setDragPane(Pane p) { dragPane = p; }

  private void setDropTarget(DockSideTarget target)
  {
    // Targets are compared by identity, so a new DockSideTarget for the same region and side still
    // redraws the rectangle.
    if (dropTarget == target)
      return;
    dropTarget = target;
    Pane p = dragPane;
    if (dropTarget == null)
    {
      p.getChildren().remove(insertArea);
      return;
    }
    getScene().setCursor(Cursor.MOVE);
    if (insertArea == null)
    {
      insertArea = new Rectangle();
      insertArea.getStyleClass().add("insert-area");
    }
    if (dropTarget.region != null)
    {
      DockHome2 home = UiUtil.findAncestor((Object) dropTarget.region, DockHome2.class);
      Region region = dropTarget.region;
      // The rectangle is placed in the drag pane of the home that owns the region, inset 2 pixels
      // from the region's corner.
      Point2D pt = UiUtil.convertPoint(2, 2, region, home.dragPane);
      double x = pt.getX();
      double y = pt.getY();
      if (dropTarget.side == null)
      {
        insertArea.setX(x);
        insertArea.setY(y);
        insertArea.setWidth(region.getWidth() - 4);
        insertArea.setHeight(region.getHeight() - 4);
      }
      else
      {
        // a side of the active page is marked with a quarter of its size, a station side with half
        double div = 2;
        if (region == home.getActivePage())
          div = 4;
        switch (dropTarget.side)
        {
          case LEFT:
            insertArea.setX(x);
            insertArea.setY(y);
            insertArea.setWidth(region.getWidth() / div - 4);
            insertArea.setHeight(region.getHeight() - 4);
            break;
          case RIGHT:
            // Example: a 400-wide station with a RIGHT target starts at x+200 and is 196 wide.
            insertArea.setX(x + region.getWidth() - region.getWidth() / div);
            insertArea.setY(y);
            insertArea.setWidth(region.getWidth() / div - 4);
            insertArea.setHeight(region.getHeight() - 4);
            break;
          case TOP:
            insertArea.setX(x);
            insertArea.setY(y);
            insertArea.setWidth(region.getWidth() - 4);
            insertArea.setHeight(region.getHeight() / div - 2);
            break;
          case BOTTOM:
            insertArea.setX(x);
            insertArea.setY(y + region.getHeight() - region.getHeight() / div);
            insertArea.setWidth(region.getWidth() - 4);
            insertArea.setHeight(region.getHeight() / div - 4);
            break;
          default:
            break;
        }
      }
    }
    // Added at index 0 only when missing, so repeated drag events do not stack copies.
    if (!p.getChildren().contains(insertArea))
      p.getChildren().add(0, insertArea);
  }

  final void removePage(DockPage page)
  {
    // Detaches this home's listeners from the page, then re-syncs selectedDockable from the active
    // page's active station when there is one.
    page.activeDockableProperty().removeListener(activeDockableListener);
    page.removeClosedListener(pageClosedListener);
    // Select the dockable of the active page's active station if there is one
    DockPage activePage = getActivePage();
    if (activePage != null)
    {
      DockStationFX stn = activePage.getActiveStation();
      if (stn != null)
      {
        DockItem item = stn.getSelectedDockable();
        selectedDockable.set(item);
      }
    }
  }

}
