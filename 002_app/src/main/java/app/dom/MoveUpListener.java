/*
 * Moves each selected strategy one place up in the stored strategy list, then refreshes the
 * dialog's list and reselects the moved strategies at their new positions.
 */
package app.dom;

import com.melsanex.platform.databean.EntryExitStrategy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;

final class MoveUpListener implements ActionListener
{
  MoveUpListener(ManageStrategiesDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    List vals = this.dialog.strategyList.getSelectedValuesList();
    if (CommonUtils.isEmpty(vals)) return;
    List all = ChartDefaults.getEntryExitStrategies();
    // Rows come top first; the top row and any selected rows directly below it stay.
    int top = 0;
    // getSelectedValuesList returns values in increasing index order. For example, with [A,B,C,D]
    // and B and D selected, B moves to 0, giving [B,A,C,D], then D moves from 3 to 2, giving
    // [B,A,D,C]. With A and B selected, top advances to 2 and nothing moves.
    for (Object val : vals) {
      EntryExitStrategy ees = (EntryExitStrategy)val;
      int idx = all.indexOf(ees);
      if (idx == top) {
        top++;
        continue;
      }
      // Removing before inserting at idx - 1 keeps the others in order. idx is 0 only when it
      // equals top, so idx - 1 is never negative.
      all.remove(ees);
      all.add(idx - 1, ees);
    }
    // Reload the list and restore the previous selection
    vals = new ArrayList();
    vals.addAll(this.dialog.strategyList.getSelectedValuesList());
    // setListData clears the selection, so the captured values are looked up again at their new
    // positions.
    this.dialog.strategyList.setListData(ChartDefaults.getEntryExitStrategies().toArray());
    if (!CommonUtils.isEmpty(vals)) {
      int[] idx = new int[vals.size()];
      for (int i = 0; i < vals.size(); i++)
        idx[i] = ChartDefaults.getEntryExitStrategies().indexOf(vals.get(i));
      this.dialog.strategyList.setSelectedIndices(idx);
      this.dialog.updateButtonStates();
    }
  }

  private ManageStrategiesDialog2 dialog;
}
