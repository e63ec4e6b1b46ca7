/*
 * Opens a DomFrame for an instrument, centred on the action's window. reset uses the ticker's
 * instrument when there is one and otherwise asks through an InstrumentSelectDialog; it does
 * nothing under JavaFX.
 */
package app.actions2;

import app.action.ChartActions;
import app.action.InstrumentAction;
import app.dom.DomFrame;
import app.instrument.InstrumentSelectDialog;
import app.layout.UiUtil;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

public final class OpenDomWindowAction extends InstrumentAction
{
  public OpenDomWindowAction(Object owner, Ticker ticker)
  {
    super(owner, ChartActions.OPEN_DOM);
    this.ticker = ticker;
  }

  @Override
  public final void reset()
  {
    if (UiUtil.isJavaFx()) return;
    MWInstrument instrument = null;
    if (this.ticker != null) {
      instrument = this.ticker.getInstrument();
    }
    // Covers both a null ticker and a ticker with no instrument. A cancelled dialog or an empty
    // choice ends the action with no frame.
    if (instrument == null)
    {
      InstrumentSelectDialog dialog = new InstrumentSelectDialog(getWindow2(), Messages.getString("TITLE_NEW_DOM_WINDOW"), Messages.getString("MSG_NEW_DOM_WINDOW"));
      UiUtil.centerOnWindow(getWindow2(), dialog);
      dialog.setVisible(true);
      if (dialog.isCancelled()) return;
      instrument = dialog.getInstrument();
      if (instrument == null) return;
    }
    DomFrame frame = new DomFrame(instrument);
    UiUtil.centerOnWindow(getWindow2(), frame);
    frame.setVisible(true);
  }
}
