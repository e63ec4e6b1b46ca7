/*
 * Confirmation dialog built from localized title and message strings; its hide-warning hook turns
 * off a ChartDefaults setting through setShowDialogCancel(false).
 */
package app.alert2;

import app.ui.ConfirmDialog;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;

import java.awt.Container;

public final class AlertDeactivateWarning extends ConfirmDialog {
    public AlertDeactivateWarning(Container container) {
        super(container, Messages.getString("TITLE_ALERT_DEACTIVATE_WARNING"), Messages.getString("MSG_ALERT_DEACTIVATE_WARNING"), 75, true, false);
    }
    /**
     * Overrides the ConfirmDialog hook and always writes false, so repeated calls have the same
     * effect as one.
     */
    @Override
    protected final void onHideWarning() { ChartDefaults.setShowDialogCancel(false); }
}
