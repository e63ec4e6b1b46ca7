/*
 * Flips a boolean flag in a volume profile study's settings when the study is the selected chart
 * item. The item's state reported to the action is the current value of that flag.
 */
package app.toggles;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.render.label.VolumeProfileStudy;

import javax.swing.JComponent;

/** Action that toggles flagged for a VolumeProfileStudy */
public final class ToggleSimulatedFlagAction extends SelectionAction {

  public ToggleSimulatedFlagAction(JComponent owner) {
    super(owner, ChartActions.OFA_LIVE_DATA);
  }

  @Override
  protected void processItem(InteractiveItem item) {
    // The cast relies on isApplicable having accepted only VolumeProfileStudy items.
    VolumeProfileStudy study = (VolumeProfileStudy)item;
    // Each call inverts the flag, so two calls return it to its starting value.
    study.getSettings().setFlagged(!study.getSettings().isFlagged());
  }

  @Override
  protected boolean isItemEnabled(InteractiveItem item) {
    VolumeProfileStudy study = (VolumeProfileStudy)item;
    // The item counts as enabled exactly when its flag is set, so this reports the flag's value
    // and not whether toggling is allowed.
    return study.getSettings().isFlagged();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem i) {
    // Every VolumeProfileStudy is accepted, whatever its flag value.
    return i instanceof VolumeProfileStudy;
  }
}
