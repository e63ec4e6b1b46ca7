/*
 * Passes each invalidation of an observed JavaFX value to the owning Refreshable2 control through
 * its invalidate method.
 */
package app.ui;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class ValueInvalidationListener implements InvalidationListener {
  ValueInvalidationListener(Refreshable2 control) {
    owner = control;
  }

  @Override
  public final void invalidated(Observable o) {
    owner.invalidate();
  }

  private Refreshable2 owner;
}
