/*
 * Saves and restores the alerts panel in dock layouts for both the Swing and the JavaFX dock
 * stations. Each read method returns null instead of a panel when the alerts entitlement is
 * missing, and each write method emits the same empty alertsPanel element, so no panel state is
 * written.
 */
package com.melsanex.platform.ui.console.dock;

import app.ui.ChartWindow;

import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockSerializer;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.console.AlertPanel;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public final class AlertsPanelFactory implements DockSerializer {
  /**
   * Chart window given to each Swing AlertPanel that readNode builds.
   */
  private ChartWindow host;

  public AlertsPanelFactory(ChartWindow host) {
    this.host = host;
  }

  @Override
  public final DockItem2 readNode(Element sEl) {
    if (!Entitlements.hasAlerts()) return null;
    // Construction failures are printed and become a null result instead of propagating to the
    // layout reader.
    try {
      AlertPanel alertPanel = new AlertPanel(host);
      AlertsPanel panel = new AlertsPanel(alertPanel);
      return panel;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  @Override
  public final void writeNode(PrintWriter out, DockItem2 item) {
    out.println("<alertsPanel/>");
  }

  /** For JAVA-FX DockStation */
  @Override
  public final DockItem readItem(Element sEl, DockHome2 home) {
    if (!Entitlements.hasAlerts()) return null;
    return new AlertsPanel2();
  }

  /** For JAVA-FX DockStation */
  @Override
  public final void writeItem(PrintWriter out, DockItem item) {
    out.println("<alertsPanel/>");
  }

}
