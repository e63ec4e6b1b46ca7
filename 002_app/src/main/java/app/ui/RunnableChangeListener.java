/*
 * Runs the supplied Runnable once for each list change notification, without looking at what was
 * added, removed or moved.
 */
package app.ui;

import javafx.collections.ListChangeListener;
import javafx.collections.ListChangeListener.Change;

final class RunnableChangeListener implements ListChangeListener {
  RunnableChangeListener(Refreshable2 control, Runnable action) {
    this.action = action;
  }

  @Override
  public final void onChanged(Change change) {
    action.run();
  }

  private Runnable action;
}
