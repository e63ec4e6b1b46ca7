/*
 * Acts on draw components under the SHOW_MIDLINE descriptor. It reports the study's show-midline
 * flag and, when applied, passes the inverse of that flag to setStudyEnabled.
 */
package app.ui.action;

import java.awt.Component;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;

import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

public final class ToggleOption7Action extends SelectionAction {
  public ToggleOption7Action(Component parent) { super(parent, ChartActions.SHOW_MIDLINE); }

  @Override
  protected final void processItem(InteractiveItem item) {
    AbstractDrawComponent adc = (AbstractDrawComponent)item;
    // The argument comes from getShowMidLine(); for example, with the midline shown,
    // setStudyEnabled receives false.
    adc.setStudyEnabled(!adc.getStudy().getShowMidLine());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    // Checks the type first, so an item that is not a draw component reports false rather than
    // throwing.
    if (!(item instanceof AbstractDrawComponent)) return false;
    AbstractDrawComponent adc = (AbstractDrawComponent)item;
    return adc.getStudy().getShowMidLine();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof AbstractDrawComponent; }
}
