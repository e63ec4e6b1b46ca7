/*
 * Removes the selected entries of a SettingsPanel from its instruments, rebuilds the list and
 * notifies update listeners. An empty selection changes nothing.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

final class RemoveListener implements ActionListener {
  private SettingsPanel panel;

  RemoveListener(SettingsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    List selections = panel.list.getSelectedValuesList();
    if (CommonUtils.isEmpty(selections)) return;
    List instruments = panel.getInstruments();
    for (Iterator iter = selections.iterator(); iter.hasNext();) {
      NameValue n = (NameValue)iter.next();
      MWInstrument ins = MWInstrument.get(CommonUtils.toId(n.getValue()));
      // An entry whose id no longer resolves is looked up by its symbol instead. An entry matching
      // neither is skipped.
      if (ins == null) ins = MWInstrument.get(CommonUtils.toSymbol(n.getName()));
      if (ins == null) continue;
      instruments.remove(ins);
    }
    panel.setInstruments(instruments);
    panel.fireUpdated();
  }
}
