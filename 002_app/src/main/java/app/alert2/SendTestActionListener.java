/*
 * Action handler that commits the alert. It may warn about an unconfigured SMTP setup or show an
 * order warning, then applies the dialog's fields through updateAlert and closes the dialog as not
 * cancelled.
 */
package app.alert2;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendTestActionListener implements ActionListener {
    private AlertDialog2 dialog;

    SendTestActionListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        try {
            // This is only a warning: with email on and ChartDefaults.isReuseConnections() false,
            // the message is shown and the save below still runs.
            if (dialog.isSendEmail() && !ChartDefaults.isReuseConnections()) MOptionPane.showMessageDialog(dialog, Messages.getString("MSG_SMTP_NOT_CONFIGURED"), Messages.getString("TITLE_SMTP_NOT_CONFIGURED"), 2);
            // The order warning needs a trade entitlement, trading enabled in the panel and
            // isShowVolumeColumn on; it is made visible before updateAlert runs.
            if (Entitlements.hasTrade() && dialog.tradePanel.isTradeEnabled() && ChartDefaults.isShowVolumeColumn()) {
                (new AlertOrderWarningDialog(this.dialog)).setVisible(true);
            }

            // Any Exception is printed and the dialog is left open, without clearing the cancelled
            // flag.
            this.dialog.updateAlert();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Reached only when updateAlert returned without throwing.
        this.dialog.cancelled = false;
        this.dialog.close();
    }
}
