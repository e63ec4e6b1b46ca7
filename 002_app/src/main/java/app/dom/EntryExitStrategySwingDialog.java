/*
 * A Swing editor for one entry/exit strategy, holding a name, two flags, and five entry plus five
 * exit order panels on two tabs. onBeforeClose builds the layout and wires the OK and Cancel
 * listeners and the name validator. loadStrategy copies an existing strategy in. The
 * package-private fields are read by helpers in this package: OkActionListener sums lots and calls
 * applyChanges, StrategyValidationListener toggles okButton through isNameValid, and
 * NameFieldFocusRunnable focuses nameField.
 */
package app.dom;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.EntryExitStrategy;
import ui2.FieldValidator;
import ui2.NotEmptyValidator;
import ui2.ValidatorPane;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class EntryExitStrategySwingDialog extends BaseDialog
{
  /**
   * Package-private so the listener and runnable helpers can read it. It is created in
   * onBeforeClose and stays null until that runs.
   */
  JTextField nameField;
  private JCheckBox offsetAbsoluteCheckBox;
  private JCheckBox adjustSizeCheckBox;

  List entryPanels = new ArrayList();
  List exitPanels = new ArrayList();

  /**
   * Kept in step with isNameValid by the validator and StrategyValidationListener.
   */
  JButton okButton;
  private JButton cancelButton;

  private JPanel entryPanel;
  private JPanel exitPanel;

  /**
   * Null for a new strategy until applyChanges creates one. After loadStrategy it is the loaded
   * object, which applyChanges changes in place.
   */
  EntryExitStrategy strategy;

  public EntryExitStrategySwingDialog(Container parent)
  {
    super(parent);
    setTitle(Messages.getString("TITLE_ENTRY_EXIT_STRATEGY"));
    dismiss();
    UiUtil.centerOnWindow(getOwner(), this);
  }

  @Override
  protected final void onBeforeClose()
  {
    // Shows a warning icon for fields that fail validation. It is handed to the name validator
    // below.
    ValidatorPane valPanel = new ValidatorPane("images/icons/validation/warning.png", this);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    // A fill of 1 and an anchor of 17 are the GridBagConstraints constants BOTH and WEST. The
    // message spans all four columns of the first row.
    gbc.fill = 1;
    gbc.anchor = 17;
    gbc.gridwidth = 4;
    gbc.weightx = 0;

    JEditorPane msg = ComponentFactory.createEditorPane();
    msg.setText(Messages.getString("MSG_ENTRY_EXIT_STRATEGY"));
    msg.setPreferredSize(UiUtil.computePreferredSize(msg, 600));
    contentPanel.add(msg, gbc);
    gbc.gridy++;

    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.insets.right = 5;
    gbc.insets.left = 15;
    if (CommonUtils.isMac())
      gbc.insets.top = 5;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_NAME"), true), gbc);
    nameField = new JTextField(20);
    gbc.gridx++;
    gbc.anchor = 17;
    gbc.insets.left = 0;
    gbc.insets.bottom = 5;
    contentPanel.add(nameField, gbc);

    offsetAbsoluteCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_OFFSET_ABSOLUTE"));
    offsetAbsoluteCheckBox.setSelected(false);
    offsetAbsoluteCheckBox.setFont(FontDefaults.getDefaultFont());
    gbc.gridx++;
    contentPanel.add(offsetAbsoluteCheckBox, gbc);

    // An empty filler in the fourth column takes all the extra width (weightx 1), so the name
    // field and checkbox stay packed to the left.
    JPanel dummyPanel = new JPanel();
    dummyPanel.setOpaque(false);
    gbc.gridx++;
    gbc.weightx = 1.0D;
    contentPanel.add(dummyPanel, gbc);

    if (CommonUtils.isMac())
      gbc.insets.top = 0;
    JTabbedPane tabs = new JTabbedPane();
    tabs.setOpaque(false);
    entryPanel = new JPanel(new GridBagLayout());
    entryPanel.setOpaque(false);
    tabs.addTab(Messages.getString("LBL_ENTRY_ORDERS"), entryPanel);

    exitPanel = new JPanel(new GridBagLayout());
    exitPanel.setOpaque(false);
    tabs.addTab(Messages.getString("LBL_EXIT_ORDERS"), exitPanel);
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 4;
    gbc.insets.bottom = 0;
    contentPanel.add(tabs, gbc);

    JPanel panel = new JPanel(new FlowLayout());
    panel.setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    panel.add(okButton);
    panel.add(cancelButton);
    gbc.gridy++;
    gbc.insets.left = 0;
    gbc.gridwidth = 4;
    gbc.fill = 1;
    gbc.insets.top = 0;
    contentPanel.add(panel, gbc);
    okButton.addActionListener(new OkActionListener(this));
    cancelButton.addActionListener(new CancelActionListener(this));

    // Fresh constraints for the tab's own grid: the message spans two columns, and each order
    // panel then gets its own row below it.
    gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.fill = 1;
    gbc.anchor = 17;
    gbc.gridwidth = 2;
    gbc.insets.top = 5;
    gbc.weightx = 1;
    for(int i = 1; i <= 5; i++) {
      entryPanels.add(new SwingEntryOrderPanel(Messages.getString("LBL_ENTRY_STRATEGY") + " " + i));
      exitPanels.add(new SwingExitOrderPanel(Messages.getString("LBL_EXIT_STRATEGY") + " " + i));
    }

    msg = ComponentFactory.createEditorPane();
    msg.setText(Messages.getString("MSG_ENTRY_STRATEGY"));
    msg.setPreferredSize(UiUtil.computePreferredSize(msg, 600));
    entryPanel.add(msg, gbc);
    gbc.gridwidth = 1;
    gbc.insets.left = 10;
    gbc.weightx = 0;
    gbc.fill = 0;
    // The body increments gridy before the update clause adds the panel. The first panel therefore
    // lands in row 1, under the message in row 0.
    for(Iterator i = entryPanels.iterator(); i.hasNext(); entryPanel.add((SwingEntryOrderPanel)i.next(), gbc))
      gbc.gridy++;

    gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.fill = 1;
    gbc.anchor = 17;
    gbc.gridwidth = 2;
    gbc.insets.top = 5;
    gbc.weightx = 1;
    msg = ComponentFactory.createEditorPane();
    msg.setText(Messages.getString("MSG_EXIT_STRATEGY"));
    msg.setPreferredSize(UiUtil.computePreferredSize(msg, 600));
    exitPanel.add(msg, gbc);
    gbc.gridwidth = 1;
    gbc.insets.left = 10;
    gbc.weightx = 0;
    gbc.fill = 0;
    adjustSizeCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ADJUST_SIZE"));
    adjustSizeCheckBox.setFont(FontDefaults.getDefaultFont());
    gbc.gridy++;
    exitPanel.add(adjustSizeCheckBox, gbc);
    // The adjust-size checkbox already holds row 1, so the exit panels fill rows 2 to 6.
    for(Iterator i = exitPanels.iterator(); i.hasNext(); exitPanel.add((SwingExitOrderPanel)i.next(), gbc))
      gbc.gridy++;

    StrategyValidationListener strategyvalidationlistener = new StrategyValidationListener(this);
    FieldValidator validator = new NotEmptyValidator(valPanel, nameField);
    nameField.setInputVerifier(validator);
    validator.addDisableOnFail(okButton);
    validator.addListener(strategyvalidationlistener);
    // Sets the initial state from the current text, so an empty name leaves OK disabled from the
    // start.
    okButton.setEnabled(isNameValid());

    pack();
    // Deferred to the event queue, so focus is requested after pack has sized the dialog.
    SwingUtilities.invokeLater(new NameFieldFocusRunnable(this));
  }

  /**
   * Requires onBeforeClose to have built the controls, since it writes into nameField and the
   * panels. It copies at most five entry and five exit lists and leaves any later panels as they
   * are.
   */
  public final void loadStrategy(EntryExitStrategy strat)
  {
    strategy = strat;
    nameField.setText(strategy.getName());
    offsetAbsoluteCheckBox.setSelected(strategy.isAbsoluteOffset());
    adjustSizeCheckBox.setSelected(strategy.isAdjustExitSize());

    if (!CommonUtils.isEmpty(strategy.getEntries())) {
      for (int i = 0; i < strategy.getEntries().size() && i < 5; i++) {
        List orders = (List)strategy.getEntries().get(i);
        SwingEntryOrderPanel panel = (SwingEntryOrderPanel)entryPanels.get(i);
        panel.setOrders(orders);
      }
    }

    if (!CommonUtils.isEmpty(strategy.getExits())) {
      for (int i = 0; i < strategy.getExits().size() && i < 5; i++) {
        List orders = (List)strategy.getExits().get(i);
        SwingExitOrderPanel panel = (SwingExitOrderPanel)exitPanels.get(i);
        panel.setOrders(orders);
      }
    }
  }

  protected final void applyChanges()
  {
    // A new strategy is created with the trimmed name, while a loaded one is reused. A loaded
    // object taken from the shared list therefore changes in place, and OkActionListener's
    // contains check finds it.
    if (strategy == null)
      strategy = new EntryExitStrategy(CommonUtils.trim(nameField.getText()));
    strategy.clear();

    strategy.setName(CommonUtils.trim(nameField.getText()));
    strategy.setAbsoluteOffset(offsetAbsoluteCheckBox.isSelected());
    strategy.setAdjustExitSize(adjustSizeCheckBox.isSelected());

    // Only active panels are written back, so orders in inactive panels are dropped from the
    // strategy.
    for(Iterator entryIter = entryPanels.iterator(); entryIter.hasNext();) {
      SwingEntryOrderPanel panel = (SwingEntryOrderPanel)entryIter.next();
      if (panel.isActive())
        strategy.addEntry(panel.getOrders());
    }

    for(Iterator exitIter = exitPanels.iterator(); exitIter.hasNext();) {
      SwingExitOrderPanel panel = (SwingExitOrderPanel)exitIter.next();
      if (panel.isActive())
        strategy.addExit(panel.getOrders());
    }
  }

  final boolean isNameValid()
  {
    // A whitespace-only name counts as empty: for example, "  " trims to "" and returns false.
    String name = nameField.getText().trim();
    if (!CommonUtils.isNullOrEmpty(name))
      return true;
    return false;
  }
}
