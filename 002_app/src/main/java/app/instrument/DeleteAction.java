/*
 * Handles the Delete button by mapping each selected instrument to its Ticker and passing the
 * tickers to ComponentFactory.deleteTickers. It then removes the same instruments from the
 * dialog's in-memory list and refilters, without reloading from MWInstrument.getAll.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class DeleteAction implements ActionListener {
  private InstrumentManagerDialog dialog;

  DeleteAction(final InstrumentManagerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    List instruments = dialog.getSelectedInstruments();
    if (CommonUtils.isEmpty((Collection)instruments)) return;
    List tickers = new ArrayList();
    Iterator iterator = instruments.iterator();
    while (iterator.hasNext()) {
      tickers.add(Ticker.getTicker((MWInstrument)iterator.next()));
    }
    ComponentFactory.deleteTickers(dialog, tickers);
    // Example: with 10 instruments and 2 selected, both tickers go to deleteTickers, the list
    // drops to 8 and applyFilter updates the count.
    dialog.instruments.removeAll(instruments);
    dialog.applyFilter();
  }
}
