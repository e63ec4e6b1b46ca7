/*
 * Change listener that, on each ChangeEvent from the model it is attached to, tells
 * AutoAnalyzeDialog to rerun updateEnabledState.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ModelChangeListener implements ChangeListener {
  private AutoAnalyzeDialog owner;

  ModelChangeListener(AutoAnalyzeDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    owner.updateEnabledState();
  }
}
