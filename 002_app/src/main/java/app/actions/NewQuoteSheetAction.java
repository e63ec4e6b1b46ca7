/*
 * Runs the new quote sheet wizard. When the wizard returns 0 inside a DockableConsoleFrame, it
 * docks a quote sheet for the chosen watch list. The sheet is added as a tab to the controller of
 * the active dockable, or of the first dockable when none is active, then selected and made
 * active. Each missing piece along the way (watch list, dock station, dockable or controller) ends
 * the action with no message.
 */
package app.actions;

import app.action.ChartActions;
import actions.BaseAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.console.dock.DockableQuoteSheet;
import com.melsanex.platform.ui.watchlist.NewQuoteSheetWizard;
import com.melsanex.platform.ui.watchlist.WatchListPanel2;

public final class NewQuoteSheetAction extends BaseAction {

  public NewQuoteSheetAction(Object owner) {
    super(owner, ChartActions.NEW_QUOTE_SHEET);
    setEnabled(true);
  }

  @Override
  public final void reset() {
    // Users without the quote sheet entitlement get nothing, not even the wizard.
    if (!Entitlements.hasQuoteSheets()) return;
    NewQuoteSheetWizard dialog = new NewQuoteSheetWizard(getFrame());
    dialog.display();

    if (dialog.getResult() == 0 && getFrame() instanceof DockableConsoleFrame) {
      DockableConsoleFrame cf = (DockableConsoleFrame)getFrame();
      if (getOwner() instanceof WatchListPanel2)
        cf.getDockStation().activateComponent(getComponent());
      WatchList wl = dialog.getWatchList();
      if (wl == null) return;
      WatchListPanel2 wlp = new WatchListPanel2(wl);
      wlp.setSource(cf);

      DockHome dockHome = cf.getDockStation();
      if (dockHome == null) return;

      DockItem2 activeDockable = dockHome.getActiveDockable();
      // Falls back to the first registered dockable; an empty list means there is nowhere to add
      // the tab.
      if (activeDockable == null) {
        if (CommonUtils.isEmpty(dockHome.getAllDockables())) return;
        activeDockable = (DockItem2) dockHome.getAllDockables().get(0);
      }
      if (activeDockable == null) return;

      TabbedDockStation controller = activeDockable.getController();
      if (controller == null) return;

      DockableQuoteSheet newWatch = new DockableQuoteSheet(wlp);
      controller.addTab(newWatch);
      controller.selectTab(newWatch);
      cf.getDockStation().setActiveDockable2(newWatch);
    }
  }

}
