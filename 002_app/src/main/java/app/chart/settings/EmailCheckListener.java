/*
 * Handles clicks on the panel's email checkbox. It reports the change to the panel, and when the
 * box ends up checked it moves keyboard focus to the SMTP server field.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EmailCheckListener implements ActionListener {
    private EmailPanel panel;

    EmailCheckListener(EmailPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.notifyChanged();
        if (panel.enabledBox.isSelected())
            panel.smtpServerField.requestFocus();
    }

}
