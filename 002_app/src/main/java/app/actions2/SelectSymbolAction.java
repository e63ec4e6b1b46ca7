/*
 * Fills the symbol field of the owning InstrumentDialog from a searched instrument. reset either
 * shows a SearchInstrumentsDialog backed by a GoogleYahooService or uses
 * ComponentFactory.chooseInstruments on the first provider's historical connection. The symbol of
 * the first result, taken from an MWInstrument.create copy, goes to setSymbolData.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;
import app.google.service.GoogleYahooService;
import app.google.service.SearchInstrumentsDialog;
import app.instrument.InstrumentDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.awt.Component;
import java.util.List;

public final class SelectSymbolAction extends BaseAction
{
  /**
   * True selects the search dialog; false selects the historical-connection chooser.
   */
  private boolean useSelectionDialog = false;

  public SelectSymbolAction(Component owner, boolean useDlg)
  {
    super(owner, ChartActions.SEARCH_HISTORICAL_INSTRUMENT);
    this.useSelectionDialog = useDlg;
  }

  @Override
  public final void reset()
  {
    // The owner is cast to InstrumentDialog, so this action must be built with one as its owner.
    InstrumentDialog dialog = (InstrumentDialog)getOwner();
    List addedInstruments = null;
    ServiceInstance service = ServiceHome.getFirstProvider();
    AbstractService historicalConnnection = service.getHistoricalConnection();
    if (this.useSelectionDialog)
    {
      SearchInstrumentsDialog searchDlg = new SearchInstrumentsDialog(dialog, true, new GoogleYahooService());
      searchDlg.setVisible(true);
      addedInstruments = searchDlg.getSelectedInstruments();
    }
    else if (historicalConnnection != null)
    {
      addedInstruments = ComponentFactory.chooseInstruments(getContainer(), historicalConnnection, true);
    }
    if (CommonUtils.isEmpty(addedInstruments)) {
      return;
    }
    MWInstrument instrument = MWInstrument.create((MWInstrument)addedInstruments.get(0));
    dialog.setSymbolData(instrument.getSymbol());
  }
}
