/*
 * Toggles the guides option on the study of draw components, and reports whether guides are
 * currently shown.
 */
package app.ui.action;

import java.awt.Component;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;

import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

public final class ToggleOption5Action extends SelectionAction {
  public ToggleOption5Action(Component parent) { super(parent, ChartActions.SHOW_GUIDES); }

  @Override
  protected final void processItem(InteractiveItem item) {
    AbstractDrawComponent adc = (AbstractDrawComponent)item;
    // Inverts the study's current flag, so two calls in a row restore it.
    adc.getStudy().setShowGuides(!adc.getStudy().getShowGuides());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    AbstractDrawComponent adc = (AbstractDrawComponent)item;
    // Reads true while guides are shown; any item that is not an AbstractDrawComponent throws in
    // the cast above.
    return adc.getStudy().getShowGuides();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof AbstractDrawComponent; }
}
