/*
 * Copies the dialog's spinner values into the edited bar, puts each section's values in order, and
 * sends the bar to an update command. Each value passes through CommonUtils.toFloat and then the
 * instrument's round before it reaches its setter. Each section runs under the same ServiceHome
 * check that decided whether its spinners were built. The dialog closes only when the command and
 * the graph rebuild finish without an MWException.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.service.ServiceHome;

import app.command.CommandRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that stores the edited values in the bar and closes the Data Edit Dialog when
 * fired (when OK is clicked).
 * 
 */
final class SaveDataListener implements ActionListener {
  private DataEditDialog dialog;

  /**
   * Construct the dialog listener
   * 
   * @param dialog the dialog to close when the listener is fired.
   */
  SaveDataListener(final DataEditDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Trade section: each spinner goes to the setter paired with its seeding getter in
    // DataEditDialog, for example highSpinner to setPrimaryValue.
    if (ServiceHome.supportsBarData(dialog.instrument)) {
      dialog.barData.setHigh(dialog.instrument.round(CommonUtils.toFloat(dialog.openSpinner.getValue())));
      dialog.barData.setPrimaryValue(dialog.instrument.round(CommonUtils.toFloat(dialog.highSpinner.getValue())));
      dialog.barData.setOpen(dialog.instrument.round(CommonUtils.toFloat(dialog.lowSpinner.getValue())));
      dialog.barData.setLow(dialog.instrument.round(CommonUtils.toFloat(dialog.closeSpinner.getValue())));
      // If getOpen is above getBaseValue, the two are swapped, and then low and high are clamped
      // into the range from getOpen to getBaseValue; with an open of 10 and a base of 12, a low of
      // 9 becomes 10 and a high of 13 becomes 12.
      if (dialog.barData.getOpen() > dialog.barData.getBaseValue()) {
        float prevHigh = dialog.barData.getOpen();
        dialog.barData.setOpen(dialog.barData.getBaseValue());
        dialog.barData.setPrimaryValue(prevHigh);
      }
      if (dialog.barData.getLow() < dialog.barData.getOpen()) {
        dialog.barData.setLow(dialog.barData.getOpen());
      }
      if (dialog.barData.getHigh() < dialog.barData.getOpen()) {
        dialog.barData.setHigh(dialog.barData.getOpen());
      }
      if (dialog.barData.getLow() > dialog.barData.getBaseValue()) {
        dialog.barData.setLow(dialog.barData.getBaseValue());
      }
      if (dialog.barData.getHigh() > dialog.barData.getBaseValue()) {
        dialog.barData.setHigh(dialog.barData.getBaseValue());
      }
    }

    if (ServiceHome.hasHistoricalBidAsk(dialog.instrument)) {
      dialog.barData.setMidpoint(dialog.instrument.round(CommonUtils.toFloat(dialog.askOpenSpinner.getValue())));
      dialog.barData.setClose(dialog.instrument.round(CommonUtils.toFloat(dialog.askHighSpinner.getValue())));
      dialog.barData.setWap(dialog.instrument.round(CommonUtils.toFloat(dialog.askLowSpinner.getValue())));
      dialog.barData.setTypical(dialog.instrument.round(CommonUtils.toFloat(dialog.askCloseSpinner.getValue())));
      // Ask values follow the same scheme, with getWap as the lower bound and getClose as the
      // upper: the pair is swapped if reversed, then typical and midpoint are clamped between
      // them.
      if (dialog.barData.getWap() > dialog.barData.getClose()) {
        float prevHigh = dialog.barData.getWap();
        dialog.barData.setWap(dialog.barData.getClose());
        dialog.barData.setClose(prevHigh);
      }
      if (dialog.barData.getTypical() < dialog.barData.getWap()) {
        dialog.barData.setTypical(dialog.barData.getWap());
      }
      if (dialog.barData.getMidpoint() < dialog.barData.getWap()) {
        dialog.barData.setMidpoint(dialog.barData.getWap());
      }
      if (dialog.barData.getTypical() > dialog.barData.getClose()) {
        dialog.barData.setTypical(dialog.barData.getClose());
      }
      if (dialog.barData.getMidpoint() > dialog.barData.getClose()) {
        dialog.barData.setMidpoint(dialog.barData.getClose());
      }
      // Bid values are ordered the same way between getOffsetValue and getWeighted, clamping
      // lowBid and highBid.
      dialog.barData.setHighBid(dialog.instrument.round(CommonUtils.toFloat(dialog.bidOpenSpinner.getValue())));
      dialog.barData.setWeighted(dialog.instrument.round(CommonUtils.toFloat(dialog.bidHighSpinner.getValue())));
      dialog.barData.setOffsetValue(dialog.instrument.round(CommonUtils.toFloat(dialog.bidLowSpinner.getValue())));
      dialog.barData.setLowBid(dialog.instrument.round(CommonUtils.toFloat(dialog.bidCloseSpinner.getValue())));
      if (dialog.barData.getOffsetValue() > dialog.barData.getWeighted()) {
        float prevHigh = dialog.barData.getOffsetValue();
        dialog.barData.setOffsetValue(dialog.barData.getWeighted());
        dialog.barData.setWeighted(prevHigh);
      }
      if (dialog.barData.getLowBid() < dialog.barData.getOffsetValue()) {
        dialog.barData.setLowBid(dialog.barData.getOffsetValue());
      }
      if (dialog.barData.getHighBid() < dialog.barData.getOffsetValue()) {
        dialog.barData.setHighBid(dialog.barData.getOffsetValue());
      }
      if (dialog.barData.getLowBid() > dialog.barData.getWeighted()) {
        dialog.barData.setLowBid(dialog.barData.getWeighted());
      }
      if (dialog.barData.getHighBid() > dialog.barData.getWeighted()) {
        dialog.barData.setHighBid(dialog.barData.getWeighted());
      }
      // Called only inside the bid and ask branch, after every field it covers is set.
      dialog.barData.onInstrumentChanged(dialog.instrument);
    }

    // The bar's fields have already been changed in memory here, so a failed command still leaves
    // the edited values on the bar; the graphs are rebuilt only after execute returns.
    try {
      Command command = CommandRegistry.create("UPDATE_BAR");
      command.setParam(ParamKeys.BAR, dialog.barData);
      // The RTH parameter carries the chart's replay state.
      command.setParam(ParamKeys.RTH, dialog.chartCallback.isReplaying());
      command.setParam(ParamKeys.INSTRUMENT, dialog.instrument);
      command.execute();
      dialog.chartCallback.rebuildGraphs();
    } catch (MWException exception) {
      // A failed update is reported to the user, and the dialog stays open.
      exception.printStackTrace();
      ComponentFactory.showError(dialog, exception.getMessage(), "TITLE_UNEXPECTED_ERROR");
      return;
    }
    // Reached only on success, so OK closes the dialog after the update.
    dialog.setVisible(false);
    dialog.dispose();
  }
}
