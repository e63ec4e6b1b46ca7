/*
 * Swing item listener that, whenever the watched item's state changes, stores the panel's current
 * picker color and check-box state under the descriptor's name; it leaves the picker's enabled
 * state unchanged.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ColorToggleListener implements ItemListener {
	private ColorSettingsPanel owner;
	private ColorDescriptor descriptor;

	ColorToggleListener(ColorSettingsPanel owner, ColorDescriptor descriptor) {
		this.owner = owner;
		this.descriptor = descriptor;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		this.owner.settings.setColor(this.descriptor.getName(), new ColorInfo(owner.colorPicker.getColor(), this.owner.enableBox.isSelected()));
	}
}
