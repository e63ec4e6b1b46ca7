package actions;

import app.action.ChartActions;
import app.layout.UiUtil;
import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import java.awt.Point;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The console dock's tab menu: lists the panels docked on the front page, and choosing one brings
 * its tab to the front and activates it.
 */
public final class ShowDockPanelAction extends BaseAction {
  public ShowDockPanelAction(DockableConsoleFrame console) {
    super(console, ChartActions.DOCK_TAB_MENU);
  }

  @Override
  public final void reset() {
    DockHome dock = ((DockableConsoleFrame)getOwner()).getDockStation();
    if (dock == null) return;
    JPopupMenu menu = UiUtil.createPopupMenu();
    for (DockItem2 item : (List<DockItem2>)dock.getFrontDockables()) {
      if (item == null) continue;
      JMenuItem mi = new JMenuItem(item.getTitle());
      mi.addActionListener(e -> {
        if (item.getController() != null) item.getController().selectTab(item);
        dock.setActiveDockable2(item);
      });
      menu.add(mi);
    }
    // Shown where the caller set the popup location, else at the dock's corner.
    Point p = getLocation2() != null ? getLocation2() : new Point(0, 0);
    if (menu.getComponentCount() > 0) menu.show(dock, p.x, p.y);
  }
}
