package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.EmailProtocol;
import com.melsanex.platform.common.Messages;
import task.AbstractTask;

import javax.swing.JOptionPane;

/**
 * Sends one test message using the values currently in the panel, not the saved settings.
 */
final class SendTestTask extends AbstractTask {
    private SendTestListener listener;

    SendTestTask(SendTestListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        // Disabling the button keeps repeated clicks from queueing more sends while this one runs.
        listener.panel.sendTestButton.setEnabled(false);
        String to = CommonUtils.nullToEmpty(listener.panel.toField.getText());
        String from = CommonUtils.nullToEmpty(listener.panel.fromField.getText());
        String server = CommonUtils.nullToEmpty(listener.panel.smtpServerField.getText());
        int port = CommonUtils.parseIntOrZero(listener.panel.smtpPortField.getText().trim());
        String user = CommonUtils.nullToEmpty(listener.panel.smtpUserField.getText());
        // The password is trimmed the same way as when it is saved, so the test uses what save
        // would store.
        String pw = new String(listener.panel.passwordField.getPassword()).trim();
        EmailProtocol protocol = (EmailProtocol)listener.panel.protocolCombo.getSelectedItem();
        try {
            ComponentFactory.sendEmail(to, Messages.getString("TEST_EMAIL_SUBJECT"),
                    Messages.getString("TEST_EMAIL_CONTENT"), from,  server, port, user, pw, protocol);
            MOptionPane.showMessageDialog(listener.panel.host, Messages.getString("MSG_TEST_EMAIL_SENT", to),
                    Messages.getString("TITLE_TEST_EMAIL_SENT"), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            // A failure shows the exception message to the user.
            MOptionPane.showMessageDialog(listener.panel.host, ex.getMessage(),
                    Messages.getString("TITLE_E_SEND_TEST_EMAIL"), JOptionPane.ERROR_MESSAGE);
        } finally {
            // The button is turned back on after success or failure, whatever state the fields are
            // in now.
            listener.panel.sendTestButton.setEnabled(true);
        }
    }
}
