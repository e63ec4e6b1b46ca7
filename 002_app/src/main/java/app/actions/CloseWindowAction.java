/*
 * Action registered as ChartActions.EXIT that tears down the owning ChartWindow when fired. On
 * macOS only, it also gets the menu-shortcut-plus-W keystroke, and the BTN_CLOSE message as both
 * its name and its description.
 */
package app.actions;

import app.action.ChartActions;
import actions.BaseAction;
import app.layout.UiUtil;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public final class CloseWindowAction extends BaseAction {

  public CloseWindowAction(Component c) {
    super(c, ChartActions.EXIT);
    // This is a mac accelerator
    if (CommonUtils.isMacOs()) {
      addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      String closeKey = Messages.getString("BTN_CLOSE");
      putValue(Action.NAME, closeKey);
      setDescription(Messages.getString("BTN_CLOSE"));
    }
  }

  /**
   * getFrame() is cast to ChartWindow, so the action must belong to one. UiUtil.keepFrameVisible
   * is called on the window before cleanup runs.
   */
  @Override
  public final void reset() {
    ChartWindow win = ((ChartWindow)getFrame());
    UiUtil.keepFrameVisible(win);
    win.cleanup();
  }

}
