/*
 * Merges instruments chosen in an import dialog into a SettingsPanel. Those already present are
 * skipped and new ones are appended in import order. The panel's list is then rebuilt and its
 * update listeners told. A cancel or an empty import changes nothing, and any exception is printed
 * and swallowed.
 */
package app.ui;

import app.instrument.ImportInstrumentsDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

final class ImportListener implements ActionListener {
  private SettingsPanel panel;

  ImportListener(SettingsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      ImportInstrumentsDialog d = new ImportInstrumentsDialog(panel);
      d.setVisible(true);
      if (d.isCancelled() || CommonUtils.isEmpty(d.getImportedInstruments())) return;
      List newList = panel.getInstruments();
      for (Iterator iter = d.getImportedInstruments().iterator(); iter.hasNext();) {
        MWInstrument ins = (MWInstrument)iter.next();
        if (newList.contains(ins)) continue;
        newList.add(ins);
      }
      panel.setInstruments(newList);
      panel.fireUpdated();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
