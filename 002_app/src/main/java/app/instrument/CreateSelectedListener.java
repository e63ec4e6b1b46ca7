/*
 * Handles the Search button by taking the instruments returned by
 * ComponentFactory.searchInstruments and storing each with MWInstrument.create. It then reloads
 * the dialog's full list from MWInstrument.getAll and reapplies the filter. Any exception is
 * printed and the dialog keeps its old list.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class CreateSelectedListener implements ActionListener {
  private InstrumentManagerDialog dialog;

  CreateSelectedListener(final InstrumentManagerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      List created = ComponentFactory.searchInstruments(dialog);
      // An empty result returns early, so no reload or refilter happens.
      if (CommonUtils.isEmpty((Collection)created)) return;
      Iterator iterator = created.iterator();
      while (iterator.hasNext()) {
        MWInstrument ins = (MWInstrument)iterator.next();
        MWInstrument.create(ins);
      }
      // A fresh ArrayList gives the dialog a list it can change, as DeleteAction does with
      // removeAll.
      dialog.instruments = new ArrayList(MWInstrument.getAll());
      dialog.applyFilter();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return;
  }
}
