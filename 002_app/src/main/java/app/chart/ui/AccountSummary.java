package app.chart.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;

import java.beans.PropertyChangeListener;
import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

/**
 * The balance and profit figures of the trade panel's account. It follows the account bound to
 * accountProperty and shows "N/A" while there is none.
 */
final class AccountSummary extends GridPane {
  private final ObjectProperty accountProperty = new SimpleObjectProperty();
  private final ObjectProperty instrumentProperty = new SimpleObjectProperty();
  private final Label balance = new Label(), unrealized = new Label(), total = new Label();
  /** The account's changes arrive on its own thread; the labels are set on the FX thread. */
  private final PropertyChangeListener accountListener = e -> Platform.runLater(this::update);

  AccountSummary() {
    setHgap(6);
    addRow(0, new Label(Messages.getString("LBL_BALANCE")), balance);
    addRow(1, new Label(Messages.getString("LBL_UNREALIZED_PL")), unrealized);
    addRow(2, new Label(Messages.getString("LBL_TOTAL_PL")), total);
    accountProperty.addListener((obs, o, n) -> {
      if (o instanceof Account) ((Account) o).removePropertyChangeListener(accountListener);
      if (n instanceof Account) ((Account) n).addPropertyChangeListener(accountListener);
      update();
    });
    instrumentProperty.addListener((obs, o, n) -> update());
    update();
  }

  final ObjectProperty accountProperty() { return accountProperty; }

  final ObjectProperty instrumentProperty() { return instrumentProperty; }

  private void update() {
    Account a = accountProperty.get() instanceof Account ? (Account) accountProperty.get() : null;
    balance.setText(a == null ? "N/A" : ComponentFactory.formatAmount(a.getBalance()));
    unrealized.setText(a == null ? "N/A" : ComponentFactory.formatAmount(a.getUnrealizedPL()));
    total.setText(a == null ? "N/A" : ComponentFactory.formatAmount(a.getTotalPL()));
  }

  /** Stops following the account; the bindings are dropped. */
  final void dispose() {
    accountProperty.unbind();
    instrumentProperty.unbind();
    accountProperty.set(null);
  }
}
