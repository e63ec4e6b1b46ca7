package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.fx.PseudoClassBooleanProperty;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.fx.TabBar;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;

import actions.ActionWidget;
import app.layout.UiUtil;

/**
 * This implementation of the {@link com.melsanex.common.ui.fx.TabBar} specifically implements features for the
 * {@link DockStationFX}.  It is a combination Tab Bar/Action Panel.
 */
public final class DockBar extends TabBar {
  /**
   * The "top" pseudo-class follows the pinned state, so CSS can style pinned bars.
   */
  private BooleanProperty pinned = new PseudoClassBooleanProperty(false, "top", this);
  private Button restoreButton, nextButton, prevButton;
  private boolean closable = true;
  private boolean navigationVisible = true;
  private boolean maximizeVisible = true, restoreVisible = true;
  private DockStationFX dockable;

  public DockBar(DockStationFX dockable) {
    this.dockable = dockable;
    getStyleClass().add("dock-bar");
    // The menu is rebuilt from the station's tool buttons on every click, so it reflects the
    // current actions.
    menuButton = new Button("", dockable.createNewTabIcon());  // Replace the default menu button with our own
    menuButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

    menuButton.setOnAction(e -> {
      final ContextMenu menu = new ContextMenu();
      for (ActionWidget action : (List<ActionWidget>) dockable.getToolButtons()) {
        final MenuItem item = action.buildMenuItem();
        menu.getItems().add(item);
      }
      // Bottom-left corner of the button in screen coordinates.
      final Point2D pos = menuButton.localToScreen(0, menuButton.getHeight()); // Display below button
      menu.show(menuButton, pos.getX(), pos.getY());
    });
    menuButton.setFocusTraversable(false);

    nextButton = new Button("", dockable.createArrowRightIcon());
    nextButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    nextButton.setOnAction(e -> activateNext());
    nextButton.setFocusTraversable(false);

    prevButton = new Button("", dockable.createArrowLeftIcon());
    prevButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    prevButton.setOnAction(e -> activatePrevious());
    prevButton.setFocusTraversable(false);

    restoreButton = new Button("");
    restoreButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    restoreButton.setOnAction(e -> dockable.setMaximized(!dockable.getMaximized()));
    restoreButton.setFocusTraversable(false);

    setMinHeight(UiUtil.scale(24));
    // Any change in the maximized state swaps the maximize/restore icon and its tooltip.
    dockable.maximizedProperty().addListener((s) -> refreshButton());  // Update the maximize/restore icon when the state changes
    refreshButton();
  }

  @Override
  protected final void selectTab(Tab2 tab) {
    // Only one tab is selected at a time; passing null leaves all tabs deselected.
    for (Object t : this.tabs) ((Tab2) t).setSelected(false);
    if (tab != null) tab.setSelected(true);
    updateItems();
    layoutTabs();
  }

  public final Button getMenuButton() { return menuButton; }

  @Override
  public final boolean isMenuEnabled()
  {
    // The menu is enabled when tool buttons exist, even if menuEnabled is false.
    return !CommonUtils.isEmpty(dockable.getToolButtons()) || menuEnabled;
  }

  /**
   * Returns the next station of the owner window, wrapping around to the first one; null when it
   * has no tab to show (an empty station of a preset layout).
   */
  final DockStationFX getNextDockable() {
    DockPage window;
    if ((window = dockable.findOwnerWindow()) == null) return null;
    final List stations;
    if (CommonUtils.isEmpty(stations = window.getStations())) return null;
    // If this station is not in the list, indexOf gives -1, so the first station is returned. With
    // 3 stations and this one at index 2, index 0 is returned.
    int index = stations.indexOf(dockable);
    index++;
    if (index >= stations.size()) index = 0;
    final DockStationFX next = (DockStationFX) stations.get(index);
    return next.getTabPane().getSelectedTab() == null ? null : next;
  }

  /**
   * Returns the previous station of the owner window, wrapping around to the last one; null when
   * it has no tab to show.
   */
  final DockStationFX getPreviousDockable() {
    DockPage window;
    if ((window = dockable.findOwnerWindow()) == null) return null;
    final List stations;
    if (CommonUtils.isEmpty(stations = window.getStations())) return null;
    int index = stations.indexOf(dockable);
    // At index 0, or when not found (-1), this wraps to size-1.
    if (--index < 0) index = stations.size() - 1;
    final DockStationFX previous = (DockStationFX) stations.get(index);
    return previous.getTabPane().getSelectedTab() == null ? null : previous;
  }

  final void activateNext() {
    final DockStationFX next;
    if ((next = getNextDockable()) == null) return;
    final DockPage window = dockable.findOwnerWindow();
    // The current station loses focus before the target gains it, and only then is the target made
    // the active station.
    dockable.setMaximized(false);
    next.setMaximized(true);
    window.setActiveStation(next);
  }

  final void activatePrevious() {
    final DockStationFX previous;
    if ((previous = getPreviousDockable()) == null) return;
    final DockPage window = dockable.findOwnerWindow();
    dockable.setMaximized(false);
    previous.setMaximized(true);
    window.setActiveStation(previous);
  }

  private void refreshButton() {
    if (dockable.getMaximized()) {
      restoreButton.setGraphic(dockable.createRestoreIcon());
      restoreButton.setTooltip(new Tooltip(CommonErrors.getString("RESTORE")));
    }
    else {
      restoreButton.setGraphic(dockable.createMaximizeIcon());
      restoreButton.setTooltip(new Tooltip(CommonErrors.getString("MAXIMIZE")));
    }
  }

  /** @return the associated dockable */
  public final DockStationFX getDockable() { return dockable; }

  @Override
  public final boolean isCloseable()
  {
    // The only tab of the only station in a window can never be closed, whatever the closeable
    // flag says.
    if (getTabs().size() == 1 && dockable.findOwnerWindow() != null && dockable.findOwnerWindow().getStations().size() == 1) return false;  // Can't close the last tab!
    return closeable;
  }

  /**
   * @return true if the dockable can be closed by the user.
   */
  public final boolean isClosable() { return closable; }
  public final void setClosable(boolean closable) { this.closable = closable; }

  /**
   * @return true if the previous, next and maximize restore icons are visible.
   */
  public final boolean isNavigationVisible() { return navigationVisible; }
  /**
   * The overflow items are rebuilt at once so the buttons appear or disappear.
   */
  public final void setNavigationVisible(boolean navigationVisible) { this.navigationVisible = navigationVisible; updateItems(); }

  public final void updateItems() {
    // Without a selected tab the existing items are left unchanged.
    if (getSelectedTab() == null) return;

    // Add in the things specific to this tab such as custom tab buttons or other DockItems
    final List<Node> items;
    (items = new ArrayList<>()).add(UiUtil.createHorizontalFiller());
    final DockItem dockItem;
    List nodes;
    // The filler comes first, followed by the selected item's own nodes.
    if ((dockItem = (DockItem) getSelectedTab().getData()) != null && !CommonUtils.isEmpty(nodes = dockItem.getChildNodes())) items.addAll(nodes);

    // If this is only window left in this group, don't show prev/next/restore/minimize/maximize since they are no-ops
    DockPage w;
    // With fewer than two stations, only the filler and the child nodes are shown.
    if ((w = dockable.findOwnerWindow()) != null && w.getStations().size() < 2) {
      overflowBar.getItems().setAll(items);
      return;
    }

    // If this is the active station, show the prev/next buttons when there are other stacks
    if (navigationVisible) {
      if (dockable.getMaximized()) {
        DockStationFX prev;
        if ((prev = getPreviousDockable()) != null) {
          prevButton.setTooltip(new Tooltip(CommonErrors.getString("PREV_STATION", prev.getTabPane().getSelectedTab().getTitle())));
          items.add(prevButton);
        }

        DockStationFX next;
        if ((next = getNextDockable()) != null) {
          nextButton.setTooltip(new Tooltip(CommonErrors.getString("NEXT_STATION", next.getTabPane().getSelectedTab().getTitle())));
          items.add(nextButton);
        }
      }
      // Restore/Maximize is shown whether or not the station is focused; Prev/Next appear only
      // when it is focused.
      if (dockable.getMaximized() ? restoreVisible : maximizeVisible) items.add(restoreButton);  // Restore/maximize button unless hidden for that state
    }

    overflowBar.getItems().setAll(items);
  }

  /** Whether the maximize button shows while the station is not maximized. */
  public final void setMaximizeVisible(boolean visible) { maximizeVisible = visible; updateItems(); }
  /** Whether the restore button shows while the station is maximized. */
  public final void setRestoreVisible(boolean visible) { restoreVisible = visible; updateItems(); }

  /** Shows or hides the corner button (the new tab button unless replaced). */
  public final void setButtonVisible(boolean visible) {
    menuEnabled = visible;
    menuButton.setVisible(visible);
    menuButton.setManaged(visible);
    layoutTabs();
  }

  /** Brings the tabs in line with the station: closable as it allows, icons, then the layout. */
  public final void refreshTabs() {
    setCloseable(dockable.getClosableTabs());
    for (Tab2 tab : getTabs())
      if (tab instanceof DockTab) ((DockTab) tab).updateIcon(dockable.getClosableTabs());
    layoutTabs();
  }

  public final void setPinned(boolean b) { pinned.set(b); }
  public final boolean isPinned() { return pinned.get(); }
}
