package workspace;

import app.layout.UiUtil;

import com.melsanex.platform.databean.ConnectionInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Data service button of the connection panel: picks the data service used for historical and/or
 * real-time data; OK stores the connection in the panel.
 */
final class DataServiceSettingsListener implements ActionListener {
  private final ConnectionInfoPanel panel;

  DataServiceSettingsListener(ConnectionInfoPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    final DataServiceSettingsDialog dialog = new DataServiceSettingsDialog(panel, panel.getServiceDescriptor());
    // Only connections with a type are handed to the dialog.
    if (panel.historicalInfo != null && panel.historicalInfo.getType() != null) {
      dialog.setConnectionInfo(panel.historicalInfo);
      dialog.selectHistorical();
    }
    if (panel.realTimeInfo != null && panel.realTimeInfo.getType() != null) {
      dialog.setConnectionInfo(panel.realTimeInfo);
      dialog.selectRealtime();
    }
    dialog.addOkListener(ev -> {
      ConnectionInfo connection = dialog.getConnectionInfo();
      panel.realTimeInfo = panel.historicalInfo = null;
      if (dialog.isHistoricalSelected()) panel.historicalInfo = connection;
      if (dialog.isRealtimeSelected()) panel.realTimeInfo = connection;
      dialog.setVisible(false);
      dialog.dispose();
    });
    UiUtil.centerOnWindow(SwingUtilities.getWindowAncestor(panel), dialog);
    dialog.setVisible(true);
  }
}
