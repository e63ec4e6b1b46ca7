package com.melsanex.platform.ui.console;

import com.melsanex.platform.databean.Position;

import javax.swing.SwingUtilities;

import task.AbstractTask;

/**
 * Scheduled after a position went flat: removes it from the open table on the Swing thread, unless
 * the panel has been disposed or the position was reopened in between.
 */
final class DelayedPositionRemoval extends AbstractTask {
  private OrderConsolePanel panel;
  private Position position;

  DelayedPositionRemoval(OrderConsolePanel panel, Position position) {
    this.panel = panel;
    this.position = position;
  }

  @Override
  public final void execute() {
    SwingUtilities.invokeLater(() -> {
      if (panel.disposed || panel.openModel == null || position.getQuantity() != 0) return;
      panel.openModel.removeRow(position);
    });
  }
}
