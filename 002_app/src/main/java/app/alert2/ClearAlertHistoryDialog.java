/*
 * Asks for confirmation before the alert history is cleared, using title and message text from
 * Messages. If the user hides this prompt, the ChartDefaults clear-history warning setting is
 * turned off.
 */
package app.alert2;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ChartDefaults;

import app.ui.ConfirmDialog;

import java.awt.Container;

public final class ClearAlertHistoryDialog extends ConfirmDialog {
	public ClearAlertHistoryDialog(Container parent) {
		super(parent, Messages.getString("TITLE_CLEAR_ALERT_HISTORY"), Messages.getString("MSG_CLEAR_ALERT_HISTORY"), 75, true,
				false);
	}

	/**
	 * Checking the hide box turns the clear-history warning off.
	 */
	@Override
	protected final void onHideWarning() {
		ChartDefaults.setAlertClearHistoryWarning(false);
	}
}
