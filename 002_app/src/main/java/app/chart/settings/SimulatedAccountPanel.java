/*
 * Builds a Swing settings page for the simulated account in a GridBagLayout, filled from the
 * stored Account settings. Each option control's listener calls notifyChanged, while the reset
 * button's listener asks for confirmation and queues the account reset. isDirty compares the
 * controls with the stored values, and updateEnabledState greys out the rest while the enable box
 * is clear. save writes the controls back, with the spinner value going to both the cash balance
 * and the balance.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.service.ServiceHome;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import app.layout.UiUtil;

/**
 * Panel for updating simulated account settings
 */

public final class SimulatedAccountPanel extends SettingsPage
{
  private JCheckBox enabledCheck, fillImmediateCheck, commissionCheck;
  private JComboBox baseCurrencyCombo;
  /**
   * Package-private because ResetAccountTask sets its value after a reset.
   */
  JSpinner cashBalanceSpinner;
  private JButton resetButton;

  public SimulatedAccountPanel(PreferencesDialog dialog)
  {
    super(dialog);
  }

  @Override
  public final String getTitle()
  {
    return Messages.getString("TITLE_SIMULATED_ACCOUNT");
  }


  @Override
  protected final void buildLayout()
  {
    setLayout(new GridBagLayout());

    // One constraints object is reused for every cell; add copies it, so later changes affect only
    // later cells.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 0;
    c.weighty = 0;

    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_SIMULATED_ACCOUNT"));
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, PreferencesDialog.defaultWidth));
    // The description spans all three columns and stretches with the width.
    c.gridwidth = 3;
    c.weightx = 1;
    c.insets.top = c.insets.bottom = 0;
    add(editor, c);
    c.gridy += 1;

    c.gridx  = 0;
    c.gridwidth = 1;
    c.weightx = 0;
    // These insets stay in force for the following rows until they are reassigned.
    c.insets.right = 8;
    c.insets.bottom = 2;
    c.insets.left = 5;
    add(createLabel(Messages.getString("LBL_ENABLED")), c);
    enabledCheck = ComponentFactory.createCheckBox("", Account.isSimulatedEnabled());
    c.gridx += 1;
    c.insets.left = 0;
    c.insets.top = 3;
    // NONE keeps the checkbox at its own size instead of filling the cell.
    c.fill = GridBagConstraints.NONE;
    add(enabledCheck, c);
    c.gridy += 1;

    c.gridx  = 0;
    c.insets.top = 0;
    c.insets.left = 5;
    c.fill = GridBagConstraints.BOTH;
    add(createLabel(Messages.getString("LBL_BASE_CURRENCY")), c);
    // The combo lists currency symbols in the order that Currency.getAll returns them.
    List<String> list = new ArrayList<String>();
    for(Currency curr : (List<Currency>) Currency.getAll())
      list.add(curr.getSymbol());
    baseCurrencyCombo = ComponentFactory.createComboBox(list.toArray());
    // The listeners are attached later, so selecting the stored currency here does not call
    // notifyChanged.
    baseCurrencyCombo.setSelectedItem(Account.getSimulatedAccount().getBaseCurrency());
    c.gridx += 1;
    c.insets.left = 0;
    c.fill = GridBagConstraints.NONE;
    add(baseCurrencyCombo, c);
    c.gridy += 1;

    c.gridx  = 0;
    c.insets.left = 5;
    c.fill = GridBagConstraints.BOTH;
    add(createLabel(Messages.getString("LBL_CASH_BALANCE")), c);
    // Keep the initial value inside the spinner's range
    double cash = Account.getSimulatedAccount().getCashBalance();
    // For example, -50 starts the spinner at 0 and 12000000 at 9999999, because SpinnerNumberModel
    // rejects a value outside its bounds. isDirty then reports the page as changed, since the
    // shown value differs from the stored one.
    if (cash < 0) cash = 0;
    if (cash > 9999999) cash = 9999999;
    cashBalanceSpinner = new JSpinner(new SpinnerNumberModel(cash, 0.00D, 9999999D, 0.01D));
    c.gridx += 1;
    c.insets.left = 0;
    c.fill = GridBagConstraints.NONE;
    add(cashBalanceSpinner, c);

    fillImmediateCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_FILL_IMMEDIATE"));
    fillImmediateCheck.setSelected(Account.isFillMarketImmediate());
    c.gridy += 1;
    // Column 1 with no label puts the checkbox under the controls.
    c.gridx = 1;
    c.insets.left = 0;
    c.insets.top = 3;
    c.fill = GridBagConstraints.NONE;
    add(fillImmediateCheck, c);

    commissionCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_INCLUDE_COMMISSION"));
    commissionCheck.setSelected(Account.isIncludeCommissions());
    c.gridy += 1;
    c.gridx = 1;
    c.insets.left = 0;
    c.insets.top = 3;
    c.fill = GridBagConstraints.NONE;
    add(commissionCheck, c);

    resetButton = ComponentFactory.createButton(Messages.getString("BTN_RESET_ACCOUNT"));
    c.gridy += 1;
    c.gridx = 1;
    c.insets.left = 0;
    c.insets.right = 0;
    c.fill = GridBagConstraints.NONE;
    // Extra top space sets the reset button apart from the options above.
    c.insets.top = 10;
    c.anchor = GridBagConstraints.WEST;
    add(resetButton, c);

    // The filler takes all spare height, which keeps the rows at the top.
    JPanel fill = new JPanel();
    fill.setOpaque(false);
    c.gridwidth = 3;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy += 1;
    add(fill, c);

    // Listeners are attached only after all components exist and hold their stored values.
    resetButton.addActionListener(new ResetClickListener(this));
    enabledCheck.addActionListener(new EnabledToggleListener2(this));
    fillImmediateCheck.addActionListener(new FillImmediateListener(this));
    commissionCheck.addActionListener(new CommissionListener(this));
    baseCurrencyCombo.addItemListener(new CurrencyChangeListener(this));
    // Sets the initial enabled states, since no toggle event has fired yet.
    updateEnabledState();
  }


  @Override
  public final void save()
  {
    Account.setSimulatedEnabled(enabledCheck.isSelected());
    Account.setFillMarketImmediate(fillImmediateCheck.isSelected());
    Account.setIncludeCommissions(commissionCheck.isSelected());
    Account acct = Account.getSimulatedAccount();
    acct.setBaseCurrency((String)baseCurrencyCombo.getSelectedItem());
    acct.setCashBalance(CommonUtils.toDouble(cashBalanceSpinner.getValue()));
    // Both balances take the spinner value, so a new cash figure also becomes the account balance.
    acct.setBalance(CommonUtils.toDouble(cashBalanceSpinner.getValue()));
    ServiceHome.notifyUpdatesStarted();
  }


  @Override
  protected final void updateEnabledState()
  {
    // Clearing the enable box disables every other control, the reset button included.
    boolean showAccount = enabledCheck.isSelected();
    commissionCheck.setEnabled(showAccount);
    fillImmediateCheck.setEnabled(showAccount);
    baseCurrencyCombo.setEnabled(showAccount);
    cashBalanceSpinner.setEnabled(showAccount);
    resetButton.setEnabled(showAccount);
  }


  @Override
  public final boolean isDirty()
  {
    // Returns true when any control differs from its stored value; the cash check compares the
    // spinner's double with the stored cash balance through safeEquals.
    if (Account.isSimulatedEnabled() == enabledCheck.isSelected() && Account.isFillMarketImmediate() == fillImmediateCheck.isSelected()
        && Account.isIncludeCommissions() == commissionCheck.isSelected()
        && CommonUtils.safeEquals(baseCurrencyCombo.getSelectedItem(), Account.getSimulatedAccount().getBaseCurrency())
        && CommonUtils.safeEquals(CommonUtils.toDouble(cashBalanceSpinner.getValue()), Account.getSimulatedAccount().getCashBalance()))
      return false;
    return true;
  }
}
