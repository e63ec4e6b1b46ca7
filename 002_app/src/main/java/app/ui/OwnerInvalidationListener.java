/*
 * Passes each invalidation of an observed JavaFX value on to the owning Refreshable2 control by
 * calling its invalidate method.
 */
package app.ui;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class OwnerInvalidationListener implements InvalidationListener {
  OwnerInvalidationListener(Refreshable2 control) {
    owner = control;
  }

  @Override
  public final void invalidated(Observable o) {
    owner.invalidate();
  }

  private Refreshable2 owner;
}
