/*
 * The Swing OK handler for the strategy dialog. It compares the entry and exit lot totals and asks
 * for confirmation when they differ. It then applies the edits, stores the strategy in the shared
 * list, and closes the dialog.
 */
package app.dom;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.EntryExitStrategy;
import com.melsanex.platform.databean.EntryOrder;
import com.melsanex.platform.databean.ExitOrder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class OkActionListener
  implements ActionListener
{
  private EntryExitStrategySwingDialog dialog;

  OkActionListener(EntryExitStrategySwingDialog d)
  {
    dialog = d;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    boolean resume = true;

    int entryLots = 0;
    int exitLots = 0;

    // Only the first order of each active panel is summed. For example, entries of 1 and 2 lots
    // against one exit of 2 lots give 3 versus 2, which brings up the prompt.
    for(Iterator entryIter = dialog.entryPanels.iterator(); entryIter.hasNext();) {
      SwingEntryOrderPanel panel = (SwingEntryOrderPanel)entryIter.next();
      if (panel.isActive())
        entryLots += ((EntryOrder)panel.getOrders().get(0)).getLots();
    }
    for(Iterator exitIter = dialog.exitPanels.iterator(); exitIter.hasNext();) {
      SwingExitOrderPanel panel = (SwingExitOrderPanel)exitIter.next();
      if (panel.isActive())
        exitLots += ((ExitOrder)panel.getOrders().get(0)).getLots();
    }

    if (entryLots != 0 && exitLots != 0 && entryLots != exitLots) {
      int rc = MOptionPane.showConfirmDialog(dialog, Messages.getString("MSG_ENTRY_EXIT_LOTS_DIFFERENT", Integer.valueOf(entryLots), Integer.valueOf(exitLots)),
        Messages.getString("TITLE_ENTRY_EXIT_LOTS_DIFFERENT"), 0);
      // Any answer other than 0 aborts: applyChanges is not run and the dialog stays open.
      if (rc != 0)
        resume = false;
    }
    if (!resume)
      return;
    else {
      dialog.applyChanges();
      List strategyList = ChartDefaults.getEntryExitStrategies();
      // If applyChanges updated an object already in the list, nothing more is done. Otherwise any
      // entries with the same name are dropped and the strategy is appended at the end.
      if (!strategyList.contains(dialog.strategy)) {
        // New strategy: it replaces any existing one with the same name.
        List notNew = new ArrayList(strategyList);
        for (Iterator iter = notNew.iterator(); iter.hasNext();) {
          EntryExitStrategy existing = (EntryExitStrategy)iter.next();
          if (CommonUtils.isEqual(existing.getName(), dialog.strategy.getName())) {
            ChartDefaults.getEntryExitStrategies().remove(existing);
          }
        }
        ChartDefaults.getEntryExitStrategies().add(dialog.strategy);
      }
    }
    dialog.close();
  }
}
