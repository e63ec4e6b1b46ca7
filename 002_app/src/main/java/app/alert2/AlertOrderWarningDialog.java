/*
 * A WarningDialog showing the alert-order warning text; when the user chooses to hide the warning,
 * the ChartDefaults show-dialog-help setting is turned off.
 */
package app.alert2;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ChartDefaults;

import app.ui.WarningDialog;

import java.awt.Container;

public final class AlertOrderWarningDialog extends WarningDialog {
	public AlertOrderWarningDialog(Container parent) {
		super(parent, Messages.getString("TITLE_ALERT_ORDER_WARNING"), Messages.getString("MSG_ALERT_ORDER_WARNING"), 75);
	}

	@Override
	protected final void onHideWarning() {
		ChartDefaults.setShowDialogHelp(false);
	}
}
