/*
 * Iconifies the owning chart window after storing its current state with setSavedWindowState.
 * refresh enables the action only while the action's frame is not minimized.
 */
package app.window.action;

import actions.BaseAction;

import app.action.ChartActions;
import app.api.ImageCache;
import app.chart.ui.ChartFrame;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public final class MinimizeAction extends BaseAction
{
  // Construction

  public MinimizeAction(Component canvas)
  {
    super(canvas, ChartActions.MINIMIZE);
    // On Mac the action gets the menu shortcut key with M as its keystroke; elsewhere it gets an
    // icon, the same image for the small and large icon keys.
    if(CommonUtils.isMac()) {
      addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_M, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }
    else {
      String path = "images/icons/action/minimize.png";
      putValue(Action.SMALL_ICON, ImageCache.loadIcon(path));
      putValue(Action.LARGE_ICON_KEY, ImageCache.loadIcon(path));
    }
  }

  @Override
  public final void reset()
  {
    ChartWindow frame = (ChartWindow)getOwner();
    // The state is stored before iconifying, because afterwards getState would report the
    // iconified state.
    frame.setSavedWindowState(frame.getState());
    frame.setState(JFrame.ICONIFIED);
    // Only a ChartFrame refreshes the enabled state here
    if (!(frame instanceof ChartFrame)) {
      return;
    }
    refresh();
  }

  @Override
  public final void refresh() {
    // With no frame the enabled state is left unchanged.
    if (getFrame() == null) return;
    setEnabled(!((ChartWindow)getFrame()).isMinimized());
  }
}
