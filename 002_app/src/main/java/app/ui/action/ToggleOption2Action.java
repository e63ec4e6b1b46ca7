/*
 * Toggles the show-angle option on the study of draw components and reports the option's current
 * value.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;

import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import javax.swing.JComponent;

public final class ToggleOption2Action extends SelectionAction {
  public ToggleOption2Action(JComponent parent) { super(parent, ChartActions.SHOW_ANGLE); }

  @Override
  protected final void processItem(InteractiveItem item) {
    AbstractDrawComponent adc = (AbstractDrawComponent)item;
    // Inverts the study's current setting, so a second call restores it.
    adc.getStudy().setShowAngle(!adc.getStudy().getShowAngle());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    AbstractDrawComponent adc = (AbstractDrawComponent)item;
    // Reads true while angles are shown, for example right after the first toggle from false.
    return adc.getStudy().getShowAngle();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof AbstractDrawComponent; }
}
