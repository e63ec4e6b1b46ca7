/*
 * A JavaFX editor for one entry/exit strategy: a name, two flags, and five entry and five exit
 * order panes split over two tabs. The constructor builds the panes, fills them from an existing
 * strategy when one is given, and wires the OK handler. On OK the handler totals the lots, may ask
 * for confirmation, rebuilds the strategy from the panes, and writes it into the shared strategy
 * list that the parent manage dialog displays.
 */
package app.dom;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.EntryExitStrategy;
import com.melsanex.platform.databean.EntryOrder;
import com.melsanex.platform.databean.ExitOrder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class EntryExitStrategyDialog extends ValidatedDialog
{
  private TextField nameField;
  private CheckBox offsetAbsoluteCheckBox;
  private CheckBox adjustSizeCheckBox;

  /**
   * The constructor fills each list with five panes. loadStrategy indexes them by position, so
   * pane i matches the strategy's i-th entry or exit order list.
   */
  private List entryPanels = new ArrayList();
  private List exitPanels = new ArrayList();

  /**
   * Null for a new strategy until OK is pressed. When editing, it holds the object passed in,
   * which the OK handler then changes in place.
   */
  private EntryExitStrategy strategy;

  public EntryExitStrategyDialog(ManageStrategiesDialog parent)
  {
    this(parent, null);
  }

  public EntryExitStrategyDialog(ManageStrategiesDialog parent, EntryExitStrategy strat)
  {
    super(parent, true);
    setTitle(getMessage("TITLE_ENTRY_EXIT_STRATEGY"));
    setTopLabel("MSG_ENTRY_EXIT_STRATEGY", 700);

    var newButton = createOkButton();
    var closeButton = createCancelButton();
    addButtons(newButton, closeButton);

    nameField = createTextField("", true);
    offsetAbsoluteCheckBox = createCheckBox("LBL_OFFSET_ABSOLUTE", false);
    adjustSizeCheckBox = createCheckBox("LBL_ADJUST_SIZE", false);

    for(int i = 1; i <= 5; i++) {
      entryPanels.add(new FxEntryOrderPane(getMessage("LBL_ENTRY_STRATEGY") + " " + i));
      exitPanels.add(new ExitOrderPanel(getMessage("LBL_EXIT_STRATEGY") + " " + i));
    }

    var entryPane = createVBox(createMessageLabel("MSG_ENTRY_STRATEGY", 700));
    entryPane.getChildren().addAll(entryPanels);

    var exitPane = createVBox(createMessageLabel("MSG_EXIT_STRATEGY", 700), adjustSizeCheckBox);
    VBox.setMargin(adjustSizeCheckBox, UiUtil.insets(0, 0, 8, 0));
    exitPane.getChildren().addAll(exitPanels);

    var tabs = new TabPane(new Tab(getMessage("LBL_ENTRY_ORDERS"), entryPane), new Tab(getMessage("LBL_EXIT_ORDERS"), exitPane));
    tabs.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

    HBox.setHgrow(nameField, Priority.ALWAYS);
    setContent(createVBox(createHBox(createLabel("LBL_NAME"), nameField, offsetAbsoluteCheckBox), tabs));

    okButton.setOnAction(e -> {
      // Validate
      int totalEntry = 0;
      int totalExit = 0;
      for(Iterator entryIter = entryPanels.iterator(); entryIter.hasNext();) {
        FxEntryOrderPane panel = (FxEntryOrderPane)entryIter.next();
        if (panel.isActive())
          totalEntry += ((EntryOrder)panel.getOrders().get(0)).getLots();
      }
      for(Iterator exitIter = exitPanels.iterator(); exitIter.hasNext();) {
        ExitOrderPanel panel = (ExitOrderPanel)exitIter.next();
        if (panel.isValid())
          totalExit += ((ExitOrder)panel.getExitOrders().get(0)).getLots();
      }

      // There is no prompt when either side totals zero, so entries with no exits save without
      // asking. Declining returns before close, so the dialog stays open and the strategy is
      // untouched.
      if (totalEntry != 0 && totalExit != 0 && totalEntry != totalExit) {
        boolean rc = confirm("TITLE_ENTRY_EXIT_LOTS_DIFFERENT",
          getMessage("MSG_ENTRY_EXIT_LOTS_DIFFERENT", totalEntry, totalExit));
        if (!rc)
          return;
      }

      if (strategy == null)
        strategy = new EntryExitStrategy(CommonUtils.trim(nameField.getText()));
      strategy.clear();

      // The name and flags are written again after clear, because an edited strategy still carries
      // its old values.
      strategy.setName(CommonUtils.trim(nameField.getText()));
      strategy.setAbsoluteOffset(offsetAbsoluteCheckBox.isSelected());
      strategy.setAdjustExitSize(adjustSizeCheckBox.isSelected());

      for(Iterator entryIter = entryPanels.iterator(); entryIter.hasNext();) {
        FxEntryOrderPane panel = (FxEntryOrderPane)entryIter.next();
        if (panel.isActive())
          strategy.addEntry(panel.getOrders());
      }

      for(Iterator exitIter = exitPanels.iterator(); exitIter.hasNext();) {
        ExitOrderPanel panel = (ExitOrderPanel)exitIter.next();
        if (panel.isValid())
          strategy.addExit(panel.getExitOrders());
      }

      List strategyList = ChartDefaults.getEntryExitStrategies();
      // A negative index means the strategy is not yet in the shared list. Otherwise it is treated
      // as an edit of the element at that index.
      int index = strategyList.indexOf(strategy);
      if (index < 0) {
        // New strategy: it replaces any existing one with the same name.
        List notNew = new ArrayList(strategyList);
        // The loop walks a copy, so removing from the shared list does not disturb the iteration.
        // For example, with A and B listed, a new A drops the old A and is appended after B.
        for (Iterator iter = notNew.iterator(); iter.hasNext();) {
          EntryExitStrategy existing = (EntryExitStrategy)iter.next();
          if (CommonUtils.isEqual(existing.getName(), strategy.getName())) {
            strategyList.remove(existing);
          }
        }
        strategyList.add(strategy);
      }
      else {
        // Replacing existing element
        strategyList.remove(strategy);
        // Re-inserting at the same index keeps the element's position while the list records a
        // change. The parent's selection is then moved back onto it.
        strategyList.add(index, strategy);
        parent.getStrategyList().getSelectionModel().clearAndSelect(index);
      }
      this.close();
    });

    if (strat != null)
      loadStrategy(strat);

    updateOkState();
    nameField.requestFocus();
  }

  /**
   * Copies a stored strategy into the controls, sending the i-th entry or exit order list to the
   * i-th pane. Only the first five lists are used, and panes past the list's size keep their
   * current contents.
   */
  private void loadStrategy(EntryExitStrategy strat)
  {
    strategy = strat;
    nameField.setText(strategy.getName());
    offsetAbsoluteCheckBox.setSelected(strategy.isAbsoluteOffset());
    adjustSizeCheckBox.setSelected(strategy.isAdjustExitSize());

    if (!CommonUtils.isEmpty(strategy.getEntries())) {
      for (int i = 0; i < strategy.getEntries().size() && i < 5; i++) {
        List orders = (List)strategy.getEntries().get(i);
        FxEntryOrderPane panel = (FxEntryOrderPane)entryPanels.get(i);
        panel.setOrders(orders);
      }
    }
    if (!CommonUtils.isEmpty(strategy.getExits())) {
      for (int i = 0; i < strategy.getExits().size() && i < 5; i++) {
        List orders = (List)strategy.getExits().get(i);
        ExitOrderPanel panel = (ExitOrderPanel)exitPanels.get(i);
        panel.setExitOrders(orders);
      }
    }
  }

  @Override
  public final void updateOkState()
  {
    // OK stays disabled for as long as the base dialog's validation reports errors.
    okButton.setDisable(hasErrors());
  }
}
