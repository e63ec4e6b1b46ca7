package app.chart.settings;

import java.awt.Window;

/**
 * Runs on the event thread after a repository restore has reopened the frames: brings the window
 * that opened the repository dialog back to the front, as the restored frames may cover it.
 */
final class PostRestoreTask implements Runnable {
  private RepositoryDialog dialog;

  PostRestoreTask(RepositoryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    Window owner = dialog.getOwner();
    if (owner != null) owner.toFront();
  }
}
