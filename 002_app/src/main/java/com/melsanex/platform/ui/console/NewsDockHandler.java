/*
 * Gives the console's dock framework its station and page factories, its toolbar icons and its
 * handlers for creating, editing and copying pages and for opening preferences. New and edited
 * pages go through PageEditDialog2, and the chosen layout is applied to an FxPage with fresh watch
 * lists from the console. Each page action returns at once when Entitlements.hasPages() is false.
 */
package com.melsanex.platform.ui.console;

import app.instrument.ConsolePageCopyDialog;
import app.instrument.PageEditDialog2;

import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockPage;
import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.console.dock.DockableStationFactory;
import com.melsanex.platform.ui.console.dock.FxPage;

import javafx.scene.Node;

final class NewsDockHandler extends DockHome2 {
   private ConsoleFrame console;

   NewsDockHandler(ConsoleFrame console) {
      this.console = console;
   }

   @Override
   public final DockStationFX newStation() {
      return new DockableStationFactory(this.console);
   }

   @Override
   public final DockPage newPage() {
      return new FxPage();
   }

   @Override
   public final void onNewPage() {
      if (!Entitlements.hasPages()) return;
      PageEditDialog2 dialog = new PageEditDialog2(this.console, null);
      dialog.showAndWait();
      // Cancelling, or closing the dialog without choosing a layout, leaves the dock unchanged.
      if (dialog.isCancelled() || dialog.getSelectedLayout() == null) return;
      FxPage page = new FxPage(dialog.getSelectedPageType(), dialog.getPageName());
      // The layout fills the page first; the page is then added and made the active page.
      DockLayoutsFX.applyLayout2(this.console, page, dialog.getSelectedLayout(), this.console.createWatchLists());
      this.addPage(page);
      this.setActivePage(page);
   }

   @Override
   public final Node newPageIcon() {
      return Enums.Icon.ADD_TAB.get();
   }

   @Override
   public final Node editIcon() {
      return Enums.Icon.LAYOUT.get();
   }

   @Override
   public final void onEdit(DockPage dockPage) {
      if (!Entitlements.hasPages()) return;
      final FxPage page = (FxPage)dockPage;
      final PageEditDialog2 dialog = new PageEditDialog2(this.console, page);
      dialog.showAndWait();

      // There are three outcomes here. Cancel does nothing. A confirmed dialog reloads the
      // console's default layout instead of editing this page. Otherwise the title is updated, and
      // the page type and layout are replaced only when a layout was picked.
      if (dialog.isCancelled()) return;

      if (dialog.isConfirmed()) {
         this.console.loadDefaultLayout();
      }
      else {
         dockPage.setTitle(dialog.getPageName());

         if (dialog.getSelectedLayout() != null) {
            page.setPageType(dialog.getSelectedPageType());
            DockLayoutsFX.applyLayout2(this.console, page, dialog.getSelectedLayout(), this.console.createWatchLists());
         }
      }
   }

   @Override
   public final Node copyIcon() {
      return Enums.Action.COPY.getGraphic();
   }

   @Override
   public final void onCopy(DockPage dockPage) {
      if (!Entitlements.hasPages()) return;
      // Copying is handed to the dialog, which receives this handler along with the page.
      new ConsolePageCopyDialog(this.console, this, (FxPage)dockPage).show();
   }

   @Override
   public final Node preferencesIcon() {
      return Enums.Action.PREFERENCES.getGraphic();
   }

   @Override
   public final void onPreferences() {
      // Preferences go through the shared action registry rather than a dialog built here.
      ChartActions.getActionRegistry().invoke2(Enums.Action.PREFERENCES);
   }

   @Override
   public final Node closeTabIcon() {
      return Enums.Icon.CLOSE.get();
   }

   @Override
   public final Node closeDockIcon() {
      return Enums.Icon.CLOSE.get();
   }
}
