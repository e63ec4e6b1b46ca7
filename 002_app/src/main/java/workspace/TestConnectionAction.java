/*
 * A Swing action that tests a connection built from the values in a ConnectionInfoPanel. It reads
 * the panel's fields directly and creates a service instance for the selected type. It reports
 * success or the MWException message in a dialog, and disables the test button and shows a wait
 * cursor while the test runs.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TestConnectionAction implements ActionListener
{
  private ConnectionInfoPanel panel;
  
  TestConnectionAction(ConnectionInfoPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    String server = this.panel.getSelectedServer();
    int port = CommonUtils.toInt(this.panel.portField.getText());
    int clientId = CommonUtils.toInt(this.panel.clientIdField.getText());
    Enums.ServiceType serviceType = (Enums.ServiceType)this.panel.serviceCombo.getSelectedItem();
    String username = this.panel.usernameField.getText().trim();
    Object dataServer = this.panel.getDataServer();
    // With no selected type there is nothing to test.
    if (serviceType == null) { return;
    }
    AbstractService service;
    // A type with no service implementation gets a not-supported message, and the button stays
    // enabled.
    if ((service = ServiceHome.newServiceInstance2((Enums.ServiceType)this.panel.serviceCombo.getSelectedItem())) == null) { MOptionPane.showMessageDialog(this.panel.getTopLevelAncestor(), "Provider not yet supported", "Not Supported", 1);
      return;
    }
    this.panel.testButton.setEnabled(false);
    // Predefined cursor 3 is AWT's WAIT_CURSOR; the test runs on the event thread, so the window
    // waits until it returns.
    this.panel.getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(3));boolean result = false;
    try {
      ConnectionInfo info = new ConnectionInfo(serviceType, username, server, port, clientId, dataServer);
      // A password is attached only when the panel holds a non-empty one.
      if (!CommonUtils.isEmpty(this.panel.password)) {
        info.setPassword(this.panel.password);
      }
      service.setInfo(info);
      result = service.testConnection();
    }
    catch (MWException e) {
      // The cursor is reset before the error dialog so the modal dialog does not show the wait
      // cursor; finally resets it again.
      this.panel.getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
      MOptionPane.showMessageDialog(this.panel.getTopLevelAncestor(), e.getMessage(), Messages.getString("TITLE_TEST_CONN_FAILED"), 2);

    }
    finally
    {
      this.panel.getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
      // the success message is shown before the button is enabled again
      if (result) {
        MOptionPane.showMessageDialog(this.panel.getTopLevelAncestor(), Messages.getString("MSG_TEST_CONN_SUCCESS"), Messages.getString("MSG_TEST_CONN_SUCCESS"), 1);
      }
      // Re-enabled on every path after being disabled, including failures.
      this.panel.testButton.setEnabled(true);
    }
  }
}
