/*
 * JavaFX footer with labels for the P&L total and, when ServiceHome reports a hedging account, the
 * roll total, each aligned to its column; it follows the PositionTotal's property changes until
 * dispose removes the listener.
 */
package app.table;

import com.melsanex.platform.databean.PositionTotal;
import com.melsanex.platform.service.ServiceHome;

import app.columns.TradeFields;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;

public final class PositionTotalsPane extends FooterLabelPane implements PropertyChangeListener {
  public PositionTotalsPane(TableView table, PositionTotal total) {
    super(table);
    this.total = total;
    this.total.addPropertyChangeListener(this);
    pnlLabel = new Label(total.format("pnl"));
    pnlLabel.setAlignment(Pos.CENTER_RIGHT);
    rollLabel = new Label(total.format("roll"));
    rollLabel.setAlignment(Pos.CENTER_RIGHT);
    addColumnLabel(TradeFields.PNL.header, pnlLabel);
    // The roll label is always built and updated, but it is placed in the footer only when a
    // hedging account exists.
    if (ServiceHome.hasHedgingAccount())
      addColumnLabel(TradeFields.ROLL.header, rollLabel);
  }

  @Override
  public final void dispose() {
    super.dispose();
    total.removePropertyChangeListener(this);
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // Both label updates run on the JavaFX application thread through runLater.
    Platform.runLater(() -> {
      pnlLabel.setText(total.format("pnl"));
      rollLabel.setText(total.format("roll"));
    });
  }

  private PositionTotal total;
  private Label pnlLabel, rollLabel;
}
