package app.dom;

import app.action.ChartActions;
import app.layout.UiUtil;
import app.ui.AppMenuBar;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import javax.swing.JMenu;

/**
 * Menu bar of the time and sales window. The window it gets is always a TimeSalesFrame.
 */
public final class TimeSalesMenuBar extends AppMenuBar {

  public TimeSalesMenuBar(TimeSalesFrame frame) {
    super(frame);
  }

  @Override
  protected final void initMenus() {
    // Clears existing menus so that rebuilding does not add them twice.
    removeAll();

    {
      JMenu menu = createMenu(Messages.getString("LBL_FILE"));
      this.add(menu);
      menu.setFocusable(false);
      this.addItem(menu, ChartActions.newChartWindow);
      this.addItem(menu, ChartActions.newTsWindow);
      this.addItem(menu, ChartActions.newDomWindow);
      menu.addSeparator();
      this.addItem(menu, ChartActions.exit);
    }

    {
      JMenu menu = createMenu(Messages.getString("LBL_OPTIONS"));
      this.add(menu);
      menu.setFocusable(false);
      TimeSalesFrame tspw = (TimeSalesFrame)this.window;
      // The preferences action is looked up on the content panel, not the frame.
      this.addAction(menu, tspw.getContent().lookup(ChartActions.domPreferences));
      menu.addSeparator();
      // With native decoration the menu bar is the JMenuBar, so no show/hide toggle is offered.
      if (!CommonUtils.isNativeDecorated())
        this.addItem(menu, ChartActions.showMenuBar);
      this.addItem(menu, ChartActions.showToolBar);
      this.addItem(menu, ChartActions.showStatusBar);

      // Unlink and red need only linking rights. The other colours also need the LINKING feature.
      if (Entitlements.hasLinking()) {
        JMenu linkMenu = UiUtil.createMenu(Messages.getString("LBL_CHART_LINK"));
        menu.add(linkMenu);
        TimeSalesFrame tsFrame = (TimeSalesFrame)window;
        linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.unlink)));
        linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.linkRed)));
        if (Entitlements.hasFeature(Feature.LINKING)) {
          linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.linkBlue)));
          linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.linkGreen)));
          linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.linkYellow)));
          linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.linkOrange)));
          linkMenu.add(UiUtil.createMenuItem(tsFrame.lookup(ChartActions.linkPurple)));
        }
      }

    }

    this.buildWindowMenu();
    this.populateWindowMenu();
    this.add(windowMenu);

    this.buildHelpMenu();
    this.add(helpMenu);
  }
}
