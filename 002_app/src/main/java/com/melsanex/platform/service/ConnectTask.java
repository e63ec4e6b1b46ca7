/*
 * Runs attemptLogin for the listener's dialog; on success it clears the movable flag, unpauses
 * ServiceHome and closes the dialog, and otherwise leaves it open.
 */
package com.melsanex.platform.service;

import task.AbstractTask;

final class ConnectTask extends AbstractTask {
  private ConnectListener owner;

  ConnectTask(ConnectListener owner) {
    this.owner = owner;
  }

  @Override
  public final void execute() {
    if (owner.dialog.attemptLogin()) {
      owner.dialog.setMovable(false);
      ServiceHome.setPaused(false);
      owner.dialog.setVisible(false);
      owner.dialog.dispose();
    }
  }

}
