/*
 * Opens an empty strategy editor from the strategies dialog. After setVisible returns, it reloads
 * the list from the stored strategies, reselects what was selected before and saves settings.
 * Exceptions are printed, not thrown.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;

final class NewStrategyListener implements ActionListener
{
  NewStrategyListener(ManageStrategiesDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    try {
      EntryExitStrategySwingDialog dialog = new EntryExitStrategySwingDialog(this.dialog);
      dialog.setVisible(true);
      // Reload the list and restore the previous selection
      List list = new ArrayList();
      // The selection is read before setListData, which clears it when it installs the new model.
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
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private ManageStrategiesDialog2 dialog;
}
