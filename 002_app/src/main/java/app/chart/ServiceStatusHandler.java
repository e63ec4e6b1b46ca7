package app.chart;

import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;

/** Reloads a chart that has no bars yet once a service connects. */
final class ServiceStatusHandler implements ConnectionListener2 {
  private final ChartPanel2 chart;

  ServiceStatusHandler(ChartPanel2 chart) {
    this.chart = chart;
  }

  @Override
  public final void connected(AbstractService service) {
    if (chart.disposed || chart.dataSource == null || chart.dataSource.hasBars()) return;
    chart.reloadBars(null);
  }
}
