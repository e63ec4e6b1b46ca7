/*
 * Applies a requested enabled state to a BaseAction on the event dispatch thread; a disposed
 * action is skipped, an unavailable descriptor forces it disabled, and components repaint only
 * when the state changes.
 */
package actions;

import java.util.Set;

import javax.swing.JComponent;

final class EnabledUpdater implements Runnable {
  private BaseAction action;
  private boolean enabled;

  EnabledUpdater(BaseAction action, boolean enabled) {
    this.action = action;
    this.enabled = enabled;
  }

  @Override
  public final void run() {
    if (action.disposed) return;
    if (action.desc != null && !action.desc.isAvailable()) {
      action.applyEnabled(false);
      return;
    }

    if (action.isEnabled() != enabled) {
      action.applyEnabled(enabled);
      if (action.components != null) {
        for (JComponent c : (Set<JComponent>) action.components) {
          if (c != null) {
            c.repaint();
          }
        }
      }
    }
  }
}
