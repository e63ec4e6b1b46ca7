package com.melsanex.common.ui.dock;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Guards the closing of dock pages in a window: while the confirm-close-page option is on, the
 * user is asked first.
 */
public class DockStation {
  private Component owner;

  public DockStation(Component owner) { this.owner = owner; }

  /** True when the page may be closed. */
  public final boolean isAllowed() {
    // The confirm-close-page flag is kept in ChartDefaults under the tooltips name.
    if (!ChartDefaults.isTooltipsEnabled()) return true;
    return MOptionPane.showConfirmDialog(owner, Messages.getString("MSG_CONFIRM_CLOSE_PAGE"), Messages.getString("TITLE_CONFIRM_CLOSE_PAGE"),
        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }
}
