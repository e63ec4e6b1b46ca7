/*
 * Toggles display of extension ratios on a draw component's study, and reports the option's
 * current state.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;

import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import javax.swing.JComponent;

public final class ToggleOption4Action extends SelectionAction {
  public ToggleOption4Action(JComponent parent) { super(parent, ChartActions.SHOW_EXT_RATIOS); }

  @Override
  protected final void processItem(InteractiveItem item) {
    AbstractDrawComponent adc = (AbstractDrawComponent)item;
    // The component's cache is cleared before the option changes, unlike the angle, guides and
    // rounded toggles.
    adc.clearCache();
    // Inverts the current setting, so two calls in a row restore it.
    adc.getStudy().setShowExtRatios(!adc.getStudy().getShowExtRatios());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    AbstractDrawComponent adc = (AbstractDrawComponent)item;
    return adc.getStudy().getShowExtRatios();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof AbstractDrawComponent; }
}
