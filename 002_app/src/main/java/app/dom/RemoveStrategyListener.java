/*
 * Removes every selected strategy from the stored strategy list, then reloads the dialog's list,
 * restores what selection remains and saves settings.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;

final class RemoveStrategyListener implements ActionListener
{
  RemoveStrategyListener(ManageStrategiesDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    List list = this.dialog.strategyList.getSelectedValuesList();
    if (CommonUtils.isEmpty(list)) return;
    for (Object o : list) {
      // remove(Object) drops the first element equal to each selected value.
      ChartDefaults.getEntryExitStrategies().remove(o);
    }
    // Reload the list and restore the previous selection
    list = new ArrayList();
    // The selection read here still holds the removed strategies, because the old model is still
    // installed.
    list.addAll(this.dialog.strategyList.getSelectedValuesList());
    this.dialog.strategyList.setListData(ChartDefaults.getEntryExitStrategies().toArray());
    if (!CommonUtils.isEmpty(list)) {
      int[] idx = new int[list.size()];
      for (int i = 0; i < list.size(); i++)
        idx[i] = ChartDefaults.getEntryExitStrategies().indexOf(list.get(i));
      this.dialog.strategyList.setSelectedIndices(idx);
      this.dialog.updateButtonStates();
    }
    ComponentFactory.saveSettings();
  }

  private ManageStrategiesDialog2 dialog;
}
