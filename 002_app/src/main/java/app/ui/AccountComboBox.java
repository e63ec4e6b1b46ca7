package app.ui;

import app.layout.UiUtil;

import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ComboBox;

/**
 * Drop-down of the trading accounts. With an instrument set it offers only the accounts that can
 * trade it. The list is rebuilt whenever a service connects or disconnects, until unregister.
 * The selection is kept while it is still offered, else the first account is chosen.
 */
public class AccountComboBox extends ComboBox<Account> implements ConnectionListener2 {
  private ObjectProperty<MWInstrument> instrument = new SimpleObjectProperty<>();

  public AccountComboBox() {
    instrument.addListener((InvalidationListener) o -> refreshItems());
    ServiceHome.addStatusListener(this);
    refreshItems();
  }

  /** The instrument whose accounts are offered; null offers every account. */
  public final ObjectProperty instrumentProperty() { return instrument; }
  /** The same property as instrumentProperty. */
  public final ObjectProperty accountProperty() { return instrument; }

  private void refreshItems() {
    Account selected = getValue();
    List<Account> accounts = ServiceHome.getAccountsForInstrument(instrument.get());
    Account chosen = accounts.contains(selected) ? selected : accounts.isEmpty() ? null : accounts.get(0);
    // The list is rebuilt around the chosen account: items replaced at once clear the value for a moment.
    setValue(chosen);
    getItems().removeIf(a -> !a.equals(chosen));
    getItems().addAll(0, accounts.subList(0, Math.max(0, accounts.indexOf(chosen))));
    getItems().addAll(accounts.subList(getItems().size(), accounts.size()));
  }

  @Override
  public final void connected(AbstractService service) { UiUtil.runOnUiThread(this::refreshItems); }

  @Override
  public final void disconnected(AbstractService service, String error) { UiUtil.runOnUiThread(this::refreshItems); }

  /** Stops following the services' connections. */
  public final void unregister() { ServiceHome.removeStatusListener(this); }

  public final void dispose() { unregister(); }
}
