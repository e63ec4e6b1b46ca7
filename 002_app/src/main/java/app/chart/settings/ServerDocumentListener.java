/*
 * Fills the port field when the trimmed SMTP host exactly matches one of four known host names,
 * then reports the change to the panel.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DocumentAdapter;

final class ServerDocumentListener extends DocumentAdapter {
    private EmailPanel panel;

    ServerDocumentListener(EmailPanel panel) {
        this.panel = panel;
    }
    @Override
    protected void onDocumentChanged() {
        String host = panel.smtpServerField.getText().trim();

        // For example, a host mapped to 587 sets the port text to "587". A host that matches none
        // of the four leaves the port as it was typed, but the change is still reported.
        if (CommonUtils.equalsSafe(host, "smtp.gmail.com"))                  panel.smtpPortField.setText("465");
        else if (CommonUtils.equalsSafe(host, "smtp.mail.yahoo.com"))        panel.smtpPortField.setText("995");
        else if (CommonUtils.equalsSafe(host, "plus.smtp.mail.yahoo.com"))   panel.smtpPortField.setText("465");
        else if (CommonUtils.equalsSafe(host, "smtp.live.com"))              panel.smtpPortField.setText("587");

        panel.notifyChanged();
    }
}
