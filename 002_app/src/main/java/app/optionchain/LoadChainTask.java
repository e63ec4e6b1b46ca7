/*
 * Runs the restore steps in order. Each change to a Swing control goes to the event thread through
 * invokeAndWait, and the task waits for it, so the search and load that follow see the new symbol,
 * type and expiration. For this reason execute must run off the event thread, since invokeAndWait
 * throws an Error when called on it.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums;
import task.AbstractTask;

import javax.swing.SwingUtilities;

/**
 * Restores a saved chain: the underlying and option type are set, its expirations searched, the
 * saved expiration selected and its chain loaded.
 */
final class LoadChainTask extends AbstractTask {
  private final OptionChainPanel2 panel;
  private final String exchange, underlying, type, expiryDate;

  LoadChainTask(OptionChainPanel2 panel, String exchange, String underlying, String type, String expiryDate) {
    this.panel = panel;
    this.exchange = exchange;
    this.underlying = underlying;
    this.type = type;
    this.expiryDate = expiryDate;
  }

  @Override
  public final void execute() {
    try {
      SwingUtilities.invokeAndWait(() -> {
        panel.symbolField.setText(CommonUtils.nonNull(underlying));
        if (panel.underlyingCombo != null) panel.underlyingCombo.setSelectedItem(underlying);
        if (!CommonUtils.isBlank(type) && panel.instrumentTypeCombo != null)
          try { panel.instrumentTypeCombo.setSelectedItem(Enums.InstrumentType.valueOf(type)); } catch (IllegalArgumentException e) {}
      });
      panel.searchExpirations();
      // Without a saved expiration, the task stops after the search and loads no chain.
      if (CommonUtils.isBlank(expiryDate)) return;
      SwingUtilities.invokeAndWait(() -> {
        // Each item's value is compared as a string with the saved date. A later match replaces an
        // earlier one, and no match keeps the current selection.
        for (int i = 0; i < panel.expiryCombo.getItemCount(); i++) {
          Object item = panel.expiryCombo.getItemAt(i);
          if (item instanceof NameValue && CommonUtils.isEqual(CommonUtils.asString(((NameValue) item).getValue()), expiryDate))
            panel.expiryCombo.setSelectedItem(item);
        }
      });
      // Loads the chain only when the selection yields an expiration timestamp.
      if (panel.getExpiryTimestamp() != null) panel.loadChain();
    }
    catch (Exception e) {
      // Any failure, including an interrupted wait, is logged with the exchange and underlying
      // instead of being thrown.
      CommonUtils.AppLogger.warning("OptionChainPanel::loadChain() " + exchange + " " + underlying + ": " + e.getMessage());
    }
  }
}
