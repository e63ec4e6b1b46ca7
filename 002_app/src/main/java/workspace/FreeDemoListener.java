package workspace;

import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.BrokerServiceProfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Free demo link of the connection panel: FenlaBex opens its trial dialog, other services open
 * their sign-up page (nothing happens when they have none).
 */
final class FreeDemoListener implements ActionListener {
  private final ConnectionInfoPanel panel;

  FreeDemoListener(ConnectionInfoPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    BrokerServiceProfile service = panel.getServiceDescriptor();
    if (service == null) return;
    if (service.isFenlabex()) {
      new FenlabexTrialDialog(panel).setVisible(true);
      return;
    }
    if (!CommonUtils.isEmpty(service.getClientId())) UiUtil.openLink(service.getClientId());
  }
}
