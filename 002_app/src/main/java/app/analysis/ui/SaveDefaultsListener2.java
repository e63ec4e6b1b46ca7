/*
 * Copies the dialog's current widget values into the object returned by
 * ChartDefaults.getReplaySettings(), reading the package-private widgets directly and the link
 * through getSelectedLink. The account ID is not copied. Unlike UpdateListener2, it leaves the
 * dialog open and ends by calling updateButtons, so both buttons are re-evaluated against the
 * values just written.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.databean.ReplaySettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveDefaultsListener2 implements ActionListener {

  private ReplayDialog dialog;

  SaveDefaultsListener2(ReplayDialog target) {
    this.dialog = target;
  }

  /** Invoked when an action occurs. */
  public final void actionPerformed(ActionEvent e) {
    ReplaySettings settings = ChartDefaults.getReplaySettings();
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
    // The setter runs only when the selected symbol differs from the stored one, so an unchanged
    // currency is left as it is.
    if (!CommonUtils.isEqual((Object)currency, (Object)settings.getBaseCurrency())) {
      settings.setBaseCurrency(currency);
    }

    settings.setCashBalance(CommonUtils.toDouble(dialog.cashBalanceSpinner.getValue()));
    settings.setIncludeCommission(dialog.includeCommissionBox.isSelected());

    dialog.updateButtons();
  }

}
