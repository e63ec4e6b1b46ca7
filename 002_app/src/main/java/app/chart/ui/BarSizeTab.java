/*
 * Shows one bar size as a tab labelled with its text, with the BarSize kept as the tab's data, and
 * gives it a context menu. The menu opens the bar size preferences page, removes this size from
 * the saved list, or moves the owner's selection to the next or previous tab, wrapping around at
 * either end.
 */
package app.chart.ui;

import app.chart.settings.PreferencesPage;
import app.layout.UiUtil;

import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.ContextMenuEvent;

/** Represents a tab containing a single BarSize. */
final class BarSizeTab extends Tab2 {
  private BarSizeSelector owner;
  
  public BarSizeTab(BarSizeSelector owner, BarSize barSize) {
    super(barSize.toString());
    this.owner = owner;
    getStyleClass().add("bar-size-tab");
    // The owner's selection listener reads this data to set the chart's bar size when this tab is
    // selected.
    this.data = barSize;
  }

  /** setup menu */
  @Override
  protected final void onContextMenu(ContextMenuEvent e) {
    ContextMenu menu = new ContextMenu();
    
    owner.addMenuItem(menu, "LBL_CONFIGURE", (EventHandler)e1 -> {
      PreferencesPage page = new PreferencesPage();
      page.selectPage("TITLE_BAR_SIZE_SELECTOR");
      page.show();
    });
    owner.addMenuItem(menu, "REMOVE_BAR_SIZE", (EventHandler)e1 -> {
      List<BarSize> sizes = ChartDefaults.getSelectableBarSizes(null);
      // Removes this tab's bar size from the saved list. If saving fails, the error is only
      // printed, and the list already passed to setLinearBarSizes stays changed.
      sizes.remove(data);
      ChartDefaults.setLinearBarSizes(sizes);
      try { 
        ChartDefaults.saveConfig();
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    });
    owner.addMenuItem(menu, "NEXT_BAR_SIZE", (EventHandler)e1 -> {
      // Wraps past the end. With three tabs and this one at index 2, i becomes 3 and is reset to
      // 0.
      int i = owner.getTabs().indexOf(this) + 1;
      if (i >= owner.getTabs().size()) i = 0;
      owner.setSelectedTab(owner.getTabs().get(i));
    });
    owner.addMenuItem(menu, "PREV_BAR_SIZE", (EventHandler)e1 -> {
      // Wraps past the start. At index 0, i becomes -1 and is reset to the last tab's index.
      int i = owner.getTabs().indexOf(this) - 1;
      if (i < 0) i = owner.getTabs().size() - 1;
      owner.setSelectedTab(owner.getTabs().get(i));
    });
    
    UiUtil.showContextMenu(menu, e);
  }
}
