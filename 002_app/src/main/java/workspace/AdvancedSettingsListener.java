package workspace;

import app.layout.UiUtil;

import com.melsanex.platform.databean.ConnectionInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Advanced button of the connection panel: edits the separate historical and real-time
 * connections and the Google stocks option; OK stores them in the panel.
 */
final class AdvancedSettingsListener implements ActionListener {
  private final ConnectionInfoPanel panel;

  AdvancedSettingsListener(ConnectionInfoPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    final AdvancedSettingsDialog dialog = new AdvancedSettingsDialog(panel);
    // Historical is loaded first, so with both set the dialog shows the real-time connection.
    if (panel.historicalInfo != null) {
      dialog.setConnectionInfo(panel.historicalInfo);
      dialog.selectHistorical();
    }
    if (panel.realTimeInfo != null) {
      dialog.setConnectionInfo(panel.realTimeInfo);
      dialog.selectRealtime();
    }
    dialog.setGoogleStocksSelected(panel.googleStocks);
    dialog.addOkListener(ev -> {
      ConnectionInfo connection = dialog.getConnectionInfo();
      panel.realTimeInfo = panel.historicalInfo = null;
      if (connection.getType() != null) {
        if (dialog.isHistoricalSelected()) panel.historicalInfo = connection;
        if (dialog.isRealtimeSelected()) panel.realTimeInfo = connection;
      }
      panel.googleStocks = dialog.isGoogleStocksSelected();
      dialog.setVisible(false);
      dialog.dispose();
    });
    UiUtil.centerOnWindow(SwingUtilities.getWindowAncestor(panel), dialog);
    dialog.setVisible(true);
  }
}
