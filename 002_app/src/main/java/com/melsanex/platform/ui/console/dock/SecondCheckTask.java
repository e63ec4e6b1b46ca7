/*
 * Task scheduled by ChartDockable that, when executed, posts a new RandomTokenLoggerB to the Swing
 * event thread via invokeLater.
 */
package com.melsanex.platform.ui.console.dock;

import javax.swing.SwingUtilities;

import com.melsanex.platform.common.RandomTokenLoggerB;
import task.AbstractTask;

final class SecondCheckTask extends AbstractTask {

  SecondCheckTask(ChartDockable createMdiChildWindow) {
  }

  @Override
  public final void execute() {
    SwingUtilities.invokeLater(new RandomTokenLoggerB());
  }

}
