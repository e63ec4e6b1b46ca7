/*
 * Opens an add-instrument dialog and passes the first instrument added in it to the owner, which
 * must be an InstrumentReceiver.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.AddInstrumentDialog;
import app.ui.InstrumentReceiver;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Component;

@SuppressWarnings("serial")
public final class SelectInstrumentAction extends BaseAction {

  public SelectInstrumentAction(Component comp) {
    super(comp, ChartActions.ADD_INSTRUMENT);
  }

  @Override
  public final void reset() {
    AddInstrumentDialog dialog = new AddInstrumentDialog(getWindow2(), true);
    dialog.setVisible(true);
    // Closing the dialog without adding anything leaves the owner untouched; any further added
    // instruments are ignored.
    if (CommonUtils.isEmpty(dialog.getAddedInstruments())) return;
    ((InstrumentReceiver)getOwner()).accept((MWInstrument)dialog.getAddedInstruments().get(0));
  }
}
