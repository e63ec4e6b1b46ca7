/*
 * Item listener on a ShadeSettingRow's colour box. On every selection change it writes the row's
 * current colour and display flag to Settings at once as a new ShadeInfo, and leaves the enabled
 * state untouched.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ShadeBoxListener implements ItemListener {

	private ShadeSettingRow panel;
	private ShadeDescriptor descriptor;

	ShadeBoxListener(ShadeSettingRow panel, ShadeDescriptor descriptor) {
		this.panel = panel;
		this.descriptor = descriptor;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
		ShadeInfo info = new ShadeInfo(panel.descriptor.getLineKey1(), panel.descriptor.getLineKey2(), panel.descriptor.getShadeType(), panel.colorBox.getColor(), panel.enableCheckBox.isSelected());
		panel.settings.setShade((descriptor).getName(), info);
	}
}
