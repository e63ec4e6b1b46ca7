/*
 * Sends one test email using the values captured when the task is created. The constructor
 * disables the test button and copies the recipient, sender, server, port, user, trimmed password
 * and protocol from the panel, so execute reads no input text. execute passes them to
 * ComponentFactory.sendEmail, then shows a success dialog naming the recipient or an error dialog
 * with the exception's message.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.EmailProtocol;
import com.melsanex.platform.common.Messages;
import task.AbstractTask;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class SendTestTask extends AbstractTask {
    private SendTestListener listener;
    private final String to, from, server, user, pw;
    private final int port;
    private final EmailProtocol protocol;

    /** Made by the listener on the Swing event thread, so the fields are read there. */
    SendTestTask(SendTestListener listener) {
        this.listener = listener;
        // The button stays off until the finally block in execute turns it back on, so further
        // clicks queue no extra sends in the meantime.
        listener.panel.sendTestButton.setEnabled(false);
        to = CommonUtils.nullToEmpty(listener.panel.toField.getText());
        from = CommonUtils.nullToEmpty(listener.panel.fromField.getText());
        server = CommonUtils.nullToEmpty(listener.panel.smtpServerField.getText());
        // The port text is trimmed before it is parsed, so " 587 " gives 587.
        port = CommonUtils.parseIntOrZero(listener.panel.smtpPortField.getText().trim());
        user = CommonUtils.nullToEmpty(listener.panel.smtpUserField.getText());
        pw = new String(listener.panel.passwordField.getPassword()).trim();
        protocol = (EmailProtocol)listener.panel.protocolCombo.getSelectedItem();
    }

    @Override
    public void execute() {
        try {
            ComponentFactory.sendEmail(to, Messages.getString("TEST_EMAIL_SUBJECT"),
                    Messages.getString("TEST_EMAIL_CONTENT"), from,  server, port, user, pw, protocol);
            // Dialogs go through invokeLater so they run on the Swing event thread, whichever
            // thread runs execute.
            SwingUtilities.invokeLater(() -> MOptionPane.showMessageDialog(listener.panel.host, Messages.getString("MSG_TEST_EMAIL_SENT", to),
                    Messages.getString("TITLE_TEST_EMAIL_SENT"), JOptionPane.INFORMATION_MESSAGE));
        } catch (Exception ex) {
            SwingUtilities.invokeLater(() -> MOptionPane.showMessageDialog(listener.panel.host, ex.getMessage(),
                    Messages.getString("TITLE_E_SEND_TEST_EMAIL"), JOptionPane.ERROR_MESSAGE));
        } finally {
            // The button is turned back on after success or failure, whatever state the fields are
            // in now, on the Swing event thread.
            SwingUtilities.invokeLater(() -> listener.panel.sendTestButton.setEnabled(true));
        }
    }
}
