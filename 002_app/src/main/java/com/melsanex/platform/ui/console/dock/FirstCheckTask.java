/*
 * Task scheduled by ChartDockable that, when executed, queues a new TokenLogger on the Swing event
 * thread.
 */
package com.melsanex.platform.ui.console.dock;

import javax.swing.SwingUtilities;

import app.ui2.TokenLogger;
import task.AbstractTask;

final class FirstCheckTask extends AbstractTask {

  FirstCheckTask(ChartDockable createMdiChildWindow) {
  }

  @Override
  public final void execute() {
    SwingUtilities.invokeLater(new TokenLogger());
  }

}
