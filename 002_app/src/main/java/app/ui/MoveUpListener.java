/*
 * Moves each selected entry of a SettingsPanel up one place, then rebuilds the list, reselects the
 * entries at their new indices and notifies listeners.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

final class MoveUpListener implements ActionListener {
  private SettingsPanel panel;

  MoveUpListener(SettingsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    List selections = panel.list.getSelectedValuesList();
    if (CommonUtils.isEmpty(selections)) return;
    List instruments = panel.getInstruments();
    int newSelections[] = new int[selections.size()];
    int ind = 0;
    // top is the lowest index a moving entry may reach, so selected entries never pass one
    // another.
    int top = 0;
    for (Iterator iter = selections.iterator(); iter.hasNext(); ) {
      MWInstrument ins = MWInstrument.get(CommonUtils.toId(((NameValue)iter.next()).getValue()));
      if (ins == null) continue;
      int i = instruments.indexOf(ins);
      // An item already at the top, or directly below a selected item that stays, stays in place
      // and keeps its index in the new selection.
      if (i <= top) {
        newSelections[ind++] = i;
        top = Math.max(top, i + 1);
        continue;
      }
      // Example: with indices 0, 1 and 3 selected, 0 and 1 stay and top becomes 2, then 3 moves to
      // 2, giving the selection 0, 1, 2.
      instruments.remove(ins);
      instruments.add(i - 1, ins);
      newSelections[ind++] = i - 1;
      top = i;
    }
    panel.setInstruments(instruments);
    // Rebuilding the list data clears the selection, so it is set again afterwards. copyOf drops
    // the slots left by entries whose id no longer resolves.
    panel.list.setSelectedIndices(Arrays.copyOf(newSelections, ind));
    panel.fireUpdated();
  }
}
