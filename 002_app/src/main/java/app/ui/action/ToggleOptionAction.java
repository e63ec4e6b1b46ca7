/*
 * Toggles the rounded option on the study of draw components, and reports whether rounding is
 * currently on.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;

import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import javax.swing.JComponent;

public final class ToggleOptionAction extends SelectionAction {
  public ToggleOptionAction(JComponent parent) { super(parent, ChartActions.SET_ROUNDED); }

  @Override
  protected final void processItem(InteractiveItem item) {
    AbstractDrawComponent adc = (AbstractDrawComponent)item;
    // Inverts the study's current flag, so a second call restores it.
    adc.getStudy().setRounded(!adc.getStudy().isRounded());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    AbstractDrawComponent adc = (AbstractDrawComponent)item;
    // Reads true while rounding is on; any item that is not an AbstractDrawComponent throws in the
    // cast above.
    return adc.getStudy().isRounded();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof AbstractDrawComponent; }
}
