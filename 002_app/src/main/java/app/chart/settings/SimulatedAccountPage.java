/*
 * Builds a JavaFX settings page for the simulated account, with every control starting from the
 * stored Account settings. The reset button asks for confirmation, then submits a task that resets
 * balances and profits and clears orders, positions and trade history. checkChanges compares each
 * control with its stored value, and updateEnabledState greys out the other controls while the
 * enable box is clear. onDeactivate writes the controls back to Account and then signals
 * ServiceHome.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.service.ServiceHome;

import app.dialog.Page;
import app.dialog.SettingsDialog;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

/**
 * Panel for updating simulated account settings
 */

public final class SimulatedAccountPage extends Page
{
  private CheckBox enabledCheck, fillImmediateCheck, commissionCheck;
  private ComboBox currencyCombo;
  private Spinner cashBalanceSpinner;
  private Button resetButton;

  public SimulatedAccountPage(SettingsDialog dialog)
  {
    super(dialog, "TITLE_SIMULATED_ACCOUNT", "MSG_SIMULATED_ACCOUNT");
  }

  @Override
  protected final void initialize()
  {
    enabledCheck = createCheckBox(Account.isSimulatedEnabled());
    currencyCombo = createComboBox(Currency.getAllSymbols(), Account.getSimulatedAccount().getBaseCurrency());
    // The spinner ranges from 0 to 9999999 in steps of 0.01.
    cashBalanceSpinner = createDoubleSpinner(Account.getSimulatedAccount().getCashBalance(), 0.00D, 9999999D, 0.01D);
    cashBalanceSpinner.setPrefWidth(scale(110));
    fillImmediateCheck = createCheckBox("LBL_FILL_IMMEDIATE", Account.isFillMarketImmediate());
    commissionCheck = createCheckBox("LBL_INCLUDE_COMMISSION", Account.isIncludeCommissions());

    resetButton = createButton("BTN_RESET_ACCOUNT", e -> {

      // Nothing is reset unless the user confirms, and the reset then runs as a submitted task
      // rather than inside the button handler.
      dialog.showConfirm("TITLE_RESET_SIMULATED_ACCOUNT", "MSG_RESET_SIMULATED_ACCOUNT", ev -> {
        Context.submitTask(() -> {
          Account acct = Account.getSimulatedAccount();
          // Only the balance is set here; when onDeactivate runs, it writes the spinner value, by
          // then 100000, into the cash balance.
          acct.setBalance(100000D);
          acct.setTotalPL(0);
          acct.setSessionPL(0);
          acct.setUnrealizedPL(0);
          // JavaFX controls are to be changed on the FX application thread, so the spinner update
          // is handed there with Platform.runLater.
          Platform.runLater(() -> cashBalanceSpinner.getValueFactory().setValue(100000D));
          // Each removal runs even if an earlier one throws, and a failure is shown to the user.
          // The balances set above stay reset.
          Exception failure = null;
          try
          {
            OrderDirectory.removeByAccount(acct.getAccountID());
          }
          catch(Exception ex)
          {
            ex.printStackTrace();
            failure = ex;
          }
          try
          {
            PositionDirectory.removeByAccount(acct.getAccountID());
          }
          catch(Exception ex)
          {
            ex.printStackTrace();
            failure = ex;
          }
          try
          {
            TradeHistoryDirectory.delete(acct);
          }
          catch(Exception ex)
          {
            ex.printStackTrace();
            failure = ex;
          }
          if (failure != null) {
            // The message is copied into a final local so the lambda below can capture it; a null
            // message becomes the text null.
            final String msg = String.valueOf(failure.getMessage());
            // Only the last failure is reported, and it is shown on the FX thread.
            Platform.runLater(() -> dialog.showError(Messages.getString("TITLE_RESET_SIMULATED_ACCOUNT"), msg));
          }
        });
      });
    });

    // Rows are added top to bottom in this order; the last three have an empty label text.
    addLabeledRow("LBL_ENABLED", enabledCheck);
    addLabeledRow("LBL_BASE_CURRENCY", currencyCombo);
    addLabeledRow("LBL_CASH_BALANCE", cashBalanceSpinner);
    addLabeledRow("", fillImmediateCheck);
    addLabeledRow("", commissionCheck);
    addLabeledRow("", resetButton);
  }


  @Override
  protected final void onDeactivate()
  {
    Account.setSimulatedEnabled(enabledCheck.isSelected());
    Account.setFillMarketImmediate(fillImmediateCheck.isSelected());
    Account.setIncludeCommissions(commissionCheck.isSelected());
    Account acct = Account.getSimulatedAccount();
    acct.setBaseCurrency((String)currencyCombo.getValue());
    acct.setCashBalance(CommonUtils.toDouble(cashBalanceSpinner.getValue()));
    // Called only after every field has been written back.
    ServiceHome.notifyUpdatesStarted();
  }
  

  @Override
  public final void updateEnabledState()
  {
    // Clearing the enable box disables every other control, the reset button included.
    boolean showAccount = enabledCheck.isSelected();
    commissionCheck.setDisable(!showAccount);
    fillImmediateCheck.setDisable(!showAccount);
    currencyCombo.setDisable(!showAccount);
    cashBalanceSpinner.setDisable(!showAccount);
    resetButton.setDisable(!showAccount);
  }


  @Override
  protected final boolean checkChanges()
  {
    // Returns true when any control differs from its stored value; for example, a stored cash
    // balance of 100000 against a spinner at 100000.01 marks the page as changed.
    if (Account.isSimulatedEnabled() == enabledCheck.isSelected() && Account.isFillMarketImmediate() == fillImmediateCheck.isSelected()
        && Account.isIncludeCommissions() == commissionCheck.isSelected()
        && CommonUtils.safeEquals(currencyCombo.getValue(), Account.getSimulatedAccount().getBaseCurrency())
        && CommonUtils.safeEquals(CommonUtils.toDouble(cashBalanceSpinner.getValue()), Account.getSimulatedAccount().getCashBalance()))
      return false;
    return true;
  }
}
