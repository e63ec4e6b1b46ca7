/*
 * Change listener that ignores every event; it is attached to each preset ratio checkbox.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class NoOpChangeListener2 implements ChangeListener {
  NoOpChangeListener2(RatioSettingsPanel panel) {}

  public final void stateChanged(ChangeEvent e) {}
}
