/*
 * Opens the custom instrument wizard centred on the owner's window, only for users entitled to
 * custom instruments.
 */
package app.actions;

import app.action.ChartActions;
import actions.BaseAction;
import app.layout.UiUtil;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.custom_instrument.CustomInstrumentWizard;

public final class CustomInstrumentWizardAction extends BaseAction {

  public CustomInstrumentWizardAction(Object owner) {
    super(owner, ChartActions.NEW_CUSTOM_INSTRUMENT);
    setEnabled(true);
  }

  @Override
  public final void reset() {
    // Without the custom instrument entitlement the action returns quietly and shows no message.
    if (!Entitlements.hasCustomInstrument()) return;

    CustomInstrumentWizard wiz = new CustomInstrumentWizard(getWindow2(), null);
    UiUtil.centerOnWindow(getWindow2(), wiz.getFrame());
    wiz.display();
  }
}
