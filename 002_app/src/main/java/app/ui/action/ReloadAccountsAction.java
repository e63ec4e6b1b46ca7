/*
 * Asks every service provider returned by ServiceHome.getProviders to reload accounts through its
 * primary connection.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.util.List;

@SuppressWarnings("serial")
public final class ReloadAccountsAction extends BaseAction {

  public ReloadAccountsAction(Object owner) {
    super(owner, ChartActions.RELOAD_ACCOUNT);
  }

  @Override
  public final void doAction() {
    // Each provider's primary connection reloads its accounts. A provider without one is
    // skipped.
    List<ServiceInstance> providers = ServiceHome.getProviders();
    // An empty provider list leaves the action with nothing to do.
    for (ServiceInstance s : providers) {
      if (s.getPrimaryConnection() != null) {
        s.getPrimaryConnection().loadAccounts();
      }
    }
  }
  
}
