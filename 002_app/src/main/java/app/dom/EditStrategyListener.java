/*
 * Opens the strategy editor on the first selected strategy. Once setVisible returns, it rebuilds
 * the dialog's list from the stored strategies, restores the selection and saves settings. Any
 * exception is printed rather than thrown to the event thread.
 */
package app.dom;

import com.melsanex.platform.databean.EntryExitStrategy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;

final class EditStrategyListener implements ActionListener
{
  EditStrategyListener(ManageStrategiesDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    List list;

    try
    {
      list = this.dialog.strategyList.getSelectedValuesList();
      // With nothing selected there is nothing to edit, so the editor is not opened and settings
      // are not saved.
      if (CommonUtils.isEmpty(list)) return;

      EntryExitStrategySwingDialog dialog = new EntryExitStrategySwingDialog(this.dialog);
      dialog.loadStrategy((EntryExitStrategy)list.get(0));
      dialog.setVisible(true);
      // Reload the list and restore the previous selection
      list = new ArrayList();
      list.addAll(this.dialog.strategyList.getSelectedValuesList());
      // setListData installs a new model, which clears the selection, so the values captured just
      // before are reselected afterwards.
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
