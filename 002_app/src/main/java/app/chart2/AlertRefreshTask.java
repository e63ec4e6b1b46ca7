package app.chart2;

import app.chart.Graph;
import task.AbstractTask;

/**
 * Rebuilds an alert proxy later on the task queue, listening to its input again; skipped once the
 * proxy is removed.
 */
final class AlertRefreshTask extends AbstractTask
{
  private Graph graph;
  private AlertProxy proxy;

  AlertRefreshTask(AlertProxy proxy, Graph graph)
  {
    super();
    this.proxy = proxy;
    this.graph = graph;
  }

  @Override
  public final void execute()
  {
    if (proxy.removed) return;
    graph.addListener(proxy.getAlert().getInput(), proxy);
    graph.refreshProxy(proxy);
  }
}
