/*
 * Takes the instruments selected in the action's container, builds a new instrument from the first
 * one with MWInstrument.create and hands it to the owner, which must be an InstrumentReceiver.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.InstrumentReceiver;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Component;
import java.util.List;

@SuppressWarnings("serial")
public final class CopyInstrumentAction extends BaseAction {

  public CopyInstrumentAction(Component comp) {
    super(comp, ChartActions.SEARCH_ADD_INSTRUMENT);
  }

  @Override
  public final void reset() {
    List<MWInstrument> instruments = ComponentFactory.getSelectedInstruments(getContainer());
    // With no selection there is nothing to copy and the owner is not called.
    if (CommonUtils.isEmpty(instruments)) return;
    MWInstrument instr = MWInstrument.create(instruments.get(0));
    ((InstrumentReceiver)getOwner()).accept(instr);
  }
  
}
