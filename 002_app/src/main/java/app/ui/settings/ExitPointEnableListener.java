/*
 * Swing click handler for the exit-point check box. It builds an ExitPoint from both spinners'
 * current values and the box state, stores it under the descriptor's name, and then enables the
 * spinners only while the box is ticked.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.desc.ExitPointDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitPointEnableListener implements ActionListener {
	private ExitPointSwingPanel owner;
	private ExitPointDescriptor descriptor;

	ExitPointEnableListener(ExitPointSwingPanel owner, ExitPointDescriptor descriptor) {
		this.owner = owner;
		this.descriptor = descriptor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		boolean isSelected = this.owner.enabledBox.isSelected();
		// JSpinner.getValue returns Object, so each value is converted to int through
		// CommonUtils.toInt.
		ExitPoint ep = new ExitPoint(CommonUtils.toInt(this.owner.pipsSpinner.getValue()), CommonUtils.toInt(this.owner.lotsSpinner.getValue()), this.owner.enabledBox.isSelected());
		this.owner.settings.setExitPoint(this.descriptor.getName(), ep);
		this.owner.pipsSpinner.setEnabled(isSelected);
		this.owner.lotsSpinner.setEnabled(isSelected);
	}
}
