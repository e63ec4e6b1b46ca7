/*
 * Task scheduled by ChartDockable that, when executed, posts a new RandomTokenLoggerC to the Swing
 * event thread via invokeLater.
 */
package com.melsanex.platform.ui.console.dock;

import javax.swing.SwingUtilities;

import com.melsanex.platform.common.RandomTokenLoggerC;
import task.AbstractTask;

final class ThirdCheckTask extends AbstractTask {

  ThirdCheckTask(ChartDockable createMdiChildWindow) {
  }

  @Override
  public final void execute() {
    SwingUtilities.invokeLater(new RandomTokenLoggerC());
  }

}
