/*
 * A tab for a DockBar that shows one DockItem. It keeps its title in step with the item through a
 * weakly registered listener, and a double-click on the label toggles the station's maximized
 * state. A right-click builds a context menu from the item's allowed actions, followed by close,
 * close-others, close-all and previous/next/restore or maximize entries, as the bar's state
 * permits. Closing and navigation act on the station found as the nearest DockStationFX ancestor
 * of this tab's skin.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.fx.TabBar;
import com.melsanex.common.ui.util.FXIcon;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.ContextMenuEvent;

import actions.ActionWidget;
import app.layout.UiUtil;

/**
 * A tab shown in a {@link DockBar}.
 */
@SuppressWarnings("MagicConstant")
public class DockTab extends Tab2
{
  /**
   * Kept in a field because it is registered only through a WeakChangeListener; without this
   * strong reference the listener could be collected and title updates would stop.
   */
  private final ChangeListener<String> titleListener;

  public DockTab(DockItem data, DockStationFX owner) {
    super(data.getTitle());
    getStyleClass().add("dock-tab");
    this.data = data;
    titleListener = (v,o,n) -> {
      // The title change is handed to UiUtil.runOnUiThread before the label is touched; by the
      // time it runs the tab may have lost its data, hence the null check.
      UiUtil.runOnUiThread(() -> {
        if (this.data == null) return;
        setTitle(n);
        // Only relayout the tab bar when the width of the title changed noticeably
        TabBar tb;
        // Width 0 means the bar has not been laid out yet, so there is nothing to redo. Example:
        // old title 80px wide and new 82px gives delta -2, so no relayout; new at 90px gives delta
        // -10, so the tabs are laid out again.
        if ((tb = getTabBar()) != null && tb.getWidth() > 0) {
          final double delta = UiUtil.textWidth(o, label.getFont()) - UiUtil.textWidth(n, label.getFont());
          if (Math.abs(delta) > 3)
            getTabBar().layoutTabs();
        }
      });
    };
    ((DockItem) this.data).titleProperty().addListener(new WeakChangeListener<>(titleListener));

    // The new state is the inverse of the constructor's owner state, applied to the station found
    // by ancestry; nothing happens if the tab is not inside a station.
    label.setOnMouseClicked(e -> {
      if (e.getClickCount() != 2) return;
      DockStationFX d;
      if ((d = getDockable()) == null) return;
      d.setMaximized(!owner.getMaximized());
    });

    // Sets the initial icon, shown only when the owner allows closing tabs.
    updateIcon(owner.getClosableTabs());
  }

  @Override
  public final FXIcon getIcon()
  {
    return ((DockItem) data).getIcon();
  }


  /**
   * The item's icon is shown only while tabs are closable; otherwise, or when the item has no
   * icon, the label's graphic is cleared. Does nothing before data and label exist.
   */
  public final void updateIcon(boolean closable) {
    if (data == null || label == null) return;
    final FXIcon icon = ((DockItem) data).getIcon();
    label.setGraphic(icon == null || !closable ? null : icon.get());
  }


  @Override
  protected final void onContextMenu(ContextMenuEvent e) {
    DockBar tabBar;
    if ((tabBar = (DockBar) getTabBar()) == null) return;
    final DockStationFX current;
    final DockPage window = (current = getDockable()).findOwnerWindow();
    // True only when an owner window is found and holds fewer than two stations; with no window
    // found it stays false.
    final boolean singleTabGroup = window != null && window.getStations().size() < 2;

    final List<MenuItem> menuItems = new ArrayList<>();
    if (!CommonUtils.isEmpty(((DockItem) data).getListeners())) {
      for (ActionWidget ma : (List<ActionWidget>) ((DockItem) data).getListeners()) {
        // Actions whose descriptor disallows them are skipped, as are those that build no menu
        // item; the separator is added whenever the listener list is non-empty.
        if (!ma.getDescriptor().isAllowed()) continue;
        final MenuItem item = ma.buildMenuItem();
        if (item != null) menuItems.add(item);
      }
      menuItems.add(new SeparatorMenuItem());
    }

    // The bar reports not closeable for the last tab of the only station, so no Close entry
    // appears then.
    if (tabBar.isCloseable()) {
      final MenuItem mi = new MenuItem(CommonErrors.getString("CLOSE"), current.createCloseTabIcon());
      menuItems.add(mi);
      mi.setOnAction(e1 -> { onClose(); });
    }

    // Close others and close all make sense only with at least two tabs.
    if (tabBar.getTabs().size() > 1) {
      if (tabBar.isDraggable()) {
        final MenuItem mi = new MenuItem(CommonErrors.getString("CLOSE_OTHERS"), current.createCloseDockIcon());
        menuItems.add(mi);
        // After closing the others this tab may be the last one left, so its closeable flag is
        // taken again from the bar.
        mi.setOnAction(e1 -> { current.closeOtherDockables((DockItem) data); setCloseable(tabBar.isCloseable()); });
      }

      if (!singleTabGroup && tabBar.isClosable()) {
        final MenuItem mi = new MenuItem(CommonErrors.getString("CLOSE_ALL"), current.createCloseStationIcon());
        menuItems.add(mi);
        mi.setOnAction(e1 -> {
          current.closeClosableDockables();
          // If closing the closable items emptied the bar, the station itself is removed from its
          // window.
          if (tabBar.getTabs().size() == 0 && window != null) window.removeContent(current);
        });
      }
    }

    // Add Previous/Next/Restore menu items
    if (tabBar.isNavigationVisible() && !singleTabGroup) {
      // A maximized station offers Previous/Next (only for neighbours with a selected tab) and
      // Restore; otherwise only Maximize is offered.
      if (current.getMaximized()) {
        DockStationFX prevDockable;
        if ((prevDockable = tabBar.getPreviousDockable()) != null) {
          final MenuItem mi = new MenuItem(CommonErrors.getString("PREV_STATION", prevDockable.getTabPane().getSelectedTab().getTitle()), current.createArrowLeftIcon());
          menuItems.add(mi);
          mi.setOnAction(e2 -> { tabBar.activatePrevious(); });
        }

        DockStationFX nextDockable;
        if ((nextDockable = tabBar.getNextDockable()) != null) {
          final MenuItem mi = new MenuItem(CommonErrors.getString("NEXT_STATION", nextDockable.getTabPane().getSelectedTab().getTitle()), current.createArrowRightIcon());
          menuItems.add(mi);
          mi.setOnAction(e2 -> { tabBar.activateNext(); });
        }

        final MenuItem mi = new MenuItem(CommonErrors.getString("RESTORE"), current.createRestoreIcon());
        menuItems.add(mi);
        mi.setOnAction(e3 -> { current.setMaximized(false); });
      }
      else {
        final MenuItem mi = new MenuItem(CommonErrors.getString("MAXIMIZE"), current.createMaximizeIcon());
        menuItems.add(mi);
        mi.setOnAction(e1 -> { current.setMaximized(true); });
      }
    }

    // No menu is shown when no entry qualified.
    if (CommonUtils.isEmpty(menuItems)) return;

    final ContextMenu menu = new ContextMenu();
    menu.getItems().setAll(menuItems);
    UiUtil.showContextMenu(menu, e);
  }

  @Override
  protected final void onClose()
  {
    final DockStationFX dockable;
    if ((dockable = getDockable()) == null) return;
    // Floating items are left alone here; only docked ones are closed through the station.
    if (!((DockItem) getData()).isFloating()) dockable.closeDockable((DockItem) data);
  }

  /**
   * Returns null when the tab is not inside a DockStationFX's skin, which callers check.
   */
  public final DockStationFX getDockable() {
    return UiUtil.findAncestorOfSkin(this, DockStationFX.class);
  }
}
