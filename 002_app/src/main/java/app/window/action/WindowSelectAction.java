/*
 * Action bound to one chart window. Running it un-minimizes that window, raises it and keeps it on
 * screen. refresh copies the window's title into the name and description, selects the action when
 * the window is the action's current frame, and shows the window's link icon. Once the window is
 * null or disposed the reference is dropped and the action is disabled.
 */
package app.window.action;

import actions.BaseAction;

import app.action.ChartActions;
import app.layout.UiUtil;
import app.ui.ChartWindow;

import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

public final class WindowSelectAction extends BaseAction
{
  // Members

  private ChartWindow window;

  // Construction

  public WindowSelectAction(Component canvas, ChartWindow window)
  {
    super(canvas, ChartActions.SHOW_WINDOW);
    setToggle(true);
    this.window = window;
    // Refreshing in the constructor sets the name, description, selection and icon at once.
    refresh();
  }

  // Implementation of BaseAction

  @Override
  public final void reset()
  {
    if (window == null || window.isDisposed()) {
      return;
    }

    if (window.isMinimized()) {
      window.setState(JFrame.NORMAL);
    }
    window.toFront();
    UiUtil.keepFrameVisible(window);
  }

  @Override
  public final void refresh()
  {
    if (window == null || window.isDisposed()) {
      // Clearing the field makes every later reset and refresh take its early exit.
      window = null;
      setEnabled(false);
      return;
    }
    setEnabled(true);
    setSelected(window == getFrame());
    putValue(Action.NAME, window.getTitle());
    setDescription(window.getTitle());
    ChartLink cl = null;
    // The icon comes from the window's own chart link first, then from its data source's link; a
    // console frame using only a data source link shows no icon.
    if (window.getChartLink() != null) cl = window.getChartLink();
    else if (window.getDataSource() != null) {
      cl = window.getDataSource().getLink();
      if (window instanceof DockableConsoleFrame) {
        cl = null;
      }
    }
    // A null link clears the icon.
    if (cl == null) {
      setIcon2((ImageIcon) null);
    }
    else {
      setIcon2(cl.getIcon());
    }
  }
}
