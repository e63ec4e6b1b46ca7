/*
 * A queued task that fires an alert's notification unless its proxy has been removed in the
 * meantime. If the proxy's alert does not trigger multiple times, it then takes the alert out of
 * the directory.
 */
package app.chart2;

import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;
import task.AbstractTask;

final class AlertNotifyTask extends AbstractTask
{
  private Alert alert;
  private AlertProxy proxy;

  AlertNotifyTask(AlertProxy proxy, Alert alert)
  {
    super();
    this.proxy = proxy;
    this.alert = alert;
  }

  @Override
  public final void execute()
  {
    if (proxy.removed) return;
    alert.doNotification();
    if (!proxy.getAlert().isTriggerMultiple()) AlertDirectory.remove(alert);
  }
}
