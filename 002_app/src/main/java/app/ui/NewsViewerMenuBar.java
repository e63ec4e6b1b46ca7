/*
 * Menu bar for the news viewer, which the frame installs only on Mac in place of the custom title
 * bar, with File, View, window and help menus.
 */
package app.ui;

import app.action.ChartActions;
import com.melsanex.platform.common.Messages;

import javax.swing.JMenu;

public final class NewsViewerMenuBar extends AppMenuBar {

    public NewsViewerMenuBar(NewsViewerFrame frame) {
        super(frame);
    }

    @Override
    protected final void initMenus() {
         // Existing menus are removed first so a repeated call rebuilds them rather than
         // duplicating them; menus appear in the order they are added.
         removeAll();
         JMenu fileMenu = createMenu(Messages.getString("LBL_FILE"));
         add(fileMenu);
         fileMenu.setFocusable(false);
         addItem(fileMenu, ChartActions.EXIT);

         JMenu viewMenu = createMenu(Messages.getString("LBL_VIEW"));
         add(viewMenu);
         viewMenu.setFocusable(false);
         addItem(viewMenu, ChartActions.TILE_WINDOWS);
         addItem(viewMenu, ChartActions.SET_ALWAYS_ON_TOP);

         buildWindowMenu();
         populateWindowMenu();
         add(windowMenu);

         buildHelpMenu();
         add(helpMenu);
     }
}
