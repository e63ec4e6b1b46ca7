/*
 * Swing action listener for a ShadeSettingRow's display checkbox. On each click it writes a
 * ShadeInfo, built from the row's descriptor, colour box and checkbox, straight to Settings and
 * then re-applies the row's enabled state.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShadeActionListener implements ActionListener {

	private ShadeSettingRow panel;
	private ShadeDescriptor descriptor;

	ShadeActionListener(ShadeSettingRow panel, ShadeDescriptor descriptor) {
		this.panel = panel;
		this.descriptor = descriptor;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		ShadeInfo info = new ShadeInfo(panel.descriptor.getLineKey1(), panel.descriptor.getLineKey2(), panel.descriptor.getShadeType(), panel.colorBox.getColor(), panel.enableCheckBox.isSelected());
		// Stored under the name of the descriptor given to this listener, while the line keys and
		// type come from the row's descriptor.
		panel.settings.setShade(descriptor.getName(), info);
		panel.updateEnabledState();
	}
}
