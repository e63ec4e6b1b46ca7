/*
 * Writes the dialog's widget values into the same ReplaySettings instance the dialog was created
 * with, then hides and disposes the dialog. Fields are copied in the same order as in
 * SaveDefaultsListener2, and the account ID is likewise not written. Callers holding that settings
 * object see the new values through it.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.databean.ReplaySettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateListener2 implements ActionListener {

  private ReplayDialog dialog;

  UpdateListener2(ReplayDialog target) {
    this.dialog = target;
  }

  /** Invoked when an action occurs. */
  public final void actionPerformed(ActionEvent e) {
    ReplaySettings settings = dialog.settings;
    settings.setSourceData((ReplayData)dialog.sourceDataCombo.getSelectedItem());
    settings.setTickDelay(CommonUtils.toInt(dialog.tickDelaySpinner.getValue()));
    settings.setSpeedFactor(CommonUtils.toDouble(dialog.speedFactorSpinner.getValue()));
    settings.setBarDelay(CommonUtils.toInt(dialog.barDelaySpinner.getValue()));
    settings.setGenerateTicks(dialog.generateTicksBox.isSelected());
    settings.setRealDelay(dialog.realDelayBox.isSelected());
    settings.setLink(dialog.getSelectedLink());

    settings.setAccountEnabled(dialog.accountEnabledBox.isSelected());

    // Set the base currency
    String currency = (String)dialog.baseCurrencyCombo.getSelectedItem();
    // The base currency is set only when the selected symbol differs from the current one.
    if (!CommonUtils.isEqual((Object)currency, (Object)settings.getBaseCurrency())) {
      settings.setBaseCurrency(currency);
    }

    settings.setCashBalance(CommonUtils.toDouble(dialog.cashBalanceSpinner.getValue()));
    settings.setIncludeCommission(dialog.includeCommissionBox.isSelected());

    // The dialog closes only after every setter has run, so a failing cast or conversion above
    // leaves it open.
    dialog.setVisible(false);
    dialog.dispose();
  }
}
