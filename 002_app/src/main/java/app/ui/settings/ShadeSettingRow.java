/*
 * Swing row for one shade setting, with an optional colour box and a display checkbox. Unlike the
 * JavaFX field, it writes to Settings right away: the checkbox's action listener and the colour
 * box's item listener each store a new ShadeInfo on every change. When neither the stored shade
 * nor the descriptor has a colour, the colour box appears only once setBarTheme supplies one.
 */
package app.ui.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;

import app.ui.ColorDropDownButton;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

public final class ShadeSettingRow extends ThemedPanel {
	/**
	 * Package-private so that ShadeActionListener and ShadeBoxListener can read the current
	 * colour, flag, settings and descriptor.
	 */
	ColorDropDownButton colorBox;
	JCheckBox enableCheckBox;
	Settings settings;
	ShadeDescriptor descriptor;

	public ShadeSettingRow(ShadeDescriptor descriptor, Settings settings) {
		// Axis 0 is BoxLayout.X_AXIS, so the colour box, the strut and the checkbox line up
		// horizontally.
		setLayout(new BoxLayout(this, 0));
		setOpaque(false);
		this.settings = settings;
		this.descriptor = descriptor;
		ShadeInfo shade;
		Color color;
		boolean enabled;
		if ((shade = this.settings.getShade(descriptor.getName())) != null) {
			color = shade.getColor();
			enabled = shade.isEnabled();
		} else {
			color = descriptor.getColor();
			enabled = descriptor.isEnabled();
		}
		// colorBox stays null when neither the stored shade nor the descriptor has a colour.
		// setBarTheme then creates it from STUDY_BAR and adds it to the row.
		if (color != null) {
			colorBox = new ColorDropDownButton(color);
		}

		enableCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DISPLAY"), enabled);
		if (colorBox != null) {
			add(colorBox);
		}
		add(Box.createHorizontalStrut(5));
		if (descriptor.isSupportsDisable()) {
			add(enableCheckBox);
		}

		if (colorBox != null) {
			colorBox.addItemListener(new ShadeBoxListener(this, descriptor));
		}
		enableCheckBox.addActionListener(new ShadeActionListener(this, descriptor));
		updateEnabledState();
	}

	@Override
	public final void setBarTheme(BarTheme theme) {
		super.setBarTheme(theme);
		if (colorBox == null) {
			colorBox = new ColorDropDownButton(theme.STUDY_BAR);
			// If this runs before the constructor has made the checkbox, the box is only created
			// here. The constructor then finds colorBox non-null and adds it and its listener
			// itself.
			if (enableCheckBox != null) {
				// Index 0 puts the late-created box before the strut and checkbox, matching the
				// constructor's order.
				add(colorBox, 0);
				colorBox.addItemListener(new ShadeBoxListener(this, descriptor));
				updateEnabledState();
			}
		}

	}

	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// On enabling, the checkbox comes back and the colour box follows whether display is
		// ticked.
		if (enabled) {
			enableCheckBox.setEnabled(enabled);
			if (colorBox != null) {
				colorBox.setEnabled(enableCheckBox.isSelected());
			}
		} else {
			enableCheckBox.setEnabled(false);
			if (colorBox != null) {
				colorBox.setEnabled(false);
			}
		}
	}

	/**
	 * While the row is enabled, this only gates the colour box; the checkbox is re-enabled only by
	 * setEnabled(true).
	 */
	final void updateEnabledState() {
		if (isEnabled()) {
			if (colorBox != null) {
				colorBox.setEnabled(enableCheckBox.isSelected());
			}
		} else {
			enableCheckBox.setEnabled(false);
			if (colorBox != null) {
				colorBox.setEnabled(false);
			}
		}
	}

}
