/*
 * Imports instruments chosen in a dialog into one watch list, for users with the DATA_EXPORT
 * feature. Instruments marked local-data-only are skipped, and the rest become a list of tickers
 * without duplicates. The watch list and its directory entry are updated between
 * ServiceHome.beginUpdates and endUpdates.
 */
package app.actions;

import app.action.ChartActions;
import actions.BaseAction;
import app.instrument.ImportInstrumentsDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.List;

public final class ImportInstrumentsAction extends BaseAction {

  private WatchList watchList;

  public ImportInstrumentsAction(Object owner, WatchList watchList) {
    super(owner, ChartActions.IMPORT_INSTRUMENTS);
    this.watchList = watchList;
  }

  @Override
  public final void reset() {
    if (!Entitlements.hasFeature(Enums.Feature.DATA_EXPORT)) return;
    ImportInstrumentsDialog dialog = new ImportInstrumentsDialog(getContainer());
    dialog.setVisible(true);
    // A cancelled dialog or an empty result ends the action before anything is updated.
    if (dialog.isCancelled() || CommonUtils.isEmpty(dialog.getImportedInstruments())) return;
    List<MWInstrument> instruments = dialog.getImportedInstruments();
    List<Ticker> tickers = new ArrayList<>();
    for (MWInstrument inst : instruments) {
      if (inst.isLocalDataOnly()) continue;
      Ticker ticker = Ticker.getTicker(inst);
      // contains relies on Ticker equality, so instruments that map to equal tickers add only one
      // entry.
      if (!tickers.contains(ticker))
        tickers.add(ticker);
    }

    ServiceHome.beginUpdates();
    try {
      watchList.addTickers(tickers);

      WatchListDirectory.update(watchList);
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("ImportInstrumentsDialog::importFile() error adding tickers error: " + e.getMessage());
    } finally {
      // endUpdates runs in finally, so the update bracket closes even when adding tickers fails.
      // Such failures are only logged as warnings.
      ServiceHome.endUpdates();
    }
  }

}
