/*
 * Swing change listener on the lots spinner. On every change it rebuilds the whole ExitPoint from
 * both spinners and the check box and stores it under the descriptor's name, so the saved record
 * always holds all three current values.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.desc.ExitPointDescriptor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ExitPointLotsListener implements ChangeListener {
	private ExitPointSwingPanel owner;
	private ExitPointDescriptor descriptor;

	ExitPointLotsListener(ExitPointSwingPanel owner, ExitPointDescriptor descriptor) {
		this.owner = owner;
		this.descriptor = descriptor;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		ExitPoint ep = new ExitPoint(CommonUtils.toInt(this.owner.pipsSpinner.getValue()), CommonUtils.toInt(this.owner.lotsSpinner.getValue()), this.owner.enabledBox.isSelected());
		this.owner.settings.setExitPoint(this.descriptor.getName(), ep);
	}
}
