/*
 * Lays out a row of Tab2 headers followed by a menu toolbar, a filler region and an optional
 * overflow toolbar, all within the bar's width. layoutTabs runs when the width or the selection
 * changes, and when the tab list changes through TabBarChangeListener. It keeps the selected tab
 * visible and hides the tabs that do not fit. Hidden tabs are counted on the more button, whose
 * popup lists them for selection. The selection is held in one property, and its listener marks
 * only the chosen tab as selected.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.ui.dock.OverflowIcon;

import app.layout.Refreshable;
import app.layout.UiUtil;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;

public class TabBar extends HBox implements Refreshable {
   protected boolean closeable = true;
   private boolean draggable = true;

   private boolean overflowVisible = true;
   protected boolean menuEnabled = false;

   protected ObservableList<Tab2> tabs = FXCollections.observableArrayList();
   private ObjectProperty<Tab2> selectedTab = new SimpleObjectProperty<>();
   private ToolBar menuBar;
   protected ToolBar overflowBar;
   private Button moreButton;
   private OverflowIcon moreIcon;
   protected Button menuButton;

   public TabBar() {
      this.getStyleClass().add("tab-bar");
      menuBar = new ToolBar();
      overflowBar = new ToolBar();
      moreIcon = new OverflowIcon();
      moreButton = new Button("", moreIcon);
      moreButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      // Tabs that are not currently among the bar's children are the hidden ones. The menu opens
      // just below the button.
      moreButton.setOnAction(e -> {
         ContextMenu menu = new ContextMenu();
         for(Tab2 tab : tabs) {
            if (!getChildren().contains(tab)) {
               MenuItem mi = new MenuItem(tab.getTitle());
               if (tab.getIcon()!=null)
                  mi.setGraphic(tab.getIcon().get());
               mi.setOnAction(e2 -> {
                  this.setSelectedTab(tab);
               });
               menu.getItems().add(mi);
            }
         }
         Point2D abs = moreButton.localToScreen(0, moreButton.getHeight());
         menu.show(moreButton, abs.getX(), abs.getY());
      });
      moreButton.setFocusTraversable(false);

      this.setAlignment(Pos.CENTER);
      this.widthProperty().addListener(e -> layoutTabs());
      // Every selection change, including a change to null, clears the selected flag on all tabs
      // and then relays out.
      selectedTab.addListener((ChangeListener)(ov, t, t1) -> {
         selectTab((Tab2)t1);
      });

      tabs.addListener(new TabBarChangeListener(this));
   }

   protected void selectTab(Tab2 tab) {
      for(Tab2 t : tabs)
         t.setSelected(false);
      if (tab!=null) {
         tab.setSelected(true);
      }
      layoutTabs();
   }

   @Override
   public void refresh() {
      // Each tab's data is dropped before the list is cleared. Clearing the list notifies
      // TabBarChangeListener, which does not relay out once the list is empty.
      for(Tab2 tab : tabs)
         tab.refresh();
      tabs.clear();
      menuBar.getItems().clear();
      overflowBar.getItems().clear();
   }

   public final ObservableList<Tab2> getTabs() {
      return tabs;
   }

   public final void setSelectedTab(Tab2 tab) {
      selectedTab.set(tab);
   }

   public final Tab2 getSelectedTab() {
      return selectedTab.get();
   }

   public final ReadOnlyObjectProperty<Tab2> selectedTabProperty() {
      return selectedTab;
   }

   public final Tab2 findTab(Object data) {
      for(Tab2 tab : tabs) {
         if (tab.getData()==data) return tab;
      }
      return null;
   }

   public final void layoutTabs() {
      // A width of zero means the bar has not been laid out yet, so nothing can be measured.
      if (this.getWidth()==0) return;

      double width = this.getWidth();

      // Find the width of the selected tab
      double selectedWidth = UiUtil.scale(80);
      // Unless a selected tab is found, 80 scaled pixels are reserved and index 0 anchors the
      // visible range. Only the tabs up to and including the selected one receive the bar's
      // closeable setting here.
      int selectedIndex = 0;
      for(int i=0; i<tabs.size(); i++) {
         Tab2 tab = tabs.get(i);
         tab.setCloseable(isCloseable());
         if (tab.isSelected()) {
            selectedWidth = tab.getTabWidth();
            selectedIndex = i;
            break;
         }
      }

      // Compute the width of the menu
      double menuWidth = 0;
      if (menuButton!=null && isMenuEnabled()) {
         menuWidth += UiUtil.computeButtonWidth(menuButton);
      }
      // The more button's width is reserved whenever there is more than one tab, whether or not
      // any tab overflows.
      if (tabs.size() > 1)
         menuWidth += UiUtil.computeButtonWidth(moreButton) + UiUtil.scale(2);

      double overflowWidth = isOverflowVisible() ? UiUtil.computeToolBarWidth(overflowBar) : 0;
      // The overflow toolbar is shrunk when needed so that the selected tab and the menu keep
      // their space.
      if (overflowWidth > width - selectedWidth - menuWidth) overflowWidth = width - selectedWidth - menuWidth;

      // Reduce available space by the size of extra buttons
      double availableWidth = width - overflowWidth - menuWidth;

      // Compute width of all tabs
      double tabWidth = 0;
      for(Tab2 tab : tabs) {
         tabWidth += tab.getTabWidth();
      }

      List overflow = new ArrayList<>();
      List visible = new ArrayList<>();

      // If all tabs are wider than the panel, we need to compute the visible range
      if (tabWidth <= availableWidth)
         visible.addAll(tabs);
      else {
         // Grows the range leftwards from the selected tab, then rightwards while room remains.
         // Example: a width of 300 with a 30-wide menu and a 50-wide overflow bar leaves 220. Five
         // 60-wide tabs with the third selected sum to 60, 120, 180 going left, so tabs 0 to 2
         // show. Adding tab 3 would reach 240, so tabs 3 and 4 overflow.
         int from=selectedIndex, to=selectedIndex;
         double w = 0;
         w += tabs.get(selectedIndex).getTabWidth();

         for(int i=selectedIndex-1; i>=0; i--) {
            w += tabs.get(i).getTabWidth();
            if (w > availableWidth) break;
            from = i;
         }
         if (w < availableWidth) {
            for(int i=selectedIndex+1; i<tabs.size(); i++) {
               w += tabs.get(i).getTabWidth();
               if (w > availableWidth) break;
               to = i;
            }
         }
         for(int i=from; i<=to; i++)
            visible.add(tabs.get(i));
         for(int i=0; i<from; i++)
            overflow.add(tabs.get(i));
         for(int i=to+1; i<tabs.size(); i++)
            overflow.add(tabs.get(i));
      }

      // Children are rebuilt in order: the visible tabs, the menu toolbar holding the menu and
      // more buttons, then a filler that pushes the overflow toolbar to the right end.
      List all = new ArrayList<>();
      all.addAll(visible);
      all.add(menuBar);
      List bar = new ArrayList();
      if (menuButton!=null && isMenuEnabled())
         bar.add(menuButton);
      // The icon shows how many tabs are hidden, and the more button appears only when that count
      // is not zero.
      moreIcon.setCount(overflow.size());
      if (overflow.size() > 0)
         bar.add(moreButton);
      menuBar.getItems().setAll(bar);
      all.add(UiUtil.createFillRegion());
      if (isOverflowVisible())
         all.add(overflowBar);
      this.getChildren().setAll(all);
   }

   public boolean isOverflowVisible() {
      return overflowVisible;
   }

   public final void setOverflowVisible(boolean overflowVisible) {
      // Takes effect at the next layoutTabs call.
      this.overflowVisible = overflowVisible;
   }

   public boolean isCloseable() {
      return closeable;
   }

   public final void setCloseable(boolean closeable) {
      // Unlike the other flags, this one is applied to the existing tabs at once.
      this.closeable = closeable;
      for(Tab2 tab : tabs) {
         tab.setCloseable(isCloseable());
      }
   }

   public final boolean isDraggable() {
      return draggable;
   }

   public final void setDraggable(boolean draggable) {
      this.draggable = draggable;
   }

   public boolean isMenuEnabled() {
      return menuEnabled;
   }

   public final void setMenuEnabled(boolean menuEnabled) {
      // Takes effect at the next layoutTabs call.
      this.menuEnabled = menuEnabled;
   }
}
