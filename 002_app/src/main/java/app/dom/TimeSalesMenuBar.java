/*
 * Menu bar for the time-and-sales frame: initMenus builds the File, Options, Window and Help menus
 * from action keys. Options pulls the preferences action from the panel rather than the frame, and
 * its link choices are gated by entitlements.
 */
package app.dom;

import app.action.ChartActions;
import app.layout.UiUtil;
import app.ui.AppMenuBar;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import javax.swing.JMenu;

public final class TimeSalesMenuBar extends AppMenuBar {

  public TimeSalesMenuBar(TimeSalesFrame frame) {
    super(frame);
  }

  @Override
  protected final void initMenus() {
    // Clears the existing menus first, so a repeated call rebuilds the bar instead of appending to
    // it.
    removeAll();

    {
      JMenu menu = createMenu(Messages.getString("LBL_FILE"));
      this.add(menu);
      menu.setFocusable(false);
      this.addItem(menu, ChartActions.NEW_CHART_WINDOW);
      this.addItem(menu, ChartActions.NEW_TS_WINDOW);
      this.addItem(menu, ChartActions.NEW_DOM_WINDOW);
      menu.addSeparator();
      this.addItem(menu, ChartActions.EXIT);
    }

    {
      JMenu menu = createMenu(Messages.getString("LBL_OPTIONS"));
      this.add(menu);
      menu.setFocusable(false);
      // Casts the host window to reach its panel, where the preferences action is looked up.
      TimeSalesFrame tspw = (TimeSalesFrame)this.window;
      this.addAction(menu, tspw.getContent().lookup(ChartActions.DOM_PREFERENCES));
      menu.addSeparator();
      // Under native decoration the menu bar is the window's JMenuBar, so the toggle is offered
      // only for the custom-drawn layout.
      if (!CommonUtils.isNativeDecorated())
        this.addItem(menu, ChartActions.SHOW_MENU_BAR);
      this.addItem(menu, ChartActions.SHOW_TOOL_BAR);
      this.addItem(menu, ChartActions.SHOW_STATUS_BAR);

      // The linking entitlement gives Unlink and Red; the Linking feature adds Blue, Green,
      // Yellow, Orange and Purple.
      if (Entitlements.hasLinking()) {
        JMenu linkMenu = UiUtil.createMenu(Messages.getString("LBL_CHART_LINK"));
        menu.add(linkMenu);
        TimeSalesFrame tsFrame = (TimeSalesFrame)window;
        linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.UNLINK)));
        linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.LINK_RED)));
        if (Entitlements.hasFeature(Feature.LINKING)) {
          linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.LINK_BLUE)));
          linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.LINK_GREEN)));
          linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.LINK_YELLOW)));
          linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.LINK_ORANGE)));
          linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.LINK_PURPLE)));
        }
      }

    }

    // The window menu is built and filled before it is added, and Help goes last.
    this.buildWindowMenu();
    this.populateWindowMenu();
    this.add(windowMenu);

    this.buildHelpMenu();
    this.add(helpMenu);
  }
}
