/*
 * Sends a test email when the panel's button is pressed. It queues a SendTestTask on the shared
 * task queue and does not send on the click's thread.
 */
package app.chart.settings;

import com.melsanex.common.Context;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendTestListener implements ActionListener {
    final EmailPanel panel;

    SendTestListener(EmailPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Context.getTaskQueue().submitTask(new SendTestTask(this));
    }
}
