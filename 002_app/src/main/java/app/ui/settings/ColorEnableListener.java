/*
 * Swing click handler for a color setting: it writes the owning panel's current picker color and
 * check-box state into the settings under the descriptor's name, then enables the picker only
 * while the box is ticked.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorEnableListener implements ActionListener {
	private ColorSettingsPanel owner;
	private ColorDescriptor descriptor;

	ColorEnableListener(ColorSettingsPanel owner, ColorDescriptor descriptor) {
		this.owner = owner;
		this.descriptor = descriptor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The color is read from the picker at click time, so an unticked entry still keeps the
		// last chosen color.
		this.owner.settings.setColor(this.descriptor.getName(), new ColorInfo(this.owner.colorPicker.getColor(), this.owner.enableBox.isSelected()));
		this.owner.colorPicker.setEnabled(this.owner.enableBox.isSelected());
	}
}
