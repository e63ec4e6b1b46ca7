/*
 * Adds instruments found through ComponentFactory's search to a SettingsPanel, appending only
 * those not already listed. It then rebuilds the list and notifies listeners. An empty result
 * changes nothing, and exceptions are printed and swallowed.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

final class SearchAddListener implements ActionListener {
  private SettingsPanel panel;

  SearchAddListener(SettingsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      List instruments = ComponentFactory.searchInstruments(panel);
      if (CommonUtils.isEmpty(instruments)) return;

      List newList = panel.getInstruments();
      for (Iterator iter = instruments.iterator(); iter.hasNext();) {
        MWInstrument ins = (MWInstrument)iter.next();
        // Each result goes through MWInstrument.create before the duplicate check, so the created
        // object is both compared and stored.
        ins = MWInstrument.create(ins);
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
