/*
 * Toggles the info option on a draw component's study, clearing the component's cache first, and
 * reports whether info is shown.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;

import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import javax.swing.JComponent;

public final class ToggleOption6Action extends SelectionAction {
  public ToggleOption6Action(JComponent parent) { super(parent, ChartActions.SHOW_INFO); }

  @Override
  protected final void processItem(InteractiveItem item) {
    AbstractDrawComponent adc = (AbstractDrawComponent)item;
    // The cache is cleared before the flag changes, as in the extension-ratio toggle.
    adc.clearCache();
    // Inverts the current flag, so a second call restores it.
    adc.getStudy().setShowInfo(!adc.getStudy().getShowInfo());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    AbstractDrawComponent adc = (AbstractDrawComponent)item;
    return adc.getStudy().getShowInfo();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof AbstractDrawComponent; }
}
