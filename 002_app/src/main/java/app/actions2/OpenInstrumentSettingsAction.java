/*
 * Opens the editor for the ticker's instrument. Custom instruments go to a CustomInstrumentWizard,
 * only when Entitlements.hasCustomInstrument is true; all others go to an InstrumentDialog.
 */
package app.actions2;

import app.action.ChartActions;
import app.action.InstrumentAction;
import app.instrument.InstrumentDialog;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.ui.custom_instrument.CustomInstrumentWizard;

import java.awt.Component;

public final class OpenInstrumentSettingsAction extends InstrumentAction
{
  /**
   * This constructor does not set the ticker, and reset reads the ticker with no null check, so a
   * ticker must be assigned before reset runs.
   */
  public OpenInstrumentSettingsAction(Component parent)
  {
    super(parent, ChartActions.EDIT_TICKER);
  }

  public OpenInstrumentSettingsAction(Object owner, Ticker ticker)
  {
    super(owner, ChartActions.EDIT_TICKER);
    this.ticker = ticker;
  }

  @Override
  public final void reset()
  {
    MWInstrument instrument = this.ticker.getInstrument();
    if (instrument.isCustom())
    {
      // Without the entitlement the action returns silently, with no dialog.
      if (!Entitlements.hasCustomInstrument()) {
        return;
      }
      CustomInstrumentWizard wizard = new CustomInstrumentWizard(getContainer(), instrument);
      wizard.showWizard();
      return;
    }
    InstrumentDialog dialog = new InstrumentDialog(getContainer(), this.ticker.getInstrument());
    dialog.setVisible(true);
  }
}
